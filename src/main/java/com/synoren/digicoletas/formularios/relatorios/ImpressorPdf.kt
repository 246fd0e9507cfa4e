/*
 * Draws a report onto the pages of an Android PdfDocument, then writes it to a file and can open
 * it. A page must be started (iniciar or criarPagina) before any drawing. After that, the imp*,
 * impLinha*, impRetangulo, impImagem and zebrarRelatorio methods draw onto the current page's
 * canvas, with linha as the y coordinate and coluna as the x coordinate. novaPagina moves to a
 * fresh page of the same size. gerarPdf or imprimir ends the job by finishing the last page and
 * closing the document, so this object cannot draw again afterwards.
 */
package com.synoren.digicoletas.formularios.relatorios

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.util.Log
import com.synoren.digicoletas.funcoes.formatFloat
import com.synoren.digicoletas.funcoes.mensagem
import com.synoren.digicoletas.funcoes.openPdf
import com.synoren.digicoletas.funcoes.pegaUri
import com.synoren.digicoletas.funcoes.resizeImage
import com.synoren.digicoletas.funcoes.vazio
import com.synoren.digicoletas.funcoes.variaveis
import java.io.File
import java.io.FileOutputStream

/*
 * Gerar relatórios usando API do Android
 *
 * */
class ImpressorPdf(private val contexto: Context) {

    /**
     * Used by imp, impC, impD and impVal whenever their fonte argument is null.
     */
    val fontePadrao = ConfiguracaoFonte()

    private val pdf = PdfDocument()
    private lateinit var myPageInfo: PdfDocument.PageInfo
    /**
     * myPage and canvas exist only after criarPagina; drawing or calling gerarPdf before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var myPage: PdfDocument.Page

    /**
     * These hold the current page size so that novaPagina can start the next page with the same
     * dimensions.
     */
    private var alturaPaginaInterna: Int = 0
    private var larguraPaginaInterna: Int = 0
    private var paginaCriada: Boolean = false
    /**
     * Stays 0 until iniciar sets it to 1, then rises by one on each novaPagina; pagina returns it.
     */
    private var numeroPagina = 0

    private lateinit var canvas: Canvas

    /**
     * Takes height before width, but PageInfo.Builder expects width first, so the arguments are
     * swapped when passed on. Each call starts a new page in the document.
     */
    fun criarPagina(altura: Int, largura: Int) {
        myPageInfo = PdfDocument.PageInfo.Builder(largura, altura, 1).create()
        myPage = pdf.startPage(myPageInfo)
        canvas = myPage.canvas
        alturaPaginaInterna = altura
        larguraPaginaInterna = largura
        paginaCriada = true
    }

    fun pagina(): Int {
        return numeroPagina
    }

    /**
     * The bitmap is scaled to largura by altura, then drawn with its top-left corner at (coluna,
     * linha).
     */
    fun impImagem(linha: Int, coluna: Int, imagem: Bitmap, altura: Int, largura: Int) {
        val bmp = resizeImage(imagem, largura, altura)
        val paint = Paint()
        canvas.drawBitmap(bmp, coluna.toFloat(), linha.toFloat(), paint)
    }

    private fun impLinha(startX: Float, startY: Float, stopX: Float, stopY: Float, grossura: Double, cor: Int) {
        val paint = Paint()
        paint.strokeWidth = grossura.toFloat()
        paint.color = cor
        canvas.drawLine(startX, startY, stopX, stopY, paint)
    }

    /**
     * The current page is finished before the next one starts, because PdfDocument allows only one
     * open page at a time.
     */
    fun novaPagina() {

        pdf.finishPage(myPage)

        criarPagina(alturaPaginaInterna, larguraPaginaInterna)

        numeroPagina++
    }

    /**
     * Draws downward from (coluna, linha) for tamanho units; for example, linha 100 and tamanho 50
     * draw from y 100 to y 150.
     */
    fun impLinhaV(linha: Double, coluna: Double, tamanho: Double, grossura: Double = 1.0, cor: Int = Color.BLACK) {
        impLinha(coluna.toFloat(), linha.toFloat(), coluna.toFloat(), tamanho.toFloat() + linha.toFloat(), grossura, cor)
    }

    fun impLinhaV(linha: Int, coluna: Int, tamanho: Int, grossura: Int = 1, cor: Int = Color.BLACK) {
        impLinhaV(linha.toDouble(), coluna.toDouble(), tamanho.toDouble(), grossura.toDouble(), cor)
    }

    /**
     * Here tamanho is the end x position, not a length: coluna 40 and tamanho 500 draw from x 40
     * to x 500 at height linha.
     */
    fun impLinhaH(linha: Int, coluna: Int, tamanho: Int, grossura: Int = 1, cor: Int = Color.BLACK) {
        impLinha(coluna.toFloat(), linha.toFloat(), tamanho.toFloat(), linha.toFloat(), grossura.toDouble(), cor)
    }

    fun impLinhaH(linha: Double, coluna: Double, tamanho: Double, grossura: Double = 1.0, cor: Int = Color.BLACK) {
        impLinha(coluna.toFloat(), linha.toFloat(), tamanho.toFloat(), linha.toFloat(), grossura, cor)
    }

    /**
     * linha is the text baseline. alinhamento decides whether coluna marks the left edge, the
     * centre or the right edge of the text.
     */
    private fun imprimirTexto(linha: Int, coluna: Int, texto: String, fonte: ConfiguracaoFonte, alinhamento: Paint.Align) {
        val paint = Paint()
        paint.typeface = Typeface.create(fonte.familia, fonte.estilo)
        paint.textSize = fonte.tamanho.toFloat()
        paint.color = fonte.cor
        paint.style = fonte.estiloEspecial
        paint.textAlign = alinhamento
        canvas.drawText(texto, coluna.toFloat(), linha.toFloat(), paint)
    }

    /**
     * The number is formatted with casas decimals and right-aligned, so its last digit ends at
     * coluna.
     */
    fun impVal(linha: Int, coluna: Int, valor: Double, casas: Int = 2, fonte: ConfiguracaoFonte? = null) {
        imprimirTexto(linha, coluna, formatFloat(valor, casas), fonte ?: fontePadrao, Paint.Align.RIGHT)
    }

    /**
     * Only the outline is drawn, in cor, from (coluna, linha) to (coluna+comprimento,
     * linha+altura).
     */
    fun impRetangulo(linha: Int, coluna: Int, comprimento: Int, altura: Int, cor: Int) {
        val paint = Paint()
        paint.color = cor
        val rect = Rect()
        rect.left = coluna
        rect.top = linha
        rect.right = coluna + comprimento
        rect.bottom = linha + altura
        paint.style = Paint.Style.STROKE
        canvas.drawRect(rect, paint)
    }

    fun imp(linha: Int, coluna: Int, texto: String, fonte: ConfiguracaoFonte? = null) {
        imprimirTexto(linha, coluna, texto, fonte ?: fontePadrao, Paint.Align.LEFT)
    }

    fun impC(linha: Int, coluna: Int, texto: String, fonte: ConfiguracaoFonte? = null) {
        imprimirTexto(linha, coluna, texto, fonte ?: fontePadrao, Paint.Align.CENTER)
    }

    fun impD(linha: Int, coluna: Int, texto: String, fonte: ConfiguracaoFonte? = null) {
        imprimirTexto(linha, coluna, texto, fonte ?: fontePadrao, Paint.Align.RIGHT)
    }

    /**
     * A page is created only if none exists yet, so a page size set earlier with criarPagina is
     * kept.
     */
    fun iniciar() {
        numeroPagina = 1
        //Criar pagina A4 por default
        if (!paginaCriada) {
            criarPagina(1120, 792)
        }
    }

    /**
     * An empty caminho falls back to the cache folder, and any existing file with that name is
     * replaced.
     */
    fun gerarPdf(caminho: String = "", arquivo: String): String {
        var mCaminho = caminho

        pdf.finishPage(myPage)

        if (vazio(mCaminho)) mCaminho = variaveis.pastaCache!!.absolutePath

        if (!File(mCaminho).exists()) {
            File(mCaminho).mkdirs()
        }

        val file = File(mCaminho, arquivo)

        if (file.exists()) file.delete()

        try {
            FileOutputStream(file).use { pdf.writeTo(it) }
        } catch (e: Exception) {
            Log.e("ImprimePDF", mensagem(e))
            e.printStackTrace()
        }
        pdf.close()
        return file.absolutePath
    }

    /**
     * With no name given, the file is rel.pdf in the cache folder, and it is opened straight after
     * writing.
     */
    fun imprimir(nomeArquivo: String = "") {
        var myNomeArquivo = nomeArquivo
        if (vazio(myNomeArquivo)) myNomeArquivo = "rel.pdf"
        val f = File(gerarPdf("", myNomeArquivo))
        openPdf(contexto, pegaUri(contexto, f))
    }

    /**
     * Outlines every other row, starting with the first. For example, linhaInicial 100,
     * alturaLinha 20 and linhas 4 draw rectangles at y 100 and y 140.
     */
    fun zebrarRelatorio(linhaInicial: Int, coluna: Int, linhas: Int, alturaLinha: Int, larguraLinha: Int, cor: Int) {
        var zebrar = true
        var y = linhaInicial
        for (i in 1..linhas) {
            if (zebrar) {
                impRetangulo(y, coluna, larguraLinha, alturaLinha, cor)
                zebrar = false
            } else {
                zebrar = true
            }
            y += alturaLinha
        }
    }
}

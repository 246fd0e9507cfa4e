/*
 * PdfDocumentStub: substituto do motor de PDF do aparelho (android.graphics.pdf.PdfDocument), que o
 * Robolectric não traz: lá o documento nasce fechado ("document is closed!"). Cada página é desenhada
 * num Bitmap do tamanho pedido e writeTo grava, com o PDFBox, um PDF de uma imagem por página.
 * Registrado como sombra em src/test/resources/robolectric.properties.
 */
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.awt.image.BufferedImage
import java.io.OutputStream

@Implements(PdfDocument::class)
class PdfDocumentStub {
    private val paginas = mutableListOf<Bitmap>()
    private var atual: PdfDocument.Page? = null
    private var imagemAtual: Bitmap? = null
    private var fechado = false

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        check(!fechado) { "document is closed!" }
        check(atual == null) { "Previous page not finished!" }
        val imagem = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        imagem.eraseColor(Color.WHITE)
        val construtor = PdfDocument.Page::class.java
            .getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        construtor.isAccessible = true
        imagemAtual = imagem
        return construtor.newInstance(Canvas(imagem), info).also { atual = it }
    }

    @Implementation
    fun finishPage(pagina: PdfDocument.Page) {
        check(!fechado) { "document is closed!" }
        check(pagina === atual) { "invalid page" }
        paginas += imagemAtual!!
        atual = null
    }

    /**
     * Unlike Android's PdfDocument, which writes what was drawn as PDF page content, this stub
     * rasterizes each page: every page becomes one lossless image with alpha dropped, at one pixel
     * per point, so text and vector drawing do not survive as such.
     */
    @Implementation
    fun writeTo(saida: OutputStream) {
        check(!fechado) { "document is closed!" }
        check(atual == null) { "Current page not finished!" }
        PDDocument().use { documento ->
            for (imagem in paginas) {
                val largura = imagem.width
                val altura = imagem.height
                val pontos = IntArray(largura * altura)
                imagem.getPixels(pontos, 0, largura, 0, 0, largura, altura)
                val figura = BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB)
                figura.setRGB(0, 0, largura, altura, pontos, 0, largura)
                val pagina = PDPage(PDRectangle(largura.toFloat(), altura.toFloat()))
                documento.addPage(pagina)
                PDPageContentStream(documento, pagina).use {
                    it.drawImage(LosslessFactory.createFromImage(documento, figura), 0f, 0f)
                }
            }
            documento.save(saida)
        }
    }

    @Implementation
    fun close() {
        fechado = true
    }
}

/*
 * Calls app functions directly, outside any screen: the distance formula, the CPF and CNPJ check
 * digits, the hour and mask formatters that act while the user types, the date picker bound to an
 * EditText, and ImpressorPdf. The PDF test reads the written file back with PDFBox and takes the
 * first image each page holds. It then uses escuro to look for dark pixels in small rectangles, so
 * the drawing checks are about position, not exact rendering.
 */
package com.synoren.digicoletas

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.widget.EditText
import com.synoren.digicoletas.adaptadores.FormataEdithora
import com.synoren.digicoletas.formularios.relatorios.ImpressorPdf
import com.synoren.digicoletas.funcoes.abreSelecionaData
import com.synoren.digicoletas.funcoes.calculaDistancia
import com.synoren.digicoletas.funcoes.mascaraEdit
import com.synoren.digicoletas.funcoes.validarCNPJ
import com.synoren.digicoletas.funcoes.validarCPF
import com.synoren.digicoletas.funcoes.variaveis
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.File

/** Public calls no screen uses yet (job 23): each does what its name says. */
@RunWith(RobolectricTestRunner::class)
class FuncoesPublicasTest {
    private val contexto = RuntimeEnvironment.getApplication()

    @Test fun calculaDistanciaEmMetros() {
        // One arc minute of latitude is 1852 m: 0.01° = 1111.2 m; at the equator 0.03° and 0.04° are the legs of 5556 m
        assertEquals(1111.2, calculaDistancia(-27.10, -52.60, -27.11, -52.60), 0.01)
        // The legs are 3 × 1111.2 = 3333.6 m and 4 × 1111.2 = 4444.8 m, and their hypotenuse is
        // 5556 m.
        assertEquals(5556.0, calculaDistancia(0.015, -52.60, -0.015, -52.64), 0.01)
        // A degree of longitude is half as long at 60°
        assertEquals(555.6, calculaDistancia(60.0, 10.0, 60.0, 10.01), 0.01)
        // Points a few centimetres apart (a difference Double prints as 1.0E-7)
        assertEquals(0.0, calculaDistancia(-27.1234567, -52.6, -27.1234568, -52.6), 0.05)
    }

    @Test fun validaCpfECnpj() {
        assertTrue(validarCPF("529.982.247-25"))
        assertTrue(validarCPF("52998224725"))
        assertFalse(validarCPF("529.982.247-26"))
        // Ten digits, one short of the eleven a CPF has.
        assertFalse(validarCPF("5299822472"))
        assertTrue(validarCNPJ("12345678000195"))
        assertTrue(validarCNPJ("11222333000181"))
        assertFalse(validarCNPJ("11222333000182"))
        // All fourteen digits are equal, and this must be rejected.
        assertFalse(validarCNPJ("11111111111111"))
    }

    @Test fun formataHoraComoDigitada() {
        val hora = EditText(contexto).apply { addTextChangedListener(FormataEdithora(this)) }
        "123456".forEach { hora.append(it.toString()) }
        assertEquals("12:34:56", hora.text.toString())
        // With false the format has hours and minutes only, so four digits become 09:15.
        val curta = EditText(contexto).apply { addTextChangedListener(FormataEdithora(this, false)) }
        "0915".forEach { curta.append(it.toString()) }
        assertEquals("09:15", curta.text.toString())
    }

    @Test fun mascaraEDataDoCampo() {
        val cpf = EditText(contexto)
        cpf.addTextChangedListener(mascaraEdit("###.###.###-##", cpf))
        "52998224725".forEach { cpf.append(it.toString()) }
        assertEquals("529.982.247-25", cpf.text.toString())

        val tela = Robolectric.buildActivity(Activity::class.java).setup().get()
        val data = EditText(tela).apply { setText("15/02/2024") }
        tela.abreSelecionaData(data)
        val calendario = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at zero, so 1 is February, read from the field's 15/02;
        // updateDate(2024, 1, 20) also means 20 February.
        assertEquals(1, calendario.datePicker.month)
        calendario.updateDate(2024, 1, 20)
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted click handling, so the chosen date reaches the EditText before it is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals("20/02/2024", data.text.toString())
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which the escuro checks read.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun impressorPdfGravaEAbrePaginas() {
        val tela = Robolectric.buildActivity(Activity::class.java).setup().get()
        variaveis.pastaCache = tela.cacheDir
        // A stale file is written first, so the page count below can only pass if imprimir
        // replaced it.
        File(tela.cacheDir, "rel.pdf").writeText("antigo")
        val relatorio = ImpressorPdf(tela)
        relatorio.iniciar()
        relatorio.imp(100, 50, "Coletas")
        relatorio.zebrarRelatorio(200, 40, 4, 20, 300, Color.BLACK)
        relatorio.impLinhaH(400, 100, 300)
        relatorio.novaPagina()
        relatorio.impVal(100, 400, 1234.5)
        relatorio.imprimir()

        // imprimir opens the file through an ACTION_VIEW intent, which Robolectric records instead
        // of starting a viewer.
        val aberto = shadowOf(tela).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, aberto.action)
        assertEquals("application/pdf", aberto.type)
        Loader.loadPDF(File(tela.cacheDir, "rel.pdf")).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            assertEquals(792f, pdf.getPage(0).mediaBox.width)
            assertEquals(1120f, pdf.getPage(1).mediaBox.height)
            val primeira = imagem(pdf, 0)
            assertTrue(escuro(primeira, 50..120, 85..100))
            // Rows 1 and 3 outlined, row 2 skipped; the line ends at x 300
            assertTrue(escuro(primeira, 40..40, 205..215) && escuro(primeira, 40..40, 245..255))
            assertFalse(escuro(primeira, 40..40, 225..235))
            assertTrue(escuro(primeira, 150..300, 400..400))
            assertFalse(escuro(primeira, 302..400, 398..402))
            // The value ends at x 400
            val segunda = imagem(pdf, 1)
            assertTrue(escuro(segunda, 330..400, 88..100))
            assertFalse(escuro(segunda, 402..480, 80..105))
        }

        // A page opened before iniciar keeps its size
        val pequeno = ImpressorPdf(tela)
        pequeno.criarPagina(600, 400)
        pequeno.iniciar()
        // gerarPdf returns the path it wrote, here under cacheDir/pdf.
        Loader.loadPDF(File(pequeno.gerarPdf("${tela.cacheDir}/pdf", "pequeno.pdf"))).use {
            // After criarPagina(600, 400) the width is 400 and the height 600, so the first
            // argument is the height.
            assertEquals(400f, it.getPage(0).mediaBox.width)
            assertEquals(600f, it.getPage(0).mediaBox.height)
        }
    }

    /**
     * Reads the first XObject on the page as an image, so it relies on each page being stored as
     * an image.
     */
    private fun imagem(pdf: PDDocument, pagina: Int): BufferedImage {
        val recursos = pdf.getPage(pagina).resources
        return (recursos.getXObject(recursos.xObjectNames.first()) as PDImageXObject).image
    }

    /**
     * getRGB returns packed ARGB, so the low byte is blue. A pixel counts as dark when that byte
     * is below 128, and one dark pixel anywhere in the rectangle is enough.
     */
    private fun escuro(imagem: BufferedImage, colunas: IntRange, linhas: IntRange) =
        colunas.any { x -> linhas.any { y -> imagem.getRGB(x, y) and 0xFF < 128 } }
}

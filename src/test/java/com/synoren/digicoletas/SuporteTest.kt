/*
 * Walks the support menu from the main screen and checks each export, the activity-log viewer and
 * the emailed report. suporte navigates by tapping menu titles and opens each next screen from the
 * intent the previous one started. It can run a sync on the way so the activity log has content.
 * Shared files are read back as a receiving app would: the ACTION_SEND stream URI is resolved
 * against the folder the file was written to. Zip files are unpacked into a map of entry names to
 * bytes. The email test runs a local GreenMail SMTP server and checks the message's sender,
 * attachments and HTML body. It then checks the failure message once that server is stopped.
 */
package com.synoren.digicoletas

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.icegreen.greenmail.configuration.GreenMailConfiguration
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.synoren.digicoletas.formularios.base.FMenus
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.email.Email
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.funcoes.ExportaBanco
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.variaveis
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMultipart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.zip.ZipInputStream

/** The support menu (FMenus 1004), reached as a user reaches it: main menu → admin tools → support tools. */
@RunWith(RobolectricTestRunner::class)
class SuporteTest {
    @Before fun iniciar() {
        Ambiente.iniciar(); Ambiente.configurar()
    }
    @After fun parar() = Ambiente.parar()

    /** The day's activity log, as Funcoes.logAtividades names it. */
    private val hoje = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + ".txt"

    /** FPrincipal → "Ferramentas Administrativas" (→ "Sincronizar Banco de Dados" → Iniciar) → "Ferramentas de Suporte". */
    private fun suporte(sincronizar: Boolean = false): FMenus {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        tocar(principal, R.id.listaMenus, "Ferramentas Administrativas")
        // Each screen is opened with the intent the previous one started, taken from
        // Ambiente.proxima.
        val admin = Ambiente.abrir(FMenus::class.java, Ambiente.proxima(principal)).get()
        if (sincronizar) {
            tocar(admin, R.id.listaMenusSecundarios, "Sincronizar Banco de Dados")
            val sincroniza = Ambiente.abrir(FSincroniza::class.java, Ambiente.proxima(admin)).get()
            // sincronizaBtnSalvar starts the sync with the switch left as it is. The wait ends
            // when variaveis.emAtualizacao clears or after the limit of 60.
            sincroniza.findViewById<Button>(R.id.sincronizaBtnSalvar)!!.performClick()
            Ambiente.esperar({ !variaveis.emAtualizacao }, 60)
        }
        tocar(admin, R.id.listaMenusSecundarios, "Ferramentas de Suporte")
        return Ambiente.abrir(FMenus::class.java, Ambiente.proxima(admin)).get()
    }

    private fun tocar(tela: Activity, lista: Int, titulo: String) {
        // The menu is found by id and the row by its title, so a renamed entry makes the lookup
        // fail.
        val menu = tela.findViewById<RecyclerView>(lista)!!
        Ambiente.tocar(menu, Ambiente.posicao(menu, titulo))
    }

    /** The shared file as the receiving app reads it: the stream of an ACTION_SEND intent. */
    private fun compartilhado(intent: Intent?): Uri {
        assertEquals(Intent.ACTION_SEND, intent!!.action)
        // The one-argument getParcelableExtra is deprecated, hence the suppression. The stream
        // extra must be present.
        @Suppress("DEPRECATION") return intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    }

    /**
     * Every entry is read fully into memory. Leading slashes are trimmed so lookups use plain
     * names, and a repeated name keeps its last entry's bytes.
     */
    private fun entradas(zip: java.io.InputStream) = ZipInputStream(zip).use { z ->
        generateSequence { z.nextEntry }.associate { it.name.trimStart('/') to z.readBytes() }
    }

    /**
     * Only the URI's last segment is used, so the shared file must sit directly in the given
     * folder.
     */
    private fun ler(pasta: File, uri: Uri) = File(pasta, uri.lastPathSegment!!).inputStream()

    @Test fun exportaArquivoDoBancoParaDownloads() {
        // As on a phone, Downloads lies under the external storage root (FileProvider's external-path)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Pointing the external storage root at the parent of Downloads lets the file provider map
        // the export into its download path, which the expected URI spells out.
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        val suporte = suporte()
        tocar(suporte, R.id.listaMenusSecundarios, "Exportar Arquivo Dados (Binário)")
        val uri = compartilhado(Ambiente.proxima(suporte))
        assertEquals("content://com.synoren.digicoletas.fileprovider/download/digicoletas.zip", uri.toString())
        val banco = entradas(ler(downloads, uri))["digicoletas.db"]!!
        // The first 15 bytes of an SQLite database file read SQLite format 3, so the zip must hold
        // a real database.
        assertEquals("SQLite format 3", String(banco, 0, 15))
    }

    @Test fun exportaTabelasComoTexto() {
        // A millisecond timestamp in a column that is null in the first row
        app.banco.executaSQL("INSERT INTO CIDADES (CID_CODIGO, CID_NOME) VALUES (1, 'Chapecó')")
        app.banco.executaSQL("INSERT INTO CIDADES (CID_CODIGO, CID_NOME, DIG_ALTERACAO) VALUES (2, 'Xaxim', 1700000000123)")
        val suporte = suporte()
        tocar(suporte, R.id.listaMenusSecundarios, "Exportar Arquivo Dados (Txt)")
        // The test waits until the share intent has been started before reading it. It then
        // expects the busy overlay to be hidden again.
        Ambiente.esperar({ shadowOf(suporte).peekNextStartedActivity() != null })
        val tabelas = entradas(ler(suporte.cacheDir, compartilhado(Ambiente.proxima(suporte))))
        // Each table becomes its own text entry. PARAMETROS must include the connection key, and
        // CIDADES must show the full number from row 2 even though row 1 is null there.
        assertTrue(String(tabelas["PARAMETROS.txt"]!!).contains("CONEXAO.ENDERECO"))
        assertTrue(String(tabelas["CIDADES.txt"]!!).contains("1700000000123"))
        assertEquals(View.GONE, suporte.findViewById<View>(R.id.fmenus_frame)!!.visibility)
    }

    @Test fun exportaTabelasComoHtml() {
        app.banco.executaSQL("INSERT INTO CIDADES (CID_CODIGO, CID_NOME, DIG_ALTERACAO) VALUES (2, 'Xaxim', 1700000000123)")
        val exporta = ExportaBanco(RuntimeEnvironment.getApplication())
        // exportaTabelaHTML returns the path of the file it wrote, and the number must appear
        // whole in its own cell.
        assertTrue(File(exporta.exportaTabelaHTML("CIDADES", true)).readText().contains("<td>1700000000123</td>"))
        // The same instance, then a table whose 5th column is text where CIDADES has a date and time
        assertTrue(File(exporta.exportaTabelaHTML("PARAMETROS", true)).readText().contains("<td>127.0.0.1</td>"))
    }

    @Test fun visualizaEExportaLogDeAtividades() {
        var suporte = suporte()
        tocar(suporte, R.id.listaMenusSecundarios, "Visualizar Log de Atividades")
        // Before any sync there is no log file, so the viewer shows a notice instead of a list.
        assertTrue(Ambiente.textosDialogo().contains("Nenhum Log de Atividades encontrado"))
        Ambiente.clicar("OK")

        suporte = suporte(sincronizar = true) // the sync logs "Atualizando Parâmetros"
        File(suporte.cacheDir, "log/31-12-2020.txt").writeText("antigo\n") // older, though its name sorts first
        tocar(suporte, R.id.listaMenusSecundarios, "Visualizar Log de Atividades")
        val lista = Ambiente.dialogo()!!.findViewById<RecyclerView>(R.id.selecaorapidaLista)!!
        // Today's log comes first and the older file second, so the list is ordered by date rather
        // than by file name.
        assertEquals(listOf(hoje, "31-12-2020.txt"), (0..1).map { Ambiente.textos(lista.getChildAt(it)).first() })
        Ambiente.tocar(lista, 0)
        // Tapping a log shows its text. Answering Sim then shares that file, which must carry
        // today's log name.
        assertTrue(Ambiente.textosDialogo().any { it.contains("Atualizando Parâmetros") })
        Ambiente.clicar("Sim")
        assertEquals(hoje, compartilhado(Ambiente.proxima(suporte)).lastPathSegment)
    }

    @Test fun enviaRelatorioDeAtividadePorSmtp() {
        // mail.empresa.example:587 is this machine (surefire's hosts file); the report asks no implicit TLS (ssl off)
        val smtp = GreenMail(ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication())
        smtp.start()
        try {
            val suporte = suporte(sincronizar = true)
            tocar(suporte, R.id.listaMenusSecundarios, "Enviar Relatório de atividade")
            Ambiente.esperar({ Ambiente.dialogo() != null }, 30)
            assertTrue(Ambiente.textosDialogo().toString(), Ambiente.textosDialogo().contains("Relatório de erros enviado com sucesso"))
            val mensagens = smtp.receivedMessages
            assertEquals(1, mensagens.size)
            // The sender's display name must be the description of the first stored branch.
            assertEquals(app.banco.listarFiliais()[0].flDescricao, (mensagens[0].from[0] as InternetAddress).personal)
            val partes = (mensagens[0].content as MimeMultipart).let { m -> (0 until m.count).map { m.getBodyPart(it) } }
            val anexos = partes.filter { it.fileName != null }
            // The database zip and the logs zip are attached in that order, and the logs zip must
            // contain today's log.
            assertEquals(listOf("digicoletas.zip", "logs.zip"), anexos.map { it.fileName })
            assertTrue(entradas(anexos[1].inputStream).keys.toString(), entradas(anexos[1].inputStream).containsKey(hoje))
            assertTrue((partes.first { it.isMimeType("text/html") }.content as String).contains("Versão Banco de Dados"))
            // No logcat process may be left running once the report is done.
            assertEquals(0L, Ambiente.logcatsRodando())

            // Two inline images keep their own files.
            val email = Email(RuntimeEnvironment.getApplication()).apply {
                configuracao.servidor = "mail.empresa.example"; configuracao.ssl = false; configuracao.porta = 587
                configuracao.email = "cliente@empresa.example"; destinatario = "sistemas@empresa.example"; texto = "logo"
                imagensInline.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
                imagensInline.add(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
            }
            assertTrue(email.enviar())
            val imagens = (smtp.receivedMessages[1].content as MimeMultipart).let { m -> (1..2).map { m.getBodyPart(it).inputStream.readBytes().toList() } }
            assertNotEquals(imagens[0], imagens[1])

            Ambiente.clicar("OK")
            // With the SMTP server stopped, the same menu entry must report failure.
            smtp.stop()
            tocar(suporte, R.id.listaMenusSecundarios, "Enviar Relatório de atividade")
            Ambiente.esperar({ Ambiente.dialogo() != null }, 30)
            assertTrue(Ambiente.textosDialogo().contains("Não foi possível o envio do relatório de erros"))
        } finally {
            // The server is stopped again here so its port is freed even when an assertion fails.
            smtp.stop()
        }
    }
}

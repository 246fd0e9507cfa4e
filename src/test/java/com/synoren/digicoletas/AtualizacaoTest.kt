/*
 * Robolectric tests of the update flow, driven through the shared Ambiente harness. The first test
 * writes atualizacao.json into the cache folder and opens a new FPrincipal after each change,
 * checking whether the new-version notice shows and what it says. It then places a versioned APK
 * in the cache, which makes the next FPrincipal offer to install it. The other tests go from
 * FPrincipal's "Ferramentas Administrativas" into FMenus and tap "Verificar Atualização". They
 * check the dialog text against what the Ambiente.servidor folder holds, the downloads that server
 * records and the ACTION_VIEW intent that follows.
 */
package com.synoren.digicoletas

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoren.digicoletas.formularios.base.FMenus
import com.synoren.digicoletas.formularios.base.FPrincipal
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** New-version notice on the main screen (job 13) and "Verificar Atualização" (job 15). */
@RunWith(RobolectricTestRunner::class)
class AtualizacaoTest {
    /**
     * A getter, so each access asks RuntimeEnvironment for the application's cache folder again
     * instead of keeping one File from when the instance was built.
     */
    private val cache: File get() = RuntimeEnvironment.getApplication().cacheDir
    /**
     * Arbitrary bytes that serve as the APK body; the download test compares the cached file with
     * them byte for byte.
     */
    private val apk = byteArrayOf(80, 75, 3, 4, 1, 2, 3)

    @Before fun iniciar() {
        // The harness is started before it is configured; parar in the @After undoes both for the
        // next test.
        Ambiente.iniciar(); Ambiente.configurar()
    }
    @After fun parar() = Ambiente.parar()

    /** The install intent: ACTION_VIEW on the APK's content URI from the app's FileProvider. */
    private fun confereInstalacao(intent: Intent?, arquivo: File) {
        // The !! makes a missing intent fail at once with a NullPointerException, before any field
        // is compared.
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.synoren.digicoletas.fileprovider", intent.data!!.authority)
        // Only the end of the path is checked, so the provider's path segments in front of the
        // file name may be anything.
        assertTrue(intent.data!!.path!!.endsWith(arquivo.name))
        // Masks the flags, so other flags set on the intent do not affect the check.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun principalAvisaNovaVersaoEPedeParaInstalar() {
        val json = File(cache, "atualizacao.json")
        // Version 0.0.00.0013 is the one the up-to-date message reports as installed, so a file
        // naming it must not raise the notice.
        json.writeText("{\"versao\":\"0.0.00.0013\"}")
        var principal = Ambiente.abrir(FPrincipal::class.java).get()
        assertEquals(View.GONE, principal.findViewById<TextView>(R.id.principallblversao)!!.visibility)
        // Reading the version file also removes it, so each later case writes it again before
        // opening a new FPrincipal.
        assertFalse(json.exists())
        // A file cut short is passed over; versions compare part by part, so 0.0.1 is newer than 0.0.00.0013.
        json.writeText("{\"versao\":\"0.0.0")
        // Each Ambiente.abrir builds a new FPrincipal, which reads the file again on its own
        // start.
        assertEquals(View.GONE, Ambiente.abrir(FPrincipal::class.java).get().findViewById<TextView>(R.id.principallblversao)!!.visibility)
        json.writeText("{\"versao\":\"0.0.1\"}")
        assertEquals(View.VISIBLE, Ambiente.abrir(FPrincipal::class.java).get().findViewById<TextView>(R.id.principallblversao)!!.visibility)

        json.writeText("{\"versao\":\"0.0.00.0014\"}")
        principal = Ambiente.abrir(FPrincipal::class.java).get()
        val aviso = principal.findViewById<TextView>(R.id.principallblversao)!!
        assertEquals(View.VISIBLE, aviso.visibility)
        assertEquals("Existe uma nova versão disponível para download (0.0.00.0014)", aviso.text.toString())
        // The notice shows without any dialog, because no APK for that version is in the cache
        // yet.
        assertNull(Ambiente.dialogo())

        // The cache file name carries the same version as the notice, digicoletas_0.0.00.0014.apk,
        // and its presence is what makes FPrincipal ask to install.
        val arquivo = File(cache, "digicoletas_0.0.00.0014.apk").apply { writeBytes(apk) }
        principal = Ambiente.abrir(FPrincipal::class.java).get()
        assertTrue(Ambiente.textosDialogo().contains("Versão 0.0.00.0014 disponível para Instalação\nDeseja Instalar agora?"))
        Ambiente.clicar("Sim")
        // Answering "Sim" makes principal start the install intent, which Ambiente.proxima takes
        // from it.
        confereInstalacao(Ambiente.proxima(principal), arquivo)
    }

    /** FMenus "Tipo Menu"=1 as the main menu's "Ferramentas Administrativas" opens it. */
    private fun menuAdministrativo(): FMenus {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val menu = principal.findViewById<RecyclerView>(R.id.listaMenus)!!
        Ambiente.tocar(menu, Ambiente.posicao(menu, "Ferramentas Administrativas"))
        // The FMenus is built from the intent principal started, so it opens with the extras the
        // menu entry put there.
        return Ambiente.abrir(FMenus::class.java, Ambiente.proxima(principal)).get()
    }

    /** Taps "Verificar Atualização" and returns what the dialog that follows shows. */
    private fun tocarVerificar(menus: FMenus): List<String> {
        val lista = menus.findViewById<RecyclerView>(R.id.listaMenusSecundarios)!!
        Ambiente.tocar(lista, Ambiente.posicao(lista, "Verificar Atualização"))
        // The dialog may appear after the tap returns, so this polls until one is shown.
        Ambiente.esperar({ Ambiente.dialogo() != null })
        return Ambiente.textosDialogo()
    }

    /**
     * Dismissing the dialog lets the next call's wait see only the dialog from its own tap, not
     * one left over from before.
     */
    private fun verificar(menus: FMenus) = tocarVerificar(menus).also { Ambiente.dialogo()?.dismiss() }

    @Test fun verificarAtualizacaoBaixaEOfereceInstalar() {
        // An APK named for a newer version in the server folder is what the check reports as a new
        // version.
        File(Ambiente.servidor.pasta, "digicoletas_0.0.00.0014.apk").writeBytes(apk)
        val menus = menuAdministrativo()
        assertTrue(tocarVerificar(menus).contains("Nova versão encontrada!\nDeseja baixar a atualização para a versão 0.0.00.0014"))
        Ambiente.clicar("Sim")
        // The installer is only started once the download ends, so waiting for a started activity
        // also waits for the download.
        Ambiente.esperar({ shadowOf(menus).peekNextStartedActivity() != null })
        val arquivo = File(cache, "digicoletas_0.0.00.0014.apk")
        assertArrayEquals(apk, arquivo.readBytes())
        // The server must record exactly one request, for the file that ends up in the cache.
        assertEquals(listOf(arquivo.name), Ambiente.servidor.downloads)
        confereInstalacao(Ambiente.proxima(menus), arquivo)
    }

    @Test fun verificarAtualizacaoSemNovaVersaoOuSemServidor() {
        val menus = menuAdministrativo()
        // The server folder starts empty, so there is nothing to offer.
        assertTrue(verificar(menus).contains("Não existe atualização disponível"))
        File(Ambiente.servidor.pasta, "digicoletas_0.0.00.0013.apk").writeBytes(apk)
        // An APK for the installed version, 0.0.00.0013, is reported as up to date and not
        // offered.
        assertTrue(verificar(menus).contains("Seu sistema encontra-se atualizado (versão 0.0.00.0013)"))
        // Once the harness is stopped, the check gets no answer and reports a communication
        // failure.
        Ambiente.parar()
        assertTrue(verificar(menus).any { it.startsWith("Falha de comunicação com o servidor") })
        // None of the three checks downloads anything.
        assertTrue(Ambiente.servidor.downloads.isEmpty())
    }
}

/*
 * Drives the support menu through the screens: FPrincipal opens the administrative FMenus, which
 * opens the support FMenus, and the "Enviar Log Android" entry is tapped there. The test then
 * opens the single zip the stub received and checks that Ambiente counts no logcat process still
 * running. After Ambiente.parar the same entry is tapped again; it must show the could-not-connect
 * message, and the stub must hold no second upload.
 */
package com.synoren.digicoletas

import androidx.recyclerview.widget.RecyclerView
import com.synoren.digicoletas.formularios.base.FMenus
import com.synoren.digicoletas.formularios.base.FPrincipal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.zip.ZipFile

/** Support menu "Enviar Log Android" (job 19): the logcat output, zipped, goes to LogCat. */
@RunWith(RobolectricTestRunner::class)
class EnviarLogTest {
    @Before fun iniciar() { Ambiente.iniciar(); Ambiente.configurar() }
    @After fun parar() = Ambiente.parar()

    /**
     * Taps the entry, waits until a dialog exists, and returns its texts after dismissing it. The
     * next call therefore starts with no dialog open, and its wait can only be met by a new one.
     */
    private fun enviarLog(menus: FMenus): List<String> {
        val lista = menus.findViewById<RecyclerView>(R.id.listaMenusSecundarios)!!
        Ambiente.tocar(lista, Ambiente.posicao(lista, "Enviar Log Android"))
        Ambiente.esperar({ Ambiente.dialogo() != null })
        return Ambiente.textosDialogo().also { Ambiente.dialogo()?.dismiss() }
    }

    @Test fun enviaLogCompactadoOuAvisaSemServidor() {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val menu = principal.findViewById<RecyclerView>(R.id.listaMenus)!!
        Ambiente.tocar(menu, Ambiente.posicao(menu, "Ferramentas Administrativas"))
        val administrativo = Ambiente.abrir(FMenus::class.java, Ambiente.proxima(principal)).get()
        val lista = administrativo.findViewById<RecyclerView>(R.id.listaMenusSecundarios)!!
        Ambiente.tocar(lista, Ambiente.posicao(lista, "Ferramentas de Suporte"))
        val menus = Ambiente.abrir(FMenus::class.java, Ambiente.proxima(administrativo)).get()
        assertTrue(enviarLog(menus).contains("Informações Enviadas Com Sucesso"))
        val recebido = Ambiente.servidor.logCats.single()
        ZipFile(recebido).use { zip ->
            val entrada = zip.entries().toList().single()
            assertTrue(entrada.name.endsWith("logCat.txt"))
            assertTrue(zip.getInputStream(entrada).readBytes().isNotEmpty())
        }
        assertEquals(0L, Ambiente.logcatsRodando())

        Ambiente.parar()
        assertTrue(enviarLog(menus).contains("Não foi possível Conectar-se ao Servidor"))
        // The count is still one because the stub was stopped before the second tap.
        assertEquals(1, Ambiente.servidor.logCats.size)
    }
}

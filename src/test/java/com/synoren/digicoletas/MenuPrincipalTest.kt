/*
 * Exercises the main menu FPrincipal in three ways: Ferramentas Administrativas must start FMenus
 * with Tipo Menu 1, the exit row must ask before finishing, and the load entries must change with
 * the app's state. The second test changes that state through app.banco between steps and replays
 * the result FCarga would return. Ambiente.esperar then lets the list settle before its texts are
 * read.
 */
package com.synoren.digicoletas

import android.app.Activity
import com.synoren.digicoletas.data.Cargas
import com.synoren.digicoletas.formularios.base.FMenus
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.coletas.FCarga
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.salvaParametroBool
import com.synoren.digicoletas.funcoes.salvaParametroDataHora
import java.time.LocalDateTime
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuPrincipalTest {
    @Before fun iniciar() { Ambiente.iniciar(); Ambiente.configurar() }
    @After fun parar() = Ambiente.parar()

    @Test fun ferramentasAbreMenuAdministrativoESairPergunta() {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val menu = principal.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listaMenus)!!
        Ambiente.tocar(menu, Ambiente.posicao(menu, "Ferramentas Administrativas"))
        val intent = Ambiente.proxima(principal)!!
        assertEquals(FMenus::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("Tipo Menu", 0))

        val sair = principal.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listasair)!!
        // Row 0 of the exit list opens the confirmation dialog.
        Ambiente.tocar(sair, 0)
        assertTrue(Ambiente.textosDialogo().contains("Deseja Realmente Sair da Aplicação?"))
        Ambiente.clicar("Não")
        // Answering Não leaves the activity running, and the dialog is gone, so the row is tapped
        // again for the Sim case.
        assertFalse(principal.isFinishing)
        Ambiente.tocar(sair, 0)
        Ambiente.clicar("Sim")
        assertTrue(principal.isFinishing)
    }

    @Test fun cargaIniciaOuContinuaConformeSincronizacaoCargaAbertaEPermiteCruzar() {
        // Synced (without a sync ParametrosTest sees no load entry), no load open: Iniciar only.
        app.banco.salvaParametroDataHora("local", "DATAHORA_SINCRONIZACAO", LocalDateTime.now())
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val menu = principal.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listaMenus)!!
        val cargas = listOf("Iniciar Carga", "Continuar Carga")
        assertEquals(listOf("Iniciar Carga"), Ambiente.textos(menu).filter { it in cargas })
        val nova = abrirCarga(principal, menu, "Iniciar Carga")
        // Iniciar sends nova as true and Continuar sends it as false; this extra is the only
        // difference between the two intents checked here.
        assertTrue(nova.getBooleanExtra("nova", false))

        // An unfinished load turns it into Continuar (the menu reloads when FCarga returns); Iniciar stays
        // only when ROTA.PERMITE CRUZAR allows it.
        app.banco.gravarCargas(Cargas().apply { codCarga = 1; rota = 1; inicioCarga = LocalDateTime.now() })
        // Delivers RESULT_OK for the stored intent as if FCarga had finished, which makes the menu
        // rebuild.
        shadowOf(principal).receiveResult(nova, Activity.RESULT_OK, null)
        Ambiente.esperar()
        assertEquals(listOf("Continuar Carga"), Ambiente.textos(menu).filter { it in cargas })
        val continuar = abrirCarga(principal, menu, "Continuar Carga")
        assertFalse(continuar.getBooleanExtra("nova", true))

        // Saved before the next result, so the rebuild that result causes reads the new value.
        app.banco.salvaParametroBool("app", "ROTA.PERMITE CRUZAR", true)
        shadowOf(principal).receiveResult(continuar, Activity.RESULT_OK, null)
        Ambiente.esperar()
        // When both entries are present, Continuar is listed before Iniciar.
        assertEquals(listOf("Continuar Carga", "Iniciar Carga"), Ambiente.textos(menu).filter { it in cargas })
    }

    /**
     * Taps the titled entry, checks that it started FCarga, and returns the intent so the caller
     * can read its extras and replay its result.
     */
    private fun abrirCarga(principal: FPrincipal, menu: androidx.recyclerview.widget.RecyclerView, titulo: String): android.content.Intent {
        Ambiente.tocar(menu, Ambiente.posicao(menu, titulo))
        val intent = Ambiente.proxima(principal)!!
        assertEquals(FCarga::class.java.name, intent.component!!.className)
        return intent
    }
}

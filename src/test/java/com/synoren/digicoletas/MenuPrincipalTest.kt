package com.synoren.digicoletas

import com.synoren.digicoletas.formularios.base.FMenus
import com.synoren.digicoletas.formularios.base.FPrincipal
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
        Ambiente.tocar(sair, 0)
        assertTrue(Ambiente.textosDialogo().contains("Deseja Realmente Sair da Aplicação?"))
        Ambiente.clicar("Não")
        assertFalse(principal.isFinishing)
        Ambiente.tocar(sair, 0)
        Ambiente.clicar("Sim")
        assertTrue(principal.isFinishing)
    }
}

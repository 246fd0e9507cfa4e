/*
 * Opens FPrincipal, follows the intent it starts to FParametros, saves that screen's texts and an
 * image drawn in NATIVE mode under target/inicio, and then checks the title. Unlike the other
 * screen tests it skips Ambiente.configurar, and it expects the launcher to send the user to
 * FParametros.
 */
package com.synoren.digicoletas

import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.ferramentas.FParametros
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: opens the launcher as Android would and writes what the screen shows under target/inicio. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InicioAppTest {
    @Before fun iniciar() { Ambiente.iniciar() }
    @After fun parar() = Ambiente.parar()

    @Test fun primeiroInicioAbreParametros() {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val intent = Ambiente.proxima(principal)!!
        assertEquals(FParametros::class.java.name, intent.component!!.className)

        val parametros = Ambiente.abrir(FParametros::class.java, intent).get()
        val raiz = parametros.window.decorView
        val textos = Ambiente.textos(raiz)
        // The folder is created first because writeText does not create missing parent folders.
        File("target/inicio").mkdirs()
        File("target/inicio/tela.txt").writeText(textos.joinToString("\n") + "\n")
        Ambiente.capturar(raiz, File("target/inicio/tela.png"))
        println("Tela aberta: " + parametros.javaClass.simpleName + "\n" + textos.joinToString("\n"))
        assertTrue(textos.contains("Parâmetros do Sistema"))
    }
}

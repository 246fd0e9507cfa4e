/*
 * Drives the parameters screen the way a first start reaches it. FPrincipal launches FParametros,
 * the test types and tries a server address, then saves. The result goes back to FPrincipal
 * through the same intent that opened the screen, so receiveResult answers that exact request. The
 * first test then goes on into the sync screen and the sending service. It also reopens
 * FParametros to check the saved fields and the chosen branch. The second test checks that an
 * address with no port is refused and that cancelling closes the main screen.
 */
package com.synoren.digicoletas

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoren.digicoletas.data.Filiais
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.ferramentas.FParametros
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.pegaEnderecoSemTestar
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.servico.ServicoParalelo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** Jobs 1 and 2: the first start through FParametros, and the server settings it saves. */
@RunWith(RobolectricTestRunner::class)
class ParametrosTest {
    @Before fun iniciar() { Ambiente.iniciar() }
    @After fun parar() = Ambiente.parar()

    @Test fun primeiroInicioSalvaEnderecoVaiAoMenuESincroniza() {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        // On a first start FPrincipal launches FParametros itself. proxima returns that launched
        // intent, which is kept so the result can later be delivered back as the answer to this
        // request.
        val pedido = Ambiente.proxima(principal)!!
        val parametros = Ambiente.abrir(FParametros::class.java, pedido).get()
        assertEquals("Parâmetros do Sistema", Ambiente.subtitulo(parametros))

        // The search button tries the typed address on a worker thread behind the busy overlay.
        parametros.ver<EditText>(R.id.parametrosEndereco).setText("127.0.0.1")
        // A port from portaFechada refuses the connection, so the search ends with the failure
        // message. The stub's own port then gives the success message.
        parametros.ver<EditText>(R.id.parametrosPorta).setText(portaFechada().toString())
        assertEquals("Não foi possível Conectar-se ao Servidor", pesquisar(parametros))
        parametros.ver<EditText>(R.id.parametrosPorta).setText(Ambiente.porta.toString())
        assertEquals("Conexão com o Servidor realizada com sucesso", pesquisar(parametros))

        // Saving with both fields filled ends the screen with RESULT_OK. The address and port read
        // back through pegaEnderecoSemTestar must be the ones typed.
        parametros.ver<View>(R.id.parametrosBtnSalvar).performClick()
        assertTrue(parametros.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(parametros).resultCode)
        val ip = pegaEnderecoSemTestar()
        assertEquals("127.0.0.1", ip.endereco)
        assertEquals(Ambiente.porta, ip.porta)

        // Back on the main menu: with no sync yet only the admin tools show, and the sync screen opens.
        shadowOf(principal).receiveResult(pedido, Activity.RESULT_OK, null)
        // Ambiente.esperar runs before the menu is read, so work queued by the result has a chance
        // to finish.
        Ambiente.esperar()
        val menu = Ambiente.textos(principal.ver<RecyclerView>(R.id.listaMenus))
        assertTrue(menu.contains("Ferramentas Administrativas"))
        // The load entry stays hidden until a sync has happened. After the result the main screen
        // also launches FSincroniza by itself, which is checked below by class name.
        assertFalse(menu.contains("Iniciar Carga"))
        val sincroniza = Ambiente.proxima(principal)!!
        assertEquals(FSincroniza::class.java.name, sincroniza.component!!.className)
        val telaSincroniza = Ambiente.abrir(FSincroniza::class.java, sincroniza).get()
        assertEquals("Sincronização de Dados", Ambiente.subtitulo(telaSincroniza))

        // Synced, the main screen starts the sending service.
        Ambiente.clicar("Iniciar", telaSincroniza.window.decorView)
        // The run is over once variaveis.emAtualizacao turns false. The limit of 60 ends the wait
        // if it never does.
        Ambiente.esperar({ !variaveis.emAtualizacao }, 60)
        shadowOf(principal).receiveResult(sincroniza, Activity.RESULT_OK, null)
        Ambiente.esperar()
        // FPrincipal starts ServicoParalelo only after FSincroniza answers RESULT_OK.
        // nextStartedService takes the next recorded start request.
        assertEquals(ServicoParalelo::class.java.name, shadowOf(principal.application).nextStartedService!!.component!!.className)

        // Reopened, the screen shows what was saved; the company chosen among the known ones is kept by its CNPJ.
        for ((codigo, nome, cnpj) in listOf(Triple(1, "Matriz", "12345678000195"), Triple(2, "Filial Planalto", "12345678000276")))
            app.banco.gravarFiliais(Filiais().apply { flCodigo = codigo; flDescricao = nome; flCnpj = cnpj })
        val outra = Ambiente.abrir(FParametros::class.java).get()
        assertEquals("127.0.0.1", outra.ver<EditText>(R.id.parametrosEndereco).text.toString())
        assertEquals(Ambiente.porta.toString(), outra.ver<EditText>(R.id.parametrosPorta).text.toString())
        outra.ver<Spinner>(R.id.parametrosspEmpresa).setSelection(1)
        outra.ver<View>(R.id.parametrosBtnSalvar).performClick()
        assertEquals("12345678000276", app.banco.pegaParametroStr("local", "EMPRESA.CNPJ"))
        assertEquals(1, Ambiente.abrir(FParametros::class.java).get().ver<Spinner>(R.id.parametrosspEmpresa).selectedItemPosition)
    }

    @Test fun enderecoSemPortaRecusadoECancelarFechaApp() {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val pedido = Ambiente.proxima(principal)!!
        val parametros = Ambiente.abrir(FParametros::class.java, pedido).get()
        parametros.ver<EditText>(R.id.parametrosEndereco).setText("127.0.0.1")
        // With an address but an empty port, saving shows a warning dialog instead of closing.
        // Neither the stored parameter nor pegaEnderecoSemTestar then holds an address.
        parametros.ver<View>(R.id.parametrosBtnSalvar).performClick()
        assertTrue(Ambiente.textosDialogo().contains("Informe o Endereço e a Porta Externos"))
        Ambiente.clicar("OK")
        assertFalse(parametros.isFinishing)
        assertEquals("", app.banco.pegaParametroStr("local", "CONEXAO.ENDERECO"))
        assertEquals("", pegaEnderecoSemTestar().endereco)

        // Cancelling answers RESULT_CANCELED. When FPrincipal gets that answer to its first-start
        // request it finishes itself, so the app closes without settings.
        parametros.ver<View>(R.id.parametrosBtnCancelar).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(parametros).resultCode)
        shadowOf(principal).receiveResult(pedido, Activity.RESULT_CANCELED, null)
        assertTrue(principal.isFinishing)
    }

    /** Taps the search button and returns the message it ends with, closing it. */
    private fun pesquisar(parametros: FParametros): String {
        parametros.ver<View>(R.id.parametrosbtnpesquisa).performClick()
        // The overlay is visible straight after the click because the attempt has not finished.
        // Once the result dialog appears the overlay must be hidden again.
        assertEquals(View.VISIBLE, parametros.ver<View>(R.id.parametrosframe).visibility)
        Ambiente.esperar({ Ambiente.dialogo() != null })
        assertEquals(View.GONE, parametros.ver<View>(R.id.parametrosframe).visibility)
        // The message is read from the dialog's question label before OK closes the dialog.
        val mensagem = Ambiente.dialogo()!!.findViewById<TextView>(R.id.mensagenslblquestao)!!.text.toString()
        Ambiente.clicar("OK")
        return mensagem
    }

    /** A local port nothing listens on. */
    private fun portaFechada(): Int = ServerSocket(0).use { it.localPort }

}

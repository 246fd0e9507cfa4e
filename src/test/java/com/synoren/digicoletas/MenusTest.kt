/*
 * Opens FMenus directly with a Tipo Menu extra, 1 for the administrative menu and 1004 for
 * support, or by tapping through. It checks the titles each list shows, the screens its entries
 * start, and how a list changes after a child screen returns. It also tests
 * RecyclerItemClickListenr on its own, FConfiguracoes, FSobre with its hidden tap count leading to
 * FNotasVersao, and the pergunta and mensagemAlerta dialogs. The helpers at the end read titles
 * row by row, tap an entry by its title, and tap the empty space below the last row.
 */
package com.synoren.digicoletas

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.formularios.base.FMenus
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.ferramentas.FConfiguracoes
import com.synoren.digicoletas.formularios.ferramentas.FNotasVersao
import com.synoren.digicoletas.formularios.ferramentas.FParametros
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.formularios.ferramentas.FSobre
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.pergunta
import com.synoren.digicoletas.funcoes.salvaParametroStr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Jobs 14, 21 and 22: the admin and support menus and the screens they open; the dialogs and list rows they rest on. */
@RunWith(RobolectricTestRunner::class)
class MenusTest {
    @Before fun iniciar() { Ambiente.iniciar(); Ambiente.configurar() }
    @After fun parar() = Ambiente.parar()

    @Test fun menusAdministrativoESuporteListamEAbremSuasTelas() {
        // Without an address, sync and update checks are left out.
        app.banco.salvaParametroStr("local", "CONEXAO.ENDERECO", "")
        val admin = menu(1)
        assertEquals(listOf("Ferramentas de Suporte", "Sobre o Aplicativo", "Parâmetros do Sistema"), titulos(admin))

        // A long-press reports the row as a long click and opens nothing; a touch below the rows reports nothing.
        val relatos = ArrayList<String>()
        val l = lista(admin)
        // The callbacks only record text, so relatos shows exactly which gestures this listener
        // recognised.
        val relator = RecyclerItemClickListenr(admin, l, object : RecyclerItemClickListenr.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) { relatos.add("toque $position") }
            override fun onItemLongClick(view: View, position: Int) { relatos.add("longo $position " + Ambiente.textos(view)[0]) }
        })
        l.addOnItemTouchListener(relator)
        // Position 1 is Sobre o Aplicativo in the three-entry list.
        Ambiente.tocar(l, 1, longo = true)
        assertEquals(listOf("longo 1 Sobre o Aplicativo"), relatos)
        tocarFora(l)
        assertEquals(1, relatos.size)
        // Neither the long press nor the tap outside the rows started an activity.
        assertNull(Ambiente.proxima(admin))
        l.removeOnItemTouchListener(relator)

        // The address saved in Parâmetros do Sistema brings the sync and update entries in on return.
        val pedido = tocar(admin, "Parâmetros do Sistema")
        val parametros = Ambiente.abrir(FParametros::class.java, pedido).get()
        // Typing the address and pressing Salvar stores it. FParametros is not closed; its result
        // is replayed to the menu directly.
        parametros.ver<TextView>(R.id.parametrosEndereco).text = "127.0.0.1"
        parametros.ver<View>(R.id.parametrosBtnSalvar).performClick()
        // Replaying RESULT_OK makes FMenus rebuild its list from the saved parameters.
        shadowOf(admin).receiveResult(pedido, Activity.RESULT_OK, null)
        Ambiente.esperar()
        assertEquals(listOf("Sincronizar Banco de Dados", "Verificar Atualização", "Ferramentas de Suporte",
            "Sobre o Aplicativo", "Parâmetros do Sistema"), titulos(admin))
        // A row shows its title above its detail.
        val linha = l.findViewHolderForAdapterPosition(Ambiente.posicao(l, "Verificar Atualização"))!!.itemView
        assertEquals(listOf("Verificar Atualização", "Verifica se existe nova versão do aplicativo disponível para download"), Ambiente.textos(linha))
        assertEquals(FSincroniza::class.java.name, tocar(admin, "Sincronizar Banco de Dados").component!!.className)

        val pedidoSuporte = tocar(admin, "Ferramentas de Suporte")
        assertEquals(1004, pedidoSuporte.getIntExtra("Tipo Menu", 0))
        val suporte = Ambiente.abrir(FMenus::class.java, pedidoSuporte).get()
        val entradasSuporte = listOf("Exportar Arquivo Dados (Binário)", "Exportar Arquivo Dados (Txt)", "Enviar Relatório de atividade",
            "Enviar Log Android", "Visualizar Log de Atividades", "Parâmetros de Configuração")
        assertEquals(entradasSuporte, titulos(suporte))
        // Back from a screen each menu lists, and opens, its own entries again.
        shadowOf(suporte).receiveResult(tocar(suporte, "Parâmetros de Configuração"), Activity.RESULT_OK, null)
        assertEquals(entradasSuporte, titulos(suporte))
        assertEquals(FConfiguracoes::class.java.name, tocar(suporte, "Parâmetros de Configuração").component!!.className)
        // Back in the administrative menu, the next tap must start FSobre from that list.
        shadowOf(admin).receiveResult(pedidoSuporte, Activity.RESULT_OK, null)
        assertEquals(FSobre::class.java.name, tocar(admin, "Sobre o Aplicativo").component!!.className)
    }

    @Test fun configuracoesListaParametrosEIdDoAparelho() {
        Ambiente.abrir(FPrincipal::class.java)
        val intent = tocar(menu(1004), "Parâmetros de Configuração")
        val conf = Ambiente.abrir(FConfiguracoes::class.java, intent).get()
        assertEquals("Configurações Internas", Ambiente.subtitulo(conf))
        assertEquals("UUID Aplicativo\na1b2-c3d4-e5f60718", conf.ver<TextView>(R.id.confIDAparelho).text.toString())
        // The names and values labels hold one parameter per line in the same order, so a name's
        // index is also the line of its value.
        val nomes = conf.ver<TextView>(R.id.conflblnome).text.lines()
        val valores = conf.ver<TextView>(R.id.conflblvalor).text.lines()
        assertEquals("127.0.0.1", valores[nomes.indexOf("CONEXAO.ENDERECO")])
        assertEquals(Ambiente.porta.toString(), valores[nomes.indexOf("CONEXAO.PORTA")])
        assertEquals("a1b2c3d4e5f60718", valores[nomes.indexOf("ID DISPOSITIVO")])
    }

    @Test fun sobreMostraVersaoECincoToquesAbremNotas() {
        val sobre = Ambiente.abrir(FSobre::class.java, tocar(menu(1), "Sobre o Aplicativo")).get()
        assertEquals("Sobre a Aplicação", Ambiente.subtitulo(sobre))
        assertEquals("DigiColetas.apk", sobre.ver<TextView>(R.id.sobreapp).text.toString())
        val versao = sobre.ver<TextView>(R.id.sobreversao)
        assertEquals("Versão 0.0.00.0013", versao.text.toString())
        val compilacao = sobre.ver<TextView>(R.id.fsobrelbldatacompilacao).text.toString()
        // Only the prefix and the month and year are checked; the day may be anything.
        assertTrue(compilacao, compilacao.startsWith("Data da Compilação: ") && compilacao.contains("/04/2024"))

        // Four clicks start nothing, and the fifth starts FNotasVersao.
        repeat(4) { versao.performClick() }
        assertNull(Ambiente.proxima(sobre))
        versao.performClick()
        val notas = Ambiente.proxima(sobre)!!
        assertEquals(FNotasVersao::class.java.name, notas.component!!.className)

        // Opened twice, the list holds the notes once.
        for (vez in 1..2) {
            val tela = Ambiente.abrir(FNotasVersao::class.java, notas).get()
            assertEquals("Notas da Versão", Ambiente.subtitulo(tela))
            val lista = tela.ver<RecyclerView>(R.id.notasversaolista)
            // The screen shows 26 items each time; a second opening that added the notes again
            // would show more.
            assertEquals(26, lista.adapter!!.itemCount)
            assertEquals(listOf("0.0.00.0013", "Adicionado parametros de média de leite"),
                Ambiente.textos(lista.findViewHolderForAdapterPosition(0)!!.itemView))
        }
    }

    @Test fun perguntaEMensagemChamamOsCliquesDeSeusBotoes() {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        assertEquals("Coletas", Ambiente.subtitulo(principal))
        val cliques = ArrayList<String>()
        // Answers Não first and then Sim. Each answer must close the dialog and run only its own
        // callback, which gives ["não", "sim"].
        for (resposta in listOf("Não", "Sim")) {
            // The first lambda is the Sim action and the second the Não action, as the order of
            // cliques confirms.
            principal.pergunta("Confirma a operação?", { cliques.add("sim") }, { cliques.add("não") })
            assertEquals(listOf("Confirmação", "Confirma a operação?", "Não", "Sim"), Ambiente.textosDialogo())
            Ambiente.clicar(resposta)
            assertNull(Ambiente.dialogo())
        }
        assertEquals(listOf("não", "sim"), cliques)

        principal.mensagemAlerta("Aviso de teste") { cliques.add("ok") }
        assertEquals(listOf("Atenção", "Aviso de teste", "OK"), Ambiente.textosDialogo())
        Ambiente.clicar("OK")
        assertNull(Ambiente.dialogo())
        assertEquals(listOf("não", "sim", "ok"), cliques)
    }

    /**
     * Builds the intent by hand, so the menu opens without a parent FPrincipal; Tipo Menu chooses
     * which entries it lists.
     */
    private fun menu(tipo: Int): FMenus = Ambiente.abrir(FMenus::class.java,
        Intent(RuntimeEnvironment.getApplication(), FMenus::class.java).putExtra("Tipo Menu", tipo)).get()

    private fun lista(menus: FMenus): RecyclerView = menus.ver(R.id.listaMenusSecundarios)

    /**
     * Each row is scrolled into view before its holder is read, because a RecyclerView keeps
     * holders only for rows that are laid out; esperar lets each scroll finish.
     */
    private fun titulos(menus: FMenus): List<String> {
        val l = lista(menus)
        Ambiente.esperar()
        return (0 until l.adapter!!.itemCount).map {
            l.scrollToPosition(it)
            Ambiente.esperar()
            l.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.lblmenusTitulo)!!.text.toString()
        }
    }

    /** Taps the entry titled titulo and returns the intent it started. */
    private fun tocar(menus: FMenus, titulo: String): Intent {
        // posicao finds the row by its text, and proxima returns the intent the tap started; the
        // !! fails the test if the tap started nothing.
        Ambiente.tocar(lista(menus), Ambiente.posicao(lista(menus), titulo))
        return Ambiente.proxima(menus)!!
    }

    /** A tap on the list's empty space below its last row. */
    private fun tocarFora(l: RecyclerView) {
        // Moves the clock past the double-tap timeout, so this tap is not read as part of the
        // previous gesture.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100L, TimeUnit.MILLISECONDS)
        val ultima = l.getChildAt(l.childCount - 1)
        // Requires empty space below the last row; if the list filled its height, this check would
        // fail first.
        assertTrue(ultima.bottom < l.height)
        val x = l.width / 2f
        // Halfway between the last row's bottom and the list's bottom: a row ending at 300 in a
        // list 700 high gives 500.
        val y = (ultima.bottom + l.height) / 2f
        val inicio = SystemClock.uptimeMillis()
        l.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0))
        // UP comes 50 ms after DOWN at the same point, which makes a short tap and not a long
        // press.
        l.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio + 50, MotionEvent.ACTION_UP, x, y, 0))
        Ambiente.esperar()
    }

}

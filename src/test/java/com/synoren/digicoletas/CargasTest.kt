package com.synoren.digicoletas

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.coletas.FCarga
import com.synoren.digicoletas.formularios.coletas.FColeta
import com.synoren.digicoletas.formularios.coletas.FListagemColetas
import com.synoren.digicoletas.formularios.ferramentas.FSelecao
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.salvaParametroStr
import com.synoren.digicoletas.funcoes.variaveis
import org.junit.After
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
import java.time.LocalDate

/** Jobs 5-11: a load and its collections, run from the main menu with data synced from the stub. */
@RunWith(RobolectricTestRunner::class)
class CargasTest {
    @Before fun iniciar() {
        Ambiente.iniciar(); Ambiente.configurar()
        variaveis.meuGPS = null; variaveis.localizacao = null  // a new process: no GPS listener yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        sincronizar()
    }
    @After fun parar() = Ambiente.parar()

    // ---- the user's steps ----

    /** FPrincipal, then FSincroniza's "Iniciar", as a first start does. */
    private fun sincronizar() {
        Ambiente.abrir(FPrincipal::class.java)
        Ambiente.clicar("Iniciar", Ambiente.abrir(FSincroniza::class.java).get().window.decorView)
        Ambiente.esperar({ !variaveis.emAtualizacao }, 60)
    }

    private fun <T : View> Activity.vista(id: Int): T = findViewById<T>(id)!!
    private fun texto(a: Activity, id: Int) = a.vista<TextView>(id).text.toString()

    /** Taps the main menu entry and opens the FCarga it starts with its Bundle. */
    private fun abrirCarga(entrada: String): FCarga {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val menu = principal.vista<RecyclerView>(R.id.listaMenus)
        Ambiente.tocar(menu, Ambiente.posicao(menu, entrada))
        return Ambiente.abrir(FCarga::class.java, Ambiente.proxima(principal)).get()
    }

    private fun tocarMenu(carga: FCarga, entrada: String) {
        val menu = carga.vista<RecyclerView>(R.id.fcargamenu)
        Ambiente.tocar(menu, Ambiente.posicao(menu, entrada))
    }

    /** Hands the result of a finished screen back to the one that launched it. */
    private fun devolver(origem: Activity, pedido: Intent, tela: Activity) {
        assertTrue(tela.isFinishing)
        shadowOf(origem).receiveResult(pedido, shadowOf(tela).resultCode, shadowOf(tela).resultIntent)
        Ambiente.esperar()
    }

    /** Opens the FSelecao origem started; optionally searches, taps the row showing linha and confirms. */
    private fun selecao(origem: Activity): Pair<Intent, FSelecao> {
        val pedido = Ambiente.proxima(origem)!!
        assertEquals(FSelecao::class.java.name, pedido.component!!.className)
        return pedido to Ambiente.abrir(FSelecao::class.java, pedido).get()
    }
    /** The rows' first lines; the one flagged as nearest ends in " *". */
    private fun linhas(s: FSelecao): List<String> {
        val lista = s.vista<RecyclerView>(R.id.fselecaoRecycler)
        return (0 until lista.adapter!!.itemCount).map {
            lista.scrollToPosition(it); Ambiente.esperar()
            val linha = lista.findViewHolderForAdapterPosition(it)!!.itemView
            linha.findViewById<TextView>(R.id.lselacaolinha1)!!.text.toString() +
                (if (linha.findViewById<View>(R.id.lselecaoimagempequena)!!.visibility == View.VISIBLE) " *" else "")
        }
    }
    private fun confirmar(s: FSelecao, linha: String) {
        val lista = s.vista<RecyclerView>(R.id.fselecaoRecycler)
        Ambiente.tocar(lista, Ambiente.posicao(lista, linha))
        Ambiente.clicar("Confirmar", s.window.decorView)
    }
    private fun escolher(origem: Activity, linha: String, pesquisa: String = "") {
        val (pedido, s) = selecao(origem)
        if (pesquisa != "") s.vista<EditText>(R.id.fselecaopesquisa).setText(pesquisa)
        confirmar(s, linha)
        devolver(origem, pedido, s)
    }

    /** FCarga "Lançar nova coleta": FColeta with the phone at (lat, lon), its producer list open. */
    private fun novaColeta(carga: FCarga, lat: Double, lon: Double): Triple<Intent, FColeta, Pair<Intent, FSelecao>> {
        tocarMenu(carga, "Lançar nova coleta")
        val pedido = Ambiente.proxima(carga)!!
        val coleta = Ambiente.abrir(FColeta::class.java, pedido).get()
        val gps = coleta.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
        Ambiente.esperar()
        return Triple(pedido, coleta, selecao(coleta))
    }

    private fun digitar(c: FColeta, id: Int, valor: String) = c.vista<EditText>(id).setText(valor)
    private fun spinner(c: FColeta, id: Int, posicao: Int) { c.vista<Spinner>(id).setSelection(posicao); Ambiente.esperar() }
    private fun salvar(c: FColeta): List<String> { Ambiente.clicar("Salvar", c.window.decorView); return Ambiente.textosDialogo() }

    /** A whole collection from FCarga: producer, litres, tank, temperature 4,5, alizarol 78 Negativo, Salvar (and Sim). */
    private fun coletar(carga: FCarga, produtor: String, litros: String, tanque: Int = 1) {
        val (pedido, coleta, sel) = novaColeta(carga, -27.0, -51.0)
        confirmar(sel.second, produtor); devolver(coleta, sel.first, sel.second)
        digitar(coleta, R.id.fcoletaslitragem, litros); spinner(coleta, R.id.fcoletatanque22, tanque)
        digitar(coleta, R.id.fcoletatemperatura, "4,5"); digitar(coleta, R.id.fcoletaalizarol, "78")
        spinner(coleta, R.id.fcoletaresultad, 1)
        if (salvar(coleta).contains("Sim")) Ambiente.clicar("Sim")
        devolver(carga, pedido, coleta)
    }

    private fun valor(sql: String): String? = app.banco.select(sql).use { if (it.count > 0) it.getString(0) else null }

    // ---- jobs ----

    @Test fun iniciarCargaEscolhendoRotaNaPesquisa() {
        val carga = abrirCarga("Iniciar Carga")
        val (pedido, rotas) = selecao(carga)
        assertEquals(listOf("Linha São Pedro", "Serra Alta", "Vale do Rio Preto"), linhas(rotas))
        rotas.vista<EditText>(R.id.fselecaopesquisa).setText("rio")
        assertEquals(listOf("Vale do Rio Preto"), linhas(rotas))
        confirmar(rotas, "Vale do Rio Preto"); devolver(carga, pedido, rotas)

        assertEquals("1", texto(carga, R.id.fcargasId))
        assertTrue(texto(carga, R.id.fcargadatahora).startsWith(LocalDate.now().toString().split("-").reversed().joinToString("/")))
        assertEquals("Vale do Rio Preto", texto(carga, R.id.fcargasRota))
        assertEquals("0", texto(carga, R.id.fcarganumerocoletas))
        assertEquals("0,00", texto(carga, R.id.fcargavolumetotal))
        assertEquals("2|0", valor("SELECT ROTA || '|' || FINALIZADO FROM CARGAS WHERE COD_CARGA = 1"))
    }

    @Test fun continuarCargaAbreAPendenteOuPedeSuaRota() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        coletar(abrirCarga("Continuar Carga").also { assertEquals("Linha São Pedro", texto(it, R.id.fcargasRota)) },
            "João Carlos Bortolini", "450")
        val aberta = abrirCarga("Continuar Carga")
        assertEquals("1", texto(aberta, R.id.fcargasId))
        assertEquals("1", texto(aberta, R.id.fcarganumerocoletas))
        assertEquals("450,00", texto(aberta, R.id.fcargavolumetotal))

        // Two routes open at once (ROTA.PERMITE CRUZAR): continuing asks which one.
        app.banco.salvaParametroStr("app", "ROTA.PERMITE CRUZAR", true)
        escolher(abrirCarga("Iniciar Carga"), "Serra Alta")
        val carga = abrirCarga("Continuar Carga")
        val (pedido, rotas) = selecao(carga)
        assertEquals(listOf("Linha São Pedro", "Serra Alta"), linhas(rotas))
        confirmar(rotas, "Linha São Pedro"); devolver(carga, pedido, rotas)
        assertEquals("1", texto(carga, R.id.fcargasId))
        assertEquals("450,00", texto(carga, R.id.fcargavolumetotal))
        val menu = carga.vista<RecyclerView>(R.id.fcargamenu)
        Ambiente.posicao(menu, "Visualizar Coletas")
    }

    @Test fun lancarColetas() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        // The phone stands at João's farm: he is flagged as the nearest and listed first.
        val (pedido, coleta, sel) = novaColeta(carga, -27.012345, -51.123456)
        assertEquals(listOf("João Carlos Bortolini *", "Lúcia Fátima Dal Molin", "Maria Helena Zanella"), linhas(sel.second))
        confirmar(sel.second, "João Carlos Bortolini"); devolver(coleta, sel.first, sel.second)
        assertTrue(Ambiente.textos(coleta.window.decorView).contains("Vale Verde - SC"))

        assertEquals(listOf("Atenção", "Necessário informar litragem", "OK"), salvar(coleta))
        Ambiente.clicar("OK")
        digitar(coleta, R.id.fcoletaslitragem, "460"); spinner(coleta, R.id.fcoletatanque22, 2)
        digitar(coleta, R.id.fcoletatemperatura, "4,5"); digitar(coleta, R.id.fcoletaalizarol, "78")
        spinner(coleta, R.id.fcoletaresultad, 2)
        salvar(coleta)
        devolver(carga, pedido, coleta)
        assertEquals("101|460.0|2|4.5|78|1|1|-27.012345", valor("SELECT PRO_CLIFOR||'|'||QUANTIDADE||'|'||TANQUE||'|'||TEMPERATURA_COLETA||'|'||" +
            "VALOR_ALIZAROL||'|'||RESULTADO_ALIZAROL||'|'||COLETADO||'|'||LATITUDE FROM COLETAS WHERE COD_CARGA = 1 AND COD_COLETA = 1"))
        assertEquals("Tanque 2", texto(carga, R.id.fcargastanques))

        // The second: João is refused now; Maria's 500 litres are far above her average, which asks.
        val (pedido2, coleta2, sel2) = novaColeta(carga, -27.0, -51.0)
        confirmar(sel2.second, "João Carlos Bortolini")
        assertTrue(Ambiente.textosDialogo().contains("Já existe uma coleta realizada para este produtor"))
        Ambiente.clicar("OK")
        confirmar(sel2.second, "Maria Helena Zanella"); devolver(coleta2, sel2.first, sel2.second)
        digitar(coleta2, R.id.fcoletaslitragem, "500"); spinner(coleta2, R.id.fcoletatanque22, 1)
        digitar(coleta2, R.id.fcoletatemperatura, "5"); digitar(coleta2, R.id.fcoletaalizarol, "80")
        spinner(coleta2, R.id.fcoletaresultad, 1)
        assertTrue(salvar(coleta2).any { it.startsWith("Litragem digitada maior que a média do produtor") })
        Ambiente.clicar("Sim")
        devolver(carga, pedido2, coleta2)
        assertEquals("2", texto(carga, R.id.fcarganumerocoletas))
        assertEquals("Tanque 1\nTanque 2", texto(carga, R.id.fcargastanques))
        assertEquals("960,00", texto(carga, R.id.fcargavolumetotal))
    }
}

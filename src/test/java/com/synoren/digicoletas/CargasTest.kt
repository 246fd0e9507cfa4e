/*
 * Robolectric tests that run a load (CARGAS) and its collections (COLETAS) the way a user does, on
 * data synced through FSincroniza before each test. A step opens FPrincipal or FCarga, taps a menu
 * entry, takes the intent that screen started with Ambiente.proxima and opens the target activity
 * with it. Child screens such as FSelecao, FColeta and FListagemColetas must finish, and devolver
 * hands their result back to the screen that launched them. Between steps, tests change parameters
 * with salvaParametroBool/Str. Assertions read screen texts, dialog texts and, through valor,
 * single values from the app database.
 */
package com.synoren.digicoletas

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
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
import com.synoren.digicoletas.funcoes.salvaParametroBool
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
        // Granting the permission by default lets FColeta get a position; tanquesEGps denies it to
        // cover the warning path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The sync runs last, after the GPS state and permission are set, so every test starts
        // with routes, producers and parameters stored.
        sincronizar()
    }
    @After fun parar() = Ambiente.parar()

    // ---- the user's steps ----

    /** FPrincipal, then FSincroniza's "Iniciar", as a first start does. */
    private fun sincronizar() {
        Ambiente.abrir(FPrincipal::class.java)
        Ambiente.clicar("Iniciar", Ambiente.abrir(FSincroniza::class.java).get().window.decorView)
        // Polls until variaveis.emAtualizacao turns false, passing 60 as the limit instead of the
        // wait's default.
        Ambiente.esperar({ !variaveis.emAtualizacao }, 60)
    }

    private fun texto(a: Activity, id: Int) = a.ver<TextView>(id).text.toString()

    /** Taps the main menu entry and opens the FCarga it starts with its Bundle. */
    private fun abrirCarga(entrada: String): FCarga {
        val principal = Ambiente.abrir(FPrincipal::class.java).get()
        val menu = principal.ver<RecyclerView>(R.id.listaMenus)
        Ambiente.tocar(menu, Ambiente.posicao(menu, entrada))
        // FCarga is opened with the intent the menu started, so it gets that entry's Bundle and
        // knows whether to start or continue.
        return Ambiente.abrir(FCarga::class.java, Ambiente.proxima(principal)).get()
    }

    private fun tocarMenu(carga: FCarga, entrada: String) {
        val menu = carga.ver<RecyclerView>(R.id.fcargamenu)
        Ambiente.tocar(menu, Ambiente.posicao(menu, entrada))
    }

    /** Hands the result of a finished screen back to the one that launched it. */
    private fun devolver(origem: Activity, pedido: Intent, tela: Activity) {
        // A result is only handed back from a screen that has finished; this catches a step that
        // left the screen open.
        assertTrue(tela.isFinishing)
        // Robolectric does not return results by itself, so the finished screen's result code and
        // intent are delivered to origem here.
        shadowOf(origem).receiveResult(pedido, shadowOf(tela).resultCode, shadowOf(tela).resultIntent)
        // Lets the work that origem posts while handling the result run before the test reads its
        // screen.
        Ambiente.esperar()
    }

    private fun selecao(origem: Activity): Pair<Intent, FSelecao> {
        val pedido = Ambiente.proxima(origem)!!
        // Fails early when origem started some other screen, before that intent is opened as a
        // picker.
        assertEquals(FSelecao::class.java.name, pedido.component!!.className)
        return pedido to Ambiente.abrir(FSelecao::class.java, pedido).get()
    }
    /** The rows' first lines; the one flagged as nearest ends in " *". */
    private fun linhas(s: FSelecao): List<String> {
        val lista = s.ver<RecyclerView>(R.id.fselecaoRecycler)
        return (0 until lista.adapter!!.itemCount).map {
            // Rows are scrolled into view one at a time, because the RecyclerView only binds
            // visible rows and findViewHolderForAdapterPosition returns null for the others.
            lista.scrollToPosition(it); Ambiente.esperar()
            val linha = lista.findViewHolderForAdapterPosition(it)!!.itemView
            linha.findViewById<TextView>(R.id.lselacaolinha1)!!.text.toString() +
                (if (linha.findViewById<View>(R.id.lselecaoimagempequena)!!.visibility == View.VISIBLE) " *" else "")
        }
    }
    private fun confirmar(s: FSelecao, linha: String) {
        val lista = s.ver<RecyclerView>(R.id.fselecaoRecycler)
        Ambiente.tocar(lista, Ambiente.posicao(lista, linha))
        Ambiente.clicar("Confirmar", s.window.decorView)
    }
    /** Opens the FSelecao origem started, lets antes look at it, picks linha, confirms and hands the choice back. */
    private fun escolher(origem: Activity, linha: String, antes: (FSelecao) -> Unit = {}) {
        val (pedido, s) = selecao(origem)
        antes(s)
        confirmar(s, linha)
        devolver(origem, pedido, s)
    }

    /** FCarga "Lançar nova coleta": FColeta opened, the phone at (lat, lon). */
    private fun novaColeta(carga: FCarga, lat: Double = -27.0, lon: Double = -51.0): Pair<Intent, FColeta> {
        tocarMenu(carga, "Lançar nova coleta")
        val pedido = Ambiente.proxima(carga)!!
        val coleta = Ambiente.abrir(FColeta::class.java, pedido).get()
        val gps = coleta.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The position is set after FColeta opens, so it reaches whatever location listener the
        // screen registered; the wait lets it be handled.
        shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
        Ambiente.esperar()
        return pedido to coleta
    }

    private fun digitar(c: FColeta, id: Int, valor: String) = c.ver<EditText>(id).setText(valor)
    private fun spinner(c: FColeta, id: Int, posicao: Int) { c.ver<Spinner>(id).setSelection(posicao); Ambiente.esperar() }
    private fun salvar(c: FColeta): List<String> { Ambiente.clicar("Salvar", c.window.decorView); return Ambiente.textosDialogo() }
    private fun preencher(c: FColeta, litros: String, tanque: Int, temperatura: String = "4,5", resultado: Int = 1) {
        // A tanque of 0 skips the tank spinner, for the case where only one tank is allowed and
        // the spinner is hidden.
        digitar(c, R.id.fcoletaslitragem, litros); if (tanque > 0) spinner(c, R.id.fcoletatanque22, tanque)
        // The temperature is typed with a decimal comma: "4,5" is stored as 4.5.
        digitar(c, R.id.fcoletatemperatura, temperatura); digitar(c, R.id.fcoletaalizarol, "78")
        spinner(c, R.id.fcoletaresultad, resultado)
    }

    /** A whole collection from FCarga: producer, litres, tank, temperature 4,5, alizarol 78 Negativo, Salvar (and Sim). */
    private fun coletar(carga: FCarga, produtor: String, litros: String, tanque: Int = 1) {
        val (pedido, coleta) = novaColeta(carga)
        escolher(coleta, produtor)
        preencher(coleta, litros, tanque)
        // Saving may end with a question, for example litres far from the producer's average;
        // "Sim" is pressed only when the dialog offers it.
        if (salvar(coleta).contains("Sim")) Ambiente.clicar("Sim")
        devolver(carga, pedido, coleta)
    }

    /**
     * Returns the first column of the first row, or null when the query returns no rows; use
     * closes the cursor either way.
     */
    private fun valor(sql: String): String? = app.banco.select(sql).use { if (it.count > 0) it.getString(0) else null }

    // ---- jobs ----

    @Test fun iniciarCargaEscolhendoRotaNaPesquisa() {
        val carga = abrirCarga("Iniciar Carga")
        escolher(carga, "Vale do Rio Preto") {
            assertEquals(listOf("Linha São Pedro", "Serra Alta", "Vale do Rio Preto"), linhas(it))
            it.ver<EditText>(R.id.fselecaopesquisa).setText("sao")
            // The search ignores accents and case: "sao" finds "Linha São Pedro".
            assertEquals(listOf("Linha São Pedro"), linhas(it))
            it.ver<EditText>(R.id.fselecaopesquisa).setText("rio")
            assertEquals(listOf("Vale do Rio Preto"), linhas(it))
        }

        assertEquals("1", texto(carga, R.id.fcargasId))
        // Today's ISO date, yyyy-MM-dd, split on "-", reversed and joined with "/" gives the
        // dd/MM/yyyy the screen starts with.
        assertTrue(texto(carga, R.id.fcargadatahora).startsWith(LocalDate.now().toString().split("-").reversed().joinToString("/")))
        assertEquals("Vale do Rio Preto", texto(carga, R.id.fcargasRota))
        assertEquals("0", texto(carga, R.id.fcarganumerocoletas))
        assertEquals("0,00", texto(carga, R.id.fcargavolumetotal))
        // Route "Vale do Rio Preto" is stored as ROTA 2, and the new load is not yet finalized.
        assertEquals("2|0", valor("SELECT ROTA || '|' || FINALIZADO FROM CARGAS WHERE COD_CARGA = 1"))
    }

    @Test fun continuarCargaAbreAPendenteOuPedeSuaRota() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        // With one open load, "Continuar Carga" goes straight to it without a picker.
        coletar(abrirCarga("Continuar Carga").also { assertEquals("Linha São Pedro", texto(it, R.id.fcargasRota)) },
            "João Carlos Bortolini", "450")
        val aberta = abrirCarga("Continuar Carga")
        assertEquals("1", texto(aberta, R.id.fcargasId))
        assertEquals("1", texto(aberta, R.id.fcarganumerocoletas))
        // One collection of "450" litres shows a count of 1 and a volume of 450,00.
        assertEquals("450,00", texto(aberta, R.id.fcargavolumetotal))

        // Two routes open at once (ROTA.PERMITE CRUZAR): continuing asks which one.
        app.banco.salvaParametroBool("app", "ROTA.PERMITE CRUZAR", true)
        escolher(abrirCarga("Iniciar Carga"), "Serra Alta")
        val carga = abrirCarga("Continuar Carga")
        // The picker lists the routes that have an open load, both of them here.
        escolher(carga, "Linha São Pedro") { assertEquals(listOf("Linha São Pedro", "Serra Alta"), linhas(it)) }
        assertEquals("1", texto(carga, R.id.fcargasId))
        assertEquals("450,00", texto(carga, R.id.fcargavolumetotal))
        // Only looks the entry up, to check that the screen continued from the picker lists it.
        Ambiente.posicao(carga.ver(R.id.fcargamenu), "Visualizar Coletas")

        // Confirming the picker with no route chosen leaves, as there is no load to continue.
        val semRota = abrirCarga("Continuar Carga")
        val (pedido, s) = selecao(semRota)
        Ambiente.clicar("Confirmar", s.window.decorView)
        devolver(semRota, pedido, s)
        // The launching FCarga finishes itself once it gets a result with no route in it.
        assertTrue(semRota.isFinishing)
    }

    @Test fun lancarColetas() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        // The phone stands at João's farm: he is flagged as the nearest and listed first.
        val (pedido, coleta) = novaColeta(carga, -27.012345, -51.123456)
        escolher(coleta, "João Carlos Bortolini") {
            // The asterisk follows only the producer whose farm matches the simulated position,
            // and that row is first.
            assertEquals(listOf("João Carlos Bortolini *", "Lúcia Fátima Dal Molin", "Maria Helena Zanella"), linhas(it))
            // The search covers these producers only, not the routes picked before.
            it.ver<EditText>(R.id.fselecaopesquisa).setText("al")
            assertEquals(listOf("Lúcia Fátima Dal Molin"), linhas(it))
            it.ver<EditText>(R.id.fselecaopesquisa).setText("")
        }
        // After a producer is chosen, FColeta shows that producer's town.
        assertTrue(Ambiente.textos(coleta.window.decorView).contains("Vale Verde - SC"))

        // The empty form is refused on litres first, as a dialog with a title, a message and OK.
        assertEquals(listOf("Atenção", "Necessário informar litragem", "OK"), salvar(coleta))
        Ambiente.clicar("OK")
        // Spinner positions are not stored as is: result position 2 is stored as
        // RESULTADO_ALIZAROL 1 in the row checked below.
        preencher(coleta, "460", 2, resultado = 2)
        salvar(coleta)
        devolver(carga, pedido, coleta)
        // "460" is stored as 460.0 for producer 101, in tank 2, and the latitude simulated above
        // is kept.
        assertEquals("101|460.0|2|4.5|78|1|1|-27.012345", valor("SELECT PRO_CLIFOR||'|'||QUANTIDADE||'|'||TANQUE||'|'||TEMPERATURA_COLETA||'|'||" +
            "VALOR_ALIZAROL||'|'||RESULTADO_ALIZAROL||'|'||COLETADO||'|'||LATITUDE FROM COLETAS WHERE COD_CARGA = 1 AND COD_COLETA = 1"))
        // The tank list shows each tank used in the load, one per line.
        assertEquals("Tanque 2", texto(carga, R.id.fcargastanques))

        // The second: João is refused now; Maria's 500 litres are far above her average, which asks.
        val (pedido2, coleta2) = novaColeta(carga)
        escolher(coleta2, "Maria Helena Zanella") {
            // Confirming João inside the picker is refused with a dialog while the picker stays
            // open; Maria is confirmed after the OK.
            confirmar(it, "João Carlos Bortolini")
            assertTrue(Ambiente.textosDialogo().contains("Já existe uma coleta realizada para este produtor"))
            Ambiente.clicar("OK")
        }
        preencher(coleta2, "500", 1, "5,0")
        assertTrue(salvar(coleta2).any { it.startsWith("Litragem digitada maior que a média do produtor") })
        Ambiente.clicar("Sim")
        devolver(carga, pedido2, coleta2)
        assertEquals("2", texto(carga, R.id.fcarganumerocoletas))
        assertEquals("Tanque 1\nTanque 2", texto(carga, R.id.fcargastanques))
        // The two collections add up: 460 + 500 = 960,00.
        assertEquals("960,00", texto(carga, R.id.fcargavolumetotal))
    }

    @Test fun coletaNaoRealizadaPedeMotivo() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        val (pedido, coleta) = novaColeta(carga)
        escolher(coleta, "Maria Helena Zanella")
        // Situation position 1 marks the collection as not done and shows the block for choosing a
        // reason.
        spinner(coleta, R.id.fcoletasspSituacao, 1)
        assertEquals(View.VISIBLE, coleta.ver<View>(R.id.fcoletasllnaocoletado).visibility)
        assertTrue(salvar(coleta).contains("Necessário Informar motivo pelo qual não foi possível realizar a coleta"))
        Ambiente.clicar("OK")
        spinner(coleta, R.id.fcoletasspMotivo, 3)
        assertTrue(salvar(coleta).contains("Deseja confirmar a coleta como não realizada pelo motivo:\nProdutor ausente?"))
        Ambiente.clicar("Sim")
        devolver(carga, pedido, coleta)
        // The row is kept for producer 102 with COLETADO 0, and it does not count toward the
        // number of collections.
        assertEquals("102|0|1|0", valor("SELECT PRO_CLIFOR||'|'||COLETADO||'|'||MOTIVO_NAO_COLETA||'|'||CANCELADA FROM COLETAS WHERE COD_CARGA = 1"))
        assertEquals("0", texto(carga, R.id.fcarganumerocoletas))
    }

    @Test fun cancelarColetaEnfileiraAsTransmitidas() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        coletar(abrirCarga("Continuar Carga"), "João Carlos Bortolini", "450")
        // The company sends collections as they come: the next sync transmits João's.
        val parametros = File(Ambiente.servidor.pasta, "parametros.json")
        // The text is replaced verbatim, so the spacing in the pattern must match parametros.json
        // exactly for the setting to change.
        parametros.writeText(parametros.readText().replace("\"FORMA ENVIO SERVIDOR\", \"valor\": \"0\"", "\"FORMA ENVIO SERVIDOR\", \"valor\": \"1\""))
        sincronizar()
        val carga = abrirCarga("Continuar Carga")
        coletar(carga, "Maria Helena Zanella", "300")
        // Reads João's collection, COD_COLETA 1, as the load's transmission id and the
        // collection's official code, joined by a slash.
        val oficial = valor("SELECT C.ID_TRANSMISSAO||'/'||L.COD_COLETA_OFICIAL FROM COLETAS L JOIN CARGAS C ON C.COD_CARGA = L.COD_CARGA WHERE L.COD_COLETA = 1")!!
        // A nonzero official code shows the sync transmitted João's collection.
        assertFalse(oficial.endsWith("/0"))

        for (produtor in listOf("Maria Helena Zanella", "João Carlos Bortolini")) {
            tocarMenu(carga, "Cancelar Coleta")
            escolher(carga, produtor)
            assertTrue(Ambiente.textosDialogo().contains("Deseja realmente cancelar a coleta do produtor $produtor?"))
            Ambiente.clicar("Sim")
        }
        assertEquals("2", valor("SELECT SUM(CANCELADA) FROM COLETAS WHERE COD_CARGA = 1"))
        assertEquals("0", texto(carga, R.id.fcarganumerocoletas))
        // Only the collection already transmitted gets a queued cancel request: verb 1 on
        // CancelaColeta/<transmission>/<official code>.
        assertEquals("1|CancelaColeta/$oficial", valor("SELECT VERBO||'|'||ENDPOINT FROM ENVIOS_PENDENTES WHERE ENVIADO = 0 AND ENDPOINT LIKE 'Cancela%'"))
        // Maria's collection was never transmitted, so cancelling it queued nothing.
        assertEquals("1", valor("SELECT COUNT(*) FROM ENVIOS_PENDENTES WHERE ENDPOINT LIKE 'Cancela%'"))

        // Picking an already cancelled one is refused.
        tocarMenu(carga, "Cancelar Coleta")
        val coletas = selecao(carga).second
        confirmar(coletas, "João Carlos Bortolini")
        assertTrue(Ambiente.textosDialogo().contains("Esta coleta já está cancelada"))
        // The refusal keeps the picker open, so the user can choose again.
        assertFalse(coletas.isFinishing)

        // Restoring João's before the queue is sent drops his cancel request.
        Ambiente.dialogo()!!.dismiss()
        tocarMenu(carga, "Visualizar Coletas")
        val lista = Ambiente.abrir(FListagemColetas::class.java, Ambiente.proxima(carga)).get().ver<RecyclerView>(R.id.listacoletasRecicler)
        Ambiente.tocar(lista, Ambiente.posicao(lista, "João Carlos Bortolini"), longo = true)
        // The long press opens a quick list whose first option, for a cancelled collection,
        // restores it.
        Ambiente.tocar(Ambiente.dialogo()!!.findViewById(R.id.selecaorapidaLista)!!, 0)
        assertEquals("0", valor("SELECT CANCELADA FROM COLETAS WHERE COD_COLETA = 1"))
        // Restoring the collection also removes its cancel request from the queue, since it had
        // not been sent yet.
        assertEquals("0", valor("SELECT COUNT(*) FROM ENVIOS_PENDENTES WHERE ENDPOINT LIKE 'Cancela%'"))
    }

    @Test fun visualizarColetasCancelaEDescancela() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        coletar(carga, "João Carlos Bortolini", "450")
        coletar(carga, "Maria Helena Zanella", "300")
        tocarMenu(carga, "Visualizar Coletas")
        val pedido = Ambiente.proxima(carga)!!
        val controle = Ambiente.abrir(FListagemColetas::class.java, pedido)
        val tela = controle.get()
        val lista = tela.ver<RecyclerView>(R.id.listacoletasRecicler)
        // One row for each collection in the load.
        assertEquals(2, lista.adapter!!.itemCount)

        fun opcao(produtor: String, texto: String) {
            Ambiente.tocar(lista, Ambiente.posicao(lista, produtor), longo = true)
            // The quick list offers exactly one option, which switches with the collection's
            // state: cancel, or restore.
            assertEquals(listOf("Selecione a opção", texto), Ambiente.textosDialogo())
            Ambiente.tocar(Ambiente.dialogo()!!.findViewById(R.id.selecaorapidaLista)!!, 0)
            if (Ambiente.textosDialogo().contains("Sim")) Ambiente.clicar("Sim")
        }
        opcao("Maria Helena Zanella", "Cancelar Coleta")
        assertTrue(Ambiente.textos(lista).any { it.startsWith("Coleta Cancelada em ") })
        opcao("Maria Helena Zanella", "Descancelar Coleta")
        assertFalse(Ambiente.textos(lista).any { it.startsWith("Coleta Cancelada em ") })
        assertEquals("0", valor("SELECT SUM(CANCELADA) FROM COLETAS"))
        opcao("João Carlos Bortolini", "Cancelar Coleta")
        tela.onBackPressedDispatcher.onBackPressed()
        devolver(carga, pedido, tela)
        // With João's 450 cancelled, only Maria's 300 counts toward the volume.
        assertEquals("300,00", texto(carga, R.id.fcargavolumetotal))
        // Closed, the screen's list no longer hangs on the shared adapter.
        controle.pause().stop().destroy()
        assertNull(lista.adapter)

        // João collected again: his cancelled one can't come back.
        coletar(carga, "João Carlos Bortolini", "440")
        tocarMenu(carga, "Visualizar Coletas")
        val lista2 = Ambiente.abrir(FListagemColetas::class.java, Ambiente.proxima(carga)).get().ver<RecyclerView>(R.id.listacoletasRecicler)
        // Picks the third row by position after João's new collection; the refusal leaves
        // COD_COLETA 1 cancelled.
        Ambiente.tocar(lista2, 2, longo = true)
        Ambiente.tocar(Ambiente.dialogo()!!.findViewById(R.id.selecaorapidaLista)!!, 0)
        assertTrue(Ambiente.textosDialogo().contains("Não é possível retornar a coleta, pois já existe uma coleta lançada para este produtor"))
        assertEquals("1", valor("SELECT CANCELADA FROM COLETAS WHERE COD_COLETA = 1"))
    }

    @Test fun finalizarCarga() {
        // An empty load is dropped without asking.
        escolher(abrirCarga("Iniciar Carga"), "Serra Alta")
        val vazia = abrirCarga("Continuar Carga")
        tocarMenu(vazia, "Finalizar Carga")
        assertTrue(vazia.isFinishing)
        // Finishing a load with no collections deletes the load row.
        assertEquals("0", valor("SELECT COUNT(*) FROM CARGAS"))

        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        coletar(carga, "João Carlos Bortolini", "450")
        app.banco.salvaParametroStr("app", "COLETA.FORMA ENVIO SERVIDOR", "1")
        tocarMenu(carga, "Finalizar Carga")
        // A load with collections asks first, and "Não" keeps the screen open.
        assertTrue(Ambiente.textosDialogo().any { it.startsWith("Deseja finalizar a carga?") })
        Ambiente.clicar("Não")
        assertFalse(carga.isFinishing)
        tocarMenu(carga, "Finalizar Carga")
        Ambiente.clicar("Sim")
        assertTrue(carga.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(carga).resultCode)
        // FINALIZADO is 1 in the middle, so splitting on "|1|" separates the end time from the
        // UUID.
        val (fim, uuid) = valor("SELECT FIM_CARGA||'|'||FINALIZADO||'|'||UUID FROM CARGAS WHERE COD_CARGA = 1")!!.split("|1|")
        assertTrue(fim.startsWith(LocalDate.now().toString()))
        val envio = valor("SELECT VERBO||'|'||ENDPOINT||'|'||OBJETO FROM ENVIOS_PENDENTES WHERE ENDPOINT = 'cargas'")!!
        // With COLETA.FORMA ENVIO SERVIDOR at 1, finishing queues the load for the server with
        // verb 2, carrying the same UUID and the finished flag.
        assertTrue(envio, envio.startsWith("2|cargas|{\"uuid\":\"$uuid\",\"finalizado\":true"))
    }

    // ---- rules ----

    @Test fun rotaPeloParametroEmpresaRotas() {
        app.banco.salvaParametroStr("user", "EMPRESA.ROTAS", "")
        val nenhuma = abrirCarga("Iniciar Carga")
        // An empty EMPRESA.ROTAS gives no route at all: the screen warns, closes and creates no
        // load.
        assertTrue(Ambiente.textosDialogo().contains("Você não tem acesso à nenhuma rota"))
        assertTrue(nenhuma.isFinishing)
        assertEquals("0", valor("SELECT COUNT(*) FROM CARGAS"))

        app.banco.salvaParametroStr("user", "EMPRESA.ROTAS", "3")
        val uma = abrirCarga("Iniciar Carga")
        // A single allowed route, "3", opens the load on it directly; no picker is started.
        assertNull(Ambiente.proxima(uma))
        assertEquals("Serra Alta", texto(uma, R.id.fcargasRota))

        // A comparison lists the matching routes, leaving out those with an unfinished load.
        app.banco.salvaParametroBool("app", "ROTA.PERMITE CRUZAR", true)
        app.banco.salvaParametroStr("user", "EMPRESA.ROTAS", "> 1")
        // "> 1" matches routes 2 and 3, but Serra Alta (3) already has the open load just started,
        // so only Vale do Rio Preto (2) is left.
        assertEquals(listOf("Vale do Rio Preto"), linhas(selecao(abrirCarga("Iniciar Carga")).second))
    }

    @Test fun coletaRecusaCadaValorQueFaltaEConfereAMedia() {
        app.banco.salvaParametroBool("app", "ANALISE.PEDIR IDENTIFICADOR", true)
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        val (pedido, coleta) = novaColeta(carga)
        escolher(coleta, "Maria Helena Zanella")
        // Each refusal must be exactly a title, one message and OK, so only one missing field is
        // reported per save.
        fun recusa(mensagem: String) { assertEquals(listOf("Atenção", mensagem, "OK"), salvar(coleta)); Ambiente.clicar("OK") }
        digitar(coleta, R.id.fcoletaslitragem, "300"); recusa("Necessário informar tanque da coleta")
        spinner(coleta, R.id.fcoletatanque22, 1); recusa("Necessário informar Identificador da Análise")
        digitar(coleta, R.id.fcoletaidanalize, "A-17"); recusa("Necessário informar temperatura")
        // The temperature check rejects 80,0 but accepts 79,9.
        digitar(coleta, R.id.fcoletatemperatura, "80,0"); recusa("Temperatura informada não é válida")
        digitar(coleta, R.id.fcoletatemperatura, "79,9"); recusa("Necessário informar Alizarol")
        digitar(coleta, R.id.fcoletaalizarol, "78"); recusa("Necessário informar resultado Alizarol")
        spinner(coleta, R.id.fcoletaresultad, 1)
        // Maria's average is 310 and the margin 30%: 200 asks, and "Não" keeps the screen; 400 passes.
        digitar(coleta, R.id.fcoletaslitragem, "200")
        assertTrue(salvar(coleta).any { it.startsWith("Litragem digitada menor que a média do produtor") })
        Ambiente.clicar("Não")
        assertFalse(coleta.isFinishing)
        digitar(coleta, R.id.fcoletaslitragem, "400")
        // An empty dialog list means the save went through without any question.
        assertEquals(emptyList<String>(), salvar(coleta))
        devolver(carga, pedido, coleta)
        // The analysis identifier is stored as typed, and the litres and temperature as decimals.
        assertEquals("400.0|A-17|79.9", valor("SELECT QUANTIDADE||'|'||AMOSTRA||'|'||TEMPERATURA_COLETA FROM COLETAS"))
    }

    @Test fun tanquesEGps() {
        escolher(abrirCarga("Iniciar Carga"), "Linha São Pedro")
        val carga = abrirCarga("Continuar Carga")
        // One tank and the location permission denied: warned, then collected in tank 1 without a position.
        app.banco.salvaParametroStr("user", "COLETA.TANQUES", "1")
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        tocarMenu(carga, "Lançar nova coleta")
        val pedido = Ambiente.proxima(carga)!!
        val coleta = Ambiente.abrir(FColeta::class.java, pedido).get()
        val permissao = shadowOf(coleta).lastRequestedPermission
        // Robolectric does not answer permission requests by itself, so the test delivers a denial
        // for the request FColeta made.
        coleta.onRequestPermissionsResult(permissao.requestCode, permissao.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Ambiente.esperar()
        assertTrue(Ambiente.textosDialogo().contains("GPS não foi ativado. A coleta será registrada, mas não conterá todas as informações necessárias"))
        Ambiente.clicar("OK")
        escolher(coleta, "João Carlos Bortolini")
        // With COLETA.TANQUES at 1, the tank spinner is hidden, and preencher gets 0 so it skips
        // it.
        assertEquals(View.INVISIBLE, coleta.ver<View>(R.id.fcoletatanque22).visibility)
        preencher(coleta, "450", 0)
        salvar(coleta); devolver(carga, pedido, coleta)
        // The collection goes to tank 1, and with no position the latitude is stored as 0.0.
        assertEquals("1|0.0", valor("SELECT TANQUE||'|'||LATITUDE FROM COLETAS"))

        // More tanks allowed: João again, but not twice in the same tank.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.banco.salvaParametroStr("user", "COLETA.TANQUES", "2")
        app.banco.salvaParametroBool("app", "COLETA.PERMITE MAIS TANQUES", true)
        val (pedido2, coleta2) = novaColeta(carga)
        escolher(coleta2, "João Carlos Bortolini")
        preencher(coleta2, "450", 1)
        // The same producer may use another tank, but not the same tank twice in one load.
        assertTrue(salvar(coleta2).contains("Já existe um lançamento para este produtor, nesta carga com este tanque"))
        Ambiente.clicar("OK")
        spinner(coleta2, R.id.fcoletatanque22, 2)
        salvar(coleta2); devolver(carga, pedido2, coleta2)
        assertEquals("Tanque 1\nTanque 2", texto(carga, R.id.fcargastanques))

        // GPS required but off: the screen sends the user to the location settings and closes.
        app.banco.salvaParametroBool("app", "COLETA.GPS OBRIGATORIO", true)
        // Location is switched off on the LocationManager itself, not through the permission.
        shadowOf(carga.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        tocarMenu(carga, "Lançar nova coleta")
        val coleta3 = Ambiente.abrir(FColeta::class.java, Ambiente.proxima(carga)).get()
        assertTrue(Ambiente.textosDialogo().any { it.startsWith("GPS não foi ativado. As configurações administrativas não permitem") })
        Ambiente.clicar("OK")
        // Before closing, the screen starts the system location settings so the user can turn GPS
        // on.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Ambiente.proxima(coleta3)!!.action)
        assertTrue(coleta3.isFinishing)
    }
}

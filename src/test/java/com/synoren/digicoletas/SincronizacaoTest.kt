/*
 * Runs FSincroniza's Iniciar button against the stub server and checks three things: the local
 * tables, the stored sync time and what the stub recorded. Every test first opens FPrincipal so
 * the app's globals are set, then the sync screen. sincronizar sets the complete-sync switch to
 * the wanted state, taps Iniciar and waits on variaveis.emAtualizacao. Tests rewrite the stub's
 * JSON files in servidor.pasta to add newer routes or break producers, and conta counts rows
 * matching a SQL filter. Failure cases check the dialog text and that no sync time is stored. For
 * a failed complete sync, they also check that earlier rows are kept.
 */
package com.synoren.digicoletas

import com.synoren.digicoletas.classesmemoria.VerbosHttp
import com.synoren.digicoletas.data.Cargas
import com.synoren.digicoletas.data.Coletas
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.funcoes.adicionaEnvioPentende
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.pegaParametroDataHora
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.variaveis
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ServidorStub
import java.io.File
import java.time.LocalDateTime

/** Job 3: FSincroniza "Iniciar" against the stub, full and incremental, and its error paths. */
@RunWith(RobolectricTestRunner::class)
class SincronizacaoTest {
    /**
     * Set from Ambiente.iniciar, which returns the stub whose recorded requests the tests inspect
     * and whose files they rewrite.
     */
    private lateinit var servidor: ServidorStub
    @Before fun iniciar() { servidor = Ambiente.iniciar(); Ambiente.configurar() }
    @After fun parar() = Ambiente.parar()

    /** The main menu sets the app's globals as on a phone; then the sync screen (admin 1002). */
    private fun telaSincroniza(): FSincroniza {
        Ambiente.abrir(FPrincipal::class.java)
        return Ambiente.abrir(FSincroniza::class.java).get()
    }

    /** Sets the "complete" switch and taps Iniciar as a user would; waits for the run to end. */
    private fun sincronizar(tela: FSincroniza, completa: Boolean) {
        val raiz = tela.window.decorView
        val chave = tela.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.sincronizaFlagCompleto)!!
        if (chave.isChecked != completa) Ambiente.clicar("Sincronização completa (recarregar todos os dados)", raiz)
        Ambiente.clicar("Iniciar", raiz)
        Ambiente.esperar({ !variaveis.emAtualizacao }, 60)
        assertFalse(variaveis.emAtualizacao)
    }

    /**
     * Table and filter are pasted into the SQL text. The default filter 1 = 1 counts every row.
     */
    private fun conta(tabela: String, filtro: String = "1 = 1") =
        app.banco.select("SELECT COUNT(*) FROM $tabela WHERE $filtro").use { it.getInt(0) }

    /**
     * A stored value equal to LocalDateTime.MIN counts as never synced; a successful run stores a
     * real time.
     */
    private fun sincronizado() = pegaParametroDataHora(app.banco, "local", "DATAHORA_SINCRONIZACAO") != LocalDateTime.MIN

    @Test fun sincronizaCompletaEIncremental() {
        val tela = telaSincroniza()
        // Three pending sends with different verbs are queued before syncing. After the run each
        // must have reached the stub, and none may remain with ENVIADO = 0.
        adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_POST, "Rastreamento", """{"latitude":-27.1,"longitude":-51.2,"aberto":false}""")
        adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_PUT, "Geolocalizacao", """{"produtor":101,"latitude":-27.0,"longitude":-51.1}""")
        adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_GET, "CancelaColeta/1001/5001", "")

        sincronizar(tela, completa = true)
        assertTrue(sincronizado())
        // Expected counts follow the stub's files, in the order of the table names: 2 branches, 3
        // routes, 2 extra routes, 5 producers, 3 cities, 3 reasons.
        assertEquals(listOf(2, 3, 2, 5, 3, 3), listOf("FILIAIS", "ROTAS", "ROTAS_ADICIONAIS", "PRODUTORES", "CIDADES", "MOTIVOS_NAO").map { conta(it) })
        assertEquals(455.0, app.banco.getProdutores(101).proMedia, 0.001)          // from DadosColeta
        assertEquals("MOTORISTA1", pegaParametroStr(app.banco, "user", "COLETA.USUARIO"))
        assertEquals("1", pegaParametroStr(app.banco, "app", "ANALISE.PEDIR TEMPERATURA"))
        // A complete sync asks for routes with 0 as the starting value.
        assertTrue(servidor.requisicoes("FuncoesColeta/Rotas/0").isNotEmpty())
        assertFalse(servidor.tarefas.single().pendente)                            // the server's task ran
        assertEquals(1, servidor.rastreamentos.size)
        assertEquals(101, servidor.geolocalizacoes.single().get("produtor").asInt)
        assertEquals(Pair(1001, 5001), servidor.cancelamentos.single())
        assertEquals(0, conta("ENVIOS_PENDENTES", "ENVIADO = 0"))

        // A finished load with a collection whose temperature FColeta saved, and a newer route on the server.
        app.banco.gravarCargas(Cargas().apply { codCarga = 1; rota = 1; finalizado = true
            inicioCarga = LocalDateTime.now().minusHours(3); fimCarga = LocalDateTime.now() })
        app.banco.gravarColetas(Coletas().apply { codCarga = 1; codColeta = 1; proClifor = 101; coletado = true
            quantidade = 450.0; tanque = 1; temperaturaColeta = 4.5; datahora = LocalDateTime.now().minusHours(2) })
        val rotas = File(servidor.pasta, "rotas.json")
        // Route 3 is renamed without changing its dig_alteracao. Route 4 is added with 304, above
        // the 303 the first sync ended on.
        rotas.writeText(rotas.readText().replace("\"Serra Alta\"", "\"Mudada sem NSU\"")
            .replace("]", ",{\"rot_codigo\": 4, \"rot_descricao\": \"Nova\", \"dig_alteracao\": 304}]"))

        sincronizar(tela, completa = false)
        // The incremental run asks each register from the highest value kept by the first run,
        // such as 303 for routes. Route 4 with 304 is therefore imported, while the renamed route
        // 3 keeps its old description.
        assertTrue(servidor.requisicoes("FuncoesColeta/Rotas/303").isNotEmpty())
        assertTrue(servidor.requisicoes("FuncoesColeta/Produtores/505").isNotEmpty())
        assertTrue(servidor.requisicoes("FuncoesColeta/DadosColeta/605").isNotEmpty())
        assertEquals("Nova", app.banco.getRotas(4).rotDescricao)
        assertEquals("Serra Alta", app.banco.getRotas(3).rotDescricao)              // older rows not sent again
        assertEquals(5, conta("PRODUTORES"))
        // The finished load is sent whole, and its single collection carries the litres and the
        // temperature saved with it.
        val carga = servidor.cargas.single()
        assertEquals("CargaCompleta", carga.tipo)
        val coleta = carga.corpo.getAsJsonArray("coletas").single().asJsonObject
        assertEquals(450.0, coleta.get("litros").asDouble, 0.0)
        assertEquals(4.5, coleta.get("temperatura").asDouble, 0.0)
        assertEquals(carga.id, app.banco.getCargas(1).idTransmissao)
    }

    @Test fun servidorParadoMostraErro() {
        val tela = telaSincroniza()
        // Stopping the environment before the run leaves no server to answer. The sync must then
        // show the connection error and store no sync time.
        Ambiente.parar()
        sincronizar(tela, completa = true)
        assertTrue(Ambiente.textosDialogo().toString(), Ambiente.textosDialogo().contains("Não foi possível conectar-se ao Servidor"))
        assertFalse(sincronizado())
    }

    @Test fun falhaNaImportacaoDeProdutoresEhInformada() {
        val produtores = File(servidor.pasta, "produtores.json")
        // Replacing the first pro_media number with text makes the producers import fail. The
        // dialog must quote the bad value, no sync time is stored, and cities stay empty.
        produtores.writeText(produtores.readText().replaceFirst("\"pro_media\": 452.5", "\"pro_media\": \"muito\""))
        sincronizar(telaSincroniza(), completa = true)
        assertTrue(Ambiente.textosDialogo().toString(), Ambiente.textosDialogo().any { it.contains("muito") })
        assertFalse(sincronizado())
        assertEquals(0, conta("CIDADES"))                                           // an import error stops the rest
    }

    @Test fun falhaNaSincronizacaoCompletaMantemOsDadosAnteriores() {
        val tela = telaSincroniza()
        // A good complete sync first fills the tables, so the second, failing run has rows it
        // could lose. Producers must still number 5 afterwards.
        sincronizar(tela, completa = true)
        val produtores = File(servidor.pasta, "produtores.json")
        produtores.writeText(produtores.readText().replaceFirst("\"pro_media\": 452.5", "\"pro_media\": \"muito\""))
        sincronizar(tela, completa = true)
        assertTrue(Ambiente.textosDialogo().toString(), Ambiente.textosDialogo().any { it.contains("muito") })
        assertEquals(5, conta("PRODUTORES"))                                        // the failed type's deletion is undone
    }

    @Test fun envioPendenteQueParaEmErroSeguraOsSeguintes() {
        val tela = telaSincroniza()
        // The first entry is flagged parar and names a load the stub does not have, so its send
        // fails.
        adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_DELETE, "cargas/999", "", parar = true)   // a load the server lacks
        // The pause gives the second entry a later creation time than the first, so it is queued
        // behind it.
        Thread.sleep(5)
        adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_POST, "Rastreamento", """{"latitude":-27.1,"longitude":-51.2,"aberto":false}""")
        sincronizar(tela, completa = true)
        // The failing entry holds back the tracking send: the stub gets nothing and both rows stay
        // unsent.
        assertTrue(servidor.rastreamentos.isEmpty())
        assertEquals(2, conta("ENVIOS_PENDENTES", "ENVIADO = 0"))
    }
}

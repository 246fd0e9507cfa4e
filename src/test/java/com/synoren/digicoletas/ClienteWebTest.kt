package com.synoren.digicoletas

import com.synoren.digicoletas.classesmemoria.MetodosServidor
import com.synoren.digicoletas.funcoes.ClienteWeb
import com.synoren.digicoletas.funcoes.ComunicacaoHttp
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertArrayEquals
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

/** The app's HTTP client against the stub: verbs, paths, session, errors, and the package download. */
@RunWith(RobolectricTestRunner::class)
class ClienteWebTest {
    private lateinit var servidor: ServidorStub
    @Before fun iniciar() { servidor = Ambiente.iniciar() }
    @After fun parar() = Ambiente.parar()

    /**
     * Sets every field the client reads before its first call. objetoLogar is the JSON body sent
     * on login, and the test later reads its ID back from the stub's recorded login, next to
     * cnpjEmpresa sent as cnpj.
     */
    private fun cliente() = ClienteWeb().apply {
        endereco = "127.0.0.1"
        porta = Ambiente.porta
        cnpjEmpresa = "12345678000195"
        objetoLogar = """{"ID":"a1b2c3","compactar retorno":false}"""
    }

    @Test fun verbosSessaoERelogin() {
        val web = cliente()
        // Runs before any login, so it needs no session; against the stopped server the same call
        // must return false.
        assertTrue(web.testaConexao())
        // The first call logs in by itself (objetoLogar + cnpj) and then carries the session.
        val parametros = web.pegarGenerico("Parametros")
        assertTrue(parametros.retorno, parametros.resultado)
        assertEquals(15, JSONArray(parametros.retorno).length())
        val login = servidor.logins.single()
        assertEquals("12345678000195", login.get("cnpj").asString)
        assertEquals("a1b2c3", login.get("ID").asString)
        val sessao = web.pragma
        assertTrue(sessao.isNotEmpty())
        assertEquals(sessao, servidor.requisicoes("TFuncoesGenericas/Parametros").single().pragma)

        val coleta = web.postar("coletas", """{"cod_coleta":3,"temperatura":4.5}""")
        assertEquals("[5001]", coleta.retorno)
        assertEquals(4.5, servidor.coletas.single().corpo.get("temperatura").asDouble, 0.0)
        assertTrue(web.atualizar("cargas", """{"cod_carga":2,"finalizado":true}""", MetodosServidor.SRV_COLETA).resultado)
        assertEquals(2, servidor.cargasAtualizadas.single().get("cod_carga").asInt)
        assertTrue(web.deletar("coletas/5001").resultado)
        assertTrue(servidor.coletas.isEmpty())
        assertEquals(listOf("POST FuncoesColeta/coletas", "PUT FuncoesColeta/cargas", "DELETE FuncoesColeta/coletas/5001"),
            servidor.requisicoes.takeLast(3).map { it.verbo + " " + it.caminho })
        assertTrue(servidor.requisicoes.takeLast(3).all { it.pragma == sessao })

        // An expired session (401) logs in again once and repeats the call.
        servidor.expirarSessoes()
        // The stub answers this call with 401, so the client logs in a second time and the login
        // count goes from 1 to 2.
        assertTrue(web.pegar("CancelaColeta/7/9").resultado)
        assertEquals(Pair(7, 9), servidor.cancelamentos.single())
        assertEquals(2, servidor.logins.size)
        assertNotEquals(sessao, web.pragma)
        // logar() on request gives the new session back in pragmaretorno.
        val novo = web.logar()
        assertTrue(novo.resultado)
        assertEquals(web.pragma, novo.pragmaretorno)
        assertEquals(3, servidor.logins.size)

        // A server error: resultado false and the server's text, which callers search.
        val erro = web.pegar(MetodosServidor.SRV_VENDAS, "Nada/0")
        assertFalse(erro.resultado)
        assertEquals(404, erro.codigoHttp)
        assertTrue(erro.retorno, erro.retorno.contains("Item not found"))
    }

    @Test fun downloadSoCom200EConexaoRecusada() {
        val pacote = byteArrayOf(80, 75, 3, 4, 9)
        File(servidor.pasta, "digicoletas_1.2.3.apk").writeBytes(pacote)
        val web = cliente()
        assertTrue(web.logar().resultado)
        val base = "http://127.0.0.1:${Ambiente.porta}/digservidor/v1/TFuncoesGenericas/DownloadAtualizacao/digicoletas/"
        // createTempFile followed by delete gives a unique path that does not exist yet, so the
        // exists() checks below can tell whether a failed download left a file behind.
        val destino = File.createTempFile("pacote", ".apk").apply { delete() }
        assertFalse(ComunicacaoHttp().download(base + "1.2.3", destino.path))   // no session: 401
        assertFalse(destino.exists())
        // A new ComunicacaoHttp has no headers, so the session is copied from the logged-in
        // client; with it, only the missing version 9.9.9 fails.
        val http = ComunicacaoHttp().apply { addCabecalho("pragma", web.pragma) }
        assertFalse(http.download(base + "9.9.9", destino.path))               // 404
        assertFalse(destino.exists())
        assertTrue(http.download(base + "1.2.3", destino.path))
        assertArrayEquals(pacote, destino.readBytes())

        // A stopped server: no crash, resultado false with a message.
        Ambiente.parar()
        val parado = cliente()
        assertFalse(parado.testaConexao())
        val semLogin = parado.pegarGenerico("TarefasExecutar")
        assertFalse(semLogin.resultado)
        assertTrue(semLogin.retorno.isNotBlank())
        // web still holds the session from the stub that was running, so this covers a failure
        // with a stored session as well as the one above without any.
        val comSessao = web.postar(MetodosServidor.SRV_COLETA, "CargaCompleta", "{}")
        assertFalse(comSessao.resultado)
        assertTrue(comSessao.retorno.isNotBlank())
    }
}

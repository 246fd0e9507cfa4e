package com.synoren.digicoletas.funcoes

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synoren.digicoletas.classesmemoria.MetodosServidor
import com.synoren.digicoletas.classesmemoria.VerbosHttp
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cliente REST do servidor da empresa: http://{endereco}:{porta}/digservidor/v1/{classe}/{endpoint}.
 *
 * Sessão: sem pragma, a primeira chamada faz logar() (POST TFuncoesGenericas/Logar com o objetoLogar
 * mais "cnpj"); o servidor devolve a sessão no cabeçalho "pragma" da resposta, que segue no cabeçalho
 * "pragma" de toda chamada. Um 401 (sessão expirada) refaz o login uma vez.
 */
class ClienteWeb {
    var pragma: String = ""
    var endereco: String = ""
    var porta: Int = 0
    var cnpjEmpresa: String = ""
    var objetoLogar: String = ""

    fun testaConexao(): Boolean {
        if (endereco.isBlank()) return false
        return try {
            val cliente = clientePadrao.newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
            val requisicao = Request.Builder().url(url(MetodosServidor.SRV_GENERICOS, "Ping")).get().build()
            cliente.newCall(requisicao).execute().use { it.code == 200 }
        } catch (e: Exception) {
            false
        }
    }

    fun logar(): RetornoComando {
        val corpo = try {
            if (objetoLogar.isBlank()) JsonObject() else JsonParser.parseString(objetoLogar).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
        corpo.addProperty("cnpj", cnpjEmpresa)
        val retorno = executa(VerbosHttp.HTTP_POST, url(MetodosServidor.SRV_GENERICOS, "Logar"), corpo.toString())
        if (retorno.resultado) {
            if (retorno.pragmaretorno.isEmpty()) {
                retorno.resultado = false
                retorno.retorno = "O servidor não devolveu a sessão"
            } else {
                pragma = retorno.pragmaretorno
            }
        }
        return retorno
    }

    fun pegarGenerico(endpoint: String): RetornoComando = comando(VerbosHttp.HTTP_GET, MetodosServidor.SRV_GENERICOS, endpoint, null)

    fun postarGenerico(endpoint: String, corpo: String): RetornoComando = comando(VerbosHttp.HTTP_POST, MetodosServidor.SRV_GENERICOS, endpoint, corpo)

    fun pegar(metodo: MetodosServidor, endpoint: String): RetornoComando = comando(VerbosHttp.HTTP_GET, metodo, endpoint, null)

    fun pegar(endpoint: String): RetornoComando = comando(VerbosHttp.HTTP_GET, MetodosServidor.SRV_COLETA, endpoint, null)

    fun postar(metodo: MetodosServidor, endpoint: String, corpo: String): RetornoComando = comando(VerbosHttp.HTTP_POST, metodo, endpoint, corpo)

    fun postar(endpoint: String, corpo: String): RetornoComando = comando(VerbosHttp.HTTP_POST, MetodosServidor.SRV_COLETA, endpoint, corpo)

    fun atualizar(endpoint: String, corpo: String, metodo: MetodosServidor = MetodosServidor.SRV_COLETA): RetornoComando =
        comando(VerbosHttp.HTTP_PUT, metodo, endpoint, corpo)

    fun deletar(endpoint: String): RetornoComando = comando(VerbosHttp.HTTP_DELETE, MetodosServidor.SRV_COLETA, endpoint, null)

    private fun url(metodo: MetodosServidor, endpoint: String): String =
        "http://$endereco:$porta/digservidor/v1/${metodo.classeServidor}/${endpoint.trimStart('/')}"

    /** Garante a sessão, faz a chamada e, num 401, refaz o login e tenta mais uma vez. */
    private fun comando(verbo: VerbosHttp, metodo: MetodosServidor, endpoint: String, corpo: String?): RetornoComando {
        if (pragma.isEmpty()) {
            val login = logar()
            if (!login.resultado) return login
        }
        var retorno = executa(verbo, url(metodo, endpoint), corpo)
        if (retorno.codigoHttp == 401) {
            pragma = ""
            val login = logar()
            if (!login.resultado) return login
            retorno = executa(verbo, url(metodo, endpoint), corpo)
        }
        return retorno
    }

    private fun executa(verbo: VerbosHttp, urlCompleta: String, corpo: String?): RetornoComando {
        val retorno = RetornoComando()
        try {
            val conteudo = (corpo ?: "").toRequestBody(TIPO_JSON)
            val construtor = Request.Builder().url(urlCompleta)
            when (verbo) {
                VerbosHttp.HTTP_GET -> construtor.get()
                VerbosHttp.HTTP_POST -> construtor.post(conteudo)
                VerbosHttp.HTTP_PUT -> construtor.put(conteudo)
                VerbosHttp.HTTP_DELETE -> construtor.delete()
            }
            if (pragma.isNotEmpty()) construtor.header("pragma", pragma)
            clientePadrao.newCall(construtor.build()).execute().use { resposta ->
                val texto = resposta.body?.string() ?: ""
                retorno.codigoHttp = resposta.code
                retorno.retornooriginal = texto
                retorno.pragmaretorno = resposta.header("pragma") ?: ""
                retorno.resultado = resposta.isSuccessful
                retorno.retorno = if (resposta.isSuccessful || texto.isNotBlank()) texto
                                  else "Erro ${resposta.code} do servidor"
            }
        } catch (e: Exception) {
            retorno.resultado = false
            retorno.retorno = "Falha de comunicação com o servidor: ${e.message ?: e.javaClass.simpleName}"
        }
        return retorno
    }

    companion object {
        private val TIPO_JSON = "application/json; charset=utf-8".toMediaType()
        private val clientePadrao: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }
}

/*
 * ServidorStub: substituto do servidor REST da empresa (digservidor/v1), para os testes e para o
 * início descrito no README. Não é o servidor real: responde o que o aplicativo envia e espera,
 * lendo os cadastros dos arquivos JSON da pasta de dados (stubs/dados) e guardando em memória o que
 * recebe, para os testes conferirem.
 *
 * Protocolo de sessão: POST TFuncoesGenericas/Logar com o objetoLogar (+ "cnpj") devolve a sessão
 * no cabeçalho "pragma" da resposta; toda outra chamada (menos Ping) exige esse cabeçalho, senão 401.
 * Listas (tarefas, parâmetros, cadastros) vão compactadas, ["<base64 de um zip>"], quando o login
 * pediu "compactar retorno": true; senão vão em JSON puro. Erros: código HTTP e o texto no corpo.
 *
 * Uso: java ... stubs.ServidorStubKt [porta=8089] [pasta=stubs/dados]
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** Uma chamada recebida; caminho é o que vem depois de /digservidor/v1/. */
data class Requisicao(val verbo: String, val caminho: String, val corpo: String, val pragma: String)

/** Uma carga ou coleta recebida, com o código que o servidor devolveu. */
data class Recebido(val id: Int, val tipo: String, val corpo: JsonObject)

/** Tarefa para o aplicativo executar: texto puro ("LIMPAR", "Enviar_Relatorio_Informacoes", SQL) ou null. */
class Tarefa(val sequencial: Int, val texto: String?) {
    var datahoraCaptura: String? = null
    var erro: String? = null
    val pendente: Boolean get() = datahoraCaptura == null && erro == null
}

class Resposta(val codigo: Int, val texto: String = "", val bytes: ByteArray? = null, val cabecalhos: Map<String, String> = emptyMap())

class ServidorStub(val pasta: File) {
    // O que chegou, para os testes
    val requisicoes = CopyOnWriteArrayList<Requisicao>()
    val logins = CopyOnWriteArrayList<JsonObject>()
    val sessoes = ConcurrentHashMap<String, Boolean>()          // pragma -> compactar retorno
    val tarefas = CopyOnWriteArrayList<Tarefa>()
    val respostasTarefas = CopyOnWriteArrayList<JsonObject>()
    val nsuParametros = CopyOnWriteArrayList<Pair<Long, Long>>()
    val cargas = CopyOnWriteArrayList<Recebido>()                // CargaCompleta e Carga
    val coletas = CopyOnWriteArrayList<Recebido>()
    val cargasAtualizadas = CopyOnWriteArrayList<JsonObject>()   // PUT cargas
    val geolocalizacoes = CopyOnWriteArrayList<JsonObject>()
    val rastreamentos = CopyOnWriteArrayList<JsonObject>()
    val cancelamentos = CopyOnWriteArrayList<Pair<Int, Int>>()   // (carga, coleta)
    val exclusoes = CopyOnWriteArrayList<String>()               // DELETE cargas/{id} ou coletas/{id}
    val verificacoesAtualizacao = CopyOnWriteArrayList<JsonObject>()
    val downloads = CopyOnWriteArrayList<String>()               // nomes dos pacotes enviados
    val logCats = CopyOnWriteArrayList<File>()

    /** Onde os zips de LogCat recebidos são gravados. */
    var pastaRecebidos: File = Files.createTempDirectory("servidorstub").toFile()
    /** Quando preenchido, o login só aceita este CNPJ. */
    var cnpjAceito: String? = null
    /** NSU dos parâmetros já confirmados (NsuParametros): Parametros só devolve os mais novos. */
    @Volatile var nsuApp = 0L
    @Volatile var nsuUser = 0L

    private var servidor: HttpServer? = null
    private var executor: ExecutorService? = null
    private var proximaCarga = 1000
    private var proximaColeta = 5000

    init {
        for (item in leArquivo("tarefas.json")) {
            val o = item.asJsonObject
            tarefas.add(Tarefa(o.get("sequencial").asInt, texto(o, "texto")))
        }
    }

    fun iniciar(porta: Int = 0): Int {
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0)
        executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "servidorstub").apply { isDaemon = true } }
        srv.executor = executor
        srv.createContext(BASE) { troca -> atende(troca) }
        srv.start()
        servidor = srv
        return srv.address.port
    }

    fun parar() {
        servidor?.stop(0)
        executor?.shutdownNow()
        servidor = null
    }

    /** Faz as sessões abertas expirarem: a próxima chamada recebe 401. */
    fun expirarSessoes() = sessoes.clear()

    fun adicionaTarefa(texto: String?): Tarefa {
        val tarefa = Tarefa((tarefas.maxOfOrNull { it.sequencial } ?: 0) + 1, texto)
        tarefas.add(tarefa)
        return tarefa
    }

    fun requisicoes(caminho: String): List<Requisicao> = requisicoes.filter { it.caminho == caminho }

    private fun atende(troca: HttpExchange) {
        val resposta = try {
            val verbo = troca.requestMethod
            val caminho = troca.requestURI.path.removePrefix(BASE).trim('/')
            val corpo = troca.requestBody.readBytes().toString(Charsets.UTF_8)
            val pragma = troca.requestHeaders.getFirst("pragma") ?: ""
            requisicoes.add(Requisicao(verbo, caminho, corpo, pragma))
            roteia(verbo, caminho.split("/"), corpo, pragma)
        } catch (e: Exception) {
            Resposta(500, "Erro no servidor: $e")
        }
        try {
            for ((nome, valor) in resposta.cabecalhos) troca.responseHeaders.add(nome, valor)
            val bytes = resposta.bytes ?: resposta.texto.toByteArray(Charsets.UTF_8)
            val tipo = if (resposta.bytes != null) "application/octet-stream"
                       else if (resposta.codigo in 200..299) "application/json; charset=utf-8"
                       else "text/plain; charset=utf-8"
            troca.responseHeaders.add("Content-Type", tipo)
            troca.sendResponseHeaders(resposta.codigo, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) troca.responseBody.use { it.write(bytes) }
        } finally {
            troca.close()
        }
    }

    private fun roteia(verbo: String, partes: List<String>, corpo: String, pragma: String): Resposta {
        val rota = "$verbo ${partes.take(2).joinToString("/")}"
        if (rota == "GET TFuncoesGenericas/Ping") return Resposta(200, "[\"ok\"]")
        if (rota == "POST TFuncoesGenericas/Logar") return logar(corpo)
        if (!sessoes.containsKey(pragma)) return Resposta(401, "Sessão inválida ou expirada")
        val compactar = sessoes[pragma] == true
        val extra = partes.drop(2)

        val arquivoCadastro = CADASTROS[partes.take(2).joinToString("/")]
        if (verbo == "GET" && arquivoCadastro != null) {
            val nsu = extra.singleOrNull()?.toLongOrNull() ?: return Resposta(400, "NSU inválido")
            val linhas = JsonArray()
            for (linha in leArquivo(arquivoCadastro)) {
                if (linha.asJsonObject.get("dig_alteracao").asLong > nsu) linhas.add(linha)
            }
            return lista(linhas, compactar)
        }

        return when (rota) {
            "GET TFuncoesGenericas/TarefasExecutar" -> {
                val linhas = JsonArray()
                for (tarefa in tarefas.filter { it.pendente }) {
                    val o = JsonObject()
                    o.addProperty("sequencial", tarefa.sequencial)
                    o.addProperty("tarefa", tarefa.texto?.let { Base64.getEncoder().encodeToString(it.toByteArray(Charsets.UTF_8)) })
                    linhas.add(o)
                }
                lista(linhas, compactar)
            }
            "POST TFuncoesGenericas/TarefasExecutar" -> {
                val o = objeto(corpo) ?: return Resposta(400, "Corpo inválido")
                respostasTarefas.add(o)
                val tarefa = tarefas.find { it.sequencial == o.get("sequencial")?.asInt }
                    ?: return Resposta(404, "Item not found: tarefa ${o.get("sequencial")}")
                if (o.has("erro")) tarefa.erro = texto(o, "erro") ?: "" else tarefa.datahoraCaptura = texto(o, "datahora_captura") ?: ""
                Resposta(200, "[]")
            }
            "GET TFuncoesGenericas/Parametros" -> {
                val linhas = JsonArray()
                for (linha in leArquivo("parametros.json")) {
                    val o = linha.asJsonObject
                    val limite = if (o.get("secao").asString == "app") nsuApp else nsuUser
                    if (o.get("dig_alteracao").asLong > limite) linhas.add(o)
                }
                lista(linhas, compactar)
            }
            "GET TFuncoesGenericas/NsuParametros" -> {
                val app = extra.getOrNull(0)?.toLongOrNull()
                val user = extra.getOrNull(1)?.toLongOrNull()
                if (app == null || user == null || extra.size != 2) return Resposta(400, "NSU inválido")
                nsuApp = app
                nsuUser = user
                nsuParametros.add(Pair(app, user))
                Resposta(200, "[]")
            }
            "POST TFuncoesGenericas/VerificaAtualizacao" -> {
                val o = objeto(corpo) ?: return Resposta(400, "Corpo inválido")
                verificacoesAtualizacao.add(o)
                val aplicativo = (texto(o, "aplicativo") ?: "").removeSuffix(".apk")
                val versao = versaoMaisNova(aplicativo)
                    ?: return Resposta(404, "Item not found: nenhuma atualização de $aplicativo")
                Resposta(200, "[{\"versao\":\"$versao\"}]")
            }
            "GET TFuncoesGenericas/DownloadAtualizacao" -> {
                if (extra.size != 2) return Resposta(400, "Informe pacote e versão")
                val arquivo = File(pasta, "${extra[0]}_${extra[1]}.apk")
                if (arquivo.parentFile.canonicalFile != pasta.canonicalFile || !arquivo.isFile) {
                    return Resposta(404, "Item not found: ${arquivo.name}")
                }
                downloads.add(arquivo.name)
                Resposta(200, bytes = arquivo.readBytes())
            }
            "POST TFuncoesGenericas/LogCat" -> {
                val o = objeto(corpo) ?: return Resposta(400, "Corpo inválido")
                val dados = try {
                    Base64.getMimeDecoder().decode(texto(o, "arquivo") ?: "")
                } catch (e: IllegalArgumentException) {
                    return Resposta(400, "Arquivo inválido")
                }
                if (ZipInputStream(ByteArrayInputStream(dados)).use { it.nextEntry } == null) {
                    return Resposta(400, "Arquivo inválido: não é um zip")
                }
                pastaRecebidos.mkdirs()
                val arquivo = File(pastaRecebidos, "logcat_${logCats.size + 1}.zip")
                arquivo.writeBytes(dados)
                logCats.add(arquivo)
                Resposta(200, "[\"ok\"]")
            }
            "POST FuncoesColeta/CargaCompleta", "POST FuncoesColeta/Carga" -> {
                val o = objeto(corpo) ?: return Resposta(400, "Corpo inválido")
                val id = synchronized(this) { ++proximaCarga }
                cargas.add(Recebido(id, partes[1], o))
                Resposta(200, "[$id]")
            }
            "POST FuncoesColeta/coletas" -> {
                val o = objeto(corpo) ?: return Resposta(400, "Corpo inválido")
                val id = synchronized(this) { ++proximaColeta }
                coletas.add(Recebido(id, partes[1], o))
                Resposta(200, "[$id]")
            }
            "PUT FuncoesColeta/cargas" -> guarda(corpo, cargasAtualizadas)
            "PUT FuncoesColeta/Geolocalizacao" -> guarda(corpo, geolocalizacoes)
            "POST FuncoesColeta/Rastreamento" -> guarda(corpo, rastreamentos)
            "GET FuncoesColeta/CancelaColeta" -> {
                val carga = extra.getOrNull(0)?.toIntOrNull()
                val coleta = extra.getOrNull(1)?.toIntOrNull()
                if (carga == null || coleta == null || extra.size != 2) return Resposta(400, "Informe carga e coleta")
                cancelamentos.add(Pair(carga, coleta))
                Resposta(200, "[]")
            }
            "DELETE FuncoesColeta/cargas", "DELETE FuncoesColeta/coletas" -> {
                // Envio pendente com verbo DELETE: apaga a carga ou coleta recebida com esse código.
                val id = extra.singleOrNull()?.toIntOrNull() ?: return Resposta(400, "Informe o código")
                val lista = if (partes[1] == "cargas") cargas else coletas
                val item = lista.find { it.id == id } ?: return Resposta(404, "Item not found: ${partes[1]} $id")
                lista.remove(item)
                exclusoes.add("${partes[1]}/$id")
                Resposta(200, "[]")
            }
            else -> Resposta(404, "Item not found: $verbo ${partes.joinToString("/")}")
        }
    }

    private fun logar(corpo: String): Resposta {
        val o = objeto(corpo) ?: return Resposta(400, "Corpo de login inválido")
        logins.add(o)
        val cnpj = texto(o, "cnpj") ?: ""
        if (cnpjAceito != null && cnpj != cnpjAceito) return Resposta(403, "Empresa não autorizada neste servidor: $cnpj")
        val sessao = UUID.randomUUID().toString()
        val compactar = o.get("compactar retorno")?.let { it.isJsonPrimitive && it.asBoolean } ?: false
        sessoes[sessao] = compactar
        return Resposta(200, "[]", cabecalhos = mapOf("pragma" to sessao))
    }

    private fun guarda(corpo: String, destino: MutableList<JsonObject>): Resposta {
        val o = objeto(corpo) ?: return Resposta(400, "Corpo inválido")
        destino.add(o)
        return Resposta(200, "[]")
    }

    /** Lista vazia vai como "[]"; compactada, como ["<base64 de um zip com dados.json>"]. */
    private fun lista(linhas: JsonArray, compactar: Boolean): Resposta {
        if (linhas.size() == 0 || !compactar) return Resposta(200, linhas.toString())
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use {
            it.putNextEntry(ZipEntry("dados.json"))
            it.write(linhas.toString().toByteArray(Charsets.UTF_8))
            it.closeEntry()
        }
        val resposta = JsonArray()
        resposta.add(Base64.getEncoder().encodeToString(zip.toByteArray()))
        return Resposta(200, resposta.toString())
    }

    /** Versão mais nova entre os arquivos {aplicativo}_{versao}.apk da pasta de dados. */
    private fun versaoMaisNova(aplicativo: String): String? {
        val padrao = Regex("^" + Regex.escape(aplicativo) + "_(.+)\\.apk$")
        val versoes = (pasta.listFiles() ?: emptyArray()).mapNotNull { padrao.find(it.name)?.groupValues?.get(1) }
        return versoes.maxWithOrNull { a, b -> comparaVersao(a, b) }
    }

    private fun comparaVersao(a: String, b: String): Int {
        val pa = a.split(Regex("\\D+")).filter { it.isNotEmpty() }.map { it.toLong() }
        val pb = b.split(Regex("\\D+")).filter { it.isNotEmpty() }.map { it.toLong() }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = (pa.getOrNull(i) ?: 0L).compareTo(pb.getOrNull(i) ?: 0L)
            if (c != 0) return c
        }
        return 0
    }

    private fun leArquivo(nome: String): JsonArray {
        val arquivo = File(pasta, nome)
        if (!arquivo.isFile) return JsonArray()
        return JsonParser.parseString(arquivo.readText(Charsets.UTF_8)).asJsonArray
    }

    private fun objeto(corpo: String): JsonObject? = try {
        JsonParser.parseString(corpo).let { if (it.isJsonObject) it.asJsonObject else null }
    } catch (e: Exception) {
        null
    }

    private fun texto(o: JsonObject, nome: String): String? {
        val valor: JsonElement? = o.get(nome)
        return if (valor == null || valor.isJsonNull) null else valor.asString
    }

    companion object {
        const val BASE = "/digservidor/v1/"

        /** Cadastros servidos por GET {classe}/{nome}/{nsu} e o arquivo de dados de cada um. */
        val CADASTROS = mapOf(
            "TFuncoesVendas/Filiais" to "filiais.json",
            "TFuncoesVendas/Cidades" to "cidades.json",
            "FuncoesColeta/Rotas" to "rotas.json",
            "FuncoesColeta/RotasAdicionais" to "rotas_adicionais.json",
            "FuncoesColeta/Produtores" to "produtores.json",
            "FuncoesColeta/DadosColeta" to "dados_coleta.json",
            "FuncoesColeta/MotivosNaoColeta" to "motivos_nao_coleta.json",
        )
    }
}

fun main(args: Array<String>) {
    val porta = args.getOrNull(0)?.toIntOrNull() ?: 8089
    val pasta = File(args.getOrNull(1) ?: "stubs/dados")
    val servidor = ServidorStub(pasta)
    val usada = servidor.iniciar(porta)
    println("ServidorStub em http://127.0.0.1:$usada/digservidor/v1/ (dados: ${pasta.absolutePath}, LogCat em ${servidor.pastaRecebidos})")
    CountDownLatch(1).await()
}

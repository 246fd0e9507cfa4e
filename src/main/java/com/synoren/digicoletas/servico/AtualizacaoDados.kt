/*
 * Synchronizes the app's local SQLite data with the collection server, either as a background
 * service run or as a foreground run that can drive a progress panel. Control enters at verificar,
 * which wraps fluxoVerificacao and then closes the database. fluxoVerificacao builds the HTTP
 * client, queues a position report and tests the connection. It then runs server-issued database
 * tasks, refreshes parameters, checks for an app update, exports loads and collections, replays
 * queued requests, and finally imports each TiposImportacao table in its own transaction. Server
 * payloads pass through descompactaRetorno, which accepts either plain JSON or a zip archive
 * carried as base64 inside a JSON array.
 */
package com.synoren.digicoletas.servico

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.synoren.digicoletas.classesmemoria.MetodosServidor
import com.synoren.digicoletas.classesmemoria.TiposImportacao
import com.synoren.digicoletas.classesmemoria.VerbosHttp
import com.synoren.digicoletas.data.BancoDados
import com.synoren.digicoletas.data.Cidades
import com.synoren.digicoletas.data.Filiais
import com.synoren.digicoletas.data.MotivosNao
import com.synoren.digicoletas.data.NsuTabelas
import com.synoren.digicoletas.data.Produtores
import com.synoren.digicoletas.data.Rotas
import com.synoren.digicoletas.data.RotasAdicionais
import com.synoren.digicoletas.data.dataHoraToBanco
import com.synoren.digicoletas.data.textoSQL
import com.synoren.digicoletas.funcoes.ClienteWeb
import com.synoren.digicoletas.funcoes.ComunicacaoHttp
import com.synoren.digicoletas.funcoes.RelatorioInformacoes
import com.synoren.digicoletas.funcoes.RetornoComando
import com.synoren.digicoletas.funcoes.adicionaEnvioPentende
import com.synoren.digicoletas.funcoes.arredonda
import com.synoren.digicoletas.funcoes.base64ToBitmap
import com.synoren.digicoletas.funcoes.base64ToByteArray
import com.synoren.digicoletas.funcoes.base64toString
import com.synoren.digicoletas.funcoes.clienteHTTP
import com.synoren.digicoletas.funcoes.comparaVersao
import com.synoren.digicoletas.funcoes.criaGSON
import com.synoren.digicoletas.funcoes.gpsAtivo
import com.synoren.digicoletas.funcoes.logAtividades
import com.synoren.digicoletas.funcoes.lerArquivoTexto
import com.synoren.digicoletas.funcoes.mensagem
import com.synoren.digicoletas.funcoes.mensagemErro
import com.synoren.digicoletas.funcoes.pegaParametroBool
import com.synoren.digicoletas.funcoes.pegaParametroInt
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.salvaErro
import com.synoren.digicoletas.funcoes.salvaParametroStr
import com.synoren.digicoletas.funcoes.valorSql
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.funcoes.vazio
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.LocalDateTime
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class AtualizacaoDados(val contexto: Context, val servico: Boolean, val atividade: AppCompatActivity?) {
    /**
     * Optional progress views, assigned by the caller before verificar. Once painelProgresso and
     * atividade are set, andarGauge and preparaGauge dereference progresso and txtprogresso with
     * !!, so those two views must be assigned as well.
     */
    var painelProgresso:ConstraintLayout? = null
    var progresso:ProgressBar? = null
    var txttabela:TextView? = null
    var txtprogresso:TextView? = null
    /**
     * When true, executaImportacaoTipo empties each table and requests it from NSU 0, and
     * importaDadosColeta also starts from 0, giving a full reload instead of an incremental one.
     */
    var completa = false
    /**
     * Assigned only in carregaParametros, which fluxoVerificacao calls first; any use before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var http:ClienteWeb
    private val banco = BancoDados(contexto)
    private var tagAtu = ""
    private var tagErro = ""
    /**
     * Selected by ordinal from the parameter COLETA.FORMA ENVIO SERVIDOR. With 0 (FINALIZADA),
     * only finished loads are sent, together with their collections. With 1 (QUANDO_POSSIVEL),
     * loads are sent without collections, and each collection is then posted on its own.
     */
    enum class FormaEnvioColeta { FINALIZADA, QUANDO_POSSIVEL }
    private val gson = criaGSON()
    /**
     * Stays FINALIZADA until cargaseColetas reads the parameter, so exportarColetas does nothing
     * if it is called earlier.
     */
    private var formaEnvioColetas = FormaEnvioColeta.FINALIZADA

    /**
     * These three flags are loaded from app parameters in cargaseColetas and decide which optional
     * analysis fields go into the exported JSON.
     */
    private var temAlizarol = false
    private var temtemp = false
    private var temidAnalse = false

    init {
        if (servico){
            tagAtu = "Serviço"
            tagErro = "ERRO Serviço"
        } else {
            tagAtu = "Sincronização"
            tagErro = "ERRO Sincronização"
        }
    }

    /**
     * Holds the text of the last failure from the import and connection steps; fluxoVerificacao
     * shows it to the user only when an import failed and a UI is attached.
     */
    var mensagemErro:String = ""

    /**
     * Returns true only in service mode while variaveis.emAtualizacao is set; in foreground mode
     * it always returns false.
     */
    private fun verificaSair():Boolean{
        if (servico){
            if (variaveis.emAtualizacao){
                return true
            }
        }
        return false
    }

    /**
     * Queues the current position as a pending POST to "Rastreamento" rather than sending it, so
     * enviosPendentes delivers it later and the report survives a failed connection test. It
     * returns early when neither the fine nor the coarse location permission is granted, when
     * there is no stored location, or when GPS is off.
     */
    @SuppressLint("MissingPermission")
    private fun informaRastreamento(){
        if (ActivityCompat.checkSelfPermission(contexto, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(contexto, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            Log.i(tagAtu,"Rastreamento Desativado")
            return
        }
        if (variaveis.localizacao == null){
            Log.i(tagAtu,"Rastreamento Desativado")
            return
        }
        if (!gpsAtivo(contexto)){
            Log.i(tagAtu, "GPS Desativado")
            return
        }
        val latitude = variaveis.localizacao!!.latitude
        val longitude = variaveis.localizacao!!.longitude
        // Exact double comparison: a position is skipped only when it is identical to the last one
        // queued, so any change, however small, queues a new report.
        if ((latitude == variaveis.ultimaLatitude) && (longitude == variaveis.ultimaLongitude)){
            return
        }
        // The last coordinates are updated before queuing, so the next call compares against this
        // report.
        variaveis.ultimaLatitude = latitude
        variaveis.ultimaLongitude = longitude
        Log.i(tagAtu, "Rastreamento $latitude , $longitude")
        val objeto = JSONObject()
        objeto.put("datahora", LocalDateTime.now())
        objeto.put("latitude", latitude)
        objeto.put("longitude", longitude)
        // aberto is true when at least one load with FINALIZADO = 0 exists.
        objeto.put("aberto", (banco.listarCargas("FINALIZADO = 0").size > 0))
        adicionaEnvioPentende(banco, VerbosHttp.HTTP_POST, "Rastreamento", objeto.toString())
    }

    /**
     * Must run before anything that uses http, because it creates the client; the company CNPJ is
     * loaded into variaveis here as well.
     */
    private fun carregaParametros(){
        variaveis.cnpjEmpresa = pegaParametroStr(banco,"local", "EMPRESA.CNPJ")
        Log.i(tagAtu,"Carregando Parâmetros (Cnpj: ${variaveis.cnpjEmpresa})")
        http = clienteHTTP(servico)
    }

    /**
     * Fills the report with the first branch's description and logo when any branch exists. Every
     * exception is swallowed, so the task that triggered it is still acknowledged as successful.
     */
    private fun enviarRelatorioInfo(){
        try {
            val informacoes = RelatorioInformacoes(contexto)
            val filiais = banco.listarFiliais()
            if (filiais.size > 0){
                informacoes.empresa = filiais[0].flDescricao
                informacoes.logo = filiais[0].flLogo
            }
            informacoes.enviaRelatioInformacoes()
        } catch (e:Exception){}
    }

    /**
     * Fetches pending tasks, each with a sequencial and base64 text.
     * "Enviar_Relatorio_Informacoes" sends the information report, "LIMPAR" empties every table,
     * and any other non-empty text runs as raw SQL. Each task is acknowledged by posting back to
     * the same endpoint, with datahora_captura on success or erro with a stack trace on failure. A
     * failed fetch does nothing.
     */
    private fun verificaTarefasBanco(){
        val comando = http.pegarGenerico("TarefasExecutar")
        if (comando.resultado){

            val json = descompactaRetorno(comando.retorno)
            val tarefas = JSONArray(json)
            if (tarefas.length() == 0) {
                return
            }
            // Each task has its own try, so one malformed or failing task does not stop the rest;
            // each is reported individually.
            for (i in 0 until tarefas.length()){
                try {
                    val tarefa = tarefas.get(i) as JSONObject
                    val sequencial = tarefa.getInt("sequencial")
                    val base64 = tarefa.getString("tarefa")
                    var sucesso = true
                    // This local shadows the class property, so task errors are reported only to
                    // the server and never reach the user-facing message.
                    var mensagemErro = ""
                    // An empty value or the literal text "null" becomes a no-op task that is still
                    // acknowledged as successful.
                    val tarefaTexto = if (vazio(base64) || (base64 == "null")){ "" } else { base64toString(base64) }
                    if (tarefaTexto == "Enviar_Relatorio_Informacoes"){
                        enviarRelatorioInfo()
                    } else if (tarefaTexto == "LIMPAR") {
                        // Lists every table in sqlite_master except android_metadata; each table
                        // is emptied, but the schema is kept.
                        var sql = "SELECT name FROM sqlite_master WHERE type='table' and name <> 'android_metadata'"
                        val cursosTabelas = banco.select(sql)
                        cursosTabelas.moveToFirst()
                        do {
                            try {
                                // Each DELETE has its own try, so a table that cannot be emptied
                                // does not stop the others, and LIMPAR is still reported as
                                // successful.
                                sql = "DELETE FROM ${cursosTabelas.getString(0)}"
                                banco.writableDatabase.execSQL(sql)
                            } catch (e:Exception){
                            }
                        } while (cursosTabelas.moveToNext())
                        cursosTabelas.close()
                    } else if (tarefaTexto != "") {
                        try {
                            // The task text is executed as given; an SQL error is captured with
                            // its stack trace and sent back instead of being thrown.
                            banco.writableDatabase.execSQL(tarefaTexto)
                        } catch (e:Exception){
                            sucesso  = false
                            mensagemErro = e.stackTraceToString()
                        }
                    }
                    if (sucesso)
                    {
                        val tarefaExp = JSONObject()
                        tarefaExp.put("sequencial",sequencial)
                        tarefaExp.put("datahora_captura",LocalDateTime.now())
                        http.postarGenerico("TarefasExecutar",tarefaExp.toString())
                    } else {
                        val tarefaExp = JSONObject()
                        tarefaExp.put("sequencial",sequencial)
                        tarefaExp.put("erro",mensagemErro)
                        http.postarGenerico("TarefasExecutar",tarefaExp.toString())
                    }
                } catch (e:Exception){
                    val tarefaExp = JSONObject()
                    // When the task itself could not be parsed, optJSONObject and opt return null
                    // instead of throwing, so the error report is still posted, with a null
                    // sequencial if it is missing.
                    tarefaExp.put("sequencial",tarefas.optJSONObject(i)?.opt("sequencial"))
                    tarefaExp.put("erro",e.stackTraceToString())
                    http.postarGenerico("TarefasExecutar",tarefaExp.toString())
                }
            }
        }
    }

    /**
     * Handles three response shapes. Text containing "{" is returned unchanged, and so is "[]".
     * Anything else is treated as a JSON array whose first element is base64 zip data. For
     * example, [{"id":1}] is returned as is, while ["<base64>"] is unzipped into the cache
     * directory, and the text of the last entry is read and its file deleted.
     */
    private fun descompactaRetorno(texto:String):String {
        if (texto.contains("{")){
            return texto
        }
        if (texto == "[]"){
            return texto
        }
        // The first array element must be a String; any other type throws ClassCastException,
        // which the callers' catch blocks turn into a failed import.
        val comprimido = JSONArray(texto).get(0) as String
        val dados = base64ToByteArray(comprimido)

        val zip = ZipInputStream(ByteArrayInputStream(dados))
        var lidos: Int
        val buffer = ByteArray(1024)
        var output: FileOutputStream
        val pastaCache = File(contexto.cacheDir.absolutePath)
        pastaCache.mkdirs()
        var zipEntry = zip.nextEntry
        var arquivoCriado:File? = null
        // The trailing separator makes the prefix test exact, so a sibling folder whose name
        // merely starts with the cache path does not pass.
        val caminhoBase = pastaCache.canonicalPath + File.separator
        while (zipEntry != null) {
            arquivoCriado = File(pastaCache, zipEntry.name)
            // An entry whose canonical path resolves outside the cache folder (for example, a name
            // with "../") aborts extraction with an IOException.
            if (!arquivoCriado.canonicalPath.startsWith(caminhoBase)) {
                zip.close()
                throw IOException("Entrada de arquivo compactado inválida: ${zipEntry.name}")
            }
            // Any existing file with the same name is removed first, so the entry replaces it
            // rather than being appended to.
            if (arquivoCriado.exists()) {
                arquivoCriado.delete()
            }
            output = FileOutputStream(arquivoCriado)
            // Copies the current entry in 1 KB chunks until read returns -1 at the end of the
            // entry.
            while (zip.read(buffer).also { lidos = it } > 0)
                output.write(buffer, 0, lidos)

            output.close()
            zipEntry = zip.nextEntry
        }
        zip.closeEntry()
        zip.close()
        // Only the last entry's text is returned. An archive with no entries leaves arquivoCriado
        // null, and the !! throws, which the callers report as a failed import.
        val informacao = arquivoCriado!!.readText()
        arquivoCriado.delete()
        return informacao
    }

    /**
     * Import methods share this pattern: decode, deserialize with Gson, stamp datahoraAtualizacao,
     * save each row, and record the highest digAlteracao in NSU_TABELAS. For branches, a non-empty
     * flLogo64 is also converted into the flLogo bitmap. An empty list returns true without
     * touching the NSU. Errors fill mensagemErro and return false.
     */
    private fun importaFiliais(retorno:RetornoComando):Boolean{
        try {
            val json = descompactaRetorno(retorno.retorno)
            val objetos = gson.fromJson(json, Array<Filiais>::class.java).toList()
            if (objetos.size == 0) {
                return true
            }
            // The NSU starts at 0 instead of the stored value, so the saved NSU becomes this
            // batch's maximum. For example, digAlteracao values 5, 9, 7 write 5, then 9, and leave
            // 9.
            val nsuTabelas = NsuTabelas()
            nsuTabelas.tabela = "FILIAIS"
            nsuTabelas.nsu =  0
            for (objeto in objetos){
                if (objeto.digAlteracao > nsuTabelas.nsu){
                    nsuTabelas.nsu =  objeto.digAlteracao
                    banco.gravarNsuTabelas(nsuTabelas)
                }
                objeto.datahoraAtualizacao = LocalDateTime.now()
                if (!vazio(objeto.flLogo64)){
                    objeto.flLogo = base64ToBitmap(objeto.flLogo64)
                }
                banco.gravarFiliais(objeto)
            }
            return true
        } catch (e:Exception){
            Log.e("importaFiliais", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Adds one step and shows "progress / max", for example "3 / 120". The update is posted to the
     * UI thread because imports run off it.
     */
    private fun andarGauge() {
        if ((painelProgresso != null) && (atividade != null)) {
            atividade.runOnUiThread {
                progresso!!.incrementProgressBy(1)
                val texto = progresso!!.progress.toString() + " / " + progresso!!.max
                txtprogresso!!.text = texto
            }
        }
    }

    /**
     * Sets the maximum to the row count and resets the gauge to zero; it must be called before the
     * first andarGauge of each table.
     */
    private fun preparaGauge(maximo:Int) {
        if ((painelProgresso != null) && (atividade != null)) {
            atividade.runOnUiThread {
                progresso!!.max = maximo
                progresso!!.progress = 0
            }
        }
    }

    /**
     * Same pattern as importaFiliais, plus the progress gauge; the NSU is saved before each row.
     */
    private fun importaProdutores(retorno:RetornoComando):Boolean{
        try {
            val json = descompactaRetorno(retorno.retorno)
            val objetos = gson.fromJson(json, Array<Produtores>::class.java).toList()
            if (objetos.size == 0) {
                return true
            }
            preparaGauge(objetos.size)
            val nsuTabelas = NsuTabelas()
            nsuTabelas.tabela = "PRODUTORES"
            nsuTabelas.nsu =  0
            for (objeto in objetos){
                if (objeto.digAlteracao > nsuTabelas.nsu){
                    nsuTabelas.nsu =  objeto.digAlteracao
                    banco.gravarNsuTabelas(nsuTabelas)
                }
                objeto.datahoraAtualizacao = LocalDateTime.now()
                banco.gravarProdutores(objeto)
                andarGauge()
            }
            return true
        } catch (e:Exception){
            Log.e("importaProdutores", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Each parameter is saved under its secao with the key "tipo.parametro". The highest
     * dig_alteracao is tracked separately for the "app" section and for all other sections, then
     * reported back. For example, rows (app, 3), (user, 8), (app, 5) lead to NsuParametros/5/8.
     * Errors are written to the error table rather than shown.
     */
    private fun atualizarParametros(){
        if (verificaSair()){
            return
        }
        try {
            // In foreground mode, NsuParametros/0/0 is sent before fetching; its response is
            // ignored.
            if (!servico) {
                http.pegarGenerico("NsuParametros/0/0")
            }
            val comando = http.pegarGenerico("Parametros")
            if (comando.resultado) {
                val retorno = descompactaRetorno(comando.retorno)
                val objetos = JSONArray(retorno)
                // An empty list skips both the NSU report and the menu reload flag.
                if (objetos.length() == 0) {
                    return
                }
                var nsuApp = 0L
                var nsuUser = 0L
                logAtividades("Atualizando Parâmetros")
                logAtividades(comando.retornooriginal + "\n")
                for (i in 0 until objetos.length()){
                    val objeto = objetos.get(i) as JSONObject
                    val secao = objeto.getString("secao")
                    val parametro = objeto.getString("tipo") + "." +  objeto.getString("parametro")
                    val valor = objeto.getString("valor")
                    salvaParametroStr(banco,secao,parametro,valor)
                    val nsu =  objeto.getLong("dig_alteracao")
                    if (secao == "app"){
                        if (nsu  > nsuApp){
                            nsuApp = nsu
                        }
                    } else {
                        if (nsu > nsuUser){
                            nsuUser = nsu
                        }
                    }
                }
                // Sets recarregarMenuIniciar only after a non-empty batch has been saved and
                // acknowledged.
                http.pegarGenerico("NsuParametros/${nsuApp}/${nsuUser}")
                variaveis.recarregarMenuIniciar = true
            }
        } catch (e:Exception){
            Log.e("atualizarParametros", mensagem(e))
            salvaErro(banco,e,"AtualizacaoDados","atualizarParametros")
        }
    }

    /**
     * Same pattern as importaProdutores, except that here each row is saved before the NSU is
     * updated.
     */
    private fun importaMotivos(retorno:RetornoComando):Boolean{
        try {
            val json = descompactaRetorno(retorno.retorno)
            val objetos = gson.fromJson(json, Array<MotivosNao>::class.java).toList()
            if (objetos.size == 0) {
                return true
            }
            preparaGauge(objetos.size)
            val nsuTabelas = NsuTabelas()
            nsuTabelas.tabela = "MOTIVOS_NAO"
            nsuTabelas.nsu =  0
            for (objeto in objetos){
                objeto.datahoraAtualizacao = LocalDateTime.now()
                banco.gravarMotivosNao(objeto)
                if (objeto.digAlteracao > nsuTabelas.nsu){
                    nsuTabelas.nsu =  objeto.digAlteracao
                    banco.gravarNsuTabelas(nsuTabelas)
                }
                andarGauge()
            }
            return true
        } catch (e:Exception){
            Log.e("importaMotivos", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Same pattern as importaMotivos, applied to the city table.
     */
    private fun importaCidades(retorno:RetornoComando):Boolean{
        try {
            val json = descompactaRetorno(retorno.retorno)
            val objetos = gson.fromJson(json, Array<Cidades>::class.java).toList()
            if (objetos.size == 0){
                return true
            }
            preparaGauge(objetos.size)
            val nsuTabelas = NsuTabelas()
            nsuTabelas.tabela = "CIDADES"
            nsuTabelas.nsu =  0
            for (objeto in objetos){
                objeto.datahoraAtualizacao = LocalDateTime.now()
                banco.gravarCidades(objeto)
                if (objeto.digAlteracao > nsuTabelas.nsu){
                    nsuTabelas.nsu =  objeto.digAlteracao
                    banco.gravarNsuTabelas(nsuTabelas)
                }
                andarGauge()
            }
            return true
        } catch (e:Exception){
            Log.e("importaCidades", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Same pattern as importaMotivos, applied to the additional routes table.
     */
    private fun importaRotasAdicionais(retorno:RetornoComando):Boolean{
        try {
            val json = descompactaRetorno(retorno.retorno)
            val objetos = gson.fromJson(json, Array<RotasAdicionais>::class.java).toList()
            if (objetos.size == 0) {
                return true
            }
            preparaGauge(objetos.size)
            val nsuTabelas = NsuTabelas()
            nsuTabelas.tabela = "ROTAS_ADICIONAIS"
            nsuTabelas.nsu =  0
            for (objeto in objetos){
                objeto.datahoraAtualizacao = LocalDateTime.now()
                banco.gravarRotasAdicionais(objeto)
                if (objeto.digAlteracao > nsuTabelas.nsu){
                    nsuTabelas.nsu =  objeto.digAlteracao
                    banco.gravarNsuTabelas(nsuTabelas)
                }
                andarGauge()
            }
            return true
        } catch (e:Exception){
            Log.e("importaRotasAd", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Same pattern as importaFiliais, without a progress gauge.
     */
    private fun importaRotas(retorno:RetornoComando):Boolean{
        try {
            val json = descompactaRetorno(retorno.retorno)
            val objetos = gson.fromJson(json, Array<Rotas>::class.java).toList()
            if (objetos.size == 0) {
                return true
            }
            val nsuTabelas = NsuTabelas()
            nsuTabelas.tabela = "ROTAS"
            nsuTabelas.nsu =  0
            for (objeto in objetos){
                if (objeto.digAlteracao > nsuTabelas.nsu){
                    nsuTabelas.nsu =  objeto.digAlteracao
                    banco.gravarNsuTabelas(nsuTabelas)
                }
                objeto.datahoraAtualizacao = LocalDateTime.now()
                banco.gravarRotas(objeto)
            }
            return true
        } catch (e:Exception){
            Log.e("importaRotas", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Runs only after a successful producer import. It fetches per-producer figures from the
     * DADOS_COLETA NSU (or from 0 when completa is set) and updates existing PRODUTORES rows; a
     * producer code with no row updates nothing.
     */
    private fun importaDadosColeta():Boolean{
        try {
            val nsu = if (completa) { 0L } else { banco.getNsuTabelas("DADOS_COLETA").nsu }
            val comando = http.pegar(MetodosServidor.SRV_COLETA,"DadosColeta/${nsu}")
            if (comando.resultado) {
                val retorno = descompactaRetorno(comando.retorno)
                val objetos = JSONArray(retorno)
                if (objetos.length() == 0) {
                    return true
                }
                val nsuTabelas = NsuTabelas()
                nsuTabelas.tabela = "DADOS_COLETA"
                nsuTabelas.nsu =  0
                for (i in 0 until objetos.length()){
                    val objeto = objetos.get(i) as JSONObject
                    val digNsu = objeto.getLong("dig_alteracao")
                    if (digNsu > nsuTabelas.nsu){
                        nsuTabelas.nsu =  digNsu
                        banco.gravarNsuTabelas(nsuTabelas)
                    }
                    val proClifor = objeto.getInt("col_cdprodutor")
                    val media = objeto.getDouble("pro_media")
                    val ultima = objeto.getDouble("pro_ultimacoleta")
                    // pro_media goes to PRO_MEDIA and pro_ultimacoleta goes to PRO_ULTIMACARGA,
                    // both passed through valorSql with 2.
                    var sql = "UPDATE PRODUTORES SET PRO_MEDIA = ${valorSql(media,2)}"
                    sql += ",PRO_ULTIMACARGA = ${valorSql(ultima,2)}"
                    sql += " WHERE PRO_CLIFOR = $proClifor"
                    banco.executaSQL(sql)
                }
                return true
            } else {
                // A failed request returns the server text as the error message.
                mensagemErro = comando.retorno
                return false
            }
        } catch (e:Exception){
            Log.e("DadosColetas", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Shows the table description, resolves the NSU, requests "url/nsu", and dispatches to the
     * matching import. For example, a stored NSU of 42 requests tipo.url + "/42", and completa
     * requests "/0" after emptying the table. The when covers every enum entry, so adding a
     * TiposImportacao entry requires a new branch.
     */
    private fun executaImportacaoTipo(tipo:TiposImportacao):Boolean{
        try {
            if ((painelProgresso != null) && (atividade != null)) {
                atividade.runOnUiThread {
                    if (txttabela != null) {
                        txttabela!!.text = tipo.descricao
                    }
                }
            }
            var nsu = 0L
            val tabela = tipo.tabela
            if (completa) {
                // This delete runs after the BEGIN TRANSACTION issued by fluxoVerificacao, so a
                // failed download or import is followed by a ROLLBACK that restores the old rows.
                val sql = "DELETE FROM ${tipo.tabela}"
                banco.executaSQL(sql)
            } else {
                val nsuTab = banco.getNsuTabelas(tabela)
                nsu = nsuTab.nsu
            }
            val url = "${tipo.url}/$nsu"
            val comando = http.pegar(tipo.metodo,url)

            if (servico){
                variaveis.pragmaComunicacaoServico = http.pragma
            } else {
                variaveis.pragmaComunicacao = http.pragma
            }
            if (!comando.resultado){
                mensagemErro = comando.retorno
                return false
            } else {
                progressoAtual = 0
            }
            return when (tipo) {
                TiposImportacao.FILIAIS -> importaFiliais(comando)
                TiposImportacao.ROTAS -> importaRotas(comando)
                TiposImportacao.ROTAS_ADICIONAIS -> importaRotasAdicionais(comando)
                // The && short-circuits: producer figures from DadosColeta are fetched only if the
                // producer import succeeded, and either failure fails the whole type.
                TiposImportacao.PRODUTORES -> {
                    importaProdutores(comando) && importaDadosColeta()
                }
                TiposImportacao.CIDADES -> importaCidades(comando)
                TiposImportacao.MOTIVOS -> importaMotivos(comando)
            }
        } catch (e: Exception) {
            Log.e("importação", mensagem(e))
            mensagemErro = mensagem(e)
            return false
        }
    }

    /**
     * Returns true when the collection point differs from the producer's registered point by more
     * than 0.0002 degrees in latitude or in longitude. For example, -23.50030 against -23.50000
     * gives a difference of 0.0003, so it returns true.
     */
    private fun salvarLocalizacao(collat:Double, collong:Double, prolat:Double, proLong:Double):Boolean{
        var difLatitude = collat - prolat
        if (difLatitude < 0){ difLatitude *= -1 }
        var difLongitude = collong - proLong
        if (difLongitude < 0){ difLongitude *= -1 }
        return (difLongitude > 0.0002) || (difLatitude > 0.0002)
    }

    /**
     * Active only in QUANDO_POSSIVEL mode. Sends, oldest first by DATAHORA, the collections
     * without an official code whose load already has an ID_TRANSMISSAO. On success, the official
     * code and transmission time are stored and ERRO is cleared; on failure, the server text is
     * stored in ERRO.
     */
    private fun exportarColetas():Boolean{
        if (formaEnvioColetas != FormaEnvioColeta.QUANDO_POSSIVEL){
            return true
        }
        try {
            val coletas = banco.listarColetas("COALESCE(COD_COLETA_OFICIAL,0) = 0 AND CARGAS.ID_TRANSMISSAO > 0","DATAHORA")
            if (coletas.size == 0) {
                return true
            }
            var sucesso = true
            for (coleta in coletas){
                // After the first failure, later collections are skipped, so they remain unsent
                // for the next run and stay in order.
                if (sucesso){
                    val objeto = JSONObject()
                    objeto.put("cod_coleta",coleta.codColeta)
                    objeto.put("cod_carga",coleta.codCarga)
                    objeto.put("cancelada",coleta.cancelada)
                    objeto.put("produtor",coleta.proClifor)
                    objeto.put("latitude",coleta.latitude)
                    objeto.put("longitude",coleta.longitude)
                    // A positive motivo marks a non-collection, which is sent without quantity or
                    // tank.
                    if (coleta.motivoNaoColeta > 0){
                        objeto.put("motivo",coleta.motivoNaoColeta)
                        objeto.put("coletado",false)
                    } else {
                        objeto.put("quantidade",arredonda(coleta.quantidade,2))
                        objeto.put("tanque",coleta.tanque)
                        objeto.put("coletado",true)
                    }
                    objeto.put("datahora",coleta.datahora)
                    if (temAlizarol){
                        objeto.put("valor_alizarol",coleta.valorAlizarol)
                        objeto.put("resultado alizarol",coleta.resultadoAlizarol)
                    }
                    if (temidAnalse){
                        objeto.put("id analise",coleta.amostra)
                    }
                    // Temperature is included only when it is above zero.
                    if (coleta.temperaturaColeta > 0){
                        objeto.put("temperatura",arredonda(coleta.temperaturaColeta,2))
                    }
                    // Carries the server ID of the load, which is why only collections whose load
                    // was already transmitted are selected.
                    objeto.put("cod_carga_oficial",coleta.idTransmissao)
                    objeto.put("uuid",coleta.uuid)
                    val comando = http.postar("coletas",objeto.toString())
                    if (comando.resultado){
                        // The server returns the official code as the first array element; a
                        // non-Int value throws and is caught below, which ends the run for the
                        // remaining collections.
                        val codColeta = JSONArray(comando.retorno).get(0) as Int
                        val agora = LocalDateTime.now()
                        var sql = "UPDATE COLETAS SET COD_COLETA_OFICIAL = $codColeta,"
                        sql += "DATAHORA_TRANSMISSAO = '${dataHoraToBanco(agora)}', ERRO = NULL"
                        sql += " WHERE COD_CARGA = ${coleta.codCarga} AND COD_COLETA = ${coleta.codColeta}"
                        banco.executaSQL(sql)
                    } else {
                        val sql = "UPDATE COLETAS SET ERRO = ${textoSQL(comando.retorno)} WHERE COD_CARGA = ${coleta.codCarga} AND COD_COLETA = ${coleta.codColeta}"
                        banco.executaSQL(sql)
                        sucesso = false
                    }
                }
            }
            return sucesso
        } catch (e:Exception){
            Log.e("ExportaColetas", mensagem(e))
            return false
        }
    }

    /**
     * In FINALIZADA mode, sends finished and untransmitted loads to CargaCompleta with their
     * collections and total litres. Otherwise, sends every untransmitted load, open or not, to
     * Carga with an empty collection list and a total of 0. A successful post stores the server ID
     * in ID_TRANSMISSAO.
     */
    private fun exportarCargasCompletas():Boolean{
        try {
            val cargas = if (formaEnvioColetas == FormaEnvioColeta.FINALIZADA) {
                banco.listarCargas("FINALIZADO = 1 AND COALESCE(ID_TRANSMISSAO,0) = 0","INICIO_CARGA")
            } else {
                banco.listarCargas("COALESCE(ID_TRANSMISSAO,0) = 0","INICIO_CARGA")
            }
            if (cargas.size == 0) {
                return true
            }
            for (carga in cargas) {
                val objeto = JSONObject()

                objeto.put("inicio carga",carga.inicioCarga)
                // LocalDateTime.MIN stands for an unset end, so only loads with a real end time
                // send "fim carga".
                if (carga.fimCarga > LocalDateTime.MIN){
                    objeto.put("fim carga",carga.fimCarga)
                }
                objeto.put("rota",carga.rota)
                objeto.put("cod_carga",carga.codCarga)
                objeto.put("uuid",carga.uuid)
                objeto.put("usuario",pegaParametroStr(banco, "user", "COLETA.USUARIO"))
                objeto.put("filial",pegaParametroInt(banco,"user","COLETA.FILIAL"))
                val coletas = JSONArray()
                var totCarga = 0.0
                if (formaEnvioColetas == FormaEnvioColeta.FINALIZADA){
                    val coletasLista = banco.listarColetas("COLETAS.COD_CARGA = ${carga.codCarga}")
                    for (coleta in coletasLista){
                        val objetoColeta = JSONObject()
                        objetoColeta.put("cod_coleta",coleta.codColeta)
                        objetoColeta.put("cancelada",coleta.cancelada)
                        objetoColeta.put("cli_codigo",coleta.proClifor)
                        objetoColeta.put("latitude",coleta.latitude)
                        objetoColeta.put("longitude",coleta.longitude)
                        if (coleta.motivoNaoColeta > 0){
                            objetoColeta.put("motivo",coleta.motivoNaoColeta)
                        } else {
                            objetoColeta.put("litros",coleta.quantidade)
                            // The total sums quantidade over collections without motivo. For
                            // example, 300, a refusal and 450 give 750.
                            totCarga += coleta.quantidade
                            objetoColeta.put("tanque",coleta.tanque)
                        }
                        objetoColeta.put("datahora",coleta.datahora)
                        if (temAlizarol){
                            objetoColeta.put("alizarol",coleta.valorAlizarol)
                            objetoColeta.put("resultado alizarol",coleta.resultadoAlizarol)
                        }
                        if (temidAnalse){
                            objetoColeta.put("id analise",coleta.amostra)
                        }
                        if (temtemp){
                            objetoColeta.put("temperatura",coleta.temperaturaColeta)
                        }
                        objetoColeta.put("datahora",coleta.datahora)
                        // Producer coordinates are added only when salvarLocalizacao finds the
                        // collection point more than 0.0002 degrees away.
                        if (salvarLocalizacao(coleta.latitude,coleta.longitude,coleta.proLatitude,coleta.proLongitude)){
                            objetoColeta.put("pro_latitude",coleta.proLatitude)
                            objetoColeta.put("pro_longitude",coleta.proLongitude)
                        }
                        coletas.put(objetoColeta)
                    }
                }
                objeto.put("total carga",totCarga)
                objeto.put("coletas",coletas)

                val complemento = if (formaEnvioColetas == FormaEnvioColeta.FINALIZADA) "CargaCompleta"
                                        else "Carga"
                val comando = http.postar(MetodosServidor.SRV_COLETA,complemento,objeto.toString())
                if (comando.resultado){
                    // The server ID is read as the first array element; a ClassCastException here
                    // exits through the outer catch and skips the remaining loads.
                    val codCarga = JSONArray(comando.retorno).get(0) as Int
                    val agora = LocalDateTime.now()
                    val sql = "UPDATE CARGAS SET ID_TRANSMISSAO = $codCarga,DATAHORA_TRANSMISSAO = '${dataHoraToBanco(agora)}' WHERE COD_CARGA = ${carga.codCarga}"
                    banco.executaSQL(sql)
                } else {
                    // A rejected load only shows a message when a UI is attached, and the loop
                    // continues with the next load; the method still returns true.
                    if ((painelProgresso != null) && (atividade != null)) {
                        atividade.runOnUiThread {
                            mensagemErro(contexto, comando.retorno)
                        }
                    }
                }
            }
            return true
        } catch (e:Exception){
            Log.e("exportaCargaComp", mensagem(e))
            return false
        }
    }

    /**
     * Reads the send mode and analysis flags, then exports loads before collections, because
     * exportarColetas selects only collections whose load already has an ID_TRANSMISSAO.
     */
    private fun cargaseColetas(){
        // A parameter value outside 0..1 throws IndexOutOfBoundsException, which is not caught
        // here and propagates to the catch in verificar.
        formaEnvioColetas = FormaEnvioColeta.entries[pegaParametroInt(banco,"app", "COLETA.FORMA ENVIO SERVIDOR")]
        temAlizarol = pegaParametroBool(banco,"app", "ANALISE.ALIZAROL")
        temidAnalse = pegaParametroBool(banco,"app", "ANALISE.PEDIR IDENTIFICADOR")
        temtemp = pegaParametroBool(banco,"app", "ANALISE.PEDIR TEMPERATURA")

        exportarCargasCompletas()
        if (formaEnvioColetas == FormaEnvioColeta.QUANDO_POSSIVEL){
            exportarColetas()
        }
    }

    private fun fluxoVerificacao(){
        carregaParametros()
        // Runs before the connection test, so the position is queued even when the server is
        // unreachable.
        informaRastreamento()
        // Without a connection, the run stops here with a user-facing message, and nothing is
        // imported or exported.
        if (!http.testaConexao()){
            mensagemErro = "Não foi possível conectar-se ao Servidor"
            Log.i(tagAtu, "Não foi possível conectar-se ao Servidor")
            return
        }
        try {
            // Task errors are swallowed so that the rest of the sync still runs.
            verificaTarefasBanco()
        } catch (e:Exception){}
        atualizarParametros()
        var houveErro = false
        try {
            verificaAtualizacao()
        } catch (e:Exception){
            Log.e("CargaseColetas", mensagem(e))
            Log.i(tagErro, mensagem(e))
        }
        // Exports run before enviosPendentes and before the imports, so local work is sent before
        // tables are replaced.
        cargaseColetas()
        enviosPendentes()
        //Atualizações da Base
        for (tipo in TiposImportacao.entries) {
            // Each type is wrapped in its own transaction. After the first failure, the remaining
            // types are skipped, while types committed earlier keep their data. For example, if
            // ROTAS fails, it is rolled back and the later types are not requested.
            if (!houveErro) {
                banco.executaSQL("BEGIN TRANSACTION")
                if (!executaImportacaoTipo(tipo)){
                    houveErro = true
                }
                banco.executaSQL(if (houveErro) "ROLLBACK" else "END TRANSACTION")
            }
        }
        // In service mode, the failure stays only in mensagemErro, since no UI is attached.
        if (houveErro) {
            if ((painelProgresso != null) && (atividade != null)) {
                atividade.runOnUiThread {
                    mensagemErro(contexto, mensagemErro)
                }
            }
        }
    }

    private fun baixarHttp(destino:String, versao:String){
        try {
            val clienteHttp = ComunicacaoHttp()
            clienteHttp.addCabecalho("pragma",http.pragma)
            clienteHttp.download("http://${http.endereco}:${http.porta}/digservidor/v1/TFuncoesGenericas/DownloadAtualizacao/${variaveis.pacote}/${versao}",destino)
        } catch (e:Exception){
            Log.e("BaixarHttp",mensagem(e))
        }
    }

    /**
     * The APK is saved in the cache as "package_version.apk". An existing file with that name
     * skips the download, so later runs do not fetch the same version again.
     */
    private fun baixaAtualizacao(novaVersao:String){
        val pastaCache = File(contexto.cacheDir.absolutePath)
        pastaCache.mkdirs()
        val pacote = File(pastaCache,"${variaveis.pacote}_${novaVersao}.apk")
        if (pacote.exists()){
            return
        }
        baixarHttp(pacote.absolutePath,novaVersao)
    }

    /**
     * Read-modify-write of atualizacao.json in the service context's cache: only the given key is
     * replaced and other keys are kept. An empty or missing file starts a new object. It requires
     * variaveis.contextoServico to be non-null.
     */
    private fun gravaCacheAtualizacao(chave:String, valor:String){
        val arquivoCache = File(variaveis.contextoServico!!.cacheDir.absolutePath + "/atualizacao.json")
        val infAtualizacao = lerArquivoTexto(arquivoCache.absolutePath)
        val objeto = if (vazio(infAtualizacao)) JSONObject() else JSONObject(infAtualizacao)
        if (objeto.has(chave)){
            objeto.remove(chave)
        }
        objeto.put(chave,valor)
        val fos = FileOutputStream(arquivoCache)
        fos.write(objeto.toString().toByteArray())
        fos.close()
    }

    /**
     * Fetches a listing page and, if its text contains the version string, records the matching
     * APK address under the "url" key; failures are only logged.
     */
    private fun verificaTemAtualizacaoHttp(versao:String){
        val client = OkHttpClient.Builder().build()
        try  {
            val request: Request = Request.Builder().url("http://atualizacoes.example/apk/digiadmcoletas/").build()
            val retorno = client.newCall(request).execute().body!!.string()
            if (retorno.contains(versao)){
                gravaCacheAtualizacao("url","http://atualizacoes.example/apk/digiadmcoletas/${variaveis.pacote}_$versao.apk")
            }
        } catch (e: Exception) {
            Log.e("Verifica Tem Http",mensagem(e))
        }
    }

    /**
     * Runs only in service mode. Posts the package name with baixar false and reads versao from
     * the first returned object. When comparaVersao reports it as newer than the running version,
     * it records the version, checks for the listing URL and downloads the APK. Otherwise it
     * deletes atualizacao.json. An empty version changes nothing.
     */
    private fun verificaAtualizacao(){
        try {
            if (!servico){
                return
            }
            Log.i(tagAtu,"Verificando Atualização")
            val objeto = JSONObject()
            objeto.put("aplicativo",variaveis.pacote +".apk")
            objeto.put("baixar",false)
            val comando = http.postarGenerico("VerificaAtualizacao",objeto.toString())
            if (comando.resultado){
                logAtividades(comando.retornooriginal)
                val json = comando.retorno
                val dados = JSONArray(json).get(0) as JSONObject
                val nVersao = dados.getString("versao")
                if (!vazio(nVersao)){
                    if (comparaVersao(nVersao, variaveis.versaoSistema) > 0){
                        gravaCacheAtualizacao("versao",nVersao)
                        verificaTemAtualizacaoHttp(nVersao)
                        baixaAtualizacao(nVersao)
                    } else {
                        // Removing the cache file clears update information once the installed
                        // version has caught up.
                        val arquivoCache = File(variaveis.contextoServico!!.cacheDir.absolutePath + "/atualizacao.json")
                        if (arquivoCache.exists()) {
                            arquivoCache.delete()
                        }
                    }
                }
            }
        } catch (e:Exception){
            salvaErro(banco,e,"AtualizacaoDados","VerificaAtualizacao")
        }
    }

    /**
     * Replays queued requests with ENVIADO = 0, oldest first. Module and verb are stored as enum
     * ordinals. Success marks the request as sent. Failure records the attempt time and error but
     * keeps ENVIADO = 0, so the request is retried on the next run.
     */
    private fun enviosPendentes(){
        val envios = banco.listarEnviosPendentes("ENVIADO = 0","DATAHORA")
        if (envios.size == 0){
            return
        }
        for (envio in envios){
            // Computed outside the try, so an invalid stored module ordinal propagates to
            // verificar instead of being recorded against the request.
            val modulo = MetodosServidor.entries[envio.modulo]
            try {
                // Only POST and PUT receive the stored module; GET and DELETE use the client's own
                // variant without it.
                val comando = when (VerbosHttp.entries[envio.verbo]) {
                    VerbosHttp.HTTP_GET -> http.pegar(envio.endpoint)
                    VerbosHttp.HTTP_DELETE -> http.deletar(envio.endpoint)
                    VerbosHttp.HTTP_POST -> http.postar(modulo,envio.endpoint,envio.objeto)
                    VerbosHttp.HTTP_PUT -> http.atualizar(envio.endpoint,envio.objeto,modulo)
                }
                if (comando.resultado){
                    val agora = LocalDateTime.now()
                    banco.executaSQL("UPDATE ENVIOS_PENDENTES SET ENVIADO = 1, DATAHORA_ENVIO = ${textoSQL(dataHoraToBanco(agora))} WHERE COD_ENVIO = ${envio.codEnvio}")
                } else {
                    val agora = LocalDateTime.now()
                    banco.executaSQL("UPDATE ENVIOS_PENDENTES SET DATAHORA_ENVIO = ${textoSQL(dataHoraToBanco(agora))}, ERRO = ${textoSQL(comando.retorno)} WHERE COD_ENVIO = ${envio.codEnvio}")
                    // pararEmErro stops the replay at this request, so later requests wait until
                    // it succeeds.
                    if (envio.pararEmErro){
                        break
                    }
                }
            } catch (e:Exception){
                Log.e("EnviosPendentes", mensagem(e))
                val agora = LocalDateTime.now()
                banco.executaSQL("UPDATE ENVIOS_PENDENTES SET DATAHORA_ENVIO = ${textoSQL(dataHoraToBanco(agora))}, ERRO = ${textoSQL(mensagem(e))} WHERE COD_ENVIO = ${envio.codEnvio}")
                if (envio.pararEmErro){
                    break
                }
            }
        }
    }

    private var progressoAtual = 0

    /**
     * The public entry point. In service mode, processoServicoRodando rejects a run that starts
     * while another is active, and the finally block clears the flag even when the flow throws.
     * Exceptions reach the user only when a UI is attached. The database is closed at the end of
     * every call, including the skipped case.
     */
    fun verificar(){
        try {
            if (servico){
                if (variaveis.processoServicoRodando){
                    Log.i(tagAtu,"Em Verificação - Ignorado")
                    return
                } else {
                    variaveis.processoServicoRodando = true
                    Log.i(tagAtu,"Iniciado Serviço")
                }
            }
            try {
                Log.i(tagAtu,"Fluxo Verificação")
                fluxoVerificacao()
            } finally {
                if (servico) {
                    variaveis.processoServicoRodando = false
                }
                Log.i(tagAtu,"Fim Fluxo Verificação")
            }
        } catch (e: Exception) {
            if ((painelProgresso != null) && (atividade != null)) {
                atividade.runOnUiThread {
                    Log.e(tagErro, mensagem(e))
                    mensagemErro(contexto, mensagem(e))
                }
            }
        }
        banco.close()
    }
}

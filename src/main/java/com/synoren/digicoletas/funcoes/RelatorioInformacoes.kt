/*
 * Gathers device, runtime and database diagnostics and emails them with the database copy and a
 * zip of the logs, all from one background thread started by enviaRelatioInformacoes. That method
 * first shows the progress overlay on the UI thread, then collects files (compartilhaDB,
 * ziparLogs, which runs salvaLogCat) and the SQLite and schema versions. It then fills an Email
 * with those attachments and the HTML body from htmlInformacoes, sends it, reports the outcome and
 * deletes the temporary files. Callers set logo and empresa before starting, since the thread
 * reads them.
 */
package com.synoren.digicoletas.funcoes

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.synoren.digicoletas.formularios.email.Email
import java.io.File
import java.time.LocalDateTime
import java.util.Locale
import kotlin.concurrent.thread

/**
 * When atividade is null, every UI update is skipped through ?.; when it is given, progresso must
 * be non-null, and etiqueta too for the first update, because the UI blocks use !!.
 */
class RelatorioInformacoes(private val contexto: Context,private val atividade: AppCompatActivity? = null,private val progresso : FrameLayout? = null ,private val etiqueta: TextView? = null) {
    /**
     * Deleting the old file first means the returned file holds only this dump, not output
     * appended to an earlier one.
     */
    private fun salvaLogCat(): File {
        val arquivoLogCat =  File(contexto.cacheDir.absolutePath,"logCat.txt")
        if(arquivoLogCat.exists())
            arquivoLogCat.delete()
        // -d writes what the log holds and exits; the file is read only after that.
        Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-f", arquivoLogCat.absolutePath, "MyApp")).waitFor()
        return arquivoLogCat
    }

    /**
     * Builds the attachment zip from the cache log folder, the startup log in filesDir (only when
     * present) and a fresh logcat dump. Returns the zip file, which the caller deletes after
     * sending.
     */
    private fun ziparLogs(): File {
        val diretorio = File("${contexto.cacheDir.absolutePath}/log/")
        diretorio.mkdirs()
        val arquivos = mutableListOf<File>()
        arquivos.clear()
        val zips = mutableListOf<String>()
        diretorio.walk().forEach { f ->
            if(f.isFile){
                // Hyphens become slashes and the _Servico, _Http, .txt and .json parts are
                // stripped. A file is zipped only if what remains parses through strtoDate without
                // throwing, so other files in the folder are skipped.
                val dataLog = f.name.replace("-","/")
                    .replace("_Servico","")
                    .replace(".txt","")
                    .replace("_Http","")
                    .replace(".json","")
                try {
                    dataLog.strtoDate()
                    arquivos.add(f)
                    zips.add(f.absolutePath)
                } catch (e: Exception) { //arquivo inválido para log
                }
            }
        }
        // The startup log lives under filesDir rather than cacheDir.
        val diretorioInicializacao = File("${contexto.filesDir.absolutePath}/log/")
        diretorioInicializacao.mkdirs()
        val inicializacao = File(diretorioInicializacao,"inicializacao.txt")
        if(inicializacao.exists())
            zips.add(inicializacao.absolutePath)
        val logCat = salvaLogCat()
        if(logCat.exists()){
            arquivos.add(logCat)
            zips.add(logCat.absolutePath)
        }
        val diretorioZip = File(contexto.cacheDir.absolutePath)
        diretorioZip.mkdirs()
        // Any previous logs.zip is removed before the name goes through achaArquivoRenomeado.
        if(File(diretorioZip,"logs.zip").exists())
            File(diretorioZip,"logs.zip").delete()
        val arquivoZip = achaArquivoRenomeado(File(diretorioZip,"logs.zip"))
        ziparArquivos(ArrayList(zips),arquivoZip.absolutePath)
        return  arquivoZip
    }

    /**
     * Set by the caller before sending. A non-null logo becomes an inline image, and empresa is
     * passed to the Email as its company name.
     */
    var logo : Bitmap? = null
    var empresa = ""
    /**
     * Returns a full HTML page: a two-column table of label/value rows, followed by system
     * properties, locale and boot class path entries.
     */
    private fun htmlInformacoes(versaoSQlite : String,versaoBanco : String, listaImagens: ArrayList<Bitmap> = ArrayList()) : String {

        // The image tag points at the inline attachment by content id, so it is emitted only when
        // an image was added.
        var html = if(listaImagens.size > 0)
            "<html> <style>  table, th, td { border:0px;}</style><body><img style=\"width:800in;height:600in\"src=\"cid:image\" class=\"\" width=\"122\" height=\"155\"><br><br>"
        else
            "<html> <style>  table, th, td { border:0px;}</style><body>"

        html +="<table style=\"width:65%\"><tr>"
        html +="<th></th><th></th></tr>"
        html += adicionaCampoValor("Data da Geração",LocalDateTime.now().formataDataHora()!!)
        html += adicionaCampoValor("Identificador",variaveis.idDispositivo)
        html += adicionaCampoValor("Aplicativo",getApplicationName(contexto))
        html += adicionaCampoValor("Versão",variaveis.versaoSistema)
        html += adicionaCampoValor("Diretório Interno",contexto.filesDir.absolutePath)
        html += adicionaCampoValor("Versão Android",getAndroidVersion())
        html += adicionaCampoValor("Versão SDK","${Build.VERSION.SDK_INT}")
        html += adicionaCampoValor("Modelo Aparelho",Build.MODEL)
        html += adicionaCampoValor("Product",Build.PRODUCT)
        html += adicionaCampoValor("Marca",Build.BRAND)
        html += adicionaCampoValor("Fabricante",Build.MANUFACTURER)
        html += adicionaCampoValor("Placa",Build.BOARD)
        html += adicionaCampoValor("Device",Build.DEVICE)
        html += adicionaCampoValor("HT",Build.HOST)
        html += adicionaCampoValor("Versão Banco de Dados",versaoBanco)
        html += adicionaCampoValor("Versão SQLite",versaoSQlite)
        // An empty row separates the fixed fields from the system property rows.
        html += adicionaCampoValor( "","")
        // Properties.toString gives "{k=v, k=v}". With the braces removed, each pass takes the
        // text before the next comma, and the rest starts past the comma, with trim dropping the
        // separating space.
        var props = java.lang.System.getProperties().toString().replace("{","").replace("}","")
        var posicao : Int
        var valor : String
        var restante : String
        var tag : String
        // Kept aside so its long path list is listed last, one entry per row.
        var javaBootClassPath = ""
        do{
            posicao = props.indexOf(",")
            if(posicao >= 0){
                valor = props.copy(1,posicao) // captura o primeiro valor
                restante = props.copy(posicao + 2, props.length).trim()
            }else{
                valor = props
                restante = ""
            }
            tag = valor.substringBefore("=") // a value may itself hold ", " (e.g. java.vm.info)
            if(tag == "java.boot.class.path")
                javaBootClassPath = valor.copy(valor.indexOf("=") + 2,valor.length)
            else
                html += adicionaCampoValor(tag,valor.copy(valor.indexOf("=") + 2 ,valor.length))
            props = restante
        }while (!  restante.vazio())
        val localidade = Locale.getDefault()
        html +=adicionaCampoValor("País",localidade.displayCountry)
        html +=adicionaCampoValor("Língua",localidade.displayLanguage)
        html +=adicionaCampoValor("Localização",localidade.displayName)
        html +=adicionaCampoValor("Variação",localidade.displayVariant)
        // Splits the boot class path on ":". Only the first row carries the label; the following
        // rows leave the label cell empty.
        if(!javaBootClassPath.vazio()) {
            var caminhos = javaBootClassPath
            var primeiro = true
            do{
                posicao = caminhos.indexOf(":")
                if(posicao >= 0){
                    valor = caminhos.copy(1,posicao) // captura o primeiro valor
                    restante = caminhos.copy(posicao + 2, caminhos.length).trim()
                }else{
                    valor = caminhos
                    restante = ""
                }
                if(primeiro){
                    html += adicionaCampoValor("java.boot.class.path",valor)
                    primeiro = false
                }else{
                    html += adicionaCampoValor("",valor)
                }
                caminhos = restante
            }while (!  restante.vazio())
        }

        html += "</table></body></html>"
        return html
    }
    /**
     * Produces one table row, with the value cell in bold.
     */
    private fun adicionaCampoValor(campo: String, valor: String) = "<tr><td>$campo</td><td><b>$valor</b></td></tr>"


    fun enviaRelatioInformacoes(){
        thread {
            // Runs only when an activity was supplied, switching to the UI thread because this
            // block runs on a worker thread.
            atividade?.runOnUiThread {
                progresso!!.visibility = View.VISIBLE
                etiqueta!!.text = "Enviando Relatório de erros"
            }
            val arquivoBanco = compartilhaDB()
            val arquivoLogs = ziparLogs()
            val query = "select sqlite_version()"
            // sqlite_version() returns a single row with a single column, so the cursor is moved
            // to the first row and column 0 is read.
            var cursor = app.banco.select(query)
            val versaoBanco = app.banco.readableDatabase.version
            cursor.moveToFirst()
            val versaoSQlite  = cursor.getString(0)
            cursor.close()
            val email = Email(contexto)
            email.configuracao.servidor = "mail.empresa.example"
            email.configuracao.ssl = false
            email.configuracao.porta = 587
            email.configuracao.email = "cliente@empresa.example"
            email.configuracao.usuario = "cliente@empresa.example"
            email.configuracao.senha = "/9km`ojes".decriptDigiadm()
            email.anexos.add(arquivoBanco)
            email.anexos.add(arquivoLogs)
            email.nomeEmpresa = empresa
            if(logo != null){
                email.imagensInline.add(logo!!)
            }
            email.destinatario = "sistemas@empresa.example"
            email.assunto = "Relatórios de Informações ${getApplicationName(contexto)}"
            // The body gets email.imagensInline, so the image tag appears exactly when a logo was
            // added just above.
            email.texto = htmlInformacoes(versaoSQlite!!,versaoBanco.toString(),email.imagensInline)
            // Failures from enviar are caught here, so both a false result and an exception hide
            // the progress view and show an alert.
            try {
                if(email.enviar()){
                    atividade?.runOnUiThread {
                        progresso!!.visibility = View.GONE
                        atividade.mensagemInformacao("Relatório de erros enviado com sucesso")
                    }
                }else{
                    atividade?.runOnUiThread {
                        progresso!!.visibility = View.GONE
                        atividade.mensagemAlerta("Não foi possível o envio do relatório de erros")
                    }
                }
            }catch (e: Exception) {
                atividade?.runOnUiThread {
                    progresso!!.visibility = View.GONE
                    atividade.mensagemAlerta("Não foi possível o envio do relatório de erros\n$e")
                }

            }
            // Cleanup runs after the send attempt whatever its outcome, removing the database
            // copy, the zip and the logcat dump from the cache.
            if(arquivoBanco.exists())
                arquivoBanco.delete()
            if(arquivoLogs.exists())
                arquivoLogs.delete()
            var arquivoLogCat = File(contexto.cacheDir.absolutePath,"logCat.txt")
            if(arquivoLogCat.exists())
                arquivoLogCat.delete()
        }
    }
}

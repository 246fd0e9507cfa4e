/*
 * Checks the server for a newer build of the app, asks the user whether to fetch it, downloads the
 * package into the cache folder and hands it to the installer. verificaAtualizacao starts the flow
 * on a worker thread and posts the result back to the UI thread. Only when a new version is found
 * does it call perguntaAtualizar, whose confirm action runs baixarviaHttp on another thread and
 * then efetivaAtualizacao. Every view and dialog call goes through runOnUiThread, and the cached
 * file name is built the same way in both download methods so the existence check finds what was
 * written.
 */
package com.synoren.digicoletas.funcoes

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * progresso and lblInformacao may be null; every use goes through a safe call, so no progress
 * display is shown in that case.
 */
class AtualizacaoApp(val atividade: AppCompatActivity, val progresso: FrameLayout? = null, val lblInformacao: TextView? = null) {

    private var retAtualizacao = RetornoComando()
    private var versaoAtualizacao = ""
    private var nomeapp = ""
    /**
     * Set by efetivaAtualizacao and read with !! by instalaAPKantigo, so it must be assigned
     * before that path runs.
     */
    private var arquivoApk: File? = null

    private class JsonAtualizacao {
        var compactado: Boolean = false
        var arquivo: String? = null
    }

    /**
     * Returns at once; the outcome arrives later as a dialog. Versions are compared as plain
     * strings, so any textual difference, such as "1.2" against "1.2.0", counts as a new version.
     */
    fun verificaAtualizacao(nomeApp: String, versaoAtual: String) {
        progresso?.visibility = View.VISIBLE
        lblInformacao?.visibility = View.VISIBLE
        lblInformacao?.text = TEXTO_VERIFICANDO
        nomeapp = nomeApp

        thread {
            try {
                val web = clienteHTTP(false)

                val parVersao = JSONObject()
                parVersao.put("aplicativo", nomeApp)
                parVersao.put("baixar", false)

                val retAtualizacao = web.postarGenerico("VerificaAtualizacao", parVersao.toString())
                if (retAtualizacao.resultado) {

                    // Only the first element of the array is read. An empty array or a missing
                    // "versao" field throws and ends in the catch below with the generic error.
                    val jsonArray = JSONArray(retAtualizacao.retorno)
                    val objeto = jsonArray.get(0) as JSONObject
                    val versaoServidor = objeto.getString("versao")

                    var encontrouNovaVersao = false
                    if (versaoServidor != versaoAtual) {
                        // A server version that vazio accepts is not offered, so the user gets the
                        // up-to-date message instead.
                        if (!vazio(versaoServidor)) encontrouNovaVersao = true
                    }

                    atividade.runOnUiThread {
                        progresso?.visibility = View.GONE
                        lblInformacao?.visibility = View.GONE
                    }

                    if (!encontrouNovaVersao) {
                        atividade.runOnUiThread {
                            mensagemInformacao(atividade, "Seu sistema encontra-se atualizado (versão $versaoAtual)")
                        }
                    } else {
                        atividade.runOnUiThread { perguntaAtualizar(versaoServidor, web) }
                    }
                } else {
                    // The error text is classified by lowercase substring. When both checks match,
                    // the later one wins: a message with "servidor" and "item not found" ends as
                    // code 2.
                    var tipoerro = 0

                    val msg = retAtualizacao.retorno.lowercase()
                    if (msg.contains("servidor")) {
                        tipoerro = 1
                    }
                    if (msg.contains("item not found")) {
                        tipoerro = 2
                    }

                    atividade.runOnUiThread {
                        progresso?.visibility = View.GONE
                        lblInformacao?.visibility = View.GONE
                        val mensagem = when (tipoerro) {
                            1 -> retAtualizacao.retorno
                            2 -> "Não existe atualização disponível"
                            else -> "Ocorreu um erro ao verificar a atualização"
                        }
                        mensagemInformacao(atividade, mensagem)
                    }
                }
            } catch (e: Exception) {
                atividade.runOnUiThread {
                    val msgerro = mensagem(e)
                    Log.e("verificaAtualizacao", msgerro)
                    progresso?.visibility = View.GONE
                    lblInformacao?.visibility = View.GONE
                    mensagemInformacao(atividade, "Ocorreu um erro ao verificar a atualização")
                }
            }

            // Runs after every branch and after the catch, so the indicators end hidden whatever
            // path was taken.
            atividade.runOnUiThread {
                progresso?.visibility = View.GONE
                lblInformacao?.visibility = View.GONE
            }
        }
    }

    /**
     * The work in acaoOk runs only if pergunta invokes it when the user confirms.
     */
    private fun perguntaAtualizar(versao: String, http: ClienteWeb) {
        val acaoOk = View.OnClickListener {
            progresso?.visibility = View.VISIBLE
            lblInformacao?.visibility = View.VISIBLE
            lblInformacao?.text = TEXTO_DOWNLOAD

            thread {
                try {
                    val pastaCache = File(atividade.cacheDir.absolutePath)
                    pastaCache.mkdirs()
                    // Same name that baixarviaHttp builds, e.g. pacote "x" and versao "2.0" give
                    // x_2.0.apk, so the exists check below sees the downloaded file.
                    val arquivoDownload = File(pastaCache, variaveis.pacote + "_" + versao + ".apk")
                    if (arquivoDownload.exists()) arquivoDownload.delete()

                    try {
                        baixarviaHttp(versao)
                    } catch (e: Exception) {
                        val msgerro = mensagem(e)
                        Log.e("baixarviaHttp", msgerro)
                        // Rethrown so the outer catch logs it and shows the download-failed alert.
                        throw e
                    }

                    // When no file was produced, for example after a failed login, nothing is
                    // installed and only the progress view is hidden below.
                    if (arquivoDownload.exists()) {
                        atividade.runOnUiThread {
                            atividade.runOnUiThread {
                                efetivaAtualizacao(arquivoDownload)
                            }
                        }
                    }
                } catch (e: Exception) {
                    atividade.runOnUiThread {
                        val msgerro = mensagem(e)
                        Log.e("perguntaAtualizar", msgerro)
                        logAtividades("Ero ao Baixar Atualização\n"+e.message)
                        progresso?.visibility = View.GONE
                        mensagemAlerta(atividade, "Não foi possível baixar a atualização")
                    }
                }

                atividade.runOnUiThread {
                    progresso?.visibility = View.GONE
                }
            }
        }
        pergunta(atividade, "Nova versão encontrada!\nDeseja baixar a atualização para a versão $versao", acaoOk)

    }

    private fun baixarviaHttp(novaVersao: String) {
        val pastaCache = File(atividade.cacheDir.absolutePath)
        pastaCache.mkdirs()
        val arquivoDownload = File(pastaCache, variaveis.pacote + "_" + novaVersao + ".apk")
        if (arquivoDownload.exists()) arquivoDownload.delete()

        val web = clienteHTTP(false)
        val retorno = web.logar()
        if (retorno.resultado) {

            val http = ComunicacaoHttp()
            http.addCabecalho("pragma", retorno.pragmaretorno)

            var endereco = "http://" + web.endereco + ":" + web.porta
            endereco += "/digservidor/v1/TFuncoesGenericas/DownloadAtualizacao/" + variaveis.pacote + "/" + novaVersao
            http.download(endereco, arquivoDownload.absolutePath)
        } else {
            atividade.runOnUiThread {
                mensagemAlerta(atividade, retorno.retorno)
            }
        }
    }

    /**
     * Hides the indicators and asks the activity to install the file. Install errors are shown as
     * an error dialog rather than propagated to the download thread.
     */
    private fun efetivaAtualizacao(arquivo: File) {

        atividade.runOnUiThread { lblInformacao?.text = TEXTO_PREPARANDO }

        atividade.runOnUiThread {
            progresso?.visibility = View.GONE
            lblInformacao?.visibility = View.GONE
        }
        arquivoApk = arquivo
        atividade.runOnUiThread {
            try {
                atividade.instalaAPK(arquivo)
            } catch (e: Exception) {
                atividade.runOnUiThread { mensagemErro(atividade,e) }
            }
        }
    }

    /**
     * From API 26 up it opens the given uri; below that it uses the stored arquivoApk file and
     * ignores uri.
     */
    private fun instalaAPK(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // android 8
            instalaAPKnovo(uri)
        } else {
            instalaAPKantigo()
        }
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION passes read access for this uri to the activity that handles
     * the intent.
     */
    private fun instalaAPKnovo(uri: Uri) {
        var intent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            data = uri
        }
        atividade.startActivity(intent)
    }

    /**
     * Starts the installer only if the file exists and some activity resolves the intent. Every
     * error is logged and swallowed, so the user sees nothing on failure.
     */
    private fun instalaAPKantigo() {
        try {
            var file = arquivoApk!!
            if (file.exists()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if(intent.resolveActivity(variaveis.contextoPrincipal!!.packageManager) != null){
                    atividade.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            val msgerro = mensagem(e)
            Log.e("InstalaAPK", msgerro)
            e.printStackTrace()
        }
    }

    companion object {
        private const val TEXTO_VERIFICANDO = "Verificando atualização"
        private const val TEXTO_DOWNLOAD = "Realizando Download da atualização"
        private const val TEXTO_DESCOMPACTANDO = "Descompactando arquivos"
        private const val TEXTO_PREPARANDO = "Preparando pacote de atualização"
    }
}

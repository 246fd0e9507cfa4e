/*
 * Shows a list of menu entries for the menu type passed in the "Tipo Menu" extra and turns a tap
 * on an entry into an action, chosen by the entry's indice. Each action either opens another
 * screen, opens a nested menu as a new FMenus, or runs a task: sharing the database, browsing
 * activity logs, sending an error report or logcat, exporting the database or checking for an
 * update. On API levels 23 to 32, actions that write to storage first ask for
 * WRITE_EXTERNAL_STORAGE. Longer tasks show the fmenusFrame overlay with a status text in
 * fmenuLblinfoatu and hide it when they finish. lMenus and tipoMenu are shared by every open menu,
 * so each one reloads its own list when a child screen returns.
 */
package com.synoren.digicoletas.formularios.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.AdaptadorMenu
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.ArquivosLog
import com.synoren.digicoletas.classesmemoria.DialogoBotoes
import com.synoren.digicoletas.databinding.ActivityFMenusBinding
import com.synoren.digicoletas.formularios.ferramentas.FConfiguracoes
import com.synoren.digicoletas.formularios.ferramentas.FParametros
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.formularios.ferramentas.FSobre
import com.synoren.digicoletas.funcoes.AtualizacaoApp
import com.synoren.digicoletas.funcoes.MensagemOpcoes
import com.synoren.digicoletas.funcoes.ExportaBanco
import com.synoren.digicoletas.funcoes.RelatorioInformacoes
import com.synoren.digicoletas.funcoes.achaArquivoRenomeado
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.carregamenu
import com.synoren.digicoletas.funcoes.clienteHTTP
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.compartilhaArquivo
import com.synoren.digicoletas.funcoes.compartilhaDB
import com.synoren.digicoletas.funcoes.fileToBase64
import com.synoren.digicoletas.funcoes.lMenus
import com.synoren.digicoletas.funcoes.mensagem
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.mensagemInformacao
import com.synoren.digicoletas.funcoes.pegaUri
import com.synoren.digicoletas.funcoes.pergunta
import com.synoren.digicoletas.funcoes.preparaReciclagem
import com.synoren.digicoletas.funcoes.strtoDate
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.funcoes.voltar
import com.synoren.digicoletas.funcoes.ziparArquivos
import kotlin.concurrent.thread
import kotlin.io.walk
import org.json.JSONObject
import java.io.File

class FMenus : AppCompatActivity() {

    companion object{
        /**
         * Kept in the companion object, so every FMenus instance shares these values and a nested
         * menu overwrites its parent's tipoMenu.
         */
        private var tipoMenu: Int = -1
    }

    /**
     * Built on first access, which is the setContentView call in onCreate, so every later use of
     * tela sees the same views.
     */
    val tela by lazy {
        ActivityFMenusBinding.inflate(layoutInflater)
    }

    /**
     * When any screen opened from here returns, lMenus is reloaded for this screen's own menu, the
     * type its intent names, and the list redrawn. A child FMenus replaces the shared lMenus in its
     * onCreate, so the list and tipoMenu of the menu returned to must be restored.
     */
    private val lancadorMenus = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
        tipoMenu = intent.getIntExtra("Tipo Menu",0)
        carregamenu(this,tipoMenu)
        tela.listaMenusSecundarios.adapter?.notifyDataSetChanged()
    }

    /**
     * Each permission launcher is a field because registerForActivityResult must be called before
     * the activity is started. Each one resumes its own action only when the permission is
     * granted.
     */
    private val lancadorPermissaoStorageCompartilha =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) continuaCompartilhamento() else mensagemAlerta("Permissão não concedida")
        }

    private val lancadorPermissaoStorageEnvioRelatorio =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) enviaRelatioErros() else mensagemAlerta("Permissão não concedida")
        }

    private val lancadorPermissaoStorage =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) executaVerificacao() else mensagemAlerta("Permissão não concedida")
        }

    /**
     * Both the system back action and the toolbar up button end in voltar(false), so the two ways
     * out behave the same.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas(this,"",true)
        colocaBackPressed(this){
            voltar(false)
        }

        // The extra falls back to 0 when absent, so a launch without "Tipo Menu" loads menu type
        // 0.
        tipoMenu = intent.getIntExtra("Tipo Menu",0)
        carregamenu(this,tipoMenu)
        val adaptador = AdaptadorMenu(lMenus)
        preparaReciclagem(this, tela.listaMenusSecundarios)
        tela.listaMenusSecundarios.adapter = adaptador

        tela.listaMenusSecundarios.addOnItemTouchListener(RecyclerItemClickListenr(this,tela.listaMenusSecundarios,
            object : RecyclerItemClickListenr.OnItemClickListener {
                override fun onItemLongClick(view: View, position: Int) {

                }

                // One handler serves the top menu and every submenu, because a submenu is just
                // another FMenus. For example, tapping indice 1004 starts a child with "Tipo Menu"
                // 1004, and tapping 1004003 in that child opens the log browser. An indice with no
                // branch does nothing.
                override fun onItemClick(view: View, position: Int) {
                    when (lMenus[position].indice) {
                        1001 -> {
                            abrirTelaMenu(FParametros::class.java)
                        }

                        1002 -> {
                            abrirTelaMenu(FSincroniza::class.java)
                        }

                        1003 -> {
                            verificarAtualizacao()
                        }
                        1004 -> {
                            abreMenu(1004)
                        }

                        1005 -> {
                            abrirTelaMenu(FSobre::class.java)
                        }

                        1004002 -> {
                            compartilharBD()
                        }

                        1004003 -> {
                            visualizarLogs()
                        }

                        1004005 -> {
                            abrirTelaMenu(FConfiguracoes::class.java)
                        }

                        1004006 -> {
                            enviarRelatorioErros()
                        }

                        1004007 -> {
                            enviarLogCat()
                        }

                        1004008 -> {
                            exportarBancoTxt()
                        }
                    }
                }
            }))
    }

    /**
     * Passes the submenu type in the bundle, which the child reads in onCreate and again whenever
     * something it opened returns.
     */
    private fun abreMenu(tipo:Int){
        val bundle = Bundle()
        bundle.putInt("Tipo Menu",tipo)
        carregamenu(this,tipo)

        abrirTelaMenu(FMenus::class.java, bundle)
    }

    /**
     * Every screen goes through lancadorMenus rather than startActivity, so this menu's list is
     * restored when that screen closes.
     */
    private fun abrirTelaMenu(abrir: Class<*>, extras: Bundle? = null)
    {
        val intent = Intent(this,abrir)
        extras?.let {
            intent.putExtras(it)
        }
        lancadorMenus.launch(intent)
    }

    override fun onSupportNavigateUp():Boolean{
        voltar(false)
        return true
    }

    /**
     * Copies the database through compartilhaDB and hands a URI for the copy to the system share
     * flow.
     */
    private fun continuaCompartilhamento(){
        val arq = compartilhaDB()
        compartilhaArquivo(this, pegaUri(this,arq))

    }

    /**
     * The permission is requested only on API levels 23 to 32. Outside that range the database is
     * shared without asking, and a denied request ends with an alert instead.
     */
    private fun compartilharBD()
    {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M until Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            {
                lancadorPermissaoStorageCompartilha.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else
            {
                continuaCompartilhamento()
            }
        }
        else
        {
            continuaCompartilhamento()
        }
    }

    /**
     * Same permission gate as compartilharBD, leading to enviaRelatioErros.
     */
    private fun enviarRelatorioErros()
    {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M until Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            {
                lancadorPermissaoStorageEnvioRelatorio.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else
            {
                enviaRelatioErros()
            }
        }
        else
        {
            enviaRelatioErros()
        }
    }

    /**
     * Runs on a worker thread because it tests the connection, waits for logcat and posts over
     * HTTP. Every change to the screen goes through runOnUiThread. The steps are: test the server,
     * dump logcat, replace any old logCat.zip in cacheDir, zip the dump, put the zip in Base64
     * under the JSON key "arquivo", and post it to "LogCat".
     */
    private fun enviarLogCat() {

        thread {
            runOnUiThread {
                tela.fmenusFrame.visibility = View.VISIBLE
                tela.fmenuLblinfoatu.text = "Enviando Informações"
            }

            var aborta = false
            try {
                val web = clienteHTTP(false)
                // When the test fails, aborta skips every later step, and the user sees only the
                // connection alert.
                if (!web.testaConexao()) {
                    aborta = true
                    runOnUiThread {
                        tela.fmenusFrame.visibility = View.GONE
                        mensagemAlerta("Não foi possível Conectar-se ao Servidor")
                    }
                }
                if (!aborta){
                    val log = salvaLogCat()
                    if (log.exists()){
                        val pastaTemp = File(cacheDir.absolutePath)
                        pastaTemp.mkdirs()
                        // The old archive is deleted first so that it is not still present when
                        // achaArquivoRenomeado is asked for the target name.
                        if (File(pastaTemp, "logCat.zip").exists()) {
                            File(pastaTemp, "logCat.zip").delete()
                        }

                        val arq = achaArquivoRenomeado(File(pastaTemp, "logCat.zip"))
                        ziparArquivos(arrayListOf(log.absolutePath), arq.absolutePath)

                        if (arq.exists()) {
                            val base64 = fileToBase64(arq)

                            val dados = JSONObject()
                            dados.put("arquivo",base64)

                            val enviado = web.postarGenerico("LogCat", dados.toString())
                            // The posted result's resultado flag chooses between the success and
                            // the failure message.
                            if (enviado.resultado) {
                                runOnUiThread {
                                    tela.fmenusFrame.visibility = View.GONE
                                    mensagemInformacao("Informações Enviadas Com Sucesso")
                                }
                            }
                            else{
                                runOnUiThread {
                                    tela.fmenusFrame.visibility = View.GONE
                                    mensagemAlerta("Não foi possível o envio dos dados")
                                }
                            }
                        }
                    }
                }
            }
            catch (ex: Exception) {
                runOnUiThread {
                    Log.e("enviarLogCat",mensagem(ex))
                    tela.fmenusFrame.visibility = View.GONE
                    mensagemAlerta("Não foi possível o envio dos dados")
                }
            }

            // Runs on every path, including those where the dump or the zip does not exist and no
            // message is shown, so the overlay never stays up.
            runOnUiThread {
                tela.fmenusFrame.visibility = View.GONE
            }
        }
    }

    /**
     * Blocks the calling thread until logcat has written the file. Only call it from a background thread.
     */
    private fun salvaLogCat():File{
        // Any earlier dump is removed first so the returned file holds only this run's output.
        val log = File(cacheDir.absolutePath,"logCat.txt")
        if (log.exists()){
            log.delete()
        }

        // -d writes what the log holds and exits; the file is read only after that.
        Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-f", log.absolutePath, "MyApp")).waitFor()

        return log
    }

    private fun ziparLogs():File{
        val dir = File("${variaveis.pastaCache!!.absolutePath}/log/")
        dir.mkdirs()
        val fileList:ArrayList<File> = arrayListOf()
        fileList.clear()

        val arquivos:ArrayList<String> = arrayListOf()
        for(file in File(dir.absolutePath).walk()){
            if(file.isFile){
                val data = file.name.replace("-","/").replace("_Servico","").replace("_Http","").replace(".txt","").replace(".txt","").replace(".json","").replace(".json","")
                try{
                    strtoDate(data)

                    fileList.add(file)
                    arquivos.add(file.absolutePath)
                }
                catch (ex:Exception){
                    Log.e("ziparLogs",mensagem(ex))
                }
            }
        }

        val log = salvaLogCat()
        if (log.exists()) {
            fileList.add(log)
            arquivos.add(log.absolutePath)
        }

        val pastaTemp = File(variaveis.pastaCache!!.absolutePath)
        pastaTemp.mkdirs()
        if (File(pastaTemp, "logs.zip").exists()) {
            File(pastaTemp, "logs.zip").delete()
        }

        val arq = achaArquivoRenomeado(File(pastaTemp, "logs.zip"))
        ziparArquivos(arquivos, arq.absolutePath)

        if (log.exists()){
            log.delete()
        }

        return arq
    }

    /**
     * Lists the activity logs (one file a day under cacheDir/log, see logAtividades), newest first;
     * the chosen one is shown and, on "Sim", shared.
     */
    private fun visualizarLogs() {
        // listFiles gives null when the log folder does not exist, and orEmpty turns that into an
        // empty list so the method ends with the information message. The date is parsed from the
        // first ten characters of the name with dashes turned into slashes. runCatching leaves
        // data unset when that fails, so a file with an odd name is still listed.
        val logs = File(cacheDir, "log").listFiles().orEmpty().filter { it.isFile }.map { arquivo ->
            ArquivosLog().apply {
                nome = arquivo.name
                caminho = arquivo.absolutePath
                runCatching { data = strtoDate(nome.take(10).replace("-", "/")) }
            }
        }.sortedByDescending { it.data }
        if (logs.isEmpty()) return mensagemInformacao("Nenhum Log de Atividades encontrado")
        val opcoes = ArrayList<DialogoBotoes>()
        for (log in logs) opcoes.add(DialogoBotoes().apply {
            texto = log.nome
            imagem = R.drawable.log80
            // The file is read only when its entry is tapped, not while the list is built. The
            // question dialog shows its text, and confirming shares that same file.
            clique = View.OnClickListener {
                log.texto = File(log.caminho).readText()
                pergunta(log.texto, { compartilhaArquivo(this@FMenus, pegaUri(this@FMenus, File(log.caminho))) }, titulo = "Exportar ${log.nome}?")
            }
        })
        MensagemOpcoes(this, opcoes).apply { titulo = "Log de Atividades" }.show()
    }

    /**
     * The company name and logo come from the first branch returned by listarFiliais. With no
     * branches they are left as RelatorioInformacoes sets them, and the report is sent anyway.
     */
    private fun enviaRelatioErros(){
        val info = RelatorioInformacoes(this,this,tela.fmenusFrame,tela.fmenuLblinfoatu)
        val filiais = app.banco.listarFiliais()
        if (filiais.isNotEmpty()) {
            info.empresa = filiais[0].flDescricao
            info.logo = filiais[0].flLogo
        }
        info.enviaRelatioInformacoes()
    }

    /**
     * The package file name is the package in variaveis plus ".apk", and it is compared against
     * versaoSistema. An exception is only logged, so the user gets no message from this method.
     */
    private fun executaVerificacao(){
        try{
            val atualizacao = AtualizacaoApp(this,tela.fmenusFrame,tela.fmenuLblinfoatu)
            atualizacao.verificaAtualizacao("${variaveis.pacote}.apk",variaveis.versaoSistema)
        }
        catch (ex:Exception){
            Log.e("executaVerificacao",mensagem(ex))
        }
    }

    /**
     * Same permission gate as compartilharBD, leading to executaVerificacao.
     */
    private fun verificarAtualizacao()
    {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M until Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            {
                lancadorPermissaoStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else
            {
                executaVerificacao()
            }
        }
        else
        {
            executaVerificacao()
        }
    }

    /**
     * The overlay is shown on the UI thread before the worker starts, so it is visible throughout
     * the export.
     */
    private fun exportarBancoTxt(){
        val bd = ExportaBanco(this)

        tela.fmenusFrame.visibility = View.VISIBLE
        tela.fmenuLblinfoatu.text = "Exportando Banco de Dados"
        thread {
            // exportaTabelas is called from the worker thread, so the completion callback hides
            // the overlay through runOnUiThread.
            bd.exportaTabelas({
                runOnUiThread {
                    tela.fmenusFrame.visibility = View.GONE
                }
            }, 1)
        }
    }
}

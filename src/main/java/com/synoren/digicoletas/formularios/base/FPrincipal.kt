/*
 * Hosts the main screen of the collection app: it boots the shared app state, checks that a server
 * address and port are set, builds the main menu and the exit button, starts the background
 * service and offers an APK update. When configuration is missing, onCreate stops after loading
 * variables and the parameters screen's result resumes the same steps, possibly followed by a
 * first sync. Menu taps open other screens through activity result launchers, and their callbacks
 * rebuild or refresh the menu. The update path reads a JSON file from the cache folder, prunes old
 * APKs and installs through instalaAPK, asking for storage permission first on API 23 to 32.
 */
package com.synoren.digicoletas.formularios.base

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.AdaptadorMenu
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.Menus
import com.synoren.digicoletas.databinding.ActivityFPrincipalBinding
import com.synoren.digicoletas.formularios.coletas.FCarga
import com.synoren.digicoletas.formularios.ferramentas.FParametros
import com.synoren.digicoletas.formularios.ferramentas.FSincroniza
import com.synoren.digicoletas.funcoes.App
import com.synoren.digicoletas.funcoes.abrirTela
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.carregaMenuInicial
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.comparaVersao
import com.synoren.digicoletas.funcoes.getAppVersion
import com.synoren.digicoletas.funcoes.instalaAPK
import com.synoren.digicoletas.funcoes.lMenuPrincipal
import com.synoren.digicoletas.funcoes.lerArquivoTexto
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.pegaEnderecoSemTestar
import com.synoren.digicoletas.funcoes.pegaParametroDataHora
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.pergunta
import com.synoren.digicoletas.funcoes.preparaReciclagem
import com.synoren.digicoletas.funcoes.salvaParametroStr
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.funcoes.vazio
import com.synoren.digicoletas.servico.ServicoParalelo
import java.io.File
import java.time.LocalDateTime
import org.json.JSONException
import org.json.JSONObject

class FPrincipal : AppCompatActivity() {
    private val tela by lazy {ActivityFPrincipalBinding.inflate(layoutInflater)}
    companion object{
        /**
         * Lives in the companion, so it outlives a single activity instance; criaClicador assigns
         * it and the result callbacks use it to redraw the menu.
         */
        private lateinit var adapMenu: AdaptadorMenu
        /**
         * Guards criaClicador so the adapter and touch listener are attached only once; onCreate
         * resets it so a new instance wires its own list.
         */
        private var clicadorCriado = false
        /**
         * Only written by sair, which clears it when the user confirms leaving.
         */
        private var rodando = true
        /**
         * Holds the APK path while the storage permission dialog is open, so the permission
         * callback knows what to install.
         */
        private var arquivoPendente = ""
    }

    /**
     * The menu screens' result is ignored.
     */
    private val lancadorMenus = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    /**
     * After FCarga returns, the menu is rebuilt with carregaMenuInicial and the shared adapter is
     * told to redraw it.
     */
    private val lancadorTelas = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        carregaMenuInicial(this)
        adapMenu.notifyDataSetChanged()
    }

    /**
     * Installs the pending APK only when the permission is granted; a refusal just shows an alert.
     */
    private val lancadorPermissaoStorage =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                instalaAPK(this, File(arquivoPendente))
            } else {
                mensagemAlerta("Permissão não concedida")
            }
        }

    private val lancadorSincroniza = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The first sync brings the 'app' parameters that the service needs to start.
        preparaMenus()
        adapMenu.notifyDataSetChanged()
        iniciaServicoParalelo()
    }

    private val lancadorAbreParametro = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
            // Reached only when the app was not configured at startup, so this replays the setup
            // that onCreate skipped.
            result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            preparaMenus()
            adapMenu.notifyDataSetChanged()
            iniciaServicoParalelo()
            verificaNovaVersao()
            val dataHoraSincronizacao = pegaParametroDataHora(app.banco, "local", "DATAHORA_SINCRONIZACAO")
            // LocalDateTime.MIN is the value checked to mean that no sync has run yet, so a
            // freshly configured device goes straight to FSincroniza.
            if (dataHoraSincronizacao == LocalDateTime.MIN) {
                val i = Intent(this, FSincroniza::class.java)
                lancadorSincroniza.launch(i)
            }
        } else {
            // Leaving the parameters screen without confirming closes the main screen.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The global app object and its context are set before anything else, because
        // carregaVariaveis writes through app.banco.
        app = App()
        app.contextoPrincipal = applicationContext

        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas(this, "Coletas", false)
        colocaBackPressed(this) { sair() }

        clicadorCriado = false

        variaveis.contextoPrincipal = this

        try {
            // A failure only leaves the memory figure unset; startup goes on.
            variaveis.memoria = totalMemoria()
        } catch (ignored: Exception) {
        }

        carregaVariaveis()

        // When the app is not configured, estaConfigurado has already launched the parameters
        // screen. Menus, the service and the version check then wait for its result.
        if (estaConfigurado()) {
            preparaMenus()
            iniciaServicoParalelo()
            verificaNovaVersao()
        }
    }

    private fun preparaMenus() {
        preparaMenuInicial()
        preparaMenuSair()
    }

    private fun carregaVariaveis() {
        app.contextoPrincipal = applicationContext

        variaveis.pastaRaiz = filesDir
        variaveis.pastaCache = cacheDir
        // ANDROID_ID is stored both in memory and in the local parameters so other code can read
        // the device id from either place.
        variaveis.idDispositivo = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )

        salvaParametroStr(app.banco, "local", "ID DISPOSITIVO", variaveis.idDispositivo)

        app.medida = pegaTamanhoTela()
    }

    private fun pegaTamanhoTela(): DisplayMetrics {
        val displayMetrics = DisplayMetrics()

        // API 30 and up read the activity's display; if it is null the metrics stay at their
        // defaults. Older versions use the window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.getRealMetrics(displayMetrics)
        } else {
            windowManager.defaultDisplay.getMetrics(displayMetrics)
        }

        return displayMetrics
    }

    private fun preparaMenuSair() {
        // The exit list and its touch listener are set up once per activity instance.
        if (tela.listasair.adapter != null) return
        val lMenus = ArrayList<Menus>()

        lMenus.clear()

        val mSair = Menus()
        mSair.titulo = "Sair"
        mSair.subtitulo = "Finalizar Aplicação"
        mSair.cabecalho = ""
        // 999999 keeps this entry apart from the main menu indexes checked in criaClicador.
        mSair.indice = 999999
        mSair.imagem = R.drawable.desligar80
        lMenus.add(mSair)

        val adapMenu = AdaptadorMenu(lMenus)

        val layoutManager = LinearLayoutManager(applicationContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        tela.listasair.layoutManager = layoutManager
        tela.listasair.itemAnimator = DefaultItemAnimator()
        tela.listasair.adapter = adapMenu

        // The list has only this one item, so any tap asks to quit.
        tela.listasair.addOnItemTouchListener(
            RecyclerItemClickListenr(this, tela.listasair,
                object : RecyclerItemClickListenr.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        sair()
                    }

                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )
    }

    private fun sair() {
        // Only the confirm action is passed; cancelling leaves the app running. finishAffinity
        // closes every activity of this task.
        pergunta("Deseja Realmente Sair da Aplicação?", {
            rodando = false
            finishAffinity()
        })
    }

    private fun criaClicador() {
        if (clicadorCriado)
            return

        clicadorCriado = true

        // The adapter gets lMenuPrincipal itself, so later reloads of that list appear after
        // notifyDataSetChanged.
        adapMenu = AdaptadorMenu(lMenuPrincipal)
        tela.listaMenus.itemAnimator = DefaultItemAnimator()
        preparaReciclagem(this, tela.listaMenus)
        tela.listaMenus.adapter = adapMenu

        tela.listaMenus.addOnItemTouchListener(
            RecyclerItemClickListenr(this, tela.listaMenus,
                object : RecyclerItemClickListenr.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        if (lMenuPrincipal[position].habilitado) {
                            val indice = lMenuPrincipal[position].indice
                            // Index 2 opens FCarga for a new load ("nova" true) and index 3 opens
                            // it for an existing one ("nova" false); any other index opens FMenus
                            // with that index as "Tipo Menu".
                            if (indice == 2) {
                                val b = Bundle()
                                b.putBoolean("nova", true)
                                abrirTela(this@FPrincipal, FCarga::class.java, lancadorTelas, b)
                                return
                            }
                            if (indice != 3) {
                                abreMenu(lMenuPrincipal[position].indice)
                            } else {
                                val b = Bundle()
                                b.putBoolean("nova", false)
                                abrirTela(this@FPrincipal, FCarga::class.java, lancadorTelas, b)
                            }
                        } else {
                            // Disabled items stay visible but only show a toast.
                            Toast.makeText(this@FPrincipal, "Não Habilitado", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )
    }

    private fun preparaMenuInicial() {
        carregaMenuInicial(this)
        criaClicador()
    }

    private fun abreMenu(indice: Int) {
        val b = Bundle()
        b.putInt("Tipo Menu", indice)
        abrirTela(this, FMenus::class.java, lancadorMenus, b)
    }

    private fun iniciaServicoParalelo() {
        // A running service is never started twice.
        if (!variaveis.servicoRodando) {

            val ip = pegaEnderecoSemTestar()
            // The company CNPJ is cached even when an early return below keeps the service from
            // starting.
            variaveis.cnpjEmpresa = pegaParametroStr(app.banco, "local", "EMPRESA.CNPJ")

            if (ip.endereco.vazio())
                return

            if (ip.porta == 0)
                return

            // Needs at least one parameter in the 'app' section, which the first sync provides;
            // without it the service is not started.
            if (app.banco.listarParametros("SECAO = 'app'").size == 0)
                return

            val intent = Intent(this, ServicoParalelo::class.java)
            Log.i("", "Iniciando Serviço")
            // Started as a foreground service through ContextCompat, which picks the right call
            // for the API level.
            ContextCompat.startForegroundService(this, intent)
        }
    }

    private fun atualizarAgora(arquivo: String) {
        // WRITE_EXTERNAL_STORAGE is checked only on API 23 to 32; below 23 it is granted at
        // install time and from 33 on it is not requested, so those versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            ){
                arquivoPendente = arquivo
                lancadorPermissaoStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }else {
                instalaAPK(this, File(arquivo))
            }
        }else{
            instalaAPK(this, File(arquivo))
        }
    }

    private fun apagarApkAntigo(deixar: String) {
        // Walks the cache folder and its subfolders. For deixar "2.3.1" the only package-prefixed
        // APK kept is pacote_2.3.1.apk; with an empty deixar only pacote_.apk would survive, so
        // all update APKs are removed.
        File(cacheDir.absolutePath).walkTopDown().forEach { file ->
            val caminho = file.absolutePath
            if (caminho.contains(variaveis.pacote + "_")) {
                // The extension is the text after the last dot, so "pacote_1.0.apk" gives "apk"
                // and a file without a dot gives its whole path.
                val extensao = caminho.substring(caminho.lastIndexOf(".") + 1 )
                val nomeArquivo = caminho.substring(caminho.lastIndexOf("/") + 1 )
                if (extensao == "apk"){
                    if (nomeArquivo != (variaveis.pacote + "_" + deixar + ".apk")) file.delete()
                }
            }
        }
    }

    private fun verificaNovaVersao(){
        variaveis.versaoSistema = getAppVersion(this)
        // The notice stays hidden unless a newer version is found below.
        tela.principallblversao.visibility = View.GONE

        val arquivoAtualiza = File(cacheDir.absolutePath + "/atualizacao.json")
        if (!arquivoAtualiza.exists()) {
            apagarApkAntigo("")
            return
        }
        val nome = arquivoAtualiza.absolutePath
        val json = lerArquivoTexto(nome)
        if (json.vazio()) {
            apagarApkAntigo("")
            return
        }

        // Malformed text or a missing "versao" key gives an empty version.
        val jo = try { JSONObject(json) } catch (e: JSONException) { JSONObject() }
        val nVersao = jo.optString("versao")

        if (nVersao.vazio()) {
            apagarApkAntigo("")
            return
        }

        // Versions are compared part by part, so "2.10.0" beats "2.9.5". When a version is not
        // newer, the JSON file is deleted so the check is not repeated.
        if (comparaVersao(nVersao, variaveis.versaoSistema) <= 0) {
            arquivoAtualiza.delete()
            apagarApkAntigo("")
            return
        }

        // Example: installed "1.4.0" and JSON "1.5.0" reach this point, keep pacote_1.5.0.apk and
        // delete older APKs.
        apagarApkAntigo(nVersao)

        var mensagem = "Existe uma nova versão disponível para download ($nVersao)"
        tela.principallblversao.text = mensagem
        tela.principallblversao.visibility = View.VISIBLE

        // The label is shown even when the APK has not been downloaded yet; the tap handler and
        // install prompt need the file to exist.
        val arquivo = File(cacheDir.absolutePath + "/" + variaveis.pacote + "_" + nVersao + ".apk")

        if (!arquivo.exists()) {
            return
        }

        // The label stays tappable so the user can install later after refusing the prompt.
        tela.principallblversao.setOnClickListener {
            atualizarAgora(arquivo.absolutePath)
        }

        mensagem = "Versão $nVersao disponível para Instalação\nDeseja Instalar agora?"

        pergunta(mensagem, {
            atualizarAgora(arquivo.absolutePath)
        })

    }

    private fun estaConfigurado(): Boolean{
        val ip = pegaEnderecoSemTestar()
        // diferente de zero quando não há porta, ou há porta mas o endereço está vazio
        val naoConfigurado = (if (ip.porta != 0) 1 else 0) * (if (ip.endereco.vazio()) 1 else 0) +
                (if (ip.porta != 0) 0 else 1)
        // Port 0 gives 0*x+1 = 1; a nonzero port with an empty address gives 1*1+0 = 1; a nonzero
        // port with an address gives 1*0+0 = 0, the only configured case.
        if (naoConfigurado != 0) {
            val i = Intent(
                this,
                FParametros::class.java,
            )
            // The caller sees false right away; lancadorAbreParametro carries on once the
            // parameters screen closes.
            lancadorAbreParametro.launch(i)
            return false
        }

        return true
    }

    private fun totalMemoria(): Double {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Converts bytes to mebibytes, so 4294967296 bytes gives 4096.0.
        return memoryInfo.totalMem.toDouble() / (1024 * 1024)
    }
}

/*
 * Records one milk collection for a load. On start the screen reads configuration flags, builds
 * the form, then checks location permission and GPS before opening a producer selection. The
 * permission launcher and the producer launcher chain the flow: the permission or GPS outcome
 * leads either to avisaGpseSegue or to pedeProdutor, and a cancelled producer selection closes the
 * screen. Saving goes through clicouSalvar, which uses the shared gravando flag to block repeated
 * saves and sends the form down either the not-collected path or the collected path. The collected
 * path validates each enabled field in turn, checks the tank for duplicates and the volume against
 * the producer's average, and then writes a Coletas record before closing with a success result.
 */
package com.synoren.digicoletas.formularios.coletas

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.synoren.digicoletas.R
import com.synoren.digicoletas.classesmemoria.TipoSelecao
import com.synoren.digicoletas.classesmemoria.VerbosHttp
import com.synoren.digicoletas.data.Coletas
import com.synoren.digicoletas.data.MotivosNao
import com.synoren.digicoletas.data.Produtores
import com.synoren.digicoletas.databinding.ActivityFcoletaBinding
import com.synoren.digicoletas.funcoes.*

import java.time.LocalDateTime

import org.json.JSONObject

class FColeta : AppCompatActivity() {

    /**
     * Inflated lazily on first access; setContentView in onCreate touches it first, so every view
     * exists before criarObjetos configures them.
     */
    private val tela : ActivityFcoletaBinding by lazy { ActivityFcoletaBinding.inflate(layoutInflater) }

    /**
     * These fields live in the companion object, so every instance of this screen shares them and
     * they outlive a recreated activity; onCreate resets gravando and codigoCarga, and
     * criarObjetos and carregaMotivos reassign the flags and the list, but produtor keeps its
     * value until a new producer is returned.
     */
    private companion object {
        private var codigoCarga: Int = 0
        private var gpsObrigatorio: Boolean = false
        /**
         * True while a save runs or waits on a confirmation; every validation exit and every
         * negative dialog branch sets it back to false so the user can retry.
         */
        private var gravando: Boolean = false
        private var permiteRateio: Boolean = false
        private var pedeAlizarol: Boolean = false
        private var pedeIDAnalise: Boolean = false
        private var pedeTemperatura: Boolean = false
        private var produtor: Produtores = Produtores()
        private var listaMotivos: ArrayList<MotivosNao> = ArrayList<MotivosNao>()
    }

    /**
     * Registered as a property so it exists before the activity starts, as the Activity Result API
     * requires; when permission is granted it turns on GPS and continues, and when denied it goes
     * to avisaGpseSegue.
     */
    val lancadorPermissaoGPS = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            ativaGPS(this)
            if (gpsAtivo(this)) pedeProdutor() else avisaGpseSegue()
        }
        else {
            avisaGpseSegue()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)

        barraFerramentas(this, "Nova Coleta de Leite")
        colocaBackPressed(this) {voltar(this, false)}

        gravando = false
        // Defaults to 0 when the caller passed no codCarga extra.
        codigoCarga = intent.getIntExtra("codCarga", 0)

        criarObjetos()
        limpaDadosProdutor()

        // These two flags are read after criarObjetos but before verificaGPS, because verificaGPS
        // can open the producer selection at once and pedeProdutor depends on permiteRateio.
        gpsObrigatorio = pegaParametroBool(app.banco, "app", "COLETA.GPS OBRIGATORIO")
        permiteRateio = pegaParametroBool(app.banco, "app","COLETA.PERMITE MAIS TANQUES")
        verificaGPS()
    }

    private fun limpaDadosProdutor() {
        tela.fcoletaclirazao.setText("")
        tela.fcoletaendereco.setText("")
        tela.fcoletaBairro.setText("")
        tela.fcoletacidade.setText("")
    }

    private fun verificaGPS() {
        // Permission is requested only when neither fine nor coarse location is granted; with
        // either one granted the code goes straight to enabling GPS.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
            (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            lancadorPermissaoGPS.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        else {
            ativaGPS(this)
            if (gpsAtivo(this)) {
                pedeProdutor()
            }
            else {
                avisaGpseSegue()
            }
        }
    }

    private fun avisaGpseSegue() {
        // Optional GPS only warns and continues to producer selection; mandatory GPS makes the
        // alert open the device location settings and close this screen without a result.
        if (!gpsObrigatorio) {
            mensagemAlerta(this,
                "GPS não foi ativado. A coleta será registrada, mas não conterá todas as informações necessárias", ""){
                pedeProdutor()
            }
        }
        else {
            mensagemAlerta(this,
                "GPS não foi ativado. As configurações administrativas não permitem lançamento de coleta sem os dados da geolocalização",""){
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                voltar(this, false)
            }
       }
    }

    private fun criarObjetos() {
        tela.fcoletaslitragem.formataEdit(0)
        tela.fcoletatemperatura.formataEdit(1)
        tela.fcoletasllnaocoletado.visibility = View.GONE
        // Position 0 is blank, 1 is Negativo and 2 is Positivo; salvaBanco stores a positive
        // result only for position 2.
        carregaSpinner(this, tela.fcoletaresultad, arrayListOf("", "Negativo", "Positivo"))
        tela.fcoletaresultad.setSelection(0)
        val listaSituacao = arrayListOf("Realizada", "Não realizada")
        carregaSpinner(this, tela.fcoletasspSituacao, listaSituacao)
        // Position 0 (Realizada) shows the collected-data panel, and any other position shows the
        // not-collected panel with the motive spinner.
        tela.fcoletasspSituacao.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    tela.fcoletasllcoletado.visibility = View.VISIBLE
                    tela.fcoletasllnaocoletado.visibility = View.GONE
                } else {
                    tela.fcoletasllcoletado.visibility = View.GONE
                    tela.fcoletasllnaocoletado.visibility = View.VISIBLE
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        tela.fcoletasspSituacao.setSelection(0)

        var numTanques = 0
        val valorInformado = pegaParametroStr(app.banco,"user", "COLETA.TANQUES")
        // A missing or non-numeric COLETA.TANQUES value falls back to 0 tanks, which hides the
        // tank selector just as 1 does.
        try { numTanques = valorInformado.toInt() } catch (e: Exception) { numTanques = 0 }
        // INVISIBLE, not GONE, is the marker that jaLancouTanque and salvaBanco test to use tank
        // 1; with 3 tanks the list is Selecione, Tanque 1, Tanque 2, Tanque 3, so the selected
        // position equals the tank number.
        if (numTanques <= 1) {
            tela.fcoletatanque22.visibility = View.INVISIBLE
            tela.fcoletaslbltanque.visibility = View.INVISIBLE
        }
        else {
            val listaTanques = ArrayList<String>()
            listaTanques.clear()
            listaTanques.add("Selecione")
            for (i in 1..numTanques) {
                listaTanques.add("Tanque $i")
            }
            val adaptadorLista = ArrayAdapter(this, R.layout.fundo_combos, listaTanques)
            tela.fcoletatanque22.adapter = adaptadorLista
        }

        tela.fcoletaBtnCancelar.setOnClickListener { voltar(this, false) }
        tela.fcoletaBtnSalvar.setOnClickListener { clicouSalvar() }

        // PEGA PARAMETROS ANALISES
        pedeAlizarol = pegaParametroBool(app.banco, "app", "ANALISE.ALIZAROL")
        if (pedeAlizarol) {
            tela.fcoletallalizarol1.visibility = View.VISIBLE
            tela.fcoletallalizarol2.visibility = View.VISIBLE
        }
        else {
            tela.fcoletallalizarol1.visibility = View.GONE
            tela.fcoletallalizarol2.visibility = View.GONE
        }

        pedeIDAnalise = pegaParametroBool(app.banco, "app", "ANALISE.PEDIR IDENTIFICADOR")
        if (pedeIDAnalise) {
            tela.fcoletaslblidanalise.visibility = View.VISIBLE
            tela.fcoletaspaco1.visibility = View.VISIBLE
            tela.fcoletaspaco2.visibility = View.VISIBLE
            tela.fcoletaidanalize.visibility = View.VISIBLE
        } else {
            tela.fcoletaslblidanalise.visibility = View.GONE
            tela.fcoletaspaco1.visibility = View.GONE
            tela.fcoletaspaco2.visibility = View.GONE
            tela.fcoletaidanalize.visibility = View.GONE
        }

        pedeTemperatura = pegaParametroBool(app.banco, "app", "ANALISE.PEDIR TEMPERATURA")
        if (pedeTemperatura) {
            tela.fcoletaslbltemperatura.visibility = View.VISIBLE
            tela.fcoletatemperatura.visibility = View.VISIBLE
        } else {
            tela.fcoletaslbltemperatura.visibility = View.GONE
            tela.fcoletatemperatura.visibility = View.GONE
        }
        // The analyses heading is hidden only when all three analysis inputs are disabled.
        if ((!pedeTemperatura) && (!pedeIDAnalise) && (!pedeAlizarol)) {
            tela.fcoletaslblanalises.visibility = View.GONE
        }
        tela.fcoletasllcoletado.visibility = View.VISIBLE

        carregaMotivos()
    }

    private fun carregaMotivos() {
        // Only active motives, ordered by description; the spinner must keep this order because
        // salvarNaoRealizada maps the selected position minus one back into listaMotivos.
        listaMotivos = app.banco.listarMotivosNao("ATIVO = 1", "DESCRICAO")
        // With no active motives the situation selector is hidden, which makes clicouSalvar take
        // the collected path.
        if (listaMotivos.size == 0) {
            tela.fcoletaslblsituacao.visibility = View.GONE
            tela.fcoletasspSituacao.visibility = View.GONE
        } else {
            val listaSituacao = ArrayList<String>()
            listaSituacao.clear()
            listaSituacao.add("Selecione")
            for(item in listaMotivos) {
                listaSituacao.add(item.descricao)
            }
            carregaSpinner(this, tela.fcoletasspMotivo, listaSituacao)
        }
    }

    private fun mostraDadosProdutor() {
        tela.fcoletaclirazao.setText(produtor.cliRazao)
        tela.fcoletaendereco.setText(produtor.cliEndereco)
        tela.fcoletaBairro.setText(produtor.cliBairro)
        // Shown as city and state joined by a dash, for example a city name followed by " - SP".
        var cidade = produtor.cidNome + " - " + produtor.cidUf
        tela.fcoletacidade.setText(cidade)
    }

    override fun onSupportNavigateUp(): Boolean {
        voltar(this, false)
        return true
    }

    private fun pedeProdutor() {
        // The selection type depends on whether rateio is allowed, and the load code is passed to
        // the selection screen as text.
        if (permiteRateio) {
            abrirSelecao(this, TipoSelecao.PRODUTORES_RATEIO, lancadorProdutor, codigoCarga.toString())
        }
        else {
            abrirSelecao(this, TipoSelecao.PRODUTORES, lancadorProdutor, codigoCarga.toString())
        }
    }

    /**
     * Only RESULT_OK with data loads the producer by its codigo extra, which is 0 if missing; any
     * other result closes the screen without saving, since a collection cannot go on without a
     * producer.
     */
    private val lancadorProdutor = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            result.data?.let { dados ->
                val cod = dados.getIntExtra("codigo", 0)
                produtor = app.banco.getProdutores(cod)
                mostraDadosProdutor()
            }
        }
        else {
            voltar(this, false)
        }
    }

    /**
     * Counts non-cancelled collections with the same load, producer and tank; the tank is 1 when
     * the selector is hidden and the selected position otherwise, and any count above zero means
     * the tank is already recorded.
     */
    private fun jaLancouTanque(): Boolean {
        var jaLancou = false
        var sql  = "SELECT COUNT(*) FROM COLETAS WHERE COD_CARGA = " + codigoCarga + "\n"
        sql += "AND PRO_CLIFOR = " + produtor.proClifor + "\n"
        sql += "AND CANCELADA = 0 AND TANQUE = "
        if (tela.fcoletatanque22.visibility == View.INVISIBLE) {
            sql += "1"
        }
        else {
            sql += tela.fcoletatanque22.selectedItemPosition.toString()
        }
        val cur = app.banco.select(sql)
        cur.moveToFirst()
        jaLancou = (cur.getInt(0) > 0)
        cur.close()

        return jaLancou
    }

    /**
     * Builds a band of plus or minus the configured percentage around the producer's average; for
     * an average of 1000 and 10 percent the band is 900 to 1100, so 1150 returns the
     * higher-than-average message, 850 the lower one, and 1000 an empty string.
     */
    private fun validaMedia(valor: Double): String {
        // use: produtor.proMedia e produtor.proUltimacarga
        // retorna "" se passar na validação ou msg de alerta para o usuário
        var msg = ""
        // A zero average, a disabled COLETA.VALIDAR MEDIA setting or a non-positive percentage
        // skips the check and returns the empty string.
        if (produtor.proMedia == 0.0) {
            return msg
        }
        if (!pegaParametroBool(app.banco, "user", "COLETA.VALIDAR MEDIA")) {
            return msg
        }
        var porcentagem = pegaParametroFloat(app.banco, "user", "COLETA.PORCENTAGEM MEDIA")
        if (porcentagem <= 0.0) {
            return msg
        }
        porcentagem = porcentagem / 100.0
        var valorMaximo = produtor.proMedia * (1.0 + porcentagem)
        var valorMinimo = produtor.proMedia * (1.0 - porcentagem)
        if (valor > valorMaximo) {
            msg = "Litragem digitada maior que a média do produtor\n"
            msg += "Valor digitado: " + formatFloat(valor, 2) + "\n"
            msg += "Média de Coletas: " + formatFloat(produtor.proMedia, 2)  + "\n"
            msg += "Última Coleta: " + formatFloat(produtor.proUltimacarga, 2)  + "\n"
            msg += "Deseja continuar?"
        }
        if (valor < valorMinimo) {
            msg = "Litragem digitada menor que a média do produtor\n"
            msg += "Valor digitado: " + formatFloat(valor, 2) + "\n"
            msg += "Média de Coletas: " + formatFloat(produtor.proMedia, 2)  + "\n"
            msg += "Última Coleta: " + formatFloat(produtor.proUltimacarga, 2)  + "\n"
            msg += "Deseja continuar?"
        }

        return msg
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows an alert, focuses the
     * field and clears gravando.
     */
    private fun salvarRealizada() {
        var valorLitros = tela.fcoletaslitragem.valorEdit()
        if (valorLitros <= 0.0) {
            mensagemAlerta(this, "Necessário informar litragem")
            tela.fcoletaslitragem.requestFocus()
            gravando = false
            return
        }
        if (tela.fcoletatanque22.visibility == View.VISIBLE) {
            if (tela.fcoletatanque22.selectedItemPosition == 0) {
                mensagemAlerta(this, "Necessário informar tanque da coleta")
                tela.fcoletatanque22.requestFocus()
                gravando = false
                return
            }
        }
        if (pedeIDAnalise) {
            if (tela.fcoletaidanalize.textoEdit().vazio()) {
                mensagemAlerta(this, "Necessário informar Identificador da Análise")
                tela.fcoletaidanalize.requestFocus()
                gravando = false
                return
            }
        }
        if (pedeTemperatura) {
            if (tela.fcoletatemperatura.valorEdit() <= 0.0) {
                mensagemAlerta(this, "Necessário informar temperatura")
                tela.fcoletatemperatura.requestFocus()
                gravando = false
                return
            }
            // Together with the check above, the accepted temperature is greater than 0 and below
            // 80.
            if (tela.fcoletatemperatura.valorEdit() >= 80.0) {
                mensagemAlerta(this, "Temperatura informada não é válida")
                tela.fcoletatemperatura.requestFocus()
                gravando = false
                return
            }
        }
        if (pedeAlizarol) {
            if (tela.fcoletaalizarol.valorEdit() <= 0.0) {
                mensagemAlerta(this, "Necessário informar Alizarol")
                tela.fcoletaalizarol.requestFocus()
                gravando = false
                return
            }
            if (tela.fcoletaresultad.selectedItemPosition == 0) {
                mensagemAlerta(this, "Necessário informar resultado Alizarol")
                tela.fcoletaresultad.requestFocus()
                gravando = false
                return
            }
        }
        // With optional GPS a save goes on without location; mandatory GPS stops here and the
        // alert offers the location settings.
        if (!gpsAtivo(this)) {
            if (gpsObrigatorio) {
                mensagemAlerta(this, "Necessário ativar o GPS para lançar a coleta", ""){
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                gravando = false
                return
            }
        }
        // The duplicate tank check applies only when rateio is allowed.
        if (permiteRateio) {
            if (jaLancouTanque()) {
                mensagemAlerta(this, "Já existe um lançamento para este produtor, nesta carga com este tanque")
                tela.fcoletatanque22.requestFocus()
                gravando = false
                return
            }
        }

        // An out-of-band volume asks for confirmation, where yes saves and no only clears
        // gravando.
        val msgMedia = validaMedia(valorLitros)
        if (msgMedia.vazio() == false) {
            pergunta(this, msgMedia, {salvaBanco()}, {gravando = false})
        }
        else {
            salvaBanco()
        }
    }

    /**
     * The gravando guard stops a second save while one is in progress or waiting on a confirmation
     * dialog; the button is re-enabled as soon as the chosen save method returns.
     */
    private fun clicouSalvar() {
        if (gravando) {
            return
        }
        gravando = true
        tela.fcoletaBtnSalvar.isEnabled = false
        // The not-collected path is taken only when the situation selector is shown and set to
        // something other than Realizada.
        if (tela.fcoletasspSituacao.visibility==View.VISIBLE &&tela.fcoletasspSituacao.selectedItemPosition != 0) {
            salvarNaoRealizada()
        } else {
            salvarRealizada()
        }
        tela.fcoletaBtnSalvar.isEnabled = true
    }

    private fun salvarNaoRealizada() {
        if (tela.fcoletasspMotivo.selectedItemPosition == 0) {
            mensagemAlerta(this, "Necessário Informar motivo pelo qual não foi possível realizar a coleta")
            tela.fcoletasspMotivo.requestFocus()
            gravando = false
            return
        }
        // Spinner position 0 is Selecione, so position 1 maps to listaMotivos index 0.
        val motivo = listaMotivos.get(tela.fcoletasspMotivo.selectedItemPosition - 1)

        val msg = "Deseja confirmar a coleta como não realizada pelo motivo:\n" + motivo.descricao + "?"

        // The record is built and written only after the user confirms the motive; declining just
        // clears gravando.
        pergunta(this, msg, {
            val coleta = Coletas()
            coleta.codCarga = codigoCarga
            // The collection code comes from sequencial, limited by the condition to rows of this
            // load.
            coleta.codColeta = sequencial(app.banco, "COLETAS", "COD_COLETA", "COLETAS.COD_CARGA = " + codigoCarga)
            coleta.coletado = false
            coleta.cancelada = false
            coleta.datahora = LocalDateTime.now()
            coleta.proClifor = produtor.proClifor
            coleta.motivoNaoColeta = motivo.codMotivo
            app.banco.gravarColetas(coleta)
            voltar(this, true)
        }, {gravando = false})
    }

    /**
     * Optional fields are filled only when their inputs are enabled, and latitude and longitude
     * only when a location has been captured.
     */
    private fun salvaBanco() {
        val coleta = Coletas()
        coleta.codCarga = codigoCarga
        // The collection code comes from sequencial, limited to rows of this load, the same way as
        // in the not-collected path.
        coleta.codColeta = sequencial(app.banco, "COLETAS", "COD_COLETA", "COD_CARGA = " + codigoCarga)
        coleta.coletado = true
        if (pedeIDAnalise) {
            coleta.amostra = tela.fcoletaidanalize.textoEdit()
        }
        coleta.cancelada = false
        coleta.datahora = LocalDateTime.now()
        coleta.proClifor = produtor.proClifor
        if (variaveis.localizacao != null) {
            coleta.latitude = variaveis.localizacao!!.latitude
            coleta.longitude = variaveis.localizacao!!.longitude
        }
        coleta.quantidade = tela.fcoletaslitragem.valorEdit()
        if (tela.fcoletatanque22.visibility == View.INVISIBLE) {
            coleta.tanque = 1
        }
        else {
            // The position equals the tank number because position 0 is the Selecione entry.
            coleta.tanque = tela.fcoletatanque22.selectedItemPosition
        }
        if (pedeTemperatura) {
            coleta.temperaturaColeta = tela.fcoletatemperatura.valorEdit()
        }
        if (pedeAlizarol) {
            coleta.valorAlizarol = tela.fcoletaalizarol.numeroEdit()
            // True only for Positivo; blank and Negativo store false.
            coleta.resultadoAlizarol = (tela.fcoletaresultad.selectedItemPosition == 2)
        }
        app.banco.gravarColetas(coleta)
        // Closes with a success result once the record is written.
        voltar(this, true)
    }

    /**
     * Queues a pending HTTP PUT to Geolocalizacao whose JSON body carries the producer and current
     * coordinates; it alerts when GPS is off and returns without queueing when no location is
     * known yet.
     */
    private fun atualizaGeolocalizacao() {
        if (!gpsAtivo(this)) {
            mensagemAlerta(this, "O GPS precisa estar ativo para realizar esta operação")
            return
        }
        if (variaveis.localizacao == null) {
            return
        }
        val latitude = variaveis.localizacao!!.latitude
        val longitude = variaveis.localizacao!!.longitude
        val json = JSONObject()
        json.put("produtor", produtor.proClifor)
        json.put("latitude", latitude)
        json.put("longitude", longitude)
        adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_PUT, "Geolocalizacao", json.toString())
    }
}

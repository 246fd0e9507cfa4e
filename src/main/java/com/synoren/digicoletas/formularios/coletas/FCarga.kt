package com.synoren.digicoletas.formularios.coletas

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.AdaptadorMenu
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.Menus
import com.synoren.digicoletas.classesmemoria.TipoSelecao
import com.synoren.digicoletas.classesmemoria.VerbosHttp
import com.synoren.digicoletas.data.Cargas
import com.synoren.digicoletas.data.Rotas
import com.synoren.digicoletas.data.dataHoraToBanco
import com.synoren.digicoletas.databinding.ActivityFcargaBinding
import com.synoren.digicoletas.funcoes.abrirSelecao
import com.synoren.digicoletas.funcoes.abrirTela
import com.synoren.digicoletas.funcoes.adicionaEnvioPentende
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.formataDataHora
import com.synoren.digicoletas.funcoes.formatFloat
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.pegaParametroBool
import com.synoren.digicoletas.funcoes.pegaParametroInt
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.pergunta
import com.synoren.digicoletas.funcoes.preparaReciclagem
import com.synoren.digicoletas.funcoes.sequencial
import com.synoren.digicoletas.funcoes.vazio
import com.synoren.digicoletas.funcoes.voltar
import java.time.LocalDateTime
import org.json.JSONObject

class FCarga : AppCompatActivity() {

	/*
	* INICIO DAS CONFIGURAÇÕES DA TELA
	* */
	private val tela by lazy { ActivityFcargaBinding.inflate(layoutInflater) }
	private lateinit var adapterMenu: AdaptadorMenu



	private companion object {
		var codigoCarga: Int = 0
		private var contaColetas: Int = 0
		val minhasRotas get() = pegaParametroStr(app.banco, "user", "EMPRESA.ROTAS")
		var rotaSelecao: Rotas? = null
		val opcoes: ArrayList<Menus> = ArrayList()
	}
	/*
	* FIM DAS CONFIGURAÇÕES DA TELA
	* */

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(tela.root)
		barraFerramentas(this)
		colocaBackPressed(this) { voltar(this) }
		codigoCarga = 0
		contaColetas = 0
		criarObjetos()
		if (!intent.getBooleanExtra("nova", true)) {
			continuaCargas()
		} else
			verificaRotas()
	}

	/*
		* COMPORTAMENTO DA APLICAÇÃO
		* */
	override fun onSupportNavigateUp(): Boolean {
		voltar(this)
		return true
	}

	private fun continuaCargas (){
		val cargas = app.banco.listarCargas("FINALIZADO = 0")
		if (cargas.size == 1){
			carregaCargaExistente()
		} else {
			pedeRotaContinuar()
		}
	}

	private fun carregaCargaExistente () {
		var qry: Cursor

// Se não recebeu códido da carga pelo activity, tenta carregar automaticamente uma carga pendente
		if (codigoCarga == 0) {
			qry = app.banco.readableDatabase.rawQuery("SELECT COD_CARGA FROM CARGAS WHERE FINALIZADO = 0", null)
			codigoCarga = 0
			if (qry.count > 0) {
				qry.moveToFirst()
				codigoCarga = qry.getInt(0)
			}
			qry.close()
		}
// Se existe carga para carregar
		if (codigoCarga > 0) {
			var c = app.banco.getCargas(codigoCarga)
			rotaSelecao = app.banco.getRotas(c.rota)
			mostrarInformacoes()
			carregaOpcoesMenu()
			adapterMenu.notifyDataSetChanged()
		} else {
			verificaRotas()  // segue para pergunta nova carga sem problemas.
		}
	}

	private fun adicionaOpcao(texto: String, imagem: Int, indice: Int) {
		val menus = Menus()
		menus.cabecalho = ""
		menus.indice = indice
		menus.imagem = imagem
		menus.titulo = texto
		menus.habilitado = true
		menus.subtitulo = ""
		opcoes.add(menus)
	}

	private fun carregaOpcoesMenu() {

		opcoes.clear()
		adicionaOpcao("Lançar nova coleta", R.drawable.vacanova, 1)
		if (contaColetas > 0) {
			if (pegaParametroBool(app.banco, "app", "COLETA.PERMITE CANCELAR")) {
				adicionaOpcao("Cancelar Coleta", R.drawable.vacacancela, 3)
			}
			adicionaOpcao("Visualizar Coletas", R.drawable.vacavisualiza80, 4)
		}
		adicionaOpcao("Finalizar Carga", R.drawable.vacafinaliza, 2)
	}

	/*
		* OBJETOS DA TELA
	 */
	private fun criarObjetos() {
		carregaOpcoesMenu()
		adapterMenu = AdaptadorMenu(opcoes)
		preparaReciclagem(this, tela.fcargamenu)
		tela.fcargamenu.setAdapter(adapterMenu)
// Clique no menu
		tela.fcargamenu.addOnItemTouchListener(RecyclerItemClickListenr(this, tela.fcargamenu, object : RecyclerItemClickListenr.OnItemClickListener {
			override fun onItemClick(view: View, position: Int) {
				when (opcoes[position].indice) {
					1 -> novaColeta()
					2 -> finalizarCarga()
					3 -> abrirSelecao(this@FCarga, TipoSelecao.COLETAS, lancadorCancela, codigoCarga.toString())
					4 -> visualizaCarga()
				}
			}

			override fun onItemLongClick(view: View, position: Int) {}
		}))
	}


	/*
		* ROTINAS GERAIS
	 */
	private fun verificaRotas (){

	// Se a rotas foram definidas pelo servidor, tento carregá-la automaticamente
		if (!minhasRotas.contains(",") && !minhasRotas.contains(">")){
			if (!vazio ( minhasRotas )) {
				rotaSelecao = app.banco.getRotas ( minhasRotas.toInt () )
				val c = Cargas ()
				codigoCarga = sequencial ( app.banco, "CARGAS", "COD_CARGA" )
				c.codCarga = codigoCarga
				c.rota = rotaSelecao!!.rotCodigo
				c.inicioCarga = LocalDateTime.now()
				c.finalizado = false
				app.banco.gravarCargas ( c )
			} else {
				mensagemAlerta ( this, "Você não tem acesso à nenhuma rota" )
				voltar ( this )
				rotaSelecao = Rotas ()
			}
			mostrarInformacoes ()
		} else
		{
			pedeRota () // o restante da ação é feita pela confirmação do listagem da rota
		}
	}

	private fun mostrarInformacoes() {
		val c = app.banco.getCargas(codigoCarga)
		tela.fcargasId.text = codigoCarga.toString()
		tela.fcargadatahora.text = formataDataHora(c.inicioCarga)
		tela.fcargasRota.text = c.rotDescricao

// Mostrar informações das coletas .
		var qry = app.banco.readableDatabase.rawQuery("SELECT TANQUE, COUNT(*) AS QTD, SUM(QUANTIDADE) AS LITROS FROM COLETAS WHERE COD_CARGA = " + codigoCarga +
				"\nAND CANCELADA = 0 AND COLETADO = 1" +
				" GROUP BY TANQUE", null)
		contaColetas = 0
		var volumes = ""
		var tanques = ""
		var volumeTotal = 0.0
		if (qry.count > 0) {
			qry.moveToFirst()
			do {
				tanques += "Tanque " + qry.getInt(0).toString() + "\n"
				val volume = qry.getDouble(2)
				volumeTotal += volume
				volumes += formatFloat(volume) + "\n"
				contaColetas += qry.getInt(1)
			} while (qry.moveToNext())
		}
		qry.close()
		tela.fcarganumerocoletas.text = contaColetas.toString()
		tela.fcargastanques.text = tanques.trim()
		tela.fcargavolumetotal.text = formatFloat(volumeTotal)
		tela.fcargaslitrostanque.text = volumes
	}

// Ao clicar para selecionar a rota
	private fun pedeRota() {
		abrirSelecao(this, TipoSelecao.ROTAS, lancadorRota)
	}

	// Ao continuar uma carga, pede a rota da carga pendente
	private fun pedeRotaContinuar(){
		abrirSelecao( this, TipoSelecao.ROTAS_CONTINUAR, lancadorRotaContinuar)
	}

	// Ao clicar pra lançar nova coleta
	private fun novaColeta() {
		val b = Bundle()
		b.putInt("codCarga", codigoCarga)
		val intent = Intent(this, FColeta::class.java)
		intent.putExtras(b)
		lancadornovaColeta.launch(intent)
	}

	// Clicar em encerrar, fecha a carga
	private fun finalizarCarga() {

// verifica se tem alguma coleta associada à carga.
		var qry = app.banco.select("SELECT COUNT(*) FROM COLETAS WHERE COD_CARGA = " + codigoCarga)
		var coletas = 0
		if (qry.count != 0) {
			qry.moveToFirst()
			coletas = qry.getInt(0)
		}
		qry.close()
		if (coletas > 0) {
			pergunta(this, "Deseja finalizar a carga?\nEste processo apenas poderá ser desfeito enquando a carga não for transmitida para o servidor e uma nova carga não for aberta", { prossegueFinaliza() })
		} else {
			app.banco.executaSQL("DELETE FROM CARGAS WHERE COD_CARGA = $codigoCarga")
			voltar(this, true)
		}
	}

	private fun prossegueFinaliza() {
		val dthr: LocalDateTime = LocalDateTime.now()
		val sql = "UPDATE CARGAS SET FIM_CARGA = '" + dataHoraToBanco(dthr) +
				"', FINALIZADO = 1 WHERE COD_CARGA = " + codigoCarga
		app.banco.executaSQL(sql)
		if (pegaParametroInt(app.banco, "app", "COLETA.FORMA ENVIO SERVIDOR") == 1) {
			val c = app.banco.getCargas(codigoCarga)
			var dados = JSONObject()
			if (c.idTransmissao > 0) dados.put("cod_carga", c.idTransmissao) else  // Se já foi transmitido, tem o código
			dados.put("uuid", c.uuid)

			dados.put("finalizado", true)
			dados.put("datahora", dthr)
			adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_PUT, "cargas", dados.toString())
		}
		voltar(this, true)
	}

// Ao clicar para visualizar as coletas da carga
	private fun visualizaCarga() {
		val b = Bundle()
		b.putInt("cod_carga", codigoCarga)
		abrirTela(this, FListagemColetas::class.java, lancadorVisualizar, b)
	}


	/*
	* LANCADORES
	 */
// Apos a rota já ter sido escolhida ou digitada
	private val lancadorRota = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
		if (resultado.resultCode == RESULT_OK) {
			if (resultado.data != null) {
				val intetRotas = resultado.data
				val codRoata = intetRotas!!.getIntExtra("codigo", 0)
				val c = Cargas()
				codigoCarga = sequencial(app.banco, "CARGAS", "COD_CARGA")
				c.codCarga = codigoCarga
				c.rota = codRoata
				c.inicioCarga = LocalDateTime.now()
				c.finalizado = false
				app.banco.gravarCargas(c)
				mostrarInformacoes()
			}
		} else {
			voltar(this)
		}
	}

	// Carrega a carga pendente da rota escolhida
	private val lancadorRotaContinuar = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
		if (resultado.resultCode == RESULT_OK){
			if (resultado.data != null) {
				val intentRota = resultado.data
				val codRota = intentRota!!.getIntExtra("codigo", 0)
				val cargas = app.banco.listarCargas("ROTA = $codRota AND FINALIZADO = 0")
				// No route chosen, or one with no unfinished load: there is nothing to continue.
				if (cargas.isEmpty()) {
					voltar(this)
					return@registerForActivityResult
				}
				codigoCarga = cargas[0].codCarga
				rotaSelecao = app.banco.getRotas(codRota)
				mostrarInformacoes()
				carregaOpcoesMenu()
				adapterMenu.notifyDataSetChanged()
			}
		}
	}

// Nova coleta lançada
	private val lancadornovaColeta = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
		if (resultado.resultCode == RESULT_OK) {
			mostrarInformacoes()
			carregaOpcoesMenu()
			adapterMenu.notifyDataSetChanged()
		}
	}

// Apos a visualização de coletas e segue a coleta para alteração.
	private val lancadorVisualizar = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
// Sem dados de retorno, não realiza a rotina
		if (resultado.data != null) {
			val retorno = resultado.data
// verifica qual a açãoe executa
			if (retorno!!.getBooleanExtra("alterou", false)) {
				mostrarInformacoes()
			}
		}
	}

// Apos escolher apagar um registro
	private val lancadorCancela = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
		if (resultado.resultCode == RESULT_OK) {
			if (resultado.data != null) {
				val retorno = resultado.data
				val codColeta = retorno!!.getIntExtra("codigo", 0)
				val coleta = app.banco.getColetas(codigoCarga, codColeta)
				val msg = "Deseja realmente cancelar a coleta do produtor " + coleta.cliRazao + "?"
				pergunta(this, msg, {
					app.banco.executaSQL("UPDATE COLETAS SET CANCELADA = 1 WHERE COD_CARGA = $codigoCarga AND COD_COLETA = $codColeta")
					if (coleta.idTransmissao > 0 && coleta.codColetaOficial > 0) {
						var endpoint = "CancelaColeta/" + coleta.idTransmissao + "/" + coleta.codColetaOficial
						adicionaEnvioPentende(app.banco, VerbosHttp.HTTP_GET, endpoint, "")
					}
					mostrarInformacoes()
				})
			}
		} else {
			voltar(this)
		}
	}

}

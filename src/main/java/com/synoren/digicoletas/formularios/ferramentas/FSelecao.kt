/*
 * Shows a single-choice list of routes, producers or collections read from the local database,
 * filters it by a search box, and returns the chosen code to the caller. onCreate reads the
 * selection type from the intent, wires the RecyclerView adapter to the shared listaSelecao, then
 * calls one loader. Each loader fills listaSelecao and copies it into listaOriginal. The search
 * rebuilds listaSelecao from listaOriginal, a tap marks one entry, and confirm returns its
 * codigoRetorno with RESULT_OK unless the entry is inactive. The lists sit in the companion
 * object, so every instance shares them, and each loader clears both before filling.
 */
package com.synoren.digicoletas.formularios.ferramentas

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.AdaptadorSelecao
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.Selecao
import com.synoren.digicoletas.classesmemoria.TipoSelecao
import com.synoren.digicoletas.data.Produtores
import com.synoren.digicoletas.databinding.ActivityFselecaoBinding
import com.synoren.digicoletas.data.semAcento
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.copy
import com.synoren.digicoletas.funcoes.formataHora
import com.synoren.digicoletas.funcoes.formatFloat
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.pegaParametroBool
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.preparaReciclagem
import com.synoren.digicoletas.funcoes.textoEdit
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.funcoes.vazio
import java.util.ArrayList
import java.util.Locale

class FSelecao : AppCompatActivity() {

    /**
     * Inflated lazily on first access, which happens in setContentView in onCreate.
     */
    private val tela by lazy { ActivityFselecaoBinding.inflate(layoutInflater) }

    private lateinit var adaptador : AdaptadorSelecao

    companion object {
        /**
         * Set in onCreate before any other method reads it; clicouVoltar relies on it for the
         * inactive-item message.
         */
        private lateinit var tipoSelecao : TipoSelecao
        @SuppressLint("StaticFieldLeak")
        private val listaSelecao = ArrayList<Selecao>()
        /**
         * Full loaded set used to restore or re-filter listaSelecao; it holds the same Selecao
         * objects, so a selecionado flag changed in one list shows in the other.
         */
        private val listaOriginal = ArrayList<Selecao>()
        /**
         * Code of the producer nearest to the current location, or 0 when none was found; used to
         * place that producer first and give it the map icon.
         */
        private var produtorProximo: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)

        // Define o tipo de seleção
        val indiceTipo = intent.getIntExtra("Tipo Seleção", 0)
        // The extra is an ordinal of TipoSelecao: an absent extra gives 0 and picks the first
        // constant, and an index past the last constant throws.
        tipoSelecao = TipoSelecao.values()[indiceTipo]

        barraFerramentas("Selecione")
        // Back press and toolbar up both cancel the selection.
        colocaBackPressed(this) { volta(false) }

        criaObjetos()

        tela.selecaoTitulo.text = tipoSelecao.titulo
        tela.selecaoTexto.text = tipoSelecao.descricao
        // Confirm stays disabled until an item is tapped or long-pressed.
        tela.selecaoBtnConfirma.isEnabled = false
        tela.selecaoBtnConfirma.setBackgroundResource(R.drawable.fundobotoesdesativados)

        when (tipoSelecao) {
            TipoSelecao.ROTAS -> selecionaRotas()
            // For these types the "extra" string must be present and numeric, or the !! or toInt
            // throws; it is the load code passed to the loader.
            TipoSelecao.PRODUTORES, TipoSelecao.PRODUTORES_RATEIO -> selecionaProdutores(intent.getStringExtra("extra")!!.toInt())
            TipoSelecao.COLETAS -> selecionaColetas(intent.getStringExtra("extra")!!.toInt())
            TipoSelecao.ROTAS_CONTINUAR -> selecionaRotasContinuar()
            else -> {}
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        volta(false)
        return true
    }

    /**
     * Hides the keyboard of the focused view, if any, and sets the window to keep it hidden.
     */
    private fun escondeTeclado() {
        val view = this.currentFocus
        if (view != null) {
            val gerenciadorTeclado = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            gerenciadorTeclado.hideSoftInputFromWindow(view.windowToken, 0)
        }
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun criaObjetos() {
        // The adapter gets the listaSelecao reference itself, which is why the loaders and the
        // filter never replace the list.
        adaptador = AdaptadorSelecao(listaSelecao, this)
        tela.fselecaoRecycler.itemAnimator = DefaultItemAnimator()
        preparaReciclagem(this@FSelecao, tela.fselecaoRecycler)
        tela.fselecaoRecycler.adapter = adaptador

        tela.fselecaoRecycler.addOnItemTouchListener(
            RecyclerItemClickListenr(
                this@FSelecao,
                tela.fselecaoRecycler,
                object : RecyclerItemClickListenr.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        escondeTeclado()
                        // Selection goes by codigoRetorno, not by object, so every visible entry
                        // with the tapped code is marked and all others are cleared; position
                        // indexes the filtered list.
                        listaSelecao.forEach { it.selecionado = it.codigoRetorno == listaSelecao[position].codigoRetorno }
                        adaptador.notifyDataSetChanged()
                        tela.selecaoBtnConfirma.isEnabled = true
                        tela.selecaoBtnConfirma.setBackgroundResource(R.drawable.fundobotoes)
                    }

                    // Long press behaves the same as a tap, except that the keyboard is not
                    // hidden.
                    override fun onItemLongClick(view: View?, position: Int) {
                        listaSelecao.forEach { it.selecionado = it.codigoRetorno == listaSelecao[position].codigoRetorno }
                        adaptador.notifyDataSetChanged()
                        tela.selecaoBtnConfirma.isEnabled = true
                        tela.selecaoBtnConfirma.setBackgroundResource(R.drawable.fundobotoes)
                    }
                }
            )
        )

        // Confirm goes through the inactive-item check; cancel returns RESULT_CANCELED.
        tela.selecaoBtnConfirma.setOnClickListener { clicouVoltar() }
        tela.selecaoBtnCancelar.setOnClickListener { volta(false) }

        tela.fselecaopesquisa.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            // Filters on every keystroke.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { filtrarLista() }
        })

    }

    private fun filtrarLista() {
        // Both the search text and each linha1 are lowercased with Locale.ROOT and passed through
        // semAcento, so matching does not depend on letter case.
        val filterText = textoEdit(tela.fselecaopesquisa).lowercase(Locale.ROOT).semAcento()!!

        // An empty search restores the full list with its selection flags as they are; a non-empty
        // search keeps entries whose linha1 contains the text and clears their selecionado flag.
        if (vazio(filterText)) {
            listaSelecao.clear()
            listaSelecao.addAll(listaOriginal)
        } else {
            listaSelecao.clear()
            listaOriginal.forEach { item ->
                val nome = item.linha1.lowercase(Locale.ROOT).semAcento()!!
                if (nome.contains(filterText)) {
                    item.selecionado = false
                    listaSelecao.add(item)
                }
            }
        }

        adaptador.notifyDataSetChanged()
    }
    /**
     * Lists only the routes that have at least one load with FINALIZADO = 0, so a route already in
     * progress can be picked to continue.
     */
    private fun selecionaRotasContinuar() {
        listaSelecao.clear()
        listaOriginal.clear()

        val tsql = "SELECT DISTINCT ROTA FROM CARGAS WHERE FINALIZADO = 0"
        val c = app.banco.select(tsql)

        var codRotas = ""
        if (c.count > 0) {
            c.moveToFirst()
            do {
                codRotas += "${c.getInt(0)},"
            } while (c.moveToNext())

            // codRotas is trimmed with copy and then used as the IN list of route codes.
            codRotas = codRotas.copy(1, codRotas.length-1)
        }
        c.close()

        val tsql1 = "ROT_CODIGO IN ($codRotas)"

        val rotasUser = app.banco.listarRotas(tsql1, "ROT_DESCRICAO")
        rotasUser.forEach {
            val selecao = Selecao()
            selecao.codigoRetorno = it.rotCodigo
            selecao.linha1 = it.rotDescricao
            selecao.linha2 = "Rota ${it.rotCodigo}"
            selecao.selecionado = false
            selecao.imagem = R.drawable.rota80
            listaSelecao.add(selecao)
        }

        listaOriginal.addAll(listaSelecao)
        adaptador.notifyDataSetChanged()

    }

    /**
     * Lists the routes allowed for the user by the EMPRESA.ROTAS parameter, minus the routes that
     * already have a load with FINALIZADO = 0.
     */
    private fun selecionaRotas() {
        listaSelecao.clear()
        listaOriginal.clear()

        val tsql = "SELECT DISTINCT ROTA FROM CARGAS WHERE FINALIZADO = 0"
        val c = app.banco.select(tsql)

        c.moveToFirst()
        var codRotas = ""
        if (c.count > 0) {
            do {
                codRotas += "${c.getInt(0)},"
            } while (c.moveToNext())

            codRotas = codRotas.copy(1, codRotas.length-1)
        }
        c.close()

        val minhasRotas = pegaParametroStr(app.banco, "user", "EMPRESA.ROTAS")

        // A parameter containing ">" is appended as a comparison, so "> 0" gives "ROT_CODIGO > 0";
        // any other value is used as an IN list.
        var tsql1 = if (minhasRotas.contains(">")) {
            "ROT_CODIGO ${minhasRotas}"
        } else {
            "ROT_CODIGO IN ($minhasRotas)"
        }
        // The exclusion is added only when some open load was found.
        if (!vazio(codRotas)) tsql1 += " AND ROT_CODIGO NOT IN ($codRotas)"

        val rotasUser = app.banco.listarRotas(tsql1, "ROT_DESCRICAO")
        rotasUser.forEach {
            val selecao = Selecao()
            selecao.codigoRetorno = it.rotCodigo
            selecao.linha1 = it.rotDescricao
            selecao.linha2 = "Rota ${it.rotCodigo}"
            selecao.selecionado = false
            selecao.imagem = R.drawable.rota80
            listaSelecao.add(selecao)
        }

        listaOriginal.addAll(listaSelecao)
        adaptador.notifyDataSetChanged()

    }

    @SuppressLint("Range")
    private fun pegaProdutorProximo(rota: Int): Int {
        // Returns 0 when no location is known or no producer has coordinates.
        if (variaveis.localizacao == null) return 0

        val latitude = variaveis.localizacao!!.latitude.toString()
        val longitude = variaveis.localizacao!!.longitude.toString()

        var tsql = "SELECT PRO_CLIFOR FROM PRODUTORES\n"
        // Route 0 searches producers of every route; rows with a latitude or longitude of 0 are
        // skipped.
        tsql += if (rota > 0) "WHERE PRO_ROTA = $rota AND \n" else "WHERE \n"
        tsql += "LATITUDE <> 0 AND LONGITUDE <> 0\n"
        // Orders by squared planar distance in degrees and keeps the first row. From (-23.5,
        // -46.6), a producer at (-23.51, -46.60) scores 0.0001 and one at (-23.50, -46.62) scores
        // 0.0004, so the first is returned.
        tsql += "ORDER BY ($latitude - LATITUDE) * ($latitude - LATITUDE) + ($longitude - LONGITUDE) * ($longitude - LONGITUDE) LIMIT 1"

        Log.i("SQL SENTENCA", tsql)

        val db = app.banco.readableDatabase
        val c = db.rawQuery(tsql, null)

        if (c.count == 0) {
            c.close()
            return 0
        }
        c.moveToFirst()
        val codProdutor = c.getInt(0)

        c.close()

        return codProdutor
    }

    /**
     * Builds one entry per collection of the load, sorted by producer name; codigoRetorno is the
     * collection code.
     */
    private fun selecionaColetas(codcarga: Int) {
        listaSelecao.clear()
        listaOriginal.clear()

        val lista = app.banco.listarColetas("COLETAS.COD_CARGA = $codcarga", "PRODUTORES.CLI_RAZAO")
        lista.forEach {
            val selecao = Selecao()
            selecao.codigoRetorno = it.codColeta
            selecao.linha1 = it.cliRazao
            if (it.coletado) {
                // Commas are removed from the quantity formatted with 0 decimals.
                selecao.linha2 = "Quantidade: ${it.quantidade.formatFloat(0).replace(",","")}\t\tTanque ${it.tanque}"
            } else {
                selecao.linha2 = "Não Coletado\n" + app.banco.getMotivosNao(it.motivoNaoColeta).descricao
            }
            // A cancelled collection is inactive, so confirming it shows the type's message when
            // the type defines one; any other entry shows its time, with a yellow icon when it was
            // not collected.
            if (it.cancelada) {
                selecao.linha3 = "Cancelado"
                selecao.ativo = false
                selecao.imagem = R.drawable.coletacanc80
            } else {
                selecao.ativo = true
                val hora = it.datahora.toLocalTime()
                if (it.coletado) {
                    selecao.imagem = R.drawable.coleta80
                } else {
                    selecao.imagem = R.drawable.coletaamarela80
                }
                selecao.linha3 = hora.formataHora()!!
            }

            listaSelecao.add(selecao)

        }
        listaOriginal.addAll(listaSelecao)
        adaptador.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selecionaProdutores(codcarga: Int) {
        // When the parameter is false, only producers of the load's route or added to that route
        // in ROTAS_ADICIONAIS are listed, and the nearest one is searched within the route; when
        // it is true, every active producer is listed and searched.
        val todas = pegaParametroBool(app.banco, "user", "COLETA.PERMITE TODAS ROTAS")

        listaSelecao.clear()
        listaOriginal.clear()
        val lista: List<Produtores>

        val tsql1: String
        if (!todas) {
            val c = app.banco.getCargas(codcarga)
            // Define produtor mais proximo
            produtorProximo = pegaProdutorProximo(c.rota)

            tsql1 = "WHERE PRO_ATIVO > 0  AND ((PRO_ROTA = ${c.rota}) OR "
            val tsql2 = "(PRO_CLIFOR IN (SELECT PRO_CLIFOR FROM ROTAS_ADICIONAIS WHERE ROT_CODIGO = ${c.rota})))"
            lista = app.banco.listarProdutores(tsql1 + tsql2, "PRO_ORDEM, CLI_RAZAO")
        } else {
            produtorProximo = pegaProdutorProximo(0)
            lista = app.banco.listarProdutores("WHERE PRO_ATIVO > 0 ", "PRO_ORDEM, CLI_RAZAO")
        }

        // Codes of producers that already have a non-cancelled collection in this load.
        val coletas = app.banco.listarColetas("COLETAS.COD_CARGA = $codcarga AND CANCELADA = 0")
        val coletados = arrayListOf<Int>()
        coletados.clear()
        coletas.forEach { coletados.add(it.proClifor) }

        // Nearest producer gets 0, others get a running index, and already collected ones get
        // index plus qde so they sort after all others. With qde = 4 and [A, B, C, D], B nearest
        // and C collected: A=1, B=0, C=2+4=6, D=3, sorted B, A, D, C.
        var index = 1
        val qde = lista.size
        lista.forEach {
            if (it.proClifor == produtorProximo) {
                it.ordenacao = 0
                if (coletados.indexOf(it.proClifor) >= 0) it.digAlteracao = 1
                // Skips index++, so the nearest producer does not use up a position.
                return@forEach
            } else if (coletados.indexOf(it.proClifor) >= 0) {
                it.ordenacao = index + qde
                it.digAlteracao = 1
            } else {
                it.ordenacao = index
            }
            index++
        }

        val listaOrdenada = lista.sortedBy { it.ordenacao }
        listaOrdenada.forEach {
            val selecao = Selecao()
            selecao.codigoRetorno = it.proClifor
            selecao.imagemPequena = if (it.proClifor == produtorProximo) R.drawable.maps32 else 0
            selecao.selecionado = false
            selecao.linha1 = it.cliRazao
            selecao.linha2 = it.cliEndereco
            selecao.linha3 = it.cliBairro
            // A producer is active only when digAlteracao is 0; otherwise it gets the faded icon
            // and confirm may refuse it.
            selecao.imagem = if (it.digAlteracao == 0L) {
                if (it.genero == 1) R.drawable.produtor else R.drawable.produtora
            } else {
                if (it.genero == 1) R.drawable.produtordes else R.drawable.produtorades
            }
            selecao.ativo = (it.digAlteracao == 0L)
            listaSelecao.add(selecao)
        }
        listaOriginal.addAll(listaSelecao)
        adaptador.notifyDataSetChanged()
    }

    /**
     * On confirm, returns the code of the last selected entry in listaSelecao, or 0 when none is
     * selected; on cancel, returns the activity's incoming intent.
     */
    private fun volta(resultado: Boolean) {
        if (resultado) {
            val bundle = Bundle()
            var selecionado = 0
            listaSelecao.forEach{ if (it.selecionado) selecionado = it.codigoRetorno }
            bundle.putInt("codigo", selecionado)

            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    /**
     * Inactive entries are refused only when the type defines a non-empty textoNaoSelecionavel;
     * otherwise any selected entry is returned.
     */
    private fun clicouVoltar() {
        // Verifica se executou clique em item não selecionavel de acordo com o tipo
        if (!vazio(tipoSelecao.textoNaoSelecionavel)) {
            var ativo = false
            listaSelecao.forEach { if (it.selecionado && !it.ativo) ativo = true }
            if (ativo) {
                mensagemAlerta(tipoSelecao.textoNaoSelecionavel)
                return
            }
        }
        volta(true)
    }


}

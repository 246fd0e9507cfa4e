/*
 * Lists the collections of one load, whose code arrives in the intent, and lets a long press
 * cancel or restore a collection. carregaColetas fills a list kept in the companion object, and
 * the single shared adapter shows that list, so onCreate loads the rows before it wires and
 * notifies the adapter. Cancelling and restoring each update the COLETAS table, change the list
 * item in place, refresh only that row and set the changed flag. For collections already sent to
 * the server, cancelling queues a pending GET request and restoring deletes any unsent one with
 * the same endpoint. Back and up navigation both return the flag to the caller.
 */
package com.synoren.digicoletas.formularios.coletas

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.AdaptadorConsultaColetas
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.ColetasConsulta
import com.synoren.digicoletas.classesmemoria.DialogoBotoes
import com.synoren.digicoletas.classesmemoria.VerbosHttp
import com.synoren.digicoletas.data.dataHoraToBanco
import com.synoren.digicoletas.data.getBoolByName
import com.synoren.digicoletas.data.getDataHoraByName
import com.synoren.digicoletas.data.getDoubleByName
import com.synoren.digicoletas.data.getIntByName
import com.synoren.digicoletas.data.getStringByName
import com.synoren.digicoletas.databinding.ActivityFlistagemColetasBinding
import com.synoren.digicoletas.funcoes.MensagemOpcoes
import com.synoren.digicoletas.funcoes.adicionaEnvioPentende
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.formataDataHora
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.pegaParametroBool
import com.synoren.digicoletas.funcoes.pergunta
import com.synoren.digicoletas.funcoes.preparaReciclagem
import com.synoren.digicoletas.funcoes.voltar
import java.time.LocalDateTime

class FListagemColetas : AppCompatActivity() {

    private val tela by lazy {
        ActivityFlistagemColetasBinding.inflate(layoutInflater)
    }

    /**
     * This state belongs to the class, not to one screen instance, so it outlives each opening of
     * the screen; onCreate resets alterou and carregaColetas clears the list so that nothing from
     * a previous opening remains.
     */
    private companion object {
        private val listaColetas = ArrayList<ColetasConsulta>()
        /**
         * Built once over listaColetas, so carregaColetas must refill that same list object rather
         * than replace it, or the adapter would keep showing the old one.
         */
        val adaptador: AdaptadorConsultaColetas = AdaptadorConsultaColetas(listaColetas)

        private var codCarga : Int = 0
        private var alterou : Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(tela.root)
        barraFerramentas("Consulta de Coletas")
        colocaBackPressed {
            onSupportNavigateUp()
        }
        // Needed because the flag lives in the companion object and would otherwise keep true from
        // an earlier opening.
        alterou = false

        // Defaults to 0 when the extra is missing, and the queries then match only rows whose
        // COD_CARGA is 0.
        codCarga = intent.getIntExtra("cod_carga", 0)

        carregaColetas()
        criaAdaptador()
        // A full refresh is needed because the list was cleared and refilled under an adapter that
        // may still hold the previous row count.
        adaptador.notifyDataSetChanged()
    }

    private fun criaAdaptador() {
        tela.listacoletasRecicler.itemAnimator = DefaultItemAnimator()
        preparaReciclagem(this, tela.listacoletasRecicler)
        tela.listacoletasRecicler.adapter = adaptador
        tela.listacoletasRecicler.addOnItemTouchListener(RecyclerItemClickListenr(this, tela.listacoletasRecicler,
            object : RecyclerItemClickListenr.OnItemClickListener {
                // The two checks are independent: situacao 0 marks a collected, active row that
                // can be cancelled, and a description containing "Cancelada" marks one that can be
                // restored. Rows recorded as not collected have situacao 1 and a different
                // description, so a long press on them shows nothing.
                override fun onItemLongClick(view: View?, position: Int) {
                    if (listaColetas[position].situacao == 0) {
                        val botao = DialogoBotoes()
                        botao.texto = "Cancelar Coleta"
                        botao.imagem = R.drawable.cancelar32
                        botao.clique = View.OnClickListener {
                            prossegueCancela(position)
                        }
                        val opcoes = ArrayList<DialogoBotoes>()
                        opcoes.add(botao)
                        val msg = MensagemOpcoes(this@FListagemColetas, opcoes)
                        msg.titulo = "Selecione a opção"
                        msg.show()
                    }

                    if (listaColetas[position].descricaoSituacao.contains("Cancelada")) {
                        val botao = DialogoBotoes()
                        botao.texto = "Descancelar Coleta"
                        botao.imagem = R.drawable.return32
                        botao.clique = View.OnClickListener {
                            prossegueDescancela(position)
                        }
                        val opcoes = ArrayList<DialogoBotoes>()
                        opcoes.add(botao)
                        val msg = MensagemOpcoes(this@FListagemColetas, opcoes)
                        msg.titulo = "Selecione a opção"
                        msg.show()
                    }
                }

                override fun onItemClick(view: View, position: Int) {
                    // sem evento de clique
                }
            }
        ))
    }

    /**
     * The update runs only inside the confirmation callback. The stored cancellation time and the
     * displayed one come from two separate now() calls, so they can differ slightly.
     */
    fun prossegueCancela(posicao: Int) {
        val mensagem = "Deseja realmente cancelar a coleta do produtor ${listaColetas[posicao].produtor}?"
        pergunta(
            mensagem,
            {
                val dataHora = LocalDateTime.now()
                val dataHoraBanco = dataHoraToBanco(dataHora)
                app.banco.executaSQL(
                    "UPDATE COLETAS SET CANCELADA = 1, DATAHORA_CANCELAMENTO = '${dataHoraBanco}' " +
                            "WHERE COD_CARGA = ${codCarga} AND COD_COLETA = ${listaColetas[posicao].codColeta}")

                listaColetas[posicao].situacao = 1
                listaColetas[posicao].descricaoSituacao = "Coleta Cancelada em " + formataDataHora(LocalDateTime.now())
                // transmitido was set at load when COD_COLETA_OFICIAL > 0; for idTransmissao 7 and
                // official code 120 the queued endpoint is "CancelaColeta/7/120".
                if (listaColetas[posicao].transmitido) {
                    val coleta = app.banco.getColetas(codCarga, listaColetas[posicao].codColeta)

                    val parametros = "CancelaColeta/${coleta.idTransmissao}/${coleta.codColetaOficial}"
                    app.banco.adicionaEnvioPentende(VerbosHttp.HTTP_GET, parametros, "")
                }
                adaptador.notifyItemChanged(posicao)

                alterou = true
            }
        )
    }

    /**
     * Restoring is refused while the producer already has another non-cancelled collection in this
     * load. With the tank parameter on, the check is narrowed to the same tank: a producer with an
     * active collection in tank 2 can restore a cancelled one in tank 1, but with the parameter
     * off the same restore is refused.
     */
    fun prossegueDescancela(posicao: Int) {
        var sql = "SELECT COUNT(*) FROM COLETAS WHERE COD_CARGA = ${codCarga}\n"
               sql += "AND PRO_CLIFOR = ${listaColetas[posicao].codProdutor}\n"
               sql += "AND CANCELADA = 0\n"

        if (pegaParametroBool(app.banco, "app", "COLETA.PERMITE MAIS TANQUES")) {
            sql += "AND TANQUE = ${listaColetas[posicao].tanque}"
        }
        // COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no emptiness
        // check; nTemColeta is true only when the count is zero.
        val cursor = app.banco.select(sql)
        cursor.moveToFirst()
        val nTemColeta = (cursor.getInt(0) == 0)
        cursor.close()

        if (!nTemColeta) {
            mensagemAlerta("Não é possível retornar a coleta, pois já existe uma coleta lançada para este produtor")
            return
        }

        app.banco.executaSQL(
            "UPDATE COLETAS SET CANCELADA = 0, DATAHORA_CANCELAMENTO = null "+
                    "WHERE COD_CARGA = ${codCarga} AND COD_COLETA = ${listaColetas[posicao].codColeta}")

        // A cancel request still waiting in the queue is dropped, so the server keeps the collection.
        if (listaColetas[posicao].transmitido) {
            val coleta = app.banco.getColetas(codCarga, listaColetas[posicao].codColeta)
            // The endpoint must be built exactly as in prossegueCancela to match; queue entries
            // already sent (ENVIADO not 0) are left alone.
            app.banco.writableDatabase.delete("ENVIOS_PENDENTES", "ENDPOINT = ? AND ENVIADO = 0",
                arrayOf("CancelaColeta/${coleta.idTransmissao}/${coleta.codColetaOficial}"))
        }

        // Resetting to situacao 0 with an empty description makes the row look like a normal
        // collected one again, so the long press offers cancelling once more.
        listaColetas[posicao].situacao = 0
        listaColetas[posicao].descricaoSituacao = ""

        adaptador.notifyItemChanged(posicao)

        alterou = true

    }

    override fun onDestroy() {
        // The shared adapter would otherwise keep this screen's list registered as its observer.
        tela.listacoletasRecicler.adapter = null
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSupportNavigateUp(): Boolean {
        val bundle = Bundle()
        // Tells the calling screen whether anything was cancelled or restored. The back press in
        // onCreate comes here too.
        bundle.putBoolean("alterou", alterou)

        voltar(false, bundle)
        return true
    }

    /**
     * Rows are read newest first, joined to PRODUTORES for name and address; collections whose
     * producer has no PRODUTORES row are left out by the inner join.
     */
    private fun carregaColetas() {
        listaColetas.clear()

        val sql = "SELECT COLETAS.COD_COLETA,COLETAS.PRO_CLIFOR,CLI_RAZAO, CLI_ENDERECO,COLETAS.DATAHORA, " +
                "COLETAS.QUANTIDADE,COLETAS.CANCELADA, COLETAS.COLETADO,COLETAS.TANQUE, " +
                "COLETAS.TEMPERATURA_COLETA, COLETAS.RESULTADO_ALIZAROL, COLETAS.MOTIVO_NAO_COLETA," +
                "COLETAS.DATAHORA_CANCELAMENTO,COLETAS.COD_COLETA_OFICIAL\n" +
                "FROM COLETAS\n" +
                "JOIN PRODUTORES ON COLETAS.PRO_CLIFOR = PRODUTORES.PRO_CLIFOR\n" +
                "WHERE COLETAS.COD_CARGA = $codCarga\n" +
                "ORDER BY DATAHORA DESC"

        val cursor = app.banco.select(sql)
        // With no rows the list stays cleared and the method returns before moveToFirst, which
        // would fail on an empty cursor.
        if (cursor.count == 0) {
            cursor.close()
            return
        }

        cursor.moveToFirst()
        do {
            val coleta = ColetasConsulta()

            coleta.codColeta = cursor.getIntByName("COD_COLETA", 0)
            coleta.codProdutor = cursor.getIntByName("PRO_CLIFOR", 0)
            coleta.produtor = cursor.getStringByName("CLI_RAZAO", "")
            coleta.endereco = cursor.getStringByName("CLI_ENDERECO", "")
            // LocalDateTime.MIN stands in when DATAHORA is null or missing.
            coleta.datahora = cursor.getDataHoraByName("DATAHORA", LocalDateTime.MIN)
            coleta.quantidade = cursor.getDoubleByName("QUANTIDADE", 0.0)
            coleta.tanque = cursor.getIntByName("TANQUE", 0)
            coleta.transmitido = (cursor.getIntByName("COD_COLETA_OFICIAL", 0) > 0)

            val cancelada = cursor.getBoolByName("CANCELADA", false)
            val coletado = cursor.getBoolByName("COLETADO", false)
            coleta.situacao = 0
            // Cancellation takes precedence over "not collected"; both give situacao 1, which
            // hides the cancel option on long press.
            if (cancelada) {
                coleta.descricaoSituacao = "Coleta Cancelada em " +
                        formataDataHora(cursor.getDataHoraByName("DATAHORA_CANCELAMENTO"))
                coleta.situacao = 1
            } else {
                if (!coletado) {
                    val codMotivo = cursor.getIntByName("MOTIVO_NAO_COLETA", 0)
                    // One extra lookup per uncollected row, using code 0 when no reason was
                    // stored.
                    coleta.descricaoSituacao = "Coleta não realizada " + app.banco.getMotivosNao(codMotivo).descricao
                    coleta.situacao = 1
                }
            }
            coleta.temperatura = cursor.getDoubleByName("TEMPERATURA_COLETA", 0.0)
            // Anything not read as true, including a null column, is shown as negative.
            if (cursor.getBoolByName("RESULTADO_ALIZAROL", false)) {
                coleta.alizarol = "Alizarol Positivo"
            } else {
                coleta.alizarol = "Alizarol Negativo"
            }
            listaColetas.add(coleta)
        } while (cursor.moveToNext())
        cursor.close()
    }
}

/*
 * Runs a user-started data synchronisation. The start button shows the progress panel, dims the
 * background and sets the shared flags. A background thread then passes the screen's progress
 * widgets to AtualizacaoDados and calls verificar. On success it stores the current time under
 * DATAHORA_SINCRONIZACAO; otherwise the error message or the caught exception is shown on the UI
 * thread. In every case the UI thread then clears emAtualizacao and restores the screen.
 */
package com.synoren.digicoletas.formularios.ferramentas

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.synoren.digicoletas.R
import com.synoren.digicoletas.databinding.ActivityFsincronizaBinding
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.mensagem
import com.synoren.digicoletas.funcoes.mensagemErro
import com.synoren.digicoletas.funcoes.salvaParametroDataHora
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.funcoes.vazio
import com.synoren.digicoletas.funcoes.voltar
import com.synoren.digicoletas.servico.AtualizacaoDados
import java.time.LocalDateTime
import kotlin.concurrent.thread

class FSincroniza : AppCompatActivity() {

    private val tela : ActivityFsincronizaBinding by lazy { ActivityFsincronizaBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas(this, "Sincronização de Dados", true)
        colocaBackPressed(this) { voltar(this) }
        iniciaObjetos()
    }

    override fun onSupportNavigateUp(): Boolean {
        voltar(this)
        return true
    }

    private fun iniciaObjetos() {
        // The progress panel stays hidden until a run starts.
        tela.sincronizapainelprogresso.visibility = View.GONE
        tela.sincronizaBtnSalvar.setOnClickListener { clicouIniciar() }
        tela.sincronizaBtnCancelar.setOnClickListener { voltar(this, true) }
    }

    private fun clicouIniciar() {
        tela.sincronizapainelprogresso.visibility = View.VISIBLE
        tela.sincronizaTelafundo.setBackgroundResource(R.drawable.fundotelasdesabilitada)
        // Both flags are set on the UI thread before the worker starts. recarregarMenuIniciar is
        // not cleared anywhere in this class.
        variaveis.emAtualizacao = true
        variaveis.recarregarMenuIniciar = true
        thread {
            try {
                // The widgets are assigned before verificar so that it can report progress while
                // it works. The completa option is read from the checkbox once, at this point.
                val dados = AtualizacaoDados(this, false, this)
                dados.painelProgresso = tela.sincronizapainelprogresso
                dados.progresso = tela.sincronizaProgressoTabela
                dados.txttabela = tela.sincronizacaolblProcesso
                dados.txtprogresso = tela.sincronizalblstatus
                dados.completa = tela.sincronizaFlagCompleto.isChecked
                dados.verificar()
                // The time is saved only when mensagemErro is empty, so a run that reports an
                // error keeps the previous sync time.
                if (vazio(dados.mensagemErro)) app.banco.salvaParametroDataHora("local", "DATAHORA_SINCRONIZACAO", LocalDateTime.now())
                else runOnUiThread {
                    mensagemErro(this, dados.mensagemErro)
                }
            } catch (e: Exception) {
                runOnUiThread {
                    Log.e("Iniciar (Sincroniza)", mensagem(e))
                    mensagemErro(this, e)
                }
            }
            // This runs after success, a reported error or a caught exception, because the catch
            // does not rethrow.
            runOnUiThread {
                variaveis.emAtualizacao = false
                tela.sincronizaTelafundo.setBackgroundResource(R.drawable.fundotelas)
                tela.sincronizapainelprogresso.visibility = View.GONE
            }
        }
    }

}

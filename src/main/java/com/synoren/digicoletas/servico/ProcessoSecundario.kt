/*
 * Runs a background polling loop that calls `AtualizacaoDados.verificar` roughly every `espera`
 * seconds until `parar` is called. `start` runs `run`, which only spawns a second thread and
 * returns, so that inner thread does all the waiting and checking. The loop and `verificar` share
 * the `verificando` and `pararThread` flags. The stop flag is read once per pass, after the sleep
 * and any check.
 */
package com.synoren.digicoletas.servico

import android.content.Context
import android.util.Log
import com.synoren.digicoletas.funcoes.log
import com.synoren.digicoletas.funcoes.mensagem
import java.time.Duration
import java.time.LocalDateTime
import kotlin.concurrent.thread

class ProcessoSecundario(private val contexto: Context, private val espera: Long): Thread()
{
    private val tag = "ProcessoSecundario"
    private var verificando = false
    private val meuID = this.id.toString()
    override fun run() {
        super.run()
        log(Log.INFO,"Thread id $meuID Iniciada",tag,0,"Run")
        // The loop runs in this new thread, so this thread's priority setting is not passed to it.
        thread {
            // The start point is placed `espera - 10` seconds in the past, so the first check
            // comes about 10 seconds after start. For example, with `espera = 30`, `inicioEspera`
            // is now minus 20 s, and the elapsed time reaches 30 after 10 more seconds.
            var inicioEspera = LocalDateTime.now().minusSeconds(espera-10)
            while (true) {
                // The loop wakes once a second, so a stop request is seen within about a second
                // unless a check is still running on this same thread.
                Thread.sleep(1000)
                val segundos = Duration.between(inicioEspera, LocalDateTime.now()).seconds
                if (segundos >= espera) {
                    inicioEspera = LocalDateTime.now()
                    if (!verificando) {
                        try {
                            verificar()
                        } finally {
                            verificando = false
                            // The timer is reset after the check finishes, so the next check comes
                            // `espera` seconds after the end of this one, not after its start.
                            inicioEspera = LocalDateTime.now()
                        }
                    }
                }
                if (pararThread) break
            }
            Log.i(tag,"Thread id $meuID finalizada")
        }
    }

    private fun verificar()
    {
        verificando = true
        try
        {
            val dados = AtualizacaoDados(contexto, true, null)
            // The view references for progress and table text are cleared, and `completa` is set
            // to false before the check runs.
            dados.painelProgresso = null
            dados.progresso = null
            dados.txttabela = null
            dados.txtprogresso = null
            dados.completa = false
            Log.i(tag,"Iniciando Verificação")
            dados.verificar()
            Log.i(tag,"Verificação Finalizada")
        }
        catch (ex: Exception)
        {
            Log.e("Verificação",mensagem(ex))
            verificando = false
        }
        verificando = false
    }

    @Volatile private var pararThread = false
    fun parar()
    {
        pararThread = true
    }

}

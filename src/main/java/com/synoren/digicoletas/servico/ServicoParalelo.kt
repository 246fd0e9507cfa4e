/*
 * Runs as an Android service that keeps the background check going and tries to revive itself.
 * Each start request writes the service's context and folders into the shared `variaveis`, tries
 * to turn on GPS, and replaces the running `ProcessoSecundario` with a new one on a 30-second
 * interval. On API 26 and later, `onCreate` promotes the service to the foreground with a
 * notification on the service channel. When the service is destroyed or its task is removed, it
 * stops the worker and sets a one-shot alarm that starts the service again. `reiniciando` keeps
 * that restart from being scheduled twice.
 */
package com.synoren.digicoletas.servico

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import com.synoren.digicoletas.R
import com.synoren.digicoletas.classesmemoria.CanaisNotificacao
import com.synoren.digicoletas.classesmemoria.NotificacaoColeta
import com.synoren.digicoletas.funcoes.ativaGPS
import com.synoren.digicoletas.funcoes.criaCanalNotificacao
import com.synoren.digicoletas.funcoes.criaNotificacaoGenerica
import com.synoren.digicoletas.funcoes.logAtividades
import com.synoren.digicoletas.funcoes.mensagem
import com.synoren.digicoletas.funcoes.variaveis

class ServicoParalelo: Service()
{
    private lateinit var processo: ProcessoSecundario

    /**
     * Binding is not supported; clients can only start the service.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.i(TAG,"Bind")
        return null
    }

    /**
     * This runs on every start request. Each call stops the previous ProcessoSecundario and starts
     * a new one, and processo keeps only the last one.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int
    {
        Log.i(TAG,"onStartCommand executado Id: $startId")
        Log.i(TAG,"Criando ComunicacaoServidor")
        variaveis.servicoRodando = true
        variaveis.contextoServico = this
        variaveis.pastaRaiz = filesDir
        variaveis.pastaCache = cacheDir

        try {
            // A GPS activation failure is logged and does not stop the service from starting.
            ativaGPS(this@ServicoParalelo)
        } catch (e: Exception) {
            Log.e("ErroAtivandoGPS", mensagem(e))
            if(mensagem(e).contains("dsf")) logAtividades(mensagem(e))
        }

        variaveis.processoServicoRodando = false
        if (::processo.isInitialized) processo.parar()
        // With 30 seconds here, the first check comes about 10 seconds after this call (see the
        // start offset in `ProcessoSecundario`).
        processo = ProcessoSecundario(this, 30)
        processo.priority = Thread.MAX_PRIORITY
        processo.start()
        // `START_STICKY` asks the system to recreate the service after it is killed; a recreated
        // start may pass a null intent, which this method accepts.
        return START_STICKY
    }

    /**
     * When both `onTaskRemoved` and `onDestroy` run, this flag means only the first one schedules
     * a restart alarm.
     */
    private var reiniciando = false

    private fun criaNotificacaoServico(): Notification
    {
        val notParam = NotificacaoColeta()
        notParam.titulo = "Digiadm Sistema de Coletas"
        notParam.iconePequeno = R.drawable.digiadm80
        notParam.iconeGrande = R.drawable.digiadm80
        notParam.conteudo = "Serviço rodando em segundo plano"
        return criaNotificacaoGenerica(this, CanaisNotificacao.CANAL_SERVICO_RODANDO, notParam)
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG,"Serviço Criado")

        reiniciando = false
        // Below API 26 the method returns here, so no channel is created, no foreground
        // notification is shown, and `servicoRodando` is set only by `onStartCommand`.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        criaCanalNotificacao(this, CanaisNotificacao.CANAL_SERVICO_RODANDO)

        @Suppress("KotlinConstantConditions")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the foreground type is passed explicitly as data sync; notification id 1
            // is used on both paths.
            startForeground(1, criaNotificacaoServico(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        }
        else {
            startForeground(1, criaNotificacaoServico())
        }
        variaveis.servicoRodando = true
    }

    override fun onDestroy() {
        super.onDestroy()
        processo.parar()
        variaveis.servicoRodando = false
        Log.i(TAG,"Serviço Rodando: false - on Destroy")
        if(!reiniciando) reiniciaServico()
        Log.i(TAG,"Serviço Destruído")
    }

    override fun onTaskRemoved(rootIntent: Intent)
    {
        Log.i(TAG,"Task Removed")
        variaveis.servicoRodando = false
        Log.i(TAG,"Serviço Rodando: false - on task removed")
        processo.parar()
        if(!reiniciando) reiniciaServico()
    }

    // Schedules the service to start again 5 seconds from now
    @SuppressLint("ShortAlarm", "UnspecifiedImmutableFlag")
    private fun reiniciaServico()
    {
        reiniciando = true
        // Request code 1 with `FLAG_ONE_SHOT` makes the pending intent usable for one delivery
        // only.
        val intentReinicia = PendingIntent.getService(
            this,
            1,
            Intent(this, ServicoParalelo::class.java).apply {
            setPackage(this@ServicoParalelo.packageName)
        },
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        val alarme = getSystemService(ALARM_SERVICE) as AlarmManager
        // `ELAPSED_REALTIME` counts time from boot and does not wake the device, so if the device
        // is asleep the restart waits until it wakes.
        alarme.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+ 5000, intentReinicia)
    }

    companion object
    {
        private const val TAG = "ServicoParalelo"
    }
}

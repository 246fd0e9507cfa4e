package com.synoren.digicoletas.servico

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import com.synoren.digicoletas.funcoes.log
import com.synoren.digicoletas.funcoes.logAtividades
import com.synoren.digicoletas.funcoes.variaveis

/**
 * Receives the result of the PackageInstaller session committed by InstaladorPacote. When the
 * system asks for the user's confirmation, its screen is opened; any other status is only logged.
 */
class RecebedorInstalacao : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        val mensagem = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: ""

        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val confirmacao = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (confirmacao != null) {
                    confirmacao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(confirmacao)
                }
            }
            PackageInstaller.STATUS_SUCCESS -> registra(Log.INFO, "Instalação concluída")
            else -> registra(Log.ERROR, "Falha na instalação ($status) $mensagem")
        }
    }

    private fun registra(tipo: Int, texto: String) {
        log(tipo, texto, "RecebedorInstalacao", 0, "onReceive")
        // The activity log folder is only known once a screen or the service has set it.
        if (variaveis.pastaCache != null) logAtividades(texto)
    }
}

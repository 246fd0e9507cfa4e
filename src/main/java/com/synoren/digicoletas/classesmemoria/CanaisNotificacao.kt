/*
 * Two notification channel settings, each with a label, a channel id, vibration and sound flags, a
 * NotificationManager importance level and an abrirApp flag.
 */
package com.synoren.digicoletas.classesmemoria

import android.app.NotificationManager

public enum class CanaisNotificacao (
    val descricao: String,
    val CHANNEL_ID: String,
    val vibrar: Boolean,
    val som: Boolean,
    val importancia: Int,
    val abrirApp: Boolean
) {

    /**
     * Silent, without vibration, at minimum importance, and abrirApp is false.
     */
    CANAL_SERVICO_RODANDO(
        "Serviço Rodando",
        "Canal_Servico_Rodando",
        false,
        false,
        NotificationManager.IMPORTANCE_MIN,
        false
    ),

    /**
     * Sound and vibration at maximum importance, with abrirApp true.
     */
    CANAL_NOTIFICACOES(
        "Informações do Aplicativo",
        "Canal_Informacoes_App",
        true,
        true,
        NotificationManager.IMPORTANCE_MAX,
        true
    )
}

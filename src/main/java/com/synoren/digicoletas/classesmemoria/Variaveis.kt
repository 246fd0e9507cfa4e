/*
 * Holds app-wide mutable state in one instance: Android contexts, GPS manager, notification
 * builders, device and company identifiers, locale, last coordinates and folders. Nullable fields
 * stay null until something assigns them.
 */
package com.synoren.digicoletas.classesmemoria

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.app.NotificationCompat
import com.synoren.digicoletas.funcoes.copy
import com.synoren.digicoletas.funcoes.vazio
import java.io.File
import java.util.Locale

class Variaveis {
	var meuGPS:LocationManager? = null
	var contextoPrincipal: Context? = null
	var contextoServico: Context? = null
	var geradorNotificacaoServico:  NotificationCompat.Builder? = null
	var geradorNotificacaoNotificacao:  NotificationCompat.Builder? = null
	var memoria:Double = 0.0
	var servicoRodando:Boolean = false
	var processoServicoRodando:Boolean = false
	var emAtualizacao:Boolean = false
	/**
	 * Defaults to Brazilian Portuguese.
	 */
	var local: Locale = Locale("pt", "BR")
	val pacote:String = "digicoletas"
	var pragmaComunicacaoServico:String = ""
	var pragmaComunicacao: String = ""
	// Valor sempre derivado de idDispositivo; atribuições são ignoradas
    var idDispositivoFormatado: String
        get() = formataId()
        set(value) {}

	/**
	 * Returns an empty string for a blank id. Otherwise it joins the results of copy at (1,4),
	 * (5,4) and (9,255) with hyphens between them.
	 */
	private fun formataId(): String {
		return if (vazio(idDispositivo)) "" else copy(idDispositivo, 1, 4) + "-" + copy(idDispositivo, 5, 4) + "-" + copy(idDispositivo, 9, 255)
	}

	var cnpjEmpresa:String = ""
	var versaoSistema:String = ""
	var ultimaLatitude:Double = 0.0
	var ultimaLongitude:Double = 0.0
	var localizacao:Location? = null
	var idDispositivo:String = ""
	var recarregarMenuIniciar:Boolean = false
    var pastaCache: File? = null
    var pastaRaiz: File? = null
}

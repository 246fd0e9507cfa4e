/*
 * Writes formatted messages to logcat. logDebug forwards to log at WARN level, and log adds
 * optional location and function lines, indents them and picks a tag.
 */
package com.synoren.digicoletas.funcoes

import android.util.Log

fun logDebug(texto: String, tab: Int = 0, local: String = "", funcao: String = "", tag: String = "Debug") {
    log(Log.WARN, texto, tag, tab, funcao, local)
}

fun log(tipo: Int, texto: String, tag: String = "", tab: Int = 0, funcao: String = "", local: String = "") {
    var espacos = ""
    // The indent is tab minus one groups of three spaces, so tab 3 gives 6 spaces and tab 1 gives
    // none.
    if (tab > 0) for (index in 1 until tab) espacos += "   "
    var mensagem = ""
    if (!vazio(local)) mensagem += (espacos + "Local:    " + local + "\n")
    if (!vazio(funcao)) mensagem += (espacos + "Função:   " + funcao + "\n")
    mensagem += (espacos + "Mensagem: " + texto)
    // An empty tag falls back to DigiColetas.
    val tagLog = if (tag == "") "DigiColetas" else copy(tag, 1, 23)

    // Any other level, such as ASSERT, logs nothing.
    when (tipo) {
        Log.VERBOSE -> Log.v(tagLog, mensagem)
        Log.DEBUG -> Log.d(tagLog, mensagem)
        Log.INFO -> Log.i(tagLog, mensagem)
        Log.WARN -> Log.w(tagLog, mensagem)
        Log.ERROR -> Log.e(tagLog, mensagem)
    }
}

/*
 * Holds the image, title and body for a dialog with the given buttons, and show passes them to
 * dialogoBotoes on the context.
 */
package com.synoren.digicoletas.funcoes

import android.content.Context

import com.synoren.digicoletas.classesmemoria.DialogoBotoes

class MensagemOpcoes(val contexto: Context, val listaBotoes: ArrayList<DialogoBotoes>) {

    var imagem: Int = 0
    var titulo: String = ""
    var corpo: String = ""

    fun show() {
        contexto.dialogoBotoes(listaBotoes, titulo, corpo, imagem)
    }
}

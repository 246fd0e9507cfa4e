/*
 * One dialog button: an image as an Int, its text and an optional click listener.
 */
package com.synoren.digicoletas.classesmemoria

import android.view.View

class DialogoBotoes {
    var imagem: Int = 0
    var texto: String = ""
    var clique : View.OnClickListener? = null
}

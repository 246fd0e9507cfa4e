/*
 * Pairs an Intent with its extras Bundle and a fechar flag that defaults to true.
 */
package com.synoren.digicoletas.classesmemoria

import android.content.Intent
import android.os.Bundle

class TelasAbertas {
    var tela: Intent? = null
    var extras: Bundle? = null
    var fechar: Boolean = true
}

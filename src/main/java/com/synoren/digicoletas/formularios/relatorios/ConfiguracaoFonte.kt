/*
 * Holds text drawing settings for reports. A new instance starts as black, normal-style monospace
 * filled text of size 10, and every field can be changed afterwards.
 */
package com.synoren.digicoletas.formularios.relatorios

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

class ConfiguracaoFonte {
    var familia: Typeface
    var estilo: Int = Typeface.NORMAL
    var tamanho: Int = 0
    var cor: Int = 0
    var estiloEspecial: Paint.Style = Paint.Style.FILL

    init {
        this.familia = Typeface.MONOSPACE
        this.estilo = Typeface.NORMAL
        this.estiloEspecial = Paint.Style.FILL
        this.cor = Color.BLACK
        this.tamanho = 10
    }
}

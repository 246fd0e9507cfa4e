package com.synoren.digicoletas.funcoes

import java.math.BigDecimal
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Reads the integer part from the decimal text; text without a dot gives 0.
 */
private fun parteInteira(valor: Double): Int {
    return if (!valor.toString().contains(".")) {
        0
    } else {
        valor.toString().substring(0, valor.toString().indexOf(".")).toInt()
    }
}

/**
 * Splits decimal degrees into degrees, minutes and seconds with the sign dropped: 1.5 gives 1°,
 * 30', 0".
 */
private fun coordenataToGraus(coordenada: Double): Graus {
    val textoDecimal = BigDecimal(coordenada.toString()).toPlainString()
    val grauStr = textoDecimal.substring(0, textoDecimal.indexOf("."))
    val gr = Graus()
    gr.graus = grauStr.toInt()
    if (gr.graus < 0) gr.graus *= -1

    val fracao = "0." + textoDecimal.substring(textoDecimal.indexOf(".") + 1)
    var minutosDecimais :Double = fracao.toDouble()
    minutosDecimais *= 60
    gr.minutos = parteInteira(minutosDecimais)
    gr.segundos = (minutosDecimais - gr.minutos) * 60
    return gr
}

private fun calculaDistanciapontos( valor1: Double, valor2: Double  ):Double {
    var coordernada :Double = valor1 - valor2
    if (coordernada < 0) {
        coordernada *= -1
    }
    val g = coordenataToGraus(coordernada)
    val quantSegundos: Double = (g.segundos + g.minutos * 60 + g.graus * 3600)
    // One arc minute counts as 1852 m. For example, 0.01° = 36" = 0.6' gives 1111.2 m.
    return quantSegundos / 60 * 1852 //Transforma em metros
}
private fun ipotenusa( valor1: Double, valor2: Double  ):Double {
    val D1 = valor1.pow(2)
    val D2 = valor2.pow(2)
    val h = D1 + D2
    return sqrt(h)
}
/**
 * Treats the latitude and longitude differences, each in metres, as the legs of a right triangle.
 * A degree of longitude shrinks with the cosine of the latitude, taken midway between the points.
 */
fun calculaDistancia( lat1: Double, long1: Double, lat2: Double, long2: Double):Double {//COORDENADA1 COORDENADA2
    val latitude  = calculaDistanciapontos(lat1, lat2)
    val longitude = calculaDistanciapontos(long1, long2) * cos(Math.toRadians((lat1 + lat2) / 2))
    return ipotenusa(latitude, longitude)
}

private fun grautoHora (g:Graus):Double {  //Incompleta
    return 0.0
}

/*
 * Holds an angle as whole degrees, whole minutes and fractional seconds, all starting at zero.
 */
package com.synoren.digicoletas.funcoes

class Graus {
    var graus: Int = 0
    var minutos: Int = 0
    var segundos: Double = 0.0
}

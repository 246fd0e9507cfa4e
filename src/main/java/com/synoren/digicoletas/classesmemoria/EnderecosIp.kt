/*
 * Pairs an address string with a port number, which is 0 until set.
 */
package com.synoren.digicoletas.classesmemoria

class EnderecosIp {
    var endereco : String = ""
    var porta : Int = 0
}

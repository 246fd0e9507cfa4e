/*
 * Mutable holder of five fields, defaulting to false, zero and empty strings.
 */
package com.synoren.digicoletas.funcoes

class RetornoComando {
    var resultado = false
    var codigoHttp = 0
    var retorno = ""
    var retornooriginal = ""
    var pragmaretorno = ""
}

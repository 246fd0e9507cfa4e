/*
 * One selectable row: a return code, two images, three text lines, and active and selected flags
 * that start as true and false.
 */
package com.synoren.digicoletas.classesmemoria

class Selecao {
    var codigoRetorno: Int = 0
    var imagem: Int = 0
    var imagemPequena: Int = 0
    var linha1: String = ""
    var linha2: String = ""
    var linha3: String = ""
    var ativo: Boolean = true
    var selecionado: Boolean = false

}

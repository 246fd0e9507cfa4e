/*
 * One menu entry; indice and imagem start at -1, and entries are enabled by default.
 */
package com.synoren.digicoletas.classesmemoria

class Menus {
    var titulo: String = ""
    var subtitulo: String = ""
    var cabecalho: String = ""
    var indice: Int = -1
    var imagem: Int = -1
    var habilitado: Boolean = true
}

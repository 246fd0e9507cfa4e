/*
 * Carries the large and small icons as Ints, plus the title and content text for a notification.
 */
package com.synoren.digicoletas.classesmemoria

class NotificacaoColeta {
    var iconeGrande: Int = 0
    var iconePequeno: Int = 0
    var titulo: String = ""
    var conteudo: String = ""
}

/*
 * Mutable record of one log file's size, name, date, type, text and path; the date defaults to
 * today.
 */
package com.synoren.digicoletas.classesmemoria

import java.time.LocalDate

class ArquivosLog {
    var tamanho : Long = 0
    var nome : String = ""
    var data: LocalDate = LocalDate.now()
    var tipo : String = ""
    var texto : String = ""
    var caminho : String = ""
}

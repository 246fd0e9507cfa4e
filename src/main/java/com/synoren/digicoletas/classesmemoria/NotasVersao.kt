/*
 * Holds a date, version and note, which init sets to today and empty strings.
 */
package com.synoren.digicoletas.classesmemoria

import java.time.LocalDate

class NotasVersao {
    var data: LocalDate
    var versao: String
    var observacao: String

    init {
        data = LocalDate.now()
        versao = ""
        observacao = ""
    }
}

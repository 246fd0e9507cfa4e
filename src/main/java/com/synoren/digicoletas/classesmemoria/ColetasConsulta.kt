/*
 * Mutable row describing one coleta with its produtor, address, situation, amount, tank,
 * temperature, alizarol text, transmission flag and error text.
 */
package com.synoren.digicoletas.classesmemoria

import java.time.LocalDateTime

class ColetasConsulta {
    var codColeta: Int = 0
    var codProdutor: Int = 0
    var produtor: String = ""
    var endereco: String = ""
    var situacao: Int = 0
    var descricaoSituacao: String = ""
    /**
     * Nullable, yet it starts at LocalDateTime.MIN rather than null.
     */
    var datahora: LocalDateTime? = LocalDateTime.MIN
    var quantidade: Double = 0.0
    var tanque: Int = 0
    var temperatura: Double = 0.0
    var alizarol: String = ""
    var transmitido: Boolean = false
    var erro: String = ""
}

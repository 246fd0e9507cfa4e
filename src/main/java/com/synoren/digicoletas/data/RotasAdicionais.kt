/*
 * Pairs a producer code with a route code, plus change stamps, using the same keys as the columns
 * read by CONST_SELECT_TABELA_ROTAS_ADICIONAIS.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class RotasAdicionais {
    @SerializedName("pro_clifor")
    var proClifor: Int = 0
    @SerializedName("rot_codigo")
    var rotCodigo: Int = 0
    @SerializedName("datahora_atualizacao")
    var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN
    @SerializedName("dig_alteracao")
    var digAlteracao: Long = 0
}

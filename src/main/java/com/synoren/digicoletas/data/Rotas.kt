/*
 * Maps one route onto a mutable bean whose Gson keys mirror the columns read by
 * CONST_SELECT_TABELA_ROTAS.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class Rotas {
    @SerializedName("rot_codigo")
    var rotCodigo: Int = 0
    @SerializedName("rot_descricao")
    var rotDescricao: String = ""
    @SerializedName("datahora_atualizacao")
    var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN
    @SerializedName("dig_alteracao")
    var digAlteracao: Long = 0
}

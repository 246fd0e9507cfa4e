/*
 * Plain mutable record that Gson maps to and from JSON by its annotated keys; an unset timestamp
 * stays LocalDateTime.MIN rather than null.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class MotivosNao {
    @SerializedName("ativo") var ativo: Boolean = false;
    @SerializedName("cod_motivo") var codMotivo: Int = 0;
    @SerializedName("dig_alteracao") var digAlteracao: Long = 0;
    @SerializedName("mot_descricao") var descricao: String = "";
    @SerializedName("datahora_atualizacao") var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN;
}

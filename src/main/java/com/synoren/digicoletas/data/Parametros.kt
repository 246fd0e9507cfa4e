/*
 * Plain mutable record that Gson maps to and from JSON by the keys in its annotations; valor is
 * kept as a String, and an unset timestamp stays LocalDateTime.MIN.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class Parametros {
    @SerializedName("par_sequ") var parSequ: Int = 0;
    @SerializedName("tipo") var tipo: Int = 0;
    @SerializedName("secao") var secao: String = "";
    @SerializedName("nome") var nome: String = "";
    @SerializedName("valor") var valor: String = "";
    @SerializedName("datahora_atualizacao") var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN;
}

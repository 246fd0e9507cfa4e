/*
 * Holds one producer record as a mutable bean that Gson fills by the snake_case key in each
 * @SerializedName, so a Kotlin property name need not match its key. Besides the producer's own
 * values, it carries values joined in from other tables: city name and state, route description
 * and the company name.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class Produtores {
    @SerializedName("pro_clifor")
    var proClifor: Int = 0
    @SerializedName("pro_rota")
    var proRota: Int = 0
    @SerializedName("pro_media")
    var proMedia: Double = 0.0
    @SerializedName("pro_ordem")
    var proOrdem: Int = 0
    @SerializedName("pro_ativo")
    var proAtivo: Boolean = false
    @SerializedName("pro_ultimacarga")
    var proUltimacarga: Double = 0.0
    @SerializedName("datahora_atualizacao")
    var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN
    @SerializedName("dig_alteracao")
    var digAlteracao: Long = 0
    @SerializedName("ordenacao")
    var ordenacao: Int = 0
    @SerializedName("cli_razao")
    var cliRazao: String = ""
    @SerializedName("genero")
    var genero: Int = 0
    /**
     * Read from the key pro_latitude, the alias the COLETAS query gives PRODUTORES.LATITUDE.
     * Longitude below follows the same pattern.
     */
    @SerializedName("pro_latitude")
    var latitude: Double = 0.0
    @SerializedName("pro_longitude")
    var longitude: Double = 0.0
    @SerializedName("cli_endereco")
    var cliEndereco: String = ""
    @SerializedName("cli_bairro")
    var cliBairro: String = ""
    /**
     * The property name differs from its key: the city code arrives under cli_cidade, and it is
     * the value joined to CIDADES.CID_CODIGO.
     */
    @SerializedName("cli_cidade")
    var proCidade: Int = 0
    @SerializedName("cid_nome")
    var cidNome: String = ""
    @SerializedName("cid_uf")
    var cidUf: String = ""
    @SerializedName("rot_descricao")
    var rotDescricao: String = ""
}

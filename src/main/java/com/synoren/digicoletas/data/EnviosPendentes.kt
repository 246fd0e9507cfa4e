/*
 * Holds one queued outgoing request as a plain mutable record whose fields Gson maps to and from
 * JSON by the snake_case keys in each annotation.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class EnviosPendentes {
    @SerializedName("cod_envio") var codEnvio: Int = 0;
    @SerializedName("enviado") var enviado: Boolean = false;
    @SerializedName("modulo") var modulo: Int = 0;
    @SerializedName("parar_em_erro") var pararEmErro: Boolean = false;
    @SerializedName("verbo") var verbo: Int = 0;
    /**
     * Defaults to LocalDateTime.MIN so an unset value stays non-null; datahoraEnvio, unlike this
     * field, is kept as plain text.
     */
    @SerializedName("datahora") var datahora: LocalDateTime = LocalDateTime.MIN;
    @SerializedName("endpoint") var endpoint: String = "";
    @SerializedName("objeto") var objeto: String = "";
    @SerializedName("datahora_envio") var datahoraEnvio: String = "";
    @SerializedName("erro") var erro: String = "";
}

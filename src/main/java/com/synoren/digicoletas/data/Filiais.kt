/*
 * Plain mutable record that Gson maps to and from JSON by the keys in its annotations; every field
 * has a non-null default except the Bitmap logo.
 */
package com.synoren.digicoletas.data

import android.graphics.Bitmap

import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

class Filiais {
    @SerializedName("dig_alteracao") var digAlteracao: Long = 0;
    @SerializedName("fl_codigo") var flCodigo: Int = 0;
    @SerializedName("fl_logo") var flLogo: Bitmap? = null;
    @SerializedName("fl_descricao") var flDescricao: String = "";
    @SerializedName("fl_endereco") var flEndereco: String = "";
    @SerializedName("fl_cnpj") var flCnpj: String = "";
    /**
     * A separate String from flLogo; nothing here converts one into the other or keeps them in
     * step.
     */
    @SerializedName("fl_logo_64") var flLogo64: String = "";
    @SerializedName("datahora_atualizacao") var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN;
}

/*
 * Models a city record, with Gson names for its JSON fields, a Long dig_alteracao value and an
 * update timestamp that defaults to MIN.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

class Cidades {

	@SerializedName("cid_codigo")
	var cidCodigo: Int = 0

	@SerializedName("dig_alteracao")
	var digAlteracao: Long = 0

	@SerializedName("cid_nome")
	var cidNome: String = ""

	@SerializedName("cid_uf")
	var cidUf: String = ""

	@SerializedName("datahora_atualizacao")
	var datahoraAtualizacao: LocalDateTime = LocalDateTime.MIN


}

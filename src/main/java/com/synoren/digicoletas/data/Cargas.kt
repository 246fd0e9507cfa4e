/*
 * Models one load record, with Gson names for its JSON fields. Its timestamps default to MIN until
 * they are set.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.UUID

class Cargas {

	@SerializedName("cod_carga")
	var codCarga: Int = 0

	@SerializedName("finalizado")
	var finalizado: Boolean = false

	@SerializedName("id_transmissao")
	var idTransmissao: Int = 0

	@SerializedName("rota")
	var rota: Int = 0

	@SerializedName("inicio_carga")
	var inicioCarga: LocalDateTime = LocalDateTime.MIN

	@SerializedName("fim_carga")
	var fimCarga: LocalDateTime = LocalDateTime.MIN

	@SerializedName("rot_descricao")
	var rotDescricao: String = ""

	/**
	 * Each new instance starts with a random UUID, and JSON that carries uuid replaces it.
	 */
	@SerializedName("uuid")
	var uuid: String = UUID.randomUUID().toString()

	/**
	 * Unlike the other timestamps here, this one is a LocalDate with no time part.
	 */
	@SerializedName("datahora_transmissao")
	var datahoraTransmissao: LocalDate = LocalDate.MIN

}

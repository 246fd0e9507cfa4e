/*
 * Models one collection record, with Gson names for its JSON fields. It shares the codCarga field
 * with Cargas and holds quantity, temperature and alizarol readings, two coordinate pairs,
 * cancellation and transmission state, and an error text.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime
import java.util.UUID

class Coletas {

	@SerializedName("amostra")
	var amostra: String = ""

	@SerializedName("cancelada")
	var cancelada: Boolean = false

	@SerializedName("cod_carga")
	var codCarga: Int = 0

	@SerializedName("cod_coleta")
	var codColeta: Int = 0

	@SerializedName("cod_coleta_oficial")
	var codColetaOficial: Int = 0

	@SerializedName("coletado")
	var coletado: Boolean = false

	@SerializedName("datahora")
	var datahora: LocalDateTime = LocalDateTime.MIN

	@SerializedName("id_transmissao")
	var idTransmissao: Int = 0

	/**
	 * Two coordinate pairs are kept apart: this pair and pro_latitude/pro_longitude. Both default
	 * to 0.0, which is also a valid position.
	 */
	@SerializedName("latitude")
	var latitude: Double = 0.0

	@SerializedName("longitude")
	var longitude: Double = 0.0

	@SerializedName("motivo_nao_coleta")
	var motivoNaoColeta: Int = 0

	@SerializedName("pro_clifor")
	var proClifor: Int = 0

	@SerializedName("cli_razao")
	var cliRazao: String = ""

	@SerializedName("pro_latitude")
	var proLatitude: Double = 0.0

	@SerializedName("pro_longitude")
	var proLongitude: Double = 0.0

	@SerializedName("quantidade")
	var quantidade: Double = 0.0

	@SerializedName("resultado_alizarol")
	var resultadoAlizarol: Boolean = false

	@SerializedName("tanque")
	var tanque: Int = 0

	@SerializedName("temperatura")
	var temperatura: Int = 0

	@SerializedName("temperatura_coleta")
	var temperaturaColeta: Double = 0.0

	@SerializedName("valor_alizarol")
	var valorAlizarol: Int = 0

	/**
	 * Each new instance gets a random UUID, which is replaced when JSON supplies one.
	 */
	@SerializedName("uuid")
	var uuid: String = UUID.randomUUID().toString()

	@SerializedName("datahora_transmissao")
	var datahoraTransmissao: LocalDateTime = LocalDateTime.MIN

	/**
	 * Like the other timestamps, this defaults to LocalDateTime.MIN until a value is assigned.
	 */
	@SerializedName("datahora_cancelamento")
	var datahoraCancelamento: LocalDateTime = LocalDateTime.MIN

	@SerializedName("erro")
	var erro: String = ""
}

/*
 * Maps each parameter data type to a fixed integer code, 1 through 6.
 */
package com.synoren.digicoletas.classesmemoria

enum class TiposParametro(val valor:Int) {
		CARACTER (valor = 1),
		INTEGER (valor = 2),
		DATA (valor = 3),
		DATAHORA (valor = 4),
		BOOLEAN (valor = 5),
		FLOAT (valor = 6)
}

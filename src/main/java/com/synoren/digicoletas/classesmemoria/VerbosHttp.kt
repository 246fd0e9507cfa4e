/*
 * Maps each HTTP verb constant to its method name string.
 */
package com.synoren.digicoletas.classesmemoria

enum class VerbosHttp(val texto: String) {
	HTTP_POST("POST"),
	HTTP_GET("GET"),
	HTTP_PUT("PUT"),
	HTTP_DELETE("DELETE")
}

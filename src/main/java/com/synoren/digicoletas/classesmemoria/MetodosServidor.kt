/*
 * Each constant carries the server class name stored in classeServidor.
 */
package com.synoren.digicoletas.classesmemoria

enum class MetodosServidor (val classeServidor : String)  {
    SRV_VENDAS("TFuncoesVendas"),
    SRV_GENERICOS("TFuncoesGenericas"),
    SRV_COLETA("FuncoesColeta"),
}

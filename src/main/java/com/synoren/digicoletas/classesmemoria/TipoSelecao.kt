/*
 * Each selection type supplies a title, a description, and a message for items that cannot be
 * selected. Every constant leaves its description empty. Only PRODUTORES and COLETAS set the
 * message.
 */
package com.synoren.digicoletas.classesmemoria

public enum class TipoSelecao (
    val titulo: String,
    val descricao: String,
    val textoNaoSelecionavel: String
) {

    ROTAS(
        "Selecione a Rota",
        "",
        ""
    ),

    /**
     * Same texts as ROTAS; the two constants differ only by identity.
     */
    ROTAS_CONTINUAR(
        "Selecione a Rota",
        "",
        ""
    ),

    PRODUTORES(
        "Selecione o Produtor",
        "",
        "Já existe uma coleta realizada para este produtor"
    ),

    PRODUTORES_RATEIO(
        "Selecione o Produtor",
        "",
        ""
    ),

    COLETAS(
        "Selecione a Coleta",
        "",
        "Esta coleta já está cancelada"
    )

}

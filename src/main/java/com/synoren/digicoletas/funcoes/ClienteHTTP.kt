package com.synoren.digicoletas.funcoes

fun clienteHTTP(servico: Boolean): ClienteWeb {
    val web = ClienteWeb()
    web.pragma= if(servico)variaveis.pragmaComunicacaoServico else variaveis.pragmaComunicacao
    // The chosen context must already be set, because !! throws on null.
    val ipservidor= if(servico) pegaEndereco(variaveis.contextoServico!!) else pegaEndereco(variaveis.contextoPrincipal!!)
    web.endereco= ipservidor.endereco
    web.porta= ipservidor.porta
    web.cnpjEmpresa= variaveis.cnpjEmpresa
    web.objetoLogar= if(servico) criaObjetoLogar(variaveis.contextoServico!!) else criaObjetoLogar(variaveis.contextoPrincipal!!)
    return web
}

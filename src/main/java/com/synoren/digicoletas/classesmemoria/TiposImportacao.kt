/*
 * Lists each importable dataset as a constant that pairs a server URL segment, a local table name,
 * a readable description and the MetodosServidor value used for the request.
 */
package com.synoren.digicoletas.classesmemoria

enum class  TiposImportacao(val url:String, val tabela:String, val descricao:String, val metodo:MetodosServidor) {
	FILIAIS(url="Filiais", tabela = "FILIAIS", descricao = "Cadastro de Filiais", metodo = MetodosServidor.SRV_VENDAS),
	ROTAS(url="Rotas", tabela = "ROTAS", descricao = "Cadastro de Rotas", metodo = MetodosServidor.SRV_COLETA),
	ROTAS_ADICIONAIS(url="RotasAdicionais", tabela = "ROTAS_ADICIONAIS", descricao = "Cadastro de Rotas", metodo = MetodosServidor.SRV_COLETA),
	PRODUTORES(url="Produtores", tabela = "PRODUTORES", descricao = "Cadastro de Produtores", metodo = MetodosServidor.SRV_COLETA),
	CIDADES(url="Cidades", tabela = "CIDADES", descricao = "Cadastro de Cidades", metodo = MetodosServidor.SRV_VENDAS),
	/**
	 * The table name MOTIVOS_NAO differs from the URL segment, so url and tabela cannot be derived
	 * from each other.
	 */
	MOTIVOS(url="MotivosNaoColeta", tabela = "MOTIVOS_NAO", descricao = "Motivos não Coletas", metodo = MetodosServidor.SRV_COLETA),
}

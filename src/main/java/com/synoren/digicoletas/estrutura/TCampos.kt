package com.synoren.digicoletas.estrutura

class TCampos {

	var nome:String			=	""
	var tipo:String			=	""
	var chave:Boolean		=	false
	var nulo:Boolean		=	true
	var unico:Boolean		=	false
	var padrao:String		=	""
	var tipodado:Int		=	0

}

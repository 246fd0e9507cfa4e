/*
 * Holds one table's name, its ordered columns and lists of extra SQL, and renders the columns as a
 * CREATE TABLE IF NOT EXISTS statement. Key-flagged columns are gathered into one named PRIMARY
 * KEY constraint, and any relacionamentos clauses go between the columns and that constraint.
 */
package com.synoren.digicoletas.estrutura

class TTabela {
	
	var	nome:String						=	""
	var campos:ArrayList<TCampos>		=	ArrayList()			//    LISTA de CAMPOS desta Tabela
	
	var comandosCriacao:ArrayList<String>	=	ArrayList()		//	Demais comandos CREATE para customizacao
	var indices:ArrayList<String>			=	ArrayList()
	var relacionamentos:ArrayList<String>	=	ArrayList()		//       Lista de Chaves estrangeiras
	var triggers:ArrayList<String>			=	ArrayList()
	
	
	fun toCreateTable():String{
		
		var	scriptTabela = "CREATE TABLE IF NOT EXISTS $nome ("
		var	listaPks = ""
		
		for (campo in campos) {
			if (campo.chave) listaPks += campo.nome + ","
			
			scriptTabela += campo.nome + " " +campo.tipo
			
			if (campo.unico) scriptTabela += " UNIQUE"
			if (!campo.nulo) scriptTabela += " NOT NULL"
			if (campo.tipo.contains("TEXT")) scriptTabela += " COLLATE NOCASE"
			
			scriptTabela += ",\n"
			
		}
		
		// Drops the trailing comma. At least one key column is required; otherwise substring gets
		// end -1 and throws.
		listaPks = listaPks.substring(0, listaPks.length -1)
		
		if (relacionamentos.size > 0) {
			for (x in relacionamentos.indices){
				scriptTabela += relacionamentos[x]+",\n"
			}
		}
		// For CARGAS this gives "... DATAHORA_TRANSMISSAO TEXT COLLATE NOCASE,\n CONSTRAINT
		// ICARGAS PRIMARY KEY(COD_CARGA))".
		scriptTabela +=" CONSTRAINT I$nome PRIMARY KEY($listaPks))"
		
		return scriptTabela
	}
	
}

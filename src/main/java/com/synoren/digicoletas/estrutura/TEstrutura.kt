/*
 * Builds an in-memory description of a database schema: one TTabela per table, each filled with
 * TCampos column definitions and CREATE INDEX statements. carregaTabelas empties the shared list
 * and rebuilds every table in a fixed order. pegaTabelas hands back that same list, so callers see
 * whatever the last load produced. Every column goes through a single helper that supplies
 * defaults for the optional flags. TTabela later turns these definitions into CREATE TABLE text.
 */
package com.synoren.digicoletas.estrutura

class TEstrutura {
	
	companion object{
		/**
		 * Lives in the companion object, so every TEstrutura instance reads and rebuilds the same
		 * list; it stays empty until carregaTabelas runs.
		 */
		var listaTabelas	 = ArrayList<TTabela>()
	}
	
	/**
	 * Clearing first stops repeated calls from adding each table twice. The list order follows the
	 * call order below, with CARGAS first and ROTAS_ADICIONAIS last.
	 */
	fun carregaTabelas(){
		listaTabelas.clear()
		carregaTabelaCARGAS()
		carregaTabelaCIDADES()
		carregaTabelaCOLETAS()
		carregaTabelaENVIOSPENDENTES()
		carregaTabelaFILIAIS()
		carregaTabelaMOTIVOSNAO()
		carregaTabelaNSUTABELAS()
		carregaTabelaPARAMETROS()
		carregaTabelaPRODUTORES()
		carregaTabelaROTAS()
		carregaTabelaROTASADICIONAIS()
	}
	
	/**
	 * Appends one column, defaulting to an ordinary nullable, non-key, non-unique column. Callers
	 * that pass true, false positionally set chave and nulo, which marks a NOT NULL key column.
	 * tipodado and padrao are only stored here.
	 */
	private fun adicionaCampo(	lista:ArrayList<TCampos>,
								nome:String,
								tipo:String,
								chave: Boolean = false,
								nulo: Boolean = true,
								unico: Boolean = false,
								padrao: String = "",
								tipodado: Int = 0 ){
		
		lista.add( TCampos().apply {
			this.nome		= nome
			this.chave		= chave
			this.tipo		= tipo
			this.nulo		= nulo
			this.unico		= unico
			this.padrao		= padrao
			this.tipodado	= tipodado
		})
	}
	
	private fun carregaTabelaCARGAS(){
		val tabela	= TTabela().apply{
			nome = "CARGAS"
			
			// The only key column, so toCreateTable emits PRIMARY KEY(COD_CARGA) for this table.
			adicionaCampo(campos, "COD_CARGA"			, "INTEGER"	, true	, false	,tipodado=3)
			adicionaCampo(campos, "INICIO_CARGA"		, "TEXT"	, tipodado = 11	)
			adicionaCampo(campos, "FIM_CARGA"			, "TEXT"	, tipodado = 11	)
			adicionaCampo(campos, "FINALIZADO"			, "INTEGER"	, tipodado = 5	)
			adicionaCampo(campos, "ROTA"				, "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "UUID"				, "TEXT"	, tipodado = 35	)
			adicionaCampo(campos, "ID_TRANSMISSAO"		, "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "DATAHORA_TRANSMISSAO", "TEXT"	, tipodado = 9	)
			
			// Index statements are kept as full SQL text. toCreateTable does not include them, so
			// they have to run separately once the table exists.
			indices.add("CREATE INDEX IDX_CARGAS_1 ON CARGAS (ROTA)")
			indices.add("CREATE INDEX IDX_CARGA_1 ON CARGAS (FIM_CARGA)")
			indices.add("CREATE INDEX IDX_CARGA_2 ON CARGAS (INICIO_CARGA)")
		}
		
		listaTabelas.add(tabela)
	}
	
	private fun carregaTabelaCIDADES(){
		
		val tabela	= TTabela().apply {
			nome = "CIDADES"
			
			adicionaCampo(campos, "CID_CODIGO"			, "INTEGER"	, true, false, tipodado=3)
			adicionaCampo(campos, "CID_NOME"			, "TEXT"	, tipodado = 1)
			adicionaCampo(campos, "CID_UF"				, "TEXT"	, tipodado = 1)
			adicionaCampo(campos, "DIG_ALTERACAO"		, "INTEGER"	, tipodado = 25)
			adicionaCampo(campos, "DATAHORA_ATUALIZACAO", "TEXT"	, tipodado = 11)
			
		}
		
		listaTabelas.add(tabela)
	}
	
	private fun carregaTabelaCOLETAS(){
		
		val tabela	= TTabela().apply{
			nome = "COLETAS"
			
			// Both COD_CARGA and COD_COLETA are flagged as key, giving PRIMARY
			// KEY(COD_CARGA,COD_COLETA). The same COD_COLETA may therefore repeat under different
			// COD_CARGA values.
			adicionaCampo(campos, "COD_CARGA", "INTEGER", true, false	,tipodado=3)
			adicionaCampo(campos, "COD_COLETA", "INTEGER", true, false	,tipodado=3)
			adicionaCampo(campos, "PRO_CLIFOR", "INTEGER", tipodado = 3	,)
			adicionaCampo(campos, "LATITUDE"				, "REAL"	, tipodado = 6	)
			adicionaCampo(campos, "LONGITUDE"			, "REAL"	, tipodado = 6	)
			adicionaCampo(campos, "DATAHORA"				, "TEXT"	, tipodado = 11	)
			adicionaCampo(campos, "QUANTIDADE"			, "REAL"	, tipodado = 6	)
			adicionaCampo(campos, "CANCELADA"			, "INTEGER"	, tipodado = 5	)
			adicionaCampo(campos, "TANQUE"				, "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "AMOSTRA"				, "TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "TEMPERATURA"			, "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "TEMPERATURA_COLETA"	, "REAL"	, tipodado = 6	)
			adicionaCampo(campos, "RESULTADO_ALIZAROL"	, "INTEGER"	, tipodado = 5	)
			adicionaCampo(campos, "VALOR_ALIZAROL"		, "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "COLETADO"				, "INTEGER"	, tipodado = 5	)
			adicionaCampo(campos, "MOTIVO_NAO_COLETA"	, "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "UUID"					, "TEXT"	, tipodado = 35	)
			adicionaCampo(campos, "COD_COLETA_OFICIAL"	, "INTEGER"	, tipodado = 3	)
			
			adicionaCampo(campos, "DATAHORA_TRANSMISSAO", "TEXT"	, tipodado = 11	)
			adicionaCampo(campos, "DATAHORA_CANCELAMENTO","TEXT"	, tipodado = 11	)
			adicionaCampo(campos, "ERRO"					, "TEXT"	, tipodado = 1	)
			
			indices.add("CREATE INDEX IDX_COLETA_1 ON COLETAS (COD_CARGA)")
			indices.add("CREATE INDEX IDX_COLETA_2 ON COLETAS (PRO_CLIFOR)")
		}
		
		listaTabelas.add(tabela)
	}
	
	private fun carregaTabelaENVIOSPENDENTES(){
		
		val tabela	= TTabela().apply{
			nome = "ENVIOS_PENDENTES"
			
			// The named chave and nulo arguments mean the same as the positional true, false used
			// in the other tables.
			adicionaCampo(campos, "COD_ENVIO",    		"INTEGER",	chave = true, nulo = false,tipodado=3 )
			adicionaCampo(campos, "DATAHORA",    		"TEXT"	, tipodado = 11)
			adicionaCampo(campos, "ENDPOINT",    		"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "VERBO",    			"INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "MODULO",    			"INTEGER"	, tipodado = 3	)
			adicionaCampo(campos, "OBJETO",    			"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "ENVIADO",    		"INTEGER"	, tipodado = 5	)
			adicionaCampo(campos, "DATAHORA_ENVIO",		"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "ERRO",    			"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "PARAR_EM_ERRO",    	"INTEGER"	, tipodado = 5	)
		}
		
		listaTabelas.add(tabela)
		
	}
	
	private fun carregaTabelaFILIAIS(){
		
		val tabela	= TTabela().apply{
			nome = "FILIAIS"
			
			adicionaCampo(campos,"FL_CODIGO",			"INTEGER"	,         	true,false 	,tipodado = 3	)
			adicionaCampo(campos,"FL_DESCRICAO",		"TEXT"	, tipodado = 1	)
			adicionaCampo(campos,"FL_ENDERECO",			"TEXT"	, tipodado = 1	)
			adicionaCampo(campos,"FL_CNPJ",				"TEXT"	, tipodado = 1	)
			// Not a TEXT type, so toCreateTable adds no COLLATE NOCASE to this column.
			adicionaCampo(campos,"FL_LOGO",				"BLOB"	, tipodado = 17	)
			adicionaCampo(campos,"FL_LOGO_64",			"TEXT"	, tipodado = 1	)
			adicionaCampo(campos,"DIG_ALTERACAO",		"INTEGER"	, tipodado = 25	)
			adicionaCampo(campos,"DATAHORA_ATUALIZACAO","TEXT"	, tipodado = 11	)
			
		}
		
		listaTabelas.add(tabela)
	}
	
	private fun carregaTabelaMOTIVOSNAO(){
		
		val tabela	= TTabela().apply {
			nome = "MOTIVOS_NAO"
			
			adicionaCampo(campos,"COD_MOTIVO",      	"INTEGER"	,true	,false	,tipodado=3	)
			adicionaCampo(campos,"DESCRICAO",      		"TEXT"	, tipodado = 1	)
			adicionaCampo(campos,"DIG_ALTERACAO",     	"INTEGER"	, tipodado = 25	)
			adicionaCampo(campos,"ATIVO",      			"INTEGER"	, tipodado = 5	)
			adicionaCampo(campos,"DATAHORA_ATUALIZACAO","TEXT"	, tipodado = 11	)
		}
		
		listaTabelas.add(tabela)
	}
	
	
	private fun carregaTabelaNSUTABELAS(){
		
		val tabela	= TTabela().apply{
			nome = "NSU_TABELAS"
			
			// The key is a TEXT column, so toCreateTable adds COLLATE NOCASE and key matches on
			// TABELA ignore letter case.
			adicionaCampo(campos,"TABELA",      	"TEXT"	,true,false,tipodado=1	)
			adicionaCampo(campos,"NSU",      		"INTEGER", tipodado = 25	)
			
		}
		
		listaTabelas.add(tabela)
		
	}
	
	
	private fun carregaTabelaPARAMETROS(){
		
		val tabela	= TTabela().apply{
			nome	= "PARAMETROS"
			
			adicionaCampo(campos, "PAR_SEQU",  				"INTEGER"	,true,false,tipodado=3)
			adicionaCampo(campos, "SECAO",  				"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "NOME",  					"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "TIPO",  					"INTEGER", tipodado = 3	)
			adicionaCampo(campos, "VALOR",  				"TEXT"	, tipodado = 1	)
			adicionaCampo(campos, "DATAHORA_ATUALIZACAO",	"TEXT"	, tipodado = 11	)
			
			// A UNIQUE index on the pair. SECAO and NOME are TEXT with NOCASE, so two rows that
			// differ only in letter case still conflict.
			indices.add("CREATE UNIQUE INDEX IDX_PARAMETROS_1 ON PARAMETROS (SECAO,NOME)")
		}
		
		listaTabelas.add(tabela)
		
	}

	private fun carregaTabelaPRODUTORES(){
		
		val tabela = TTabela().apply {
			// Columns appear in the CREATE statement in the order added here, so the key
			// PRO_CLIFOR sits in the middle of the table. toCreateTable still builds PRIMARY
			// KEY(PRO_CLIFOR) from the flag, wherever the column appears.
			nome = "PRODUTORES"
			
			//parte tabela de rotas
			adicionaCampo(campos,"PRO_ROTA",          "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos,"PRO_MEDIA",         "REAL"	, tipodado = 6	)
			adicionaCampo(campos,"PRO_ORDEM",         "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos,"PRO_ATIVO",         "INTEGER"	, tipodado = 5	)
			adicionaCampo(campos,"PRO_ULTIMACARGA",   "REAL"	, tipodado = 6	)
			adicionaCampo(campos,"DATAHORA_ATUALIZACAO","TEXT"	, tipodado = 11	)
			adicionaCampo(campos,"ORDENACAO",         "INTEGER"	, tipodado = 3	)
			
			// parte de produtores
			adicionaCampo(campos,"PRO_CLIFOR",        "INTEGER"	,true,false	,tipodado = 3	)
			adicionaCampo(campos,"CLI_RAZAO",         "TEXT"	, tipodado = 1	)
			// No tipodado is passed, so this column keeps the default 0, unlike CLI_RAZAO.
			adicionaCampo(campos,"CLI_RAZAO_PESQUISA","TEXT"	)
			adicionaCampo(campos,"GENERO",            "INTEGER"	, tipodado = 3	)
			adicionaCampo(campos,"LATITUDE",          "REAL"	, tipodado = 6	)
			adicionaCampo(campos,"LONGITUDE",         "REAL"	, tipodado = 6	)
			adicionaCampo(campos,"CLI_ENDERECO",      "TEXT"	, tipodado = 1	)
			adicionaCampo(campos,"CLI_BAIRRO",        "TEXT"	, tipodado = 1	)
			adicionaCampo(campos,"PRO_CIDADE",        "INTEGER"	, tipodado = 3	)
			
			indices.add("CREATE INDEX IDX_PRODUTORES_1 ON PRODUTORES (CLI_RAZAO)")
			indices.add("CREATE INDEX IDX_PRODUTORES_2 ON PRODUTORES (PRO_ROTA)")
			indices.add("CREATE INDEX IDX_PRODUTORES_3 ON PRODUTORES (CLI_RAZAO_PESQUISA)")
			indices.add("CREATE INDEX IDX_PRODUTORES_4 ON PRODUTORES (PRO_CIDADE)")
		}
		
		listaTabelas.add(tabela)
		
	}

	private fun carregaTabelaROTAS(){
		
		val tabela	= TTabela().apply {
			nome = "ROTAS"
			
			adicionaCampo(campos,"ROT_CODIGO",      	"INTEGER"	,true,false	,tipodado = 3	)
			adicionaCampo(campos,"ROT_DESCRICAO",      	"TEXT"	, tipodado = 1	)
			// Like CLI_RAZAO_PESQUISA, this column is left with the default tipodado 0.
			adicionaCampo(campos,"ROT_DESCRICAO_PESQUISA", "TEXT"	)
			adicionaCampo(campos,"DIG_ALTERACAO",      	"INTEGER"	, tipodado = 25	)
			adicionaCampo(campos,"DATAHORA_ATUALIZACAO","TEXT"	, tipodado = 11	)
			
		}
		
		listaTabelas.add(tabela)
		
	}
	
	private fun carregaTabelaROTASADICIONAIS() {
		val tabela	= TTabela().apply {
			nome = "ROTAS_ADICIONAIS"
			
			
			// A composite key on PRO_CLIFOR and ROT_CODIGO, so each producer/route pair can appear
			// only once.
			adicionaCampo(campos,"PRO_CLIFOR",		   	"INTEGER"			, true, false	,tipodado=3	)
			adicionaCampo(campos,"ROT_CODIGO",    	   	"INTEGER"			, true, false	,tipodado=3	)
			adicionaCampo(campos,"DIG_ALTERACAO", 	   	"INTEGER"			, tipodado = 25	)
			adicionaCampo(campos,"DATAHORA_ATUALIZACAO",	"TEXT"			, tipodado = 11	)

		}
		
		listaTabelas.add(tabela)
	}
	
	/**
	 * Returns the shared list itself, not a copy. Changes made by a caller are seen by later
	 * readers, and the next carregaTabelas clears them.
	 */
	fun pegaTabelas():ArrayList<TTabela>	{	return listaTabelas		}
}

package com.synoren.digicoletas.estrutura

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.synoren.digicoletas.data.booltoInt
import com.synoren.digicoletas.data.dataHoraToBanco
import java.time.LocalDateTime

/**
 * Brings coletas.db (the db argument) up to the structure listed in TEstrutura: missing tables are
 * created, missing columns added and missing indices created. Only db is used here, because the
 * BancoDados helper is still opening it. With a context, the structure is also recorded in
 * Estrutura.db.
 */
fun verificaExtrutura(db: SQLiteDatabase, context: Context?) {
	
	val estrutura = TEstrutura()
	estrutura.carregaTabelas()
	
	for (tabela in estrutura.pegaTabelas()) {
		
		if (!existeNoBanco(db, "table", tabela.nome)) {
			db.execSQL(tabela.toCreateTable())
		} else {
			val colunas = colunasDaTabela(db, tabela.nome)
			for (campo in tabela.campos) {
				if (!colunas.contains(campo.nome.uppercase())) {
					var script = "ALTER TABLE ${tabela.nome} ADD COLUMN ${campo.nome} ${campo.tipo}"
					// Same collation toCreateTable gives TEXT columns.
					if (campo.tipo.contains("TEXT")) script += " COLLATE NOCASE"
					db.execSQL(script)
				}
			}
		}
		
		// The index statements have no IF NOT EXISTS, so each runs only when its name is new.
		for (indice in tabela.indices) {
			if (!existeNoBanco(db, "index", nomeIndice(indice))) db.execSQL(indice)
		}
	}
	
	if (context != null) gravaEstrutura(context, estrutura.pegaTabelas())
}

/**
 * Object names are case-insensitive in SQLite, so the name is compared with NOCASE.
 */
private fun existeNoBanco(db: SQLiteDatabase, tipo: String, nome: String): Boolean {
	val c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ? COLLATE NOCASE", arrayOf(tipo, nome))
	val existe = c.count > 0
	c.close()
	return existe
}

/**
 * Column names of the table, in upper case.
 */
private fun colunasDaTabela(db: SQLiteDatabase, tabela: String): ArrayList<String> {
	val lista = ArrayList<String>()
	val c = db.rawQuery("PRAGMA table_info($tabela)", null)
	val indice = c.getColumnIndex("name")
	while (c.moveToNext()) {
		lista.add(c.getString(indice).uppercase())
	}
	c.close()
	return lista
}

/**
 * The index name is the word just before ON, e.g. IDX_PARAMETROS_1 in "CREATE UNIQUE INDEX
 * IDX_PARAMETROS_1 ON PARAMETROS (SECAO,NOME)".
 */
private fun nomeIndice(sentenca: String): String {
	val partes = sentenca.trim().split(Regex("\\s+"))
	val posicao = partes.indexOfFirst { it.equals("ON", true) }
	return partes[posicao - 1]
}

/**
 * Writes every table, its columns and its index names into Estrutura.db, replacing the rows of an
 * earlier run.
 */
private fun gravaEstrutura(context: Context, tabelas: ArrayList<TTabela>) {
	val bancoEstrutura = BancoEstrutura(context)
	val banco = bancoEstrutura.writableDatabase
	val agora = dataHoraToBanco(LocalDateTime.now())
	
	for (tabela in tabelas) {
		val valoresTabela = ContentValues()
		valoresTabela.put("TABELA", tabela.nome)
		valoresTabela.put("COMANDOS", tabela.comandosCriacao.joinToString("\n"))
		valoresTabela.put("TRIGGERS", tabela.triggers.joinToString("\n"))
		valoresTabela.put("INDICES", tabela.indices.joinToString("\n"))
		valoresTabela.put("RELACIONAMENTOS", tabela.relacionamentos.joinToString("\n"))
		valoresTabela.put("DATAHORA_CRIACAO", agora)
		banco.insertWithOnConflict("DBTABELAS", null, valoresTabela, SQLiteDatabase.CONFLICT_REPLACE)
		
		for (campo in tabela.campos) {
			val valoresCampo = ContentValues()
			valoresCampo.put("TABELA", tabela.nome)
			valoresCampo.put("NOME", campo.nome)
			valoresCampo.put("TIPO", campo.tipo)
			valoresCampo.put("CHAVE", booltoInt(campo.chave))
			valoresCampo.put("NULO", booltoInt(campo.nulo))
			valoresCampo.put("UNICO", booltoInt(campo.unico))
			valoresCampo.put("PADRAO", campo.padrao)
			valoresCampo.put("TIPODADO", campo.tipodado)
			valoresCampo.put("DATAHORA_CRIACAO", agora)
			banco.insertWithOnConflict("DBCAMPOS", null, valoresCampo, SQLiteDatabase.CONFLICT_REPLACE)
		}
		
		for (indice in tabela.indices) {
			val valoresIndice = ContentValues()
			valoresIndice.put("TABELA", tabela.nome)
			valoresIndice.put("INDICE", nomeIndice(indice))
			valoresIndice.put("DATAHORA_CRIACAO", agora)
			banco.insertWithOnConflict("DBINDICES", null, valoresIndice, SQLiteDatabase.CONFLICT_REPLACE)
		}
	}
	
	bancoEstrutura.close()
}

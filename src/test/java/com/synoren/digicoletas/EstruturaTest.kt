/*
 * Compares the SQLite schema that BancoDados creates with the table list from TEstrutura, and with
 * the description BancoEstrutura stores in DBTABELAS, DBCAMPOS and DBINDICES. The first test opens
 * a fresh database. The second writes a version 1 coletas.db holding an older PARAMETROS, then
 * checks that opening it brings the version to DB_VERSION and keeps the saved row. The helpers at
 * the end run a query and collect one column of every row into a list.
 */
package com.synoren.digicoletas

import android.database.sqlite.SQLiteDatabase
import com.synoren.digicoletas.data.BancoDados
import com.synoren.digicoletas.estrutura.BancoEstrutura
import com.synoren.digicoletas.estrutura.TEstrutura
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue 5: the database the app opens is built, and upgraded, to TEstrutura's structure. */
@RunWith(RobolectricTestRunner::class)
class EstruturaTest {
    private val contexto = RuntimeEnvironment.getApplication()
    /**
     * carregaTabelas must run before pegaTabelas; the resulting list is the expected structure for
     * every assertion below.
     */
    private val estrutura = TEstrutura().run { carregaTabelas(); pegaTabelas() }

    @Test fun instalacaoNovaCriaTabelasColunasEIndicesEDescreveEmEstrutura() {
        val db = BancoDados(contexto).readableDatabase
        assertEquals(listOf("CARGAS", "CIDADES", "COLETAS", "ENVIOS_PENDENTES", "FILIAIS", "MOTIVOS_NAO", "NSU_TABELAS",
            "PARAMETROS", "PRODUTORES", "ROTAS", "ROTAS_ADICIONAIS"),
            lista(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'").sorted())
        val descricao = BancoEstrutura(contexto).readableDatabase
        assertEquals(estrutura.map { it.nome }.sorted(), lista(descricao, "SELECT TABELA FROM DBTABELAS").sorted())
        for (tabela in estrutura) {
            assertEquals(tabela.campos.map { it.nome }, colunas(db, tabela.nome))
            assertEquals(tabela.campos.map { it.nome },
                lista(descricao, "SELECT NOME FROM DBCAMPOS WHERE TABELA = ? ORDER BY rowid", tabela.nome))
            // Takes the word just before ON as the index name, so a statement of the form CREATE
            // INDEX X ON T (...) yields X.
            val indices = tabela.indices.map { it.split(" ").let { p -> p[p.indexOf("ON") - 1] } }.sorted()
            // sql IS NOT NULL leaves out the indexes SQLite creates by itself for primary keys and
            // unique constraints, since they have no SQL text.
            assertEquals(indices, lista(db, "SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL", tabela.nome).sorted())
            assertEquals(indices, lista(descricao, "SELECT INDICE FROM DBINDICES WHERE TABELA = ?", tabela.nome).sorted())
        }
    }

    @Test fun atualizacaoAcrescentaColunaQueFaltaEMantemDados() {
        // A coletas.db of an older version whose PARAMETROS lacks DATAHORA_ATUALIZACAO.
        val arquivo = contexto.getDatabasePath("coletas.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(arquivo, null).use {
            it.execSQL("CREATE TABLE PARAMETROS (PAR_SEQU INTEGER NOT NULL, SECAO TEXT, NOME TEXT, TIPO INTEGER, VALOR TEXT, PRIMARY KEY (PAR_SEQU))")
            it.execSQL("INSERT INTO PARAMETROS (PAR_SEQU, SECAO, NOME, TIPO, VALOR) VALUES (1, 'local', 'CONEXAO.ENDERECO', 1, '127.0.0.1')")
            // With version 1 stored in the file, opening it through BancoDados, whose version is
            // DB_VERSION, treats it as an older database.
            it.version = 1
        }
        val db = BancoDados(contexto).writableDatabase
        assertEquals(BancoDados.DB_VERSION, db.version)
        val parametros = estrutura.first { it.nome == "PARAMETROS" }
        assertEquals(parametros.campos.map { it.nome }, colunas(db, "PARAMETROS"))
        assertEquals(listOf("127.0.0.1"), lista(db, "SELECT VALOR FROM PARAMETROS WHERE NOME = ?", "CONEXAO.ENDERECO"))
        assertEquals(listOf("IDX_PARAMETROS_1"), lista(db, "SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL", "PARAMETROS"))
        // The planted file had no CARGAS table, so opening it must have created that table with
        // its full column list.
        assertEquals(colunas(db, "CARGAS"), estrutura.first { it.nome == "CARGAS" }.campos.map { it.nome })
    }

    /**
     * valores are bound as selection arguments. The sequence ends at the first moveToNext that
     * returns false, and use closes the cursor.
     */
    private fun lista(db: SQLiteDatabase, sql: String, vararg valores: String): List<String> =
        db.rawQuery(sql, valores).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun colunas(db: SQLiteDatabase, tabela: String): List<String> =
        db.rawQuery("PRAGMA table_info($tabela)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
}

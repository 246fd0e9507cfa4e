/*
 * Wraps the app's SQLite file as a helper that builds or rebuilds its structure through
 * verificaExtrutura and offers raw statement execution plus typed save, fetch and list methods for
 * each table named in Tabelas. Writes go from a model object through its private toContentValues
 * into replaceOrThrow, so saving a key that already exists replaces that row. Reads go the other
 * way: each get method builds a WHERE filter on the key and calls the matching listar method,
 * which asks geraSelectTabela for the select text, runs it with rawQuery and maps every row
 * through the matching cursorTo method. Handles come from writableDatabase or readableDatabase on
 * each call, and raw statements and generated selects are logged under TAG_SENTENCA.
 */
package com.synoren.digicoletas.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.synoren.digicoletas.estrutura.Tabelas
import com.synoren.digicoletas.estrutura.verificaExtrutura
import com.synoren.digicoletas.funcoes.dataToBanco
import com.synoren.digicoletas.funcoes.salvaErro
import com.synoren.digicoletas.funcoes.vazio
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale

/**
 * One instance serves every table. SQLiteOpenHelper opens the file lazily on the first
 * writableDatabase or readableDatabase access, and that first open is what triggers onCreate or
 * onUpgrade.
 */
class BancoDados(private val context: Context?) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Name and version go to SQLiteOpenHelper. The two tags only label Log.i output: TAG_SENTENCA
     * for SQL text and TAG_ERRO for failures caught in executaSQL.
     */
    companion object {
        private const val DB_NAME = "coletas.db"
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that already hold
         * the file at a lower version. Lowering it leads to onDowngrade, which this class does not
         * override. The constant is public, so other code can read it.
         */
        const val DB_VERSION = 148840678
        private const val TAG_ERRO = "SQL ERRO"
        private const val TAG_SENTENCA = "SQL SENTENCA"
    }

    /**
     * The constructor accepts a nullable Context, but this dereferences it with !! while the
     * instance is built. Passing null therefore throws during construction, before any database is
     * opened.
     */
    var contexto: Context = context!!

    /**
     * Runs when the file has no schema yet. All structure work is handed to verificaExtrutura with
     * the same handle, and SQLiteOpenHelper runs this callback inside its own transaction.
     */
    override fun onCreate(dbcreate: SQLiteDatabase) {
        verificaExtrutura(dbcreate, context)
    }

    /**
     * Upgrades reuse the same structure check as creation instead of step-by-step migrations.
     * Whatever verificaExtrutura does must therefore work both on an empty file and on one that
     * already holds tables and rows.
     */
    override fun onUpgrade(dbcreate: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion != newVersion) {
            verificaExtrutura(dbcreate, context)
        }
    }

    /**
     * Runs one statement that returns no rows on the writable handle. Any Exception is caught,
     * logged and passed to salvaErro with this helper, so callers only ever see false and never an
     * exception. A true result means execSQL returned, not that any row changed.
     */
    fun executaSQL(sentenca: String): Boolean {
        var retorno = false
        try {
            Log.i(TAG_SENTENCA, sentenca)
            this.writableDatabase.execSQL(sentenca)
            retorno = true
        } catch (e: Exception) {
            // Only a non-null message reaches Logcat; salvaErro still receives the exception
            // either way.
            e.message?.let { Log.i(TAG_ERRO, it) }
            salvaErro(this, e, "BancoDados", "executaSQL")
        }
        return retorno
    }
    /**
     * Returns the cursor already on its first row, so single-row callers can read columns at once.
     * The caller owns the cursor and must close it. On an empty result moveToFirst leaves no
     * current row, so check count before reading. Unlike executaSQL, errors from rawQuery are not
     * caught here.
     */
    fun select(sentenca: String): Cursor {
        Log.i(TAG_SENTENCA, sentenca)
        val c = this.readableDatabase.rawQuery(sentenca, null)
        c.moveToFirst()
        return c
    }

    /**
     * Saves with SQLite REPLACE: when the values clash with a primary or unique key, the old row
     * is deleted and this one inserted. Columns missing from toContentValues therefore fall back
     * to their column defaults instead of keeping old values. replaceOrThrow raises SQLException
     * on failure rather than returning -1, so errors reach the caller as exceptions.
     */
    fun gravarCargas(cargas: Cargas): Boolean {
        val values = cargas.toContentValues()

        Log.i("BancoDados", "gravarCargas()")
        Log.i("BancoDados", "$values")

        // The row id comes back as a Long and is turned into an Int through its text. An id beyond
        // Int range makes toInt throw NumberFormatException.
        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_CARGAS), null, values)
            .toString().toInt() != -1
    }
    /**
     * Writes exactly the five columns cursorToCidades reads, so a save followed by getCidades with
     * the same CID_CODIGO reads the same fields back, as converted by dataHoraToBanco and
     * getDataHoraByName.
     */
    fun gravarCidades(cidades: Cidades): Boolean {
        val values = cidades.toContentValues()

        Log.i("BancoDados", "gravarCidades()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_CIDADES), null, values)
            .toString().toInt() != -1
    }
    /**
     * Coletas.toContentValues leaves out CLI_RAZAO, PRO_LATITUDE, PRO_LONGITUDE and
     * ID_TRANSMISSAO. Values set on those fields are not stored by this call, and a replace resets
     * those columns to their defaults.
     */
    fun gravarColetas(coletas: Coletas): Boolean {
        val values = coletas.toContentValues()

        Log.i("BancoDados", "gravarColetas()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_COLETAS), null, values)
            .toString().toInt() != -1
    }
    /**
     * DATAHORA_ENVIO is stored as the object's text unchanged, while DATAHORA goes through
     * dataHoraToBanco.
     */
    fun gravarEnviosPendentes(enviosPendentes: EnviosPendentes): Boolean {
        val values = enviosPendentes.toContentValues()

        Log.i("BancoDados", "gravarEnviosPendentes()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_ENVIOS_PENDENTES), null, values)
            .toString().toInt() != -1
    }
    /**
     * Also writes FL_LOGO from flLogo. See cursorToFiliais for what flLogo holds when the object
     * was loaded without the image.
     */
    fun gravarFiliais(filiais: Filiais): Boolean {
        val values = filiais.toContentValues()

        Log.i("BancoDados", "gravarFiliais()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_FILIAIS), null, values)
            .toString().toInt() != -1
    }
    /**
     * ATIVO is written through booltoInt and read back with getBoolByName, so the two sides must
     * agree on the stored form.
     */
    fun gravarMotivosNao(motivosNao: MotivosNao): Boolean {
        val values = motivosNao.toContentValues()

        Log.i("BancoDados", "gravarMotivosNao()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_MOTIVOS_NAO), null, values)
            .toString().toInt() != -1
    }
    /**
     * Writes only TABELA and NSU, the same two columns cursorToNsuTabelas reads back.
     */
    fun gravarNsuTabelas(nsuTabelas: NsuTabelas): Boolean {
        val values = nsuTabelas.toContentValues()

        Log.i("BancoDados", "gravarNsuTabelas()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_NSU_TABELAS), null, values)
            .toString().toInt() != -1
    }
    /**
     * Writes the six columns cursorToParametros reads; VALOR is kept as text whatever TIPO holds.
     */
    fun gravarParametros(parametros: Parametros): Boolean {
        val values = parametros.toContentValues()

        Log.i("BancoDados", "gravarParametros()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_PARAMETROS), null, values)
            .toString().toInt() != -1
    }
    /**
     * CID_UF, ROT_DESCRICAO and CID_NOME are not in Produtores.toContentValues, so those fields
     * are not saved here. CLI_RAZAO_PESQUISA is recomputed from cliRazao on each call.
     */
    fun gravarProdutores(produtores: Produtores): Boolean {
        val values = produtores.toContentValues()

        Log.i("BancoDados", "gravarProdutores()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_PRODUTORES), null, values)
            .toString().toInt() != -1
    }
    /**
     * ROT_DESCRICAO_PESQUISA is recomputed from rotDescricao on each call, so the search column
     * tracks the description.
     */
    fun gravarRotas(rotas: Rotas): Boolean {
        val values = rotas.toContentValues()

        Log.i("BancoDados", "gravarRotas()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_ROTAS), null, values)
            .toString().toInt() != -1
    }
    /**
     * Writes the key pair PRO_CLIFOR and ROT_CODIGO, the same pair getRotasAdicionais filters on.
     */
    fun gravarRotasAdicionais(rotasAdicionais: RotasAdicionais): Boolean {
        val values = rotasAdicionais.toContentValues()

        Log.i("BancoDados", "gravarRotasAdicionais()")
        Log.i("BancoDados", "$values")

        return this.writableDatabase.replaceOrThrow(Tabelas.nome(Tabelas.TABELA_ROTAS_ADICIONAIS), null, values)
            .toString().toInt() != -1
    }

    /**
     * Never returns null: with no match the result is a new Cargas() in its constructor state, so
     * callers must detect "not found" by inspecting that state. The filter already starts with
     * WHERE, so geraSelectTabela only adds a space; codCarga 7 gives "... WHERE CARGAS.COD_CARGA =
     * 7 ".
     */
    fun getCargas(codCarga: Int): Cargas {
        val filtro = "WHERE CARGAS.COD_CARGA = $codCarga "

        Log.i("BancoDados", "getCargas($filtro)")

        val array = listarCargas(filtro)
        return if (array.size > 0)
            array[0]
        else
            Cargas()
    }
    /**
     * Same lookup shape as getCargas: the integer key goes straight into the filter, and a new
     * Cidades() is returned when nothing matches.
     */
    fun getCidades(cidCodigo: Int): Cidades {
        val filtro = "WHERE CIDADES.CID_CODIGO = $cidCodigo "

        Log.i("BancoDados", "getCidades($filtro)")

        val array = listarCidades(filtro)
        return if (array.size > 0)
            array[0]
        else
            Cidades()
    }
    /**
     * Collections are keyed by the pair of load code and collection code. No ordem is passed, so
     * if several rows matched, the first one the query yields is returned.
     */
    fun getColetas(codCarga: Int, codColeta: Int): Coletas {
        val filtro = "WHERE COLETAS.COD_CARGA = $codCarga AND COLETAS.COD_COLETA = $codColeta "

        Log.i("BancoDados", "getColetas($filtro)")

        val array = listarColetas(filtro)
        return if (array.size > 0)
            array[0]
        else
            Coletas()
    }
    /**
     * Returns a new EnviosPendentes() when COD_ENVIO is not found, never null.
     */
    fun getEnviosPendentes(codEnvio: Int): EnviosPendentes {
        val filtro = "WHERE ENVIOS_PENDENTES.COD_ENVIO = $codEnvio "

        Log.i("BancoDados", "getEnviosPendentes($filtro)")

        val array = listarEnviosPendentes(filtro)
        return if (array.size > 0)
            array[0]
        else
            EnviosPendentes()
    }
    /**
     * carregarImagem is passed through so callers that only need text fields can skip FL_LOGO.
     * With false, the returned object's flLogo stays at its constructor value.
     */
    fun getFiliais(flCodigo: Int, carregarImagem: Boolean = true): Filiais {
        val filtro = "WHERE FILIAIS.FL_CODIGO = $flCodigo "

        Log.i("BancoDados", "getFiliais($filtro)")

        val array = listarFiliais(filtro, carregarImagem = carregarImagem)
        return if (array.size > 0)
            array[0]
        else
            Filiais()
    }
    /**
     * Returns a new MotivosNao() when COD_MOTIVO is not found. ATIVO is not part of the filter, so
     * inactive reasons are returned as well.
     */
    fun getMotivosNao(codMotivo: Int): MotivosNao {
        val filtro = "WHERE MOTIVOS_NAO.COD_MOTIVO = $codMotivo "

        Log.i("BancoDados", "getMotivosNao($filtro)")

        val array = listarMotivosNao(filtro)
        return if (array.size > 0)
            array[0]
        else
            MotivosNao()
    }
    /**
     * This is the only text key here: tabela goes through textoSQL before being placed in the
     * filter, while the other get methods put their integer keys in directly.
     */
    fun getNsuTabelas(tabela: String): NsuTabelas {
        val filtro = "WHERE NSU_TABELAS.TABELA = ${textoSQL(tabela)} "

        Log.i("BancoDados", "getNsuTabelas($filtro)")

        val array = listarNsuTabelas(filtro)
        return if (array.size > 0)
            array[0]
        else
            NsuTabelas()
    }
    /**
     * Looks up one parameter by its PAR_SEQU number and returns a new Parametros() when none
     * matches.
     */
    fun getParametros(parSequ: Int): Parametros {
        val filtro = "WHERE PARAMETROS.PAR_SEQU = $parSequ "

        Log.i("BancoDados", "getParametros($filtro)")

        val array = listarParametros(filtro)
        return if (array.size > 0)
            array[0]
        else
            Parametros()
    }
    /**
     * Looks up one producer by PRO_CLIFOR, with a new Produtores() as the empty result.
     */
    fun getProdutores(proClifor: Int): Produtores {
        val filtro = "WHERE PRODUTORES.PRO_CLIFOR = $proClifor "

        Log.i("BancoDados", "getProdutores($filtro)")

        val array = listarProdutores(filtro)
        return if (array.size > 0)
            array[0]
        else
            Produtores()
    }
    /**
     * Returns a new Rotas() when ROT_CODIGO is not found.
     */
    fun getRotas(rotCodigo: Int): Rotas {
        val filtro = "WHERE ROTAS.ROT_CODIGO = $rotCodigo "

        Log.i("BancoDados", "getRotas($filtro)")

        val array = listarRotas(filtro)
        return if (array.size > 0)
            array[0]
        else
            Rotas()
    }
    /**
     * Both parts of the pair must match, so a producer on another route returns the default
     * RotasAdicionais().
     */
    fun getRotasAdicionais(proClifor: Int, rotCodigo: Int): RotasAdicionais {
        val filtro = "WHERE ROTAS_ADICIONAIS.PRO_CLIFOR = $proClifor AND ROTAS_ADICIONAIS.ROT_CODIGO = $rotCodigo "

        Log.i("BancoDados", "getRotasAdicionais($filtro)")

        val array = listarRotasAdicionais(filtro)
        return if (array.size > 0)
            array[0]
        else
            RotasAdicionais()
    }

    /**
     * Every listar method has this shape: geraSelectTabela builds the text, rawQuery runs it, and
     * rows are mapped in cursor order. With three rows: moveToFirst, map row 1, moveToNext true,
     * map row 2, moveToNext true, map row 3, moveToNext false, and the loop ends with three items.
     * With zero rows an empty list is returned.
     */
    fun listarCargas(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<Cargas> {
        val lista: ArrayList<Cargas> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_CARGAS, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        // The count check keeps the do-while from mapping a row on an empty cursor, because the
        // body runs once before moveToNext is tested.
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToCargas(c))
            } while (c.moveToNext())
        }
        // Closing here means the returned list holds plain objects that no longer depend on the
        // cursor.
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas; filtro, ordem and limitar go unchanged to geraSelectTabela.
     */
    fun listarCidades(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<Cidades> {
        val lista: ArrayList<Cidades> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_CIDADES, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToCidades(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas. getColetas relies on it with a two-column filter.
     */
    fun listarColetas(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<Coletas> {
        val lista: ArrayList<Coletas> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_COLETAS, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToColetas(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas, over the pending sends table.
     */
    fun listarEnviosPendentes(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<EnviosPendentes> {
        val lista: ArrayList<EnviosPendentes> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_ENVIOS_PENDENTES, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToEnviosPendentes(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * The same carregarImagem flag must reach both geraSelectTabela, which hands it to
     * Tabelas.sentencaSelect, and cursorToFiliais, which then skips reading FL_LOGO. Passing
     * different values to the two would make the mapper and the select disagree about that column.
     */
    fun listarFiliais(filtro: String = "", ordem: String = "", limitar: Int = 0, carregarImagem: Boolean = true): ArrayList<Filiais> {
        val lista: ArrayList<Filiais> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_FILIAIS, filtro, ordem, limitar, carregarImagem)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToFiliais(c, carregarImagem))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas, over the reasons table.
     */
    fun listarMotivosNao(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<MotivosNao> {
        val lista: ArrayList<MotivosNao> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_MOTIVOS_NAO, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToMotivosNao(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas. getNsuTabelas calls it with a filter on the TABELA text.
     */
    fun listarNsuTabelas(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<NsuTabelas> {
        val lista: ArrayList<NsuTabelas> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_NSU_TABELAS, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToNsuTabelas(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas, over the parameters table.
     */
    fun listarParametros(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<Parametros> {
        val lista: ArrayList<Parametros> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_PARAMETROS, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToParametros(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas, over the producers table.
     */
    fun listarProdutores(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<Produtores> {
        val lista: ArrayList<Produtores> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_PRODUTORES, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToProdutores(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas, over the routes table.
     */
    fun listarRotas(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<Rotas> {
        val lista: ArrayList<Rotas> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_ROTAS, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToRotas(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }
    /**
     * Same shape as listarCargas, over the additional routes table.
     */
    fun listarRotasAdicionais(filtro: String = "", ordem: String = "", limitar: Int = 0): ArrayList<RotasAdicionais> {
        val lista: ArrayList<RotasAdicionais> = ArrayList()
        val sql = geraSelectTabela(Tabelas.TABELA_ROTAS_ADICIONAIS, filtro, ordem, limitar)
        Log.i(TAG_SENTENCA, sql)
        val c = this.readableDatabase.rawQuery(sql, null)
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                lista.add(cursorToRotasAdicionais(c))
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }

    /**
     * Reads columns by name, so column order in the select does not matter. Each read passes its
     * own fallback: 0, empty text, false or MIN. ROT_DESCRICAO is read here but
     * Cargas.toContentValues never writes it, so it only comes from what the select for this table
     * returns.
     */
    private fun cursorToCargas(c: Cursor): Cargas {
        val cargas = Cargas()
        cargas.codCarga = c.getIntByName("COD_CARGA", 0)
        cargas.inicioCarga = c.getDataHoraByName("INICIO_CARGA", LocalDateTime.MIN)
        cargas.fimCarga = c.getDataHoraByName("FIM_CARGA", LocalDateTime.MIN)
        cargas.finalizado = c.getBoolByName("FINALIZADO", false)
        cargas.rota = c.getIntByName("ROTA", 0)
        cargas.rotDescricao = c.getStringByName("ROT_DESCRICAO", "")
        cargas.uuid = c.getStringByName("UUID", "")
        cargas.idTransmissao = c.getIntByName("ID_TRANSMISSAO", 0)
        // Read as a LocalDate, matching the dataToBanco used when saving, whereas INICIO_CARGA and
        // FIM_CARGA are date-times.
        cargas.datahoraTransmissao = c.getDataByName("DATAHORA_TRANSMISSAO", LocalDate.MIN)
        return cargas
    }
    private fun cursorToCidades(c: Cursor): Cidades {
        val cidades = Cidades()
        cidades.cidCodigo = c.getIntByName("CID_CODIGO", 0)
        cidades.cidNome = c.getStringByName("CID_NOME", "")
        cidades.cidUf = c.getStringByName("CID_UF", "")
        cidades.digAlteracao = c.getLongByName("DIG_ALTERACAO", 0L)
        cidades.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        return cidades
    }
    /**
     * CLI_RAZAO, PRO_LATITUDE and PRO_LONGITUDE are read here but are not among the columns
     * Coletas.toContentValues writes.
     */
    private fun cursorToColetas(c: Cursor): Coletas {
        val coletas = Coletas()
        coletas.codCarga = c.getIntByName("COD_CARGA", 0)
        coletas.codColeta = c.getIntByName("COD_COLETA", 0)
        coletas.proClifor = c.getIntByName("PRO_CLIFOR", 0)
        coletas.latitude = c.getDoubleByName("LATITUDE", 0.0)
        coletas.longitude = c.getDoubleByName("LONGITUDE", 0.0)
        coletas.datahora = c.getDataHoraByName("DATAHORA", LocalDateTime.MIN)
        coletas.quantidade = c.getDoubleByName("QUANTIDADE", 0.0)
        coletas.cancelada = c.getBoolByName("CANCELADA", false)
        coletas.tanque = c.getIntByName("TANQUE", 0)
        coletas.amostra = c.getStringByName("AMOSTRA", "")
        coletas.temperatura = c.getIntByName("TEMPERATURA", 0)
        coletas.temperaturaColeta = c.getDoubleByName("TEMPERATURA_COLETA", 0.0)
        coletas.resultadoAlizarol = c.getBoolByName("RESULTADO_ALIZAROL", false)
        coletas.valorAlizarol = c.getIntByName("VALOR_ALIZAROL", 0)
        coletas.coletado = c.getBoolByName("COLETADO", false)
        coletas.motivoNaoColeta = c.getIntByName("MOTIVO_NAO_COLETA", 0)
        coletas.cliRazao = c.getStringByName("CLI_RAZAO", "")
        coletas.proLatitude = c.getDoubleByName("PRO_LATITUDE", 0.0)
        coletas.proLongitude = c.getDoubleByName("PRO_LONGITUDE", 0.0)
        coletas.uuid = c.getStringByName("UUID", "")
        coletas.codColetaOficial = c.getIntByName("COD_COLETA_OFICIAL", 0)
        coletas.idTransmissao = c.getIntByName("ID_TRANSMISSAO", 0)
        // Here DATAHORA_TRANSMISSAO is a date-time, unlike the date-only column of the same name
        // in cursorToCargas.
        coletas.datahoraTransmissao = c.getDataHoraByName("DATAHORA_TRANSMISSAO", LocalDateTime.MIN)
        coletas.datahoraCancelamento = c.getDataHoraByName("DATAHORA_CANCELAMENTO", LocalDateTime.MIN)
        coletas.erro = c.getStringByName("ERRO", "")
        return coletas
    }
    /**
     * Maps a pending send row; VERBO and MODULO arrive as plain integers.
     */
    private fun cursorToEnviosPendentes(c: Cursor): EnviosPendentes {
        val enviosPendentes = EnviosPendentes()
        enviosPendentes.codEnvio = c.getIntByName("COD_ENVIO", 0)
        enviosPendentes.datahora = c.getDataHoraByName("DATAHORA", LocalDateTime.MIN)
        enviosPendentes.endpoint = c.getStringByName("ENDPOINT", "")
        enviosPendentes.verbo = c.getIntByName("VERBO", 0)
        enviosPendentes.modulo = c.getIntByName("MODULO", 0)
        enviosPendentes.objeto = c.getStringByName("OBJETO", "")
        enviosPendentes.enviado = c.getBoolByName("ENVIADO", false)
        // Kept as text on both read and write, with no date conversion.
        enviosPendentes.datahoraEnvio = c.getStringByName("DATAHORA_ENVIO", "")
        enviosPendentes.erro = c.getStringByName("ERRO", "")
        enviosPendentes.pararEmErro = c.getBoolByName("PARAR_EM_ERRO", false)
        return enviosPendentes
    }
    /**
     * Defaults carregarImagem to true, the same default the listar and get callers use.
     */
    private fun cursorToFiliais(c: Cursor, carregarImagem: Boolean = true): Filiais {
        val filiais = Filiais()
        filiais.flCodigo = c.getIntByName("FL_CODIGO", 0)
        filiais.flDescricao = c.getStringByName("FL_DESCRICAO", "")
        filiais.flEndereco = c.getStringByName("FL_ENDERECO", "")
        filiais.flCnpj = c.getStringByName("FL_CNPJ", "")
        // With carregarImagem false, flLogo keeps the value from Filiais(). A later gravarFiliais
        // of that object writes that value to FL_LOGO through imagemToBanco, replacing the stored
        // image.
        if (carregarImagem) {
            filiais.flLogo = c.getImagemByName("FL_LOGO")
        }
        // FL_LOGO_64 is read whatever the flag says, so the text form of the logo stays available
        // when the image column is skipped.
        filiais.flLogo64 = c.getStringByName("FL_LOGO_64", "")
        filiais.digAlteracao = c.getLongByName("DIG_ALTERACAO", 0L)
        filiais.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        return filiais
    }
    private fun cursorToMotivosNao(c: Cursor): MotivosNao {
        val motivosNao = MotivosNao()
        motivosNao.codMotivo = c.getIntByName("COD_MOTIVO", 0)
        motivosNao.descricao = c.getStringByName("DESCRICAO", "")
        motivosNao.digAlteracao = c.getLongByName("DIG_ALTERACAO", 0L)
        motivosNao.ativo = c.getBoolByName("ATIVO", false)
        motivosNao.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        return motivosNao
    }
    /**
     * Reads the same two columns NsuTabelas.toContentValues writes.
     */
    private fun cursorToNsuTabelas(c: Cursor): NsuTabelas {
        val nsuTabelas = NsuTabelas()
        nsuTabelas.tabela = c.getStringByName("TABELA", "")
        nsuTabelas.nsu = c.getLongByName("NSU", 0L)
        return nsuTabelas
    }
    /**
     * Maps the six parameter columns with text defaults for SECAO, NOME and VALOR.
     */
    private fun cursorToParametros(c: Cursor): Parametros {
        val parametros = Parametros()
        parametros.parSequ = c.getIntByName("PAR_SEQU", 0)
        parametros.secao = c.getStringByName("SECAO", "")
        parametros.nome = c.getStringByName("NOME", "")
        parametros.tipo = c.getIntByName("TIPO", 0)
        parametros.valor = c.getStringByName("VALOR", "")
        parametros.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        return parametros
    }
    /**
     * CID_UF, ROT_DESCRICAO and CID_NOME are read but Produtores.toContentValues does not write
     * them. CLI_RAZAO_PESQUISA is written but not read back.
     */
    private fun cursorToProdutores(c: Cursor): Produtores {
        val produtores = Produtores()
        produtores.cidUf = c.getStringByName("CID_UF", "")
        produtores.proRota = c.getIntByName("PRO_ROTA", 0)
        produtores.rotDescricao = c.getStringByName("ROT_DESCRICAO", "")
        produtores.proMedia = c.getDoubleByName("PRO_MEDIA", 0.0)
        produtores.proOrdem = c.getIntByName("PRO_ORDEM", 0)
        produtores.proAtivo = c.getBoolByName("PRO_ATIVO", false)
        produtores.proUltimacarga = c.getDoubleByName("PRO_ULTIMACARGA", 0.0)
        produtores.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        produtores.ordenacao = c.getIntByName("ORDENACAO", 0)
        produtores.proClifor = c.getIntByName("PRO_CLIFOR", 0)
        produtores.cliRazao = c.getStringByName("CLI_RAZAO", "")
        produtores.genero = c.getIntByName("GENERO", 0)
        produtores.latitude = c.getDoubleByName("LATITUDE", 0.0)
        produtores.longitude = c.getDoubleByName("LONGITUDE", 0.0)
        produtores.cliEndereco = c.getStringByName("CLI_ENDERECO", "")
        produtores.cliBairro = c.getStringByName("CLI_BAIRRO", "")
        produtores.proCidade = c.getIntByName("PRO_CIDADE", 0)
        produtores.cidNome = c.getStringByName("CID_NOME", "")
        return produtores
    }
    /**
     * Maps the route row; ROT_DESCRICAO_PESQUISA is not read back into the object.
     */
    private fun cursorToRotas(c: Cursor): Rotas {
        val rotas = Rotas()
        rotas.rotCodigo = c.getIntByName("ROT_CODIGO", 0)
        rotas.rotDescricao = c.getStringByName("ROT_DESCRICAO", "")
        rotas.digAlteracao = c.getLongByName("DIG_ALTERACAO", 0L)
        rotas.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        return rotas
    }
    /**
     * Maps the producer and route pair together with its change fields.
     */
    private fun cursorToRotasAdicionais(c: Cursor): RotasAdicionais {
        val rotasAdicionais = RotasAdicionais()
        rotasAdicionais.proClifor = c.getIntByName("PRO_CLIFOR", 0)
        rotasAdicionais.rotCodigo = c.getIntByName("ROT_CODIGO", 0)
        rotasAdicionais.digAlteracao = c.getLongByName("DIG_ALTERACAO", 0L)
        rotasAdicionais.datahoraAtualizacao = c.getDataHoraByName("DATAHORA_ATUALIZACAO", LocalDateTime.MIN)
        return rotasAdicionais
    }

    /**
     * Column names must match those cursorToCargas reads. Booleans go through booltoInt and dates
     * through dataHoraToBanco or dataToBanco, whose output the cursor readers must accept.
     */
    private fun Cargas.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("COD_CARGA", codCarga)
        values.put("INICIO_CARGA", dataHoraToBanco(inicioCarga))
        values.put("FIM_CARGA", dataHoraToBanco(fimCarga))
        values.put("FINALIZADO", booltoInt(finalizado))
        values.put("ROTA", rota)
        values.put("UUID", uuid)
        values.put("ID_TRANSMISSAO", idTransmissao)
        values.put("DATAHORA_TRANSMISSAO", dataToBanco(datahoraTransmissao))
        return values
    }

    /**
     * Each field maps to a column of the same meaning; only the timestamp is converted.
     */
    private fun Cidades.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("CID_CODIGO", cidCodigo)
        values.put("CID_NOME", cidNome)
        values.put("CID_UF", cidUf)
        values.put("DIG_ALTERACAO", digAlteracao)
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        return values
    }

    /**
     * Three booleans (CANCELADA, RESULTADO_ALIZAROL, COLETADO) go through booltoInt. Both
     * timestamps, transmission and cancellation, use dataHoraToBanco.
     */
    private fun Coletas.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("COD_CARGA", codCarga)
        values.put("COD_COLETA", codColeta)
        values.put("PRO_CLIFOR", proClifor)
        values.put("LATITUDE", latitude)
        values.put("LONGITUDE", longitude)
        values.put("DATAHORA", dataHoraToBanco(datahora))
        values.put("QUANTIDADE", quantidade)
        values.put("CANCELADA", booltoInt(cancelada))
        values.put("TANQUE", tanque)
        values.put("AMOSTRA", amostra)
        values.put("TEMPERATURA", temperatura)
        values.put("TEMPERATURA_COLETA", temperaturaColeta)
        values.put("RESULTADO_ALIZAROL", booltoInt(resultadoAlizarol))
        values.put("VALOR_ALIZAROL", valorAlizarol)
        values.put("COLETADO", booltoInt(coletado))
        values.put("MOTIVO_NAO_COLETA", motivoNaoColeta)
        values.put("UUID", uuid)
        values.put("COD_COLETA_OFICIAL", codColetaOficial)
        values.put("DATAHORA_TRANSMISSAO", dataHoraToBanco(datahoraTransmissao))
        values.put("DATAHORA_CANCELAMENTO", dataHoraToBanco(datahoraCancelamento))
        values.put("ERRO", erro)
        return values
    }

    /**
     * PARAR_EM_ERRO and ENVIADO are stored through booltoInt, while DATAHORA_ENVIO stays as the
     * object's text.
     */
    private fun EnviosPendentes.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("COD_ENVIO", codEnvio)
        values.put("DATAHORA", dataHoraToBanco(datahora))
        values.put("ENDPOINT", endpoint)
        values.put("VERBO", verbo)
        values.put("MODULO", modulo)
        values.put("OBJETO", objeto)
        values.put("ENVIADO", booltoInt(enviado))
        values.put("DATAHORA_ENVIO", datahoraEnvio)
        values.put("ERRO", erro)
        values.put("PARAR_EM_ERRO", booltoInt(pararEmErro))
        return values
    }

    /**
     * FL_LOGO is written from flLogo on every save, whether or not the object was loaded with its
     * image.
     */
    private fun Filiais.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("FL_CODIGO", flCodigo)
        values.put("FL_DESCRICAO", flDescricao)
        values.put("FL_ENDERECO", flEndereco)
        values.put("FL_CNPJ", flCnpj)
        values.put("FL_LOGO", imagemToBanco(flLogo))
        values.put("FL_LOGO_64", flLogo64)
        values.put("DIG_ALTERACAO", digAlteracao)
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        return values
    }

    /**
     * Writes the reason, its active flag through booltoInt and its change fields.
     */
    private fun MotivosNao.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("COD_MOTIVO", codMotivo)
        values.put("DESCRICAO", descricao)
        values.put("DIG_ALTERACAO", digAlteracao)
        values.put("ATIVO", booltoInt(ativo))
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        return values
    }

    /**
     * Writes only the table name and its counter.
     */
    private fun NsuTabelas.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("TABELA", tabela)
        values.put("NSU", nsu)
        return values
    }

    /**
     * Writes all six parameter columns, with the timestamp converted by dataHoraToBanco.
     */
    private fun Parametros.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("PAR_SEQU", parSequ)
        values.put("SECAO", secao)
        values.put("NOME", nome)
        values.put("TIPO", tipo)
        values.put("VALOR", valor)
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        return values
    }

    /**
     * CLI_RAZAO_PESQUISA is derived from cliRazao by campoPesquisa on every save, so the search
     * column follows the name without a separate update.
     */
    private fun Produtores.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("PRO_ROTA", proRota)
        values.put("PRO_MEDIA", proMedia)
        values.put("PRO_ORDEM", proOrdem)
        values.put("PRO_ATIVO", booltoInt(proAtivo))
        values.put("PRO_ULTIMACARGA", proUltimacarga)
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        values.put("ORDENACAO", ordenacao)
        values.put("PRO_CLIFOR", proClifor)
        values.put("CLI_RAZAO", cliRazao)
        values.put("CLI_RAZAO_PESQUISA", campoPesquisa(cliRazao))
        values.put("GENERO", genero)
        values.put("LATITUDE", latitude)
        values.put("LONGITUDE", longitude)
        values.put("CLI_ENDERECO", cliEndereco)
        values.put("CLI_BAIRRO", cliBairro)
        values.put("PRO_CIDADE", proCidade)
        return values
    }

    /**
     * ROT_DESCRICAO_PESQUISA is derived from rotDescricao by campoPesquisa, in the same way as the
     * producer search column.
     */
    private fun Rotas.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("ROT_CODIGO", rotCodigo)
        values.put("ROT_DESCRICAO", rotDescricao)
        values.put("ROT_DESCRICAO_PESQUISA", campoPesquisa(rotDescricao))
        values.put("DIG_ALTERACAO", digAlteracao)
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        return values
    }

    /**
     * Writes the pair key and its change fields.
     */
    private fun RotasAdicionais.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("PRO_CLIFOR", proClifor)
        values.put("ROT_CODIGO", rotCodigo)
        values.put("DIG_ALTERACAO", digAlteracao)
        values.put("DATAHORA_ATUALIZACAO", dataHoraToBanco(datahoraAtualizacao))
        return values
    }

    /**
     * Starts from Tabelas.sentencaSelect for the table, then appends the filter, ordering and
     * limit in that fixed order. Filter "ROT_CODIGO = 3" with limitar 1 yields the base select,
     * then "\nWHERE  ROT_CODIGO = 3", then "\nLIMIT 1".
     */
    private fun geraSelectTabela(tabela: Int, filtro: String = "", ordem: String = "", limitar: Int = 0, carregarImagem: Boolean = true): String {
        var sql = Tabelas.sentencaSelect(tabela, carregarImagem)
        if (!vazio(filtro)) {
            // The test is case-insensitive and checks for a substring. Any filter whose text
            // contains "where" anywhere, even inside a column name or a literal, is treated as
            // already carrying the keyword.
            if (!filtro.lowercase(Locale("pt", "BR")).contains("where")) {
                sql += "\nWHERE "
            }
            sql += " $filtro"
        }
        if (!vazio(ordem)) {
            // Same rule for ordering: "COD_CARGA DESC" becomes "\nORDER BY COD_CARGA DESC", while
            // a value that already contains "order by" is appended as given, with no separator
            // before it.
            if (!ordem.lowercase(Locale("pt", "BR")).contains("order by")) {
                sql += "\nORDER BY "
            }
            sql += ordem
        }
        // Zero, the default, or any negative value adds no LIMIT; limitar = 5 appends "\nLIMIT 5".
        if (limitar > 0) {
            sql += "\nLIMIT $limitar"
        }
        return sql
    }
}

/*
 * Opens the Estrutura.db SQLite file and builds three catalog tables keyed by a table name:
 * DBTABELAS has one row per name, while DBCAMPOS and DBINDICES hold child rows that reference it
 * with cascading delete and update. SQLiteOpenHelper calls onCreate for a new file, which builds
 * the version-3 layout in one step. It calls onUpgrade for an older stored version, which adds the
 * later DBCAMPOS columns one version at a time.
 */
package com.synoren.digicoletas.estrutura

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

//versão 1: criação inicial da tabela dos campos e demonstrativo da estrutura
//versão 2: inclusão do campo PADRAO para os campos
//versão 3: inclusão do campo TIPODADO

class BancoEstrutura(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "Estrutura.db"

        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so each bump needs
         * a branch there and the same column in criaTabelas.
         */
        const val DB_VERSION = 3

    }

    override fun onCreate(dbcreate: SQLiteDatabase) {
        criaTabelas(dbcreate)
    }

    override fun onUpgrade(dbcreate: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Runs only from version 1. Existing rows get an empty string in PADRAO instead of NULL.
        if (oldVersion == 1 && newVersion >= 2) {
            dbcreate.execSQL("ALTER TABLE DBCAMPOS ADD PADRAO TEXT")
            dbcreate.execSQL("UPDATE DBCAMPOS SET PADRAO = ''")
        }
        // oldVersion <= 2 also matches version 1, so going from 1 to 3 runs both branches in
        // order: PADRAO first, then TIPODADO set to 0. This branch matches only a target of
        // exactly 3.
        if (oldVersion <= 2 && newVersion == 3){
            dbcreate.execSQL("ALTER TABLE DBCAMPOS ADD TIPODADO INTEGER")
            dbcreate.execSQL("UPDATE DBCAMPOS SET TIPODADO = 0")
        }
    }

    private fun criaTabelas(db:SQLiteDatabase) {
        var scriptCreate: String
        with(db) {
            // The CASCADE clauses below act only while foreign key enforcement is on for the
            // connection.
            execSQL("PRAGMA foreign_keys=1;")

            // IF NOT EXISTS lets the script run again without error. COLLATE NOCASE makes names
            // that differ only in letter case collide on the primary key.
            scriptCreate = "CREATE TABLE IF NOT EXISTS DBTABELAS(" +
                    "TABELA TEXT NOT NULL COLLATE NOCASE,\n" +
                    "COMANDOS TEXT, " +
                    "TRIGGERS TEXT, " +
                    "INDICES TEXT," +
                    "RELACIONAMENTOS TEXT," +
                    "DATAHORA_CRIACAO TEXT,\n" +
                    "CONSTRAINT IDBTABELAS PRIMARY KEY(TABELA))"
            this.execSQL(scriptCreate)


            // Already includes PADRAO and TIPODADO, so a new file needs no upgrade step. The key
            // (TABELA, NOME) allows one row per column name per table.
            scriptCreate = "CREATE TABLE IF NOT EXISTS DBCAMPOS(" +
                    "TABELA TEXT NOT NULL COLLATE NOCASE,\n" +
                    "NOME TEXT NOT NULL COLLATE NOCASE, " +
                    "TIPO TEXT NOT NULL COLLATE NOCASE,\n" +
                    "CHAVE INTEGER NOT NULL, " +
                    "NULO INTEGER NOT NULL," +
                    "UNICO INTEGER NOT NULL," +
                    "PADRAO TEXT," +
                    "TIPODADO INTEGER," +
                    " DATAHORA_CRIACAO TEXT,\n" +
                    "FOREIGN KEY (TABELA) REFERENCES DBTABELAS(TABELA) ON DELETE CASCADE ON UPDATE CASCADE,\n" +
                    "CONSTRAINT IDBCAMPOS PRIMARY KEY(TABELA, NOME))"

            this.execSQL(scriptCreate)

            // One row per index name per table. When enforcement is on, the row is removed along
            // with its DBTABELAS parent.
            scriptCreate = "CREATE TABLE IF NOT EXISTS DBINDICES(" +
                    "TABELA TEXT NOT NULL COLLATE NOCASE,\n" +
                    "INDICE TEXT NOT NULL COLLATE NOCASE," +
                    "DATAHORA_CRIACAO TEXT,\n" +
                    "FOREIGN KEY (TABELA) REFERENCES DBTABELAS(TABELA) ON DELETE CASCADE ON UPDATE CASCADE,\n" +
                    "CONSTRAINT IDBINDICES PRIMARY KEY(TABELA, INDICE))"

            this.execSQL(scriptCreate)

        }
    }


}

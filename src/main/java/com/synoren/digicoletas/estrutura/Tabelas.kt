/*
 * Maps integer table codes for the local database to each table's name and to the SELECT statement
 * that reads it. A caller passes one of the TABELA_ constants to nome to get the bare table name,
 * or to sentencaSelect to get a full query. Both functions branch on the same values, so they stay
 * aligned only while every constant appears in both. Queries for cargas, coletas and produtores
 * join related tables to bring in descriptive columns under aliases, and the rest read a single
 * table. An unknown code makes both functions return an empty string instead of failing.
 */
package com.synoren.digicoletas.estrutura

import androidx.annotation.IntDef

/**
 * The outer class holds no state, and all members live in its companion object, so callers use
 * Tabelas.nome and Tabelas.sentencaSelect without creating an instance.
 */
class Tabelas {
    /**
     * SOURCE retention means the annotation is not kept at runtime. It only serves static checks,
     * which flag a tipo argument that is not one of the listed constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        value = [
            TABELA_CARGAS,
            TABELA_CIDADES,
            TABELA_COLETAS,
            TABELA_ENVIOS_PENDENTES,
            TABELA_FILIAIS,
            TABELA_MOTIVOS_NAO,
            TABELA_NSU_TABELAS,
            TABELA_PARAMETROS,
            TABELA_PRODUTORES,
            TABELA_ROTAS,
            TABELA_ROTAS_ADICIONAIS
        ]
    )
    annotation class Tabelas
    companion object {
        /**
         * nome and sentencaSelect match on these values. For example,
         * TABELA_COLETAS = 2 yields "COLETAS" and the COLETAS query.
         */
        const val TABELA_CARGAS = 0
        const val TABELA_CIDADES = 1
        const val TABELA_COLETAS = 2
        const val TABELA_ENVIOS_PENDENTES = 3
        const val TABELA_FILIAIS = 4
        const val TABELA_MOTIVOS_NAO = 5
        const val TABELA_NSU_TABELAS = 6
        const val TABELA_PARAMETROS = 7
        const val TABELA_PRODUTORES = 8
        const val TABELA_ROTAS = 9
        /**
         * Codes run from 0 to 10 with no gaps. A new table needs a constant here, an entry in the
         * IntDef list and a branch in both nome and sentencaSelect. Without all three, the missing
         * path returns an empty string.
         */
        const val TABELA_ROTAS_ADICIONAIS = 10

        /**
         * Returns the bare table name; for example, TABELA_NSU_TABELAS = 6 gives "NSU_TABELAS".
         * Any other Int, such as 11 or -1, falls to else and returns an empty string, so an
         * unlisted code raises no exception.
         */
        fun nome(@Tabelas tipo: Int): String {
            return when (tipo) {
                TABELA_CARGAS -> "CARGAS"
                TABELA_CIDADES -> "CIDADES"
                TABELA_COLETAS -> "COLETAS"
                TABELA_ENVIOS_PENDENTES -> "ENVIOS_PENDENTES"
                TABELA_FILIAIS -> "FILIAIS"
                TABELA_MOTIVOS_NAO -> "MOTIVOS_NAO"
                TABELA_NSU_TABELAS -> "NSU_TABELAS"
                TABELA_PARAMETROS -> "PARAMETROS"
                TABELA_PRODUTORES -> "PRODUTORES"
                TABELA_ROTAS -> "ROTAS"
                TABELA_ROTAS_ADICIONAIS -> "ROTAS_ADICIONAIS"
                else -> ""
            }
        }

        /**
         * Only the TABELA_FILIAIS branch reads carregarImagem, and every other branch ignores it.
         * Each returned text ends after its last FROM or JOIN line, with no WHERE, ORDER BY or
         * semicolon, so rows come back unfiltered and in no set order.
         */
        fun sentencaSelect(@Tabelas tipo: Int, carregarImagem: Boolean): String {
            return when (tipo) {
                // This is an inner join, so a carga whose ROTA has no matching ROTAS.ROT_CODIGO is
                // left out of the result. The alias gives ROT_DESCRICAO a fixed column name.
                TABELA_CARGAS -> "SELECT CARGAS.COD_CARGA,\n" +
                        "CARGAS.INICIO_CARGA,\n" +
                        "CARGAS.FIM_CARGA,\n" +
                        "CARGAS.FINALIZADO,\n" +
                        "CARGAS.ROTA,\n" +
                        "ROTAS.ROT_DESCRICAO AS ROT_DESCRICAO,\n" +
                        "CARGAS.UUID,\n" +
                        "CARGAS.ID_TRANSMISSAO,\n" +
                        "CARGAS.DATAHORA_TRANSMISSAO\n" +
                        "FROM CARGAS\n" +
                        "JOIN ROTAS ON CARGAS.ROTA = ROTAS.ROT_CODIGO"
                TABELA_CIDADES -> "SELECT CIDADES.CID_CODIGO,\n" +
                        "CIDADES.CID_NOME,\n" +
                        "CIDADES.CID_UF,\n" +
                        "CIDADES.DIG_ALTERACAO,\n" +
                        "CIDADES.DATAHORA_ATUALIZACAO\n" +
                        "FROM CIDADES"
                // Two inner joins mean a coleta appears only when its PRO_CLIFOR exists in
                // PRODUTORES and its COD_CARGA exists in CARGAS. Produtor coordinates are aliased
                // PRO_LATITUDE and PRO_LONGITUDE so they do not clash with the coleta's own
                // LATITUDE and LONGITUDE. ID_TRANSMISSAO comes from the parent carga, not from
                // COLETAS.
                TABELA_COLETAS -> "SELECT COLETAS.COD_CARGA,\n" +
                        "COLETAS.COD_COLETA,\n" +
                        "COLETAS.PRO_CLIFOR,\n" +
                        "COLETAS.LATITUDE,\n" +
                        "COLETAS.LONGITUDE,\n" +
                        "COLETAS.DATAHORA,\n" +
                        "COLETAS.QUANTIDADE,\n" +
                        "COLETAS.CANCELADA,\n" +
                        "COLETAS.TANQUE,\n" +
                        "COLETAS.AMOSTRA,\n" +
                        "COLETAS.TEMPERATURA,\n" +
                        "COLETAS.TEMPERATURA_COLETA,\n" +
                        "COLETAS.RESULTADO_ALIZAROL,\n" +
                        "COLETAS.VALOR_ALIZAROL,\n" +
                        "COLETAS.COLETADO,\n" +
                        "COLETAS.MOTIVO_NAO_COLETA,\n" +
                        "PRODUTORES.CLI_RAZAO AS CLI_RAZAO,\n" +
                        "PRODUTORES.LATITUDE AS PRO_LATITUDE,\n" +
                        "PRODUTORES.LONGITUDE AS PRO_LONGITUDE,\n" +
                        "COLETAS.UUID,\n" +
                        "COLETAS.COD_COLETA_OFICIAL,\n" +
                        "CARGAS.ID_TRANSMISSAO AS ID_TRANSMISSAO,\n" +
                        "COLETAS.DATAHORA_TRANSMISSAO,\n" +
                        "COLETAS.DATAHORA_CANCELAMENTO,\n" +
                        "COLETAS.ERRO\n" +
                        "FROM COLETAS\n" +
                        "JOIN PRODUTORES ON  PRODUTORES.PRO_CLIFOR = COLETAS.PRO_CLIFOR\n" +
                        "JOIN CARGAS ON COLETAS.COD_CARGA = CARGAS.COD_CARGA"
                // This query reads only ENVIOS_PENDENTES, with no join, so every stored row is
                // returned.
                TABELA_ENVIOS_PENDENTES -> "SELECT ENVIOS_PENDENTES.COD_ENVIO,\n" +
                        "ENVIOS_PENDENTES.DATAHORA,\n" +
                        "ENVIOS_PENDENTES.ENDPOINT,\n" +
                        "ENVIOS_PENDENTES.VERBO,\n" +
                        "ENVIOS_PENDENTES.MODULO,\n" +
                        "ENVIOS_PENDENTES.OBJETO,\n" +
                        "ENVIOS_PENDENTES.ENVIADO,\n" +
                        "ENVIOS_PENDENTES.DATAHORA_ENVIO,\n" +
                        "ENVIOS_PENDENTES.ERRO,\n" +
                        "ENVIOS_PENDENTES.PARAR_EM_ERRO\n" +
                        "FROM ENVIOS_PENDENTES"
                // The two variants differ only by FL_LOGO. The true variant reads it alongside
                // FL_LOGO_64, while the false variant leaves it out, so a reader of that result
                // finds no FL_LOGO column.
                TABELA_FILIAIS -> if(carregarImagem) "SELECT FILIAIS.FL_CODIGO,\n" +
                        "FILIAIS.FL_DESCRICAO,\n" +
                        "FILIAIS.FL_ENDERECO,\n" +
                        "FILIAIS.FL_CNPJ,\n" +
                        "FILIAIS.FL_LOGO,\n" +
                        "FILIAIS.FL_LOGO_64,\n" +
                        "FILIAIS.DIG_ALTERACAO,\n" +
                        "FILIAIS.DATAHORA_ATUALIZACAO\n" +
                        "FROM FILIAIS" else "SELECT FILIAIS.FL_CODIGO,\n" +
                        "FILIAIS.FL_DESCRICAO,\n" +
                        "FILIAIS.FL_ENDERECO,\n" +
                        "FILIAIS.FL_CNPJ,\n" +
                        "FILIAIS.FL_LOGO_64,\n" +
                        "FILIAIS.DIG_ALTERACAO,\n" +
                        "FILIAIS.DATAHORA_ATUALIZACAO\n" +
                        "FROM FILIAIS"
                TABELA_MOTIVOS_NAO -> "SELECT MOTIVOS_NAO.COD_MOTIVO,\n" +
                        "MOTIVOS_NAO.DESCRICAO,\n" +
                        "MOTIVOS_NAO.DIG_ALTERACAO,\n" +
                        "MOTIVOS_NAO.ATIVO,\n" +
                        "MOTIVOS_NAO.DATAHORA_ATUALIZACAO\n" +
                        "FROM MOTIVOS_NAO"
                // This query reads only the TABELA and NSU columns of one table, with no join.
                TABELA_NSU_TABELAS -> "SELECT NSU_TABELAS.TABELA,\n" +
                        "NSU_TABELAS.NSU\n" +
                        "FROM NSU_TABELAS"
                TABELA_PARAMETROS -> "SELECT PARAMETROS.PAR_SEQU,\n" +
                        "PARAMETROS.SECAO,\n" +
                        "PARAMETROS.NOME,\n" +
                        "PARAMETROS.TIPO,\n" +
                        "PARAMETROS.VALOR,\n" +
                        "PARAMETROS.DATAHORA_ATUALIZACAO\n" +
                        "FROM PARAMETROS"
                // Both joins are inner joins, so a produtor whose PRO_CIDADE or PRO_ROTA has no
                // matching row is excluded. CID_UF, CID_NOME and ROT_DESCRICAO are aliased from
                // the joined tables.
                TABELA_PRODUTORES -> "SELECT CIDADES.CID_UF AS CID_UF,\n" +
                        "PRODUTORES.PRO_ROTA,\n" +
                        "ROTAS.ROT_DESCRICAO AS ROT_DESCRICAO,\n" +
                        "PRODUTORES.PRO_MEDIA,\n" +
                        "PRODUTORES.PRO_ORDEM,\n" +
                        "PRODUTORES.PRO_ATIVO,\n" +
                        "PRODUTORES.PRO_ULTIMACARGA,\n" +
                        "PRODUTORES.DATAHORA_ATUALIZACAO,\n" +
                        "PRODUTORES.ORDENACAO,\n" +
                        "PRODUTORES.PRO_CLIFOR,\n" +
                        "PRODUTORES.CLI_RAZAO,\n" +
                        "PRODUTORES.GENERO,\n" +
                        "PRODUTORES.LATITUDE,\n" +
                        "PRODUTORES.LONGITUDE,\n" +
                        "PRODUTORES.CLI_ENDERECO,\n" +
                        "PRODUTORES.CLI_BAIRRO,\n" +
                        "PRODUTORES.PRO_CIDADE,\n" +
                        "CIDADES.CID_NOME AS CID_NOME\n" +
                        "FROM PRODUTORES\n" +
                        "JOIN CIDADES ON PRODUTORES.PRO_CIDADE = CIDADES.CID_CODIGO\n" +
                        "JOIN ROTAS ON PRODUTORES.PRO_ROTA = ROTAS.ROT_CODIGO"
                TABELA_ROTAS -> "SELECT ROTAS.ROT_CODIGO,\n" +
                        "ROTAS.ROT_DESCRICAO,\n" +
                        "ROTAS.DIG_ALTERACAO,\n" +
                        "ROTAS.DATAHORA_ATUALIZACAO\n" +
                        "FROM ROTAS"
                // This is the last listed code. The else after it covers anything outside 0 to 10
                // and returns an empty string, matching the fallback in nome.
                TABELA_ROTAS_ADICIONAIS -> "SELECT ROTAS_ADICIONAIS.PRO_CLIFOR,\n" +
                        "ROTAS_ADICIONAIS.ROT_CODIGO,\n" +
                        "ROTAS_ADICIONAIS.DIG_ALTERACAO,\n" +
                        "ROTAS_ADICIONAIS.DATAHORA_ATUALIZACAO\n" +
                        "FROM ROTAS_ADICIONAIS"
                else -> ""
            }
        }
    }
}

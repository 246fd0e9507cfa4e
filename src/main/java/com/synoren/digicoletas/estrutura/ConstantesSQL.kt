/*
 * Holds the base SELECT for each local table as a compile-time constant. Each one names its
 * columns with table prefixes and ends at FROM or JOIN, with no WHERE or ORDER BY, so any filter
 * goes after it. Joined columns get bare aliases such as ROT_DESCRICAO or CID_NOME. These are the
 * data classes' Gson keys in upper case.
 */
package com.synoren.digicoletas.estrutura

//selects dos campos das tabelas, mantidos como valores constantes

const val CONST_SELECT_TABELA_CARGAS = "SELECT CARGAS.COD_CARGA,\n" +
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

const val CONST_SELECT_TABELA_CIDADES = "SELECT CIDADES.CID_CODIGO,\n" +
        "CIDADES.CID_NOME,\n" +
        "CIDADES.CID_UF,\n" +
        "CIDADES.DIG_ALTERACAO,\n" +
        "CIDADES.DATAHORA_ATUALIZACAO\n" +
        "FROM CIDADES"

/**
 * Two inner joins: a COLETAS row appears only when both its producer and its CARGAS row exist.
 * Producer coordinates are aliased PRO_LATITUDE and PRO_LONGITUDE so they do not clash with the
 * collection's own LATITUDE and LONGITUDE. ID_TRANSMISSAO comes from CARGAS, not from COLETAS.
 */
const val CONST_SELECT_TABELA_COLETAS = "SELECT COLETAS.COD_CARGA,\n" +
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

/**
 * Has no filter, so it returns rows with any ENVIADO value unless a WHERE clause is appended.
 */
const val CONST_SELECT_TABELA_ENVIOS_PENDENTES = "SELECT ENVIOS_PENDENTES.COD_ENVIO,\n" +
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

const val CONST_SELECT_TABELA_FILIAIS = "SELECT FILIAIS.FL_CODIGO,\n" +
        "FILIAIS.FL_DESCRICAO,\n" +
        "FILIAIS.FL_ENDERECO,\n" +
        "FILIAIS.FL_CNPJ,\n" +
        "FILIAIS.FL_LOGO,\n" +
        "FILIAIS.FL_LOGO_64,\n" +
        "FILIAIS.DIG_ALTERACAO,\n" +
        "FILIAIS.DATAHORA_ATUALIZACAO\n" +
        "FROM FILIAIS"

/**
 * Same as CONST_SELECT_TABELA_FILIAIS but without FL_LOGO. Because FL_LOGO_64 is still read, every
 * column after FL_CNPJ sits one position earlier than in that query.
 */
const val CONST_SELECT_TABELA_FILIAIS_SEM_IMAGENS = "SELECT FILIAIS.FL_CODIGO,\n" +
        "FILIAIS.FL_DESCRICAO,\n" +
        "FILIAIS.FL_ENDERECO,\n" +
        "FILIAIS.FL_CNPJ,\n" +
        "FILIAIS.FL_LOGO_64,\n" +
        "FILIAIS.DIG_ALTERACAO,\n" +
        "FILIAIS.DATAHORA_ATUALIZACAO\n" +
        "FROM FILIAIS"

/**
 * Nothing filters on ATIVO, so rows with any ATIVO value are returned.
 */
const val CONST_SELECT_TABELA_MOTIVOS_NAO = "SELECT MOTIVOS_NAO.COD_MOTIVO,\n" +
        "MOTIVOS_NAO.DESCRICAO,\n" +
        "MOTIVOS_NAO.DIG_ALTERACAO,\n" +
        "MOTIVOS_NAO.ATIVO,\n" +
        "MOTIVOS_NAO.DATAHORA_ATUALIZACAO\n" +
        "FROM MOTIVOS_NAO"

const val CONST_SELECT_TABELA_NSU_TABELAS = "SELECT NSU_TABELAS.TABELA,\n" +
        "NSU_TABELAS.NSU\n" +
        "FROM NSU_TABELAS"

const val CONST_SELECT_TABELA_PARAMETROS = "SELECT PARAMETROS.PAR_SEQU,\n" +
        "PARAMETROS.SECAO,\n" +
        "PARAMETROS.NOME,\n" +
        "PARAMETROS.TIPO,\n" +
        "PARAMETROS.VALOR,\n" +
        "PARAMETROS.DATAHORA_ATUALIZACAO\n" +
        "FROM PARAMETROS"

/**
 * The column list starts with CID_UF and does not follow the PRODUTORES table order, so reads by
 * index must use this list's positions. The inner joins on CIDADES and ROTAS drop producers whose
 * city or route code has no match. LATITUDE and LONGITUDE keep their plain names here, without the
 * PRO_ prefix used in the COLETAS query.
 */
const val CONST_SELECT_TABELA_PRODUTORES = "SELECT CIDADES.CID_UF AS CID_UF,\n" +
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

const val CONST_SELECT_TABELA_ROTAS = "SELECT ROTAS.ROT_CODIGO,\n" +
        "ROTAS.ROT_DESCRICAO,\n" +
        "ROTAS.DIG_ALTERACAO,\n" +
        "ROTAS.DATAHORA_ATUALIZACAO\n" +
        "FROM ROTAS"

/**
 * There is no join to PRODUTORES or ROTAS, so pairs are returned even when either code has no
 * matching row.
 */
const val CONST_SELECT_TABELA_ROTAS_ADICIONAIS = "SELECT ROTAS_ADICIONAIS.PRO_CLIFOR,\n" +
        "ROTAS_ADICIONAIS.ROT_CODIGO,\n" +
        "ROTAS_ADICIONAIS.DIG_ALTERACAO,\n" +
        "ROTAS_ADICIONAIS.DATAHORA_ATUALIZACAO\n" +
        "FROM ROTAS_ADICIONAIS"

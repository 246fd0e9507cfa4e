/*
 * Stores and reads typed settings in the PARAMETROS table as text, keyed by a section and a name,
 * through BancoDados extension functions. Each typed reader calls pegaParametro, which returns the
 * stored text. If the row is missing, pegaParametro first inserts it with a default for its type
 * and returns that default. Most readers then convert the text and fall back to zero, false or the
 * MIN date when conversion fails. Each typed writer turns its value into text and calls
 * salvaParametro, which updates the matching row or inserts a new one.
 */
package com.synoren.digicoletas.funcoes

import com.synoren.digicoletas.classesmemoria.TiposParametro
import com.synoren.digicoletas.data.BancoDados
import com.synoren.digicoletas.data.Parametros
import com.synoren.digicoletas.data.dataHoraToBanco
import com.synoren.digicoletas.data.textoSQL

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Reads VALOR from the row matching section and name, reading only the first row if several match;
 * the tipo argument matters only when a new row has to be created.
 */
private fun BancoDados.pegaParametro(local:String, nome: String, tipo:TiposParametro): String {
    val sql = "SELECT VALOR FROM PARAMETROS WHERE SECAO = ${textoSQL(local)} AND NOME = ${textoSQL(nome)}"
    var cursor = readableDatabase.rawQuery(sql, null)
    var valor = ""
    var precisaInserir = true
    if (cursor != null) {
        cursor.moveToFirst()
        // An empty result leaves precisaInserir true, so the block below creates the row.
        if (cursor.count == 0) {  // se não encontrou registro no banco, insere
        }
        else {
            precisaInserir = false
            valor = cursor.getString(0)
        }
        cursor.close()
    }
    if (precisaInserir) {
        // The new row's sequence is one above the highest PAR_SEQU in the table; for example, if
        // the highest is 7, the new row gets 8.
        cursor = readableDatabase.rawQuery("SELECT MAX(PAR_SEQU) FROM PARAMETROS",null)
        var sequ = 1
        if (cursor != null) {
            cursor.moveToFirst()
            sequ = cursor.getInt(0) + 1
        }
        cursor.close()
        val reg = Parametros()
        with (reg) {
            parSequ = sequ
            secao = local
            this.nome = nome
            this.tipo = tipo.valor
            // The default chosen here is both stored and returned, so a later read of the same
            // setting returns it from the table.
            when (tipo) {
                TiposParametro.BOOLEAN -> this.valor = "0"
                TiposParametro.CARACTER -> this.valor = ""
                TiposParametro.FLOAT -> this.valor = "0.0"
                TiposParametro.INTEGER -> this.valor = "0"
                TiposParametro.DATA -> this.valor = dataToBanco(LocalDate.MIN)!!
                TiposParametro.DATAHORA -> this.valor = dataHoraToBanco(LocalDateTime.MIN)
            }
        }
        gravarParametros(reg)
        valor = reg.valor
    }
    return valor
}

/**
 * Reuses the PAR_SEQU of the first row matching section and name and updates it; with no match, it
 * takes the next sequence and inserts. It returns true on both paths.
 */
private fun BancoDados.salvaParametro(local: String, nome: String, tipo: TiposParametro, valor: String): Boolean {
    val filtro = "SECAO = ${textoSQL(local)} AND NOME = ${textoSQL(nome)}"
    val lista = listarParametros(filtro)
    var reg = Parametros()
    // atualiza is cleared only when a new sequence is computed, which sends that case to the
    // insert below.
    var atualiza = true
    var sequ = 1
    if (lista.size > 0) {
        sequ = lista[0].parSequ
    }
    else {
        // calcula sequencial
        val cursor = readableDatabase.rawQuery("SELECT MAX(PAR_SEQU) FROM PARAMETROS",null)
        if (cursor != null) {
            cursor.moveToFirst()
            sequ = cursor.getInt(0) + 1
            atualiza = false
        }
        cursor.close()
    }
    reg.parSequ = sequ
    reg.secao = local
    reg.valor = valor
    reg.tipo = tipo.valor
    reg.nome = nome
    reg.datahoraAtualizacao = LocalDateTime.now()
    if (!atualiza) {
        this.gravarParametros(reg)
    }
    else {
        // The update changes only VALOR and DATAHORA_ATUALIZACAO, so TIPO keeps whatever value the
        // row was created with.
        executaSQL("UPDATE PARAMETROS SET VALOR = ${textoSQL(valor)},DATAHORA_ATUALIZACAO = '${dataHoraToBanco(reg.datahoraAtualizacao)}' WHERE PAR_SEQU = ${reg.parSequ}")
    }
    return true
}

fun BancoDados.salvaParametroInt(local: String, nome: String, valor: Int) {
    salvaParametro(local, nome, TiposParametro.INTEGER, valor.toString())
}

fun BancoDados.pegaParametroInt(local: String, nome: String): Int {
    var result = 0
    val valorTexto = pegaParametro(local, nome, TiposParametro.INTEGER)
    // Text that is not a plain integer, such as "0.0", makes toInt throw, and the result is 0.
    try {
        result = valorTexto.toInt()
    }
    catch (e:Exception) {
        result = 0
    }
    return result
}
@JvmName("pegaParametroIntP") fun pegaParametroInt(banco: BancoDados, local: String, nome: String) = banco.pegaParametroInt(local, nome)

fun BancoDados.salvaParametroFloat(local: String, nome: String, valor: Double) {
    salvaParametro(local, nome, TiposParametro.FLOAT, valor.toString())
}

fun BancoDados.pegaParametroFloat(local: String, nome: String): Double {
    var result = 0.0
    val valorTexto = pegaParametro(local, nome, TiposParametro.FLOAT)
    try {
        result = valorTexto.toDouble()
    }
    catch (e:Exception) {
        result = 0.0
    }
    return result
}
@JvmName("pegaParametroFloatP") fun pegaParametroFloat(banco: BancoDados, local: String, nome: String) = banco.pegaParametroFloat(local, nome)

fun BancoDados.salvaParametroStr(local: String, nome: String, valor: String) {
    salvaParametro(local, nome, TiposParametro.CARACTER, valor)
}
@JvmName("salvaParametroStrP") fun salvaParametroStr(banco: BancoDados, local: String, nome: String, valor: String) = banco.salvaParametroStr(local, nome, valor)

fun BancoDados.pegaParametroStr(local: String, nome: String): String {
    return pegaParametro(local, nome, TiposParametro.CARACTER)
}
@JvmName("pegaParametroStrP") fun pegaParametroStr(banco: BancoDados, local: String, nome: String) = banco.pegaParametroStr(local, nome)

fun BancoDados.salvaParametroBool(local: String, nome: String, valor: Boolean) {
    // Booleans are stored as "1" or "0".
    salvaParametro(local, nome, TiposParametro.BOOLEAN, if (valor) "1" else "0")
}
fun BancoDados.pegaParametroBool(local: String, nome: String): Boolean {
    var result: Boolean
    val valorTexto = pegaParametro(local, nome, TiposParametro.BOOLEAN)
    try {
        // Only "1", "s" or "S" read as true; any other stored text, including "0" and the empty
        // string, reads as false.
        result = valorTexto == "1" || valorTexto.lowercase() == "s"
    }
    catch (e:Exception) {
        result = false
    }
    return result
}
@JvmName("pegaParametroBoolP") fun pegaParametroBool(banco: BancoDados, local: String, nome: String) = banco.pegaParametroBool(local, nome)

fun BancoDados.salvaParametroData(local: String, nome: String, valor: LocalDate) {
    val data = dataToBanco(valor)!!
    salvaParametro(local, nome, TiposParametro.DATA, data)
}
fun BancoDados.pegaParametroData(local: String, nome: String): LocalDate {
    val data = pegaParametro(local, nome, TiposParametro.DATA)
    var dataLida: LocalDate
    try {
        // Only text in the yyyy-MM-dd form parses; anything else gives LocalDate.MIN.
        dataLida = LocalDate.parse(data, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    } catch (e: Exception) {
        dataLida = LocalDate.MIN
    }
    return dataLida

}

fun BancoDados.salvaParametroDataHora(local: String, nome: String, valor: LocalDateTime) {
    val dataHora = dataHoraToBanco(valor)
    salvaParametro(local, nome, TiposParametro.DATAHORA, dataHora)
}
fun BancoDados.pegaParametroDataHora(local: String, nome: String): LocalDateTime {
    val dataHora = pegaParametro(local, nome, TiposParametro.DATAHORA)
    // Text of exactly 19 characters is parsed without fractional seconds; any other length is
    // tried with milliseconds.
    val pattern = if (dataHora.length == 19) DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss") else
                                              DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
    val result: LocalDateTime
    try {
        result = LocalDateTime.parse(dataHora, pattern)
    } catch (e: Exception) {
        // Text that fits neither pattern returns LocalDateTime.MIN instead of throwing.
        return LocalDateTime.MIN
    }
    return result

}
@JvmName("pegaParametroDataHoraP") fun pegaParametroDataHora(banco: BancoDados, local: String, nome: String) = banco.pegaParametroDataHora(local, nome)

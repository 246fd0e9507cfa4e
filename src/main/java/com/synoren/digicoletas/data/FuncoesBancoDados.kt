/*
 * Reads typed values from an Android Cursor by column name, and turns Kotlin values into SQL
 * literals, stored text and bytes. Most Cursor getters look the column up with getColumnIndex and
 * give null when it is absent or reading throws. Each overload that takes padrao returns that
 * default instead of null. Date and time columns are read as text and parsed by the private
 * strBanco helpers, whose full-precision format matches what dataHoraToBanco writes. None of these
 * functions moves the cursor, so the caller must position it on a row first.
 */
package com.synoren.digicoletas.data

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Gives null for a missing column, a NULL value or text LocalTime.parse rejects, since
 * strBancotoHora swallows its own parse errors.
 */
fun Cursor.getHoraByName(nome:String):LocalTime?{
    var valor:LocalTime? = null;
    try{
        val index:Int = getColumnIndex(nome);
        if (index >= 0) {
            valor = strBancotoHora(getString(index));
        }
    }
    catch(e:Exception){
    }

    return valor;
}

fun Cursor.getHoraByName(nome:String, padrao:LocalTime): LocalTime {
    var valor:LocalTime? = padrao;
    try{
        val index:Int = getColumnIndex(nome);
        if (index >= 0) {
            // The !! throws on NULL or unparsable text before the assignment, so the catch leaves
            // valor at padrao and the result is never null.
            valor = strBancotoHora(getString(index))!!;
        }
    }
    catch(e:Exception){
    }

    return valor!!;
}

fun Cursor.getDataByName(nome:String):LocalDate?{
    var valor:LocalDate? = null;
    try{
        // getStringByName already turns a missing column into null, which strBancotoData passes
        // through as null.
        valor = strBancotoData(getStringByName(nome));
    }
    catch(e:Exception){
    }

    return valor;
}

fun Cursor.getDataByName(nome:String, padrao: LocalDate):LocalDate{
    var valor:LocalDate? = null;
    try{
        valor = strBancotoData(getStringByName(nome));
    }
    catch(e:Exception){
    }
    // Null here covers a missing column, a NULL value and any text not in the yyyy-MM-dd form.
    if (valor == null){
        return padrao;
    }

    return valor;
}

fun Cursor.getDataHoraByName(nome:String):LocalDateTime?{
    var valor:LocalDateTime? = null;
    try{
        valor = strBancoToDataHora(getStringByName(nome));
    }
    catch(e:Exception){
    }

    return valor;
}

fun Cursor.getDataHoraByName(nome:String, padrao: LocalDateTime):LocalDateTime{
    var valor:LocalDateTime? = null;
    try{
        valor = strBancoToDataHora(getStringByName(nome));
    }
    catch(e:Exception){
    }
    if (valor == null){
        return padrao;
    }

    return valor;
}

fun Cursor.getBoolByName(nome:String):Boolean?{
    var valor:Boolean? = null;
    try {
        val index: Int = getColumnIndex(nome);
        if (index >= 0) {
            // Any value above zero is true, so zero and negative numbers both read as false.
            valor = getInt(index) > 0;
        }
    }
    catch (e:Exception){

    }

    return valor;
}

fun Cursor.getBoolByName(nome:String, padrao:Boolean):Boolean{
    var valor:Boolean? = null;
    try {
        val index: Int = getColumnIndex(nome);
        if (index >= 0) {
            valor = getInt(index) > 0;
        }
    }
    catch (e:Exception){
    }
    if (valor == null){
        return padrao;
    }

    return valor;
}

fun Cursor.getLongByName(nome:String):Long?{
    var num:Long? = null;
    try {
        val index: Int = getColumnIndex(nome);
        if (index >= 0) {
            num = getLong(index);
        }
    }
    catch (e: Exception){

    }

    return num;
}

fun Cursor.getLongByName(nome:String, padrao:Long):Long{
    var num:Long? = null;
    try {
        // getLongByName catches its own exceptions, so padrao is used when the column is missing
        // or reading it failed; what a NULL value yields depends on the Cursor implementation.
        num = getLongByName(nome);
    }
    catch (e: Exception){
    }

    if (num == null){
        return padrao;
    }
    else{
        return num;
    }

}

private fun strBancotoHora(str:String?):LocalTime?{
    var hora:LocalTime? = null;
    if (str != null) {
        try {
            hora = LocalTime.parse(str);
        } catch (e: Exception) {
        }
    }
    return hora;
}

private fun strBancotoData(str:String?):LocalDate?{
    var data:LocalDate? = null;
    if (str != null) {
        try {
            // Only a four-digit year with dash separators parses; anything else leaves data null.
            val formatador = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            data = LocalDate.parse(str, formatador);
        } catch (e: Exception) {
        }
    }
    return data;
}

private fun strBancoToDataHora(str:String?):LocalDateTime?{
    var dataHora:LocalDateTime? = null;
    if (str != null) {
        try {
            // Length alone picks the pattern: yyyy-MM-dd HH:mm:ss text is exactly 19 characters
            // and uses no fraction, while any other length expects three fraction digits (23
            // characters), so one or two fraction digits fail to parse and give null.
            val formatador:DateTimeFormatter = if (str.length == 19) {
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            }
            else{
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
            }
            dataHora = LocalDateTime.parse(str, formatador);
        } catch (e: Exception) {
        }
    }
    return dataHora;
}

/**
 * Wraps text in single quotes for a SQL statement, doubling each embedded quote: it's becomes
 * 'it''s', and the default empty text gives ''.
 */
fun textoSQL(texto:String="") : String{
    var retorno = "";
    for(i in 0 until texto.length) {
        val letra = "" + texto[i];
        if (letra == "'") {
            retorno += letra+"'";
        } else {
            retorno += letra;
        }
    }

    return "'$retorno'";
}

fun semAcento(texto: String?): String? {
    if (texto == null) {
        return null;
    } else {
        var novoTexto = texto;
        var antes =
            "àâêôûãõáéíóúçüÀÂÊÔÛÃÕÁÉÍÓÚÇÜÑñ";
        var depois =
            "aaeouaoaeioucuAAEOUAOAEIOUCUNn";
        // Swaps each character of antes for the one at the same index in depois, so both strings
        // must stay the same length and aligned; characters not listed, such as è, pass through
        // unchanged.
        for (i in 0 until antes.length) {
            novoTexto = novoTexto!!.replace(antes.get(i), depois.get(i));
        }
        return novoTexto;
    }
}
/**
 * Extension form of semAcento; the JvmName keeps its JVM signature apart from the top-level
 * function, since both would compile to a static method taking one String.
 */
@JvmName("semAcentoExt") fun String?.semAcento(): String? = semAcento(this)

fun campoPesquisa(valor:String?):String {
    if (valor == null){
        return "";
    }
    else{
        // Strips accents and then upper-cases, so ação becomes ACAO; null gives the empty string.
        return semAcento(valor)!!.uppercase();
    }
}

/**
 * Only true maps to 1; false and null both give 0.
 */
fun booltoInt(valor: Boolean?) : Int {
    var num:Int = 0;
    if (valor == true){
        num = 1;
    }

    return num;
}

fun dataHoraToBanco(dataHora:LocalDateTime) : String {
    // Always writes three fraction digits, the 23-character form that strBancoToDataHora parses
    // back.
    val formatador:DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    return formatador.format(dataHora);

}

/**
 * A null image becomes an empty array, which getImagemByName reads back as null. PNG is lossless,
 * so the quality value 90 has no effect.
 */
fun imagemToBanco(img:Bitmap?):ByteArray{
    if (img == null){
        return byteArrayOf();
    }
    else {
        val stream = ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 90, stream);
        return stream.toByteArray();
    }
}

fun Cursor.getStringByName(nome:String):String?{
    var texto:String? = null;
    try {
        val index:Int = getColumnIndex(nome);
        if (index >= 0) {
            texto = getString(index);
        }
    }
    catch (e:Exception) {
    }

    return texto;
}

fun Cursor.getStringByName(nome:String, padrao:String):String {
    var texto: String? = null;
    try {
        // The !! turns a null from a missing column or NULL value into an exception the catch
        // swallows, leaving texto null so padrao is returned.
        texto = getStringByName(nome)!!;
    }
    catch (e: Exception){

    }

    if (texto == null){
        return padrao;
    }
    else{
        return texto;
    }
}

fun Cursor.getDoubleByName(nome:String):Double?{
    var valor:Double? = null;
    try {
        val index:Int = getColumnIndex(nome);
        if (index >= 0){
            valor = getDouble(index);
        }
    }
    catch (e:Exception){
    }

    return valor;
}

fun Cursor.getDoubleByName(nome:String, padrao:Double):Double{
    // The elvis operator is enough here, because getDoubleByName catches its own exceptions and
    // reports failure as null.
    return getDoubleByName(nome) ?: padrao;
}

fun Cursor.getIntByName(nome:String):Int?{
    var num:Int? = null;
    try {
        val index:Int = getColumnIndex(nome);
        if (index >= 0) {
            num = getInt(index);
        }
    }
    catch(e:Exception){
    }

    return num;
}

fun Cursor.getIntByName(nome:String, padrao:Int):Int {
    var num: Int? = null;
    try {
        num = getIntByName(nome);
    }
    catch (e: Exception){
    }

    if (num == null){
        return padrao;
    }
    else{
        return num;
    }
}

fun Cursor.getBlobByName(nome:String):ByteArray?{
    var img:ByteArray? = null;
    try{
        val index:Int = getColumnIndex(nome);
        if (index >= 0) {
            img = getBlob(index);
        }
    }
    catch (e:Exception){
    }

    return img;
}

fun Cursor.getBlobByName(nome:String, padrao: ByteArray):ByteArray{
    var img:ByteArray = padrao;
    try{
        val index:Int = getColumnIndex(nome);
        if (index >= 0) {
            // The !! throws on a NULL blob, and the catch then keeps img at padrao.
            img = getBlob(index)!!;
        }
        else{
            img = padrao;
        }
    }
    catch (e:Exception){
    }

    return img;
}

fun Cursor.getImagemByName(nome:String):Bitmap?{
    val bitmapBytes = getBlobByName(nome);
    // An empty stored array, as imagemToBanco writes for a null image, maps back to null, as does
    // a missing column; decodeByteArray can still return null for bytes that are not a valid
    // image.
    if (bitmapBytes.contentEquals(byteArrayOf())) {
        return null;
    } else {
        return if (bitmapBytes != null) BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size) else null
    }
}

/**
 * Non-null overload; a call with a Boolean? argument resolves to the nullable version above, which
 * gives the same 1 or 0.
 */
fun booltoInt(valor:Boolean): Int {
    return if (valor) 1 else 0
}

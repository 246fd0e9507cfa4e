/*
 * Top-level helpers used across the app: text padding, 1-based substring, pt-BR number and date
 * formatting, CPF and CNPJ masks and checks, file tasks (daily logs under the cache folder, zip
 * and unzip, sharing the database, installing an APK), server start-up data (login JSON, address
 * choice, a queue of pending sends in BancoDados) and device services such as GPS and
 * notifications. Many helpers exist twice: once as an extension and once as a plain function under
 * its own @JvmName, so Java and Kotlin callers each get the form they expect. State is shared
 * through the global variaveis and app objects, which hold the last location, the location
 * manager, the notification builders, the version, the device id and the cache folder. Some calls
 * depend on order: criaCanalNotificacao must create a builder before criaNotificacaoGenerica uses
 * it, criaObjetoLogar fills the version and device id that htmlInformacoes prints, and
 * logAtividades and compartilhaDB need variaveis.pastaCache set.
 */
package com.synoren.digicoletas.funcoes

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.NumericoDecimal
import com.synoren.digicoletas.classesmemoria.CanaisNotificacao
import com.synoren.digicoletas.classesmemoria.EnderecosIp
import com.synoren.digicoletas.classesmemoria.MetodosServidor
import com.synoren.digicoletas.classesmemoria.NotificacaoColeta
import com.synoren.digicoletas.classesmemoria.TipoSelecao
import com.synoren.digicoletas.classesmemoria.VerbosHttp
import com.synoren.digicoletas.data.BancoDados
import com.synoren.digicoletas.data.EnviosPendentes
import com.synoren.digicoletas.databinding.BarraFerramentasBinding
import com.synoren.digicoletas.formularios.ferramentas.FSelecao
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Appends Caracter on the right until the length reaches tamanho, adding at most tamanho copies,
 * so rpad("7", 3, "0") gives "700". Text that is already long enough comes back unchanged. A
 * filler longer than one character can overshoot: rpad("5", 4, "ab") stops at "5abab". With an
 * empty Caracter nothing grows, and Texto is returned after the loop.
 */
fun rpad(Texto: String, tamanho: Int, Caracter: String): String {
    var resultado = Texto
    if (resultado.length < tamanho) {
        repeat(tamanho) {
            resultado = resultado + Caracter
            if (resultado.length >= tamanho)
                return resultado
        }
    }
    return resultado
}

/**
 * Writes the error only to Logcat under the tag "Erro", with the place, the function and the text
 * from mensagem(), which falls back to the stack trace when the exception has no message.
 */
fun salvaErro(banco: BancoDados, e: Exception, local: String, funcao: String) {
    val mensagem = e.mensagem()
    Log.e("Erro", "local: $local\nfunção: $funcao\nmensagem: $mensagem")
}

/**
 * True for null, for "" and for text made only of blanks, because trim() drops leading and
 * trailing whitespace before the comparison.
 */
fun String?.vazio(): Boolean {
    return this == null || this.trim() == ""
}
@JvmName("vazioP") fun vazio(texto: String?) = texto.vazio()

/**
 * Turns a Double into SQL literal text with a dot as the decimal point. formatFloat gives pt-BR
 * text such as "1.234,50" for 1234.5; the thousands dots are removed and the comma becomes a dot,
 * giving "1234.50". Null becomes "0".
 */
fun valorSql(valor: Double?, casas: Int = 2): String {
    return if (valor == null)
        "0"
    else
        formatFloat(valor, casas).replace(".", "").replace(",", ".")
}

/**
 * Mirror of rpad that prepends Caracter: lpad("7", 3, "0") gives "007". With tamanho 0 or less the
 * text is returned as is, which arredonda and formatFloat rely on to get "" when there are zero
 * decimals.
 */
fun lpad(Texto: String, tamanho: Int, Caracter: String): String {
    var resultado = Texto
    if (resultado.length < tamanho) {
        repeat(tamanho) {
            resultado = Caracter + resultado
            if (resultado.length >= tamanho)
                return resultado
        }
    }
    return resultado
}
@JvmName("lpadExt") fun String.lpad(tamanho: Int, Caracter: String): String = lpad(this, tamanho, Caracter)

/**
 * The number is turned into text with toString before padding, so lpad(5, 2, "0") gives "05" and
 * lpad(-5, 3, "0") gives "0-5", with the padding placed before the minus sign.
 */
fun lpad(valor: Int, tamanho: Int, Caracter: String): String {
    return lpad(valor.toString(), tamanho, Caracter)
}

/**
 * Substring that is 1-based and holds up to quantidade characters, clipped at the end of the text:
 * copy("abcdef", 2, 3) gives "bcd" and copy("abc", 2, 10) gives "bc". An inicio below 1, or more
 * than one past the end, throws StringIndexOutOfBoundsException, as does a negative quantidade.
 */
fun copy(Texto: String, inicio: Int, quantidade: Int): String {
    return Texto.substring(
        inicio - 1,
        if (inicio + quantidade - 1 > Texto.length) Texto.length else inicio + quantidade - 1
    )
}
@JvmName("copyExt") fun String.copy(inicio: Int, quantidade: Int): String = copy(this, inicio, quantidade)

/**
 * Asks an app that views application/pdf to open the URI and grants it read access. From API 23
 * up, the exception raised when no viewer exists reaches the caller. On older versions any failure
 * falls back to compartilhaArquivo, which sends the same URI with ACTION_SEND.
 */
fun Context.openPdf(uri: Uri) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/pdf")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    } else
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/pdf")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            compartilhaArquivo(uri)
        }
}
@JvmName("openPdfP") fun openPdf(contexto: Context, uri: Uri) = contexto.openPdf(uri)

/**
 * Receives every fix from the updates that ativaGPS registers and keeps only the latest one in
 * variaveis.localizacao. Provider enable and disable events are ignored.
 */
private val locationListener = object : LocationListener {
    override fun onLocationChanged(location: Location) {
        variaveis.localizacao = location
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }
}

fun getAndroidVersion(): String {
    return "Android " + Build.VERSION.RELEASE
}

/**
 * From API 33 the flags must be passed as PackageInfoFlags built from a long. Older versions take
 * the int overload, which is deprecated.
 */
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }

/**
 * Reads the version name of this app's own package. A NameNotFoundException gives "" after its
 * trace is printed. A null versionName ends in the exception from !!, which the catch does not
 * cover.
 */
fun Context.getAppVersion(): String {
    var versao: String
    try {
        versao = packageManager.getPackageInfoCompat(packageName, 0).versionName!!
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        versao = ""
    }
    return versao
}
@JvmName("getAppVersionP") fun getAppVersion(contexto: Context) = contexto.getAppVersion()

/**
 * Uses the label resource when one is set (labelRes is non-zero) and the raw label otherwise, then
 * appends ".apk". criaObjetoLogar sends this as the application name and strips the suffix again
 * to build a fallback user name.
 */
fun Context.getApplicationName(): String {
    val applicationInfo = applicationInfo
    val stringId = applicationInfo.labelRes
    return (if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else this.getString(
        stringId
    )) + ".apk"
}
@JvmName("getApplicationNameP") fun getApplicationName(contexto: Context) = contexto.getApplicationName()

/**
 * Gives the list a vertical LinearLayoutManager and the layout_animation_fall_down layout
 * animation.
 */
fun Context.preparaReciclagem(Lista: RecyclerView) {
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    Lista.layoutManager = layoutManager
    Lista.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
}
@JvmName("preparaReciclagemP") fun preparaReciclagem(contexto: Context, Lista: RecyclerView) = contexto.preparaReciclagem(Lista)

/**
 * Uses the 24-hour pattern dd/MM/yyyy HH:mm:ss; null in gives null out.
 */
fun formataDataHora(time: LocalDateTime?): String? {
    return if (time == null) {
        null
    } else {
        val dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
        dtf.format(time)
    }
}
@JvmName("formataDataHoraExt") fun LocalDateTime?.formataDataHora(): String? = formataDataHora(this)

/**
 * Appends one object with the keys "variavel" and "valor" to the array; criaObjetoLogar builds its
 * "variaveis" list from these pairs.
 */
private fun adicionaVariavelLogar(variavel: String, valor: String, array: JSONArray) {
    val objetoVariavel = JSONObject()
    objetoVariavel.put("variavel", variavel)
    objetoVariavel.put("valor", valor)
    array.put(objetoVariavel)
}

/**
 * On API 26 and up, java.util.Base64's basic decoder is used; it rejects line breaks and other
 * characters outside the alphabet with IllegalArgumentException. Older versions use
 * android.util.Base64 with DEFAULT flags, which skips line breaks. The decoded bytes are read as
 * UTF-8; the newer branch does this through the platform default charset, which is UTF-8 on
 * Android.
 */
fun base64toString(texto: String): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val decodedBytes = Base64.getDecoder().decode(texto)
        String(decodedBytes)
    } else {
        val data = texto.toByteArray(charset = Charsets.UTF_8)
        val decodedBytes: ByteArray = android.util.Base64.decode(data, android.util.Base64.DEFAULT)
        String(decodedBytes, Charsets.UTF_8)
    }
}

fun formataData(Valor: LocalDate): String {
    val dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    return dtf.format(Valor)
}

/**
 * Attaches a NumericoDecimal watcher for the given number of decimals. Each call adds another
 * listener, so calling it twice on one field leaves two watchers attached.
 */
fun formataEdit(Edit: EditText, casas: Int) {
    Edit.addTextChangedListener(NumericoDecimal(Edit, casas))
}
@JvmName("formataEditExt") fun EditText.formataEdit(casas: Int): Unit = formataEdit(this, casas)

/**
 * Replaces the action bar's content with the inflated BarraFerramentas layout, leaves its main
 * text empty and shows Subtitulo in the second text; setas turns the up arrow on or off.
 * supportActionBar must exist, so the activity's theme needs an action bar or the !! throws.
 */
fun AppCompatActivity.barraFerramentas(Subtitulo: String = "", setas: Boolean = true) {
    /* Cria barra ferramentas da aplicação*/

    val toolbarBinding = BarraFerramentasBinding.inflate(layoutInflater)

    val actionBar = supportActionBar
    actionBar!!.setCustomView(toolbarBinding.root)

    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_SHOW_CUSTOM)
    actionBar.setDisplayHomeAsUpEnabled(setas);
    actionBar.setDisplayShowHomeEnabled(false);
    toolbarBinding.toolbarAplicacao.text = ""
    toolbarBinding.toolbarAdicional.text = Subtitulo
}
@JvmName("barraFerramentasP") fun barraFerramentas(atividade: AppCompatActivity, Subtitulo: String = "", setas: Boolean = true) = atividade.barraFerramentas(Subtitulo, setas)

fun textoEdit(Edit: EditText): String {
    return Edit.text.toString()
}
@JvmName("textoEditExt") fun EditText.textoEdit(): String = textoEdit(this)

/**
 * Starts the screen through the given launcher, so its result comes back to the callback that
 * launcher was registered with. When extras are given, they are copied into the intent.
 */
fun Context.abrirTela(abrir: Class<*>, lancador: ActivityResultLauncher<Intent>, extras: Bundle? = null) {
    val intent = Intent(this, abrir)
    extras?.let {
        intent.putExtras(extras)
    }
    lancador.launch(intent)
}
@JvmName("abrirTelaP") fun abrirTela(contexto: Context, abrir: Class<*>, lancador: ActivityResultLauncher<Intent>, extras: Bundle? = null) = contexto.abrirTela(abrir, lancador, extras)

/**
 * Returns the whole-number value of the field. Empty, non-numeric or Int-overflowing text gives 0.
 */
fun numeroEdit(Edit: EditText): Int {
    var resultado = 0
    try {
        resultado = Edit.text.toString().toInt()
    } catch (_: Exception) {
    }
    return resultado
}
@JvmName("numeroEditExt") fun EditText.numeroEdit(): Int = numeroEdit(this)

/**
 * Reads pt-BR text: every dot is taken as a thousands separator and dropped, then the comma
 * becomes the decimal point. So "1.234,56" gives 1234.56 and "12.5" gives 125.0. Text that still
 * fails to parse gives 0.0.
 */
fun valorEdit(Edit: EditText): Double {
    var valor = Edit.text.toString()
    if (valor.contains("."))
        valor = valor.replace(".", "")
    if (valor.contains(","))
        valor = valor.replace(",", ".")
    var resultado = 0.0
    try {
        resultado = valor.toDouble()
    } catch (_: Exception) {
    }
    return resultado
}
@JvmName("valorEditExt") fun EditText.valorEdit(): Double = valorEdit(this)

/**
 * Builds the power of ten from "1" followed by casas zeros, scales the value, rounds to an Int and
 * scales back: arredonda(1.236) goes 123.6, then 124, then 1.24. roundToInt sends ties toward
 * positive infinity and clamps results beyond the Int range. A casas of 10 or more makes the
 * base's toInt throw.
 */
fun arredonda(valor: Double, casas: Int = 2): Double {
    val base = ("1" + lpad("", casas, "0")).toInt().toDouble()
    val arredondado = (valor * base).roundToInt()
    return arredondado / base
}

/**
 * Passes filter = true for smoothed scaling. Width and height are set independently, so the aspect
 * ratio is not kept.
 */
fun resizeImage(meuBitMap: Bitmap, w: Int, h: Int): Bitmap {
    return Bitmap.createScaledBitmap(meuBitMap, w, h, true)
}

/**
 * Uses the pattern ",##0." followed by casas zeros with pt-BR symbols, so dots group thousands, a
 * comma separates decimals and exactly casas decimals appear: formatFloat(1234.5) gives
 * "1.234,50". Extra digits follow DecimalFormat's default HALF_EVEN rounding.
 */
fun formatFloat(d: Double, casas: Int = 2): String {
    val zerosDecimais = lpad("", casas, "0")
    val br = DecimalFormatSymbols(Locale("pt", "BR"))
    val df = DecimalFormat(",##0.$zerosDecimais", br)
    return df.format(d)
}
@JvmName("formatFloatExt") fun Double.formatFloat(casas: Int = 2): String = formatFloat(this, casas)

/**
 * Shows a long toast right away and returns it, so the caller can cancel it later.
 */
fun Context.tostLongo(message: CharSequence) : Toast {
    val resultado = Toast.makeText(this, message, Toast.LENGTH_LONG)

    resultado.show()

    return resultado
}

/**
 * Uses the same two decoders as base64toString but returns raw bytes; invalid input throws.
 */
fun base64ToByteArray(str: String): ByteArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getDecoder().decode(str)
    } else {
        val data = str.toByteArray(charset = Charsets.UTF_8)
        android.util.Base64.decode(data, android.util.Base64.DEFAULT)
    }
}

/**
 * Errors from either decoder are swallowed and give null. BitmapFactory also returns null when the
 * bytes are not an image it can read.
 */
fun base64ToBitmap(str: String): Bitmap? {
    var resultado: Bitmap? = null
    try {
        val data: ByteArray = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getDecoder().decode(str)
        } else {
            android.util.Base64.decode(str, android.util.Base64.DEFAULT)
        }

        resultado = BitmapFactory.decodeByteArray(data, 0, data.size)
    } catch (_: Exception) {
    }
    return resultado
}

/**
 * Upper-cases only the first character and leaves the rest as it is; null or empty gives "".
 */
private fun capitalize(texto: String?): String {
    return if (texto.isNullOrEmpty())
        ""
    else {
        var retorno = texto
        val first = texto[0]
        if (!Character.isUpperCase(first)) {
            val capitalized = Character.toUpperCase(first)
            retorno = capitalized + texto.substring(1)
        }
        retorno
    }
}

/**
 * Sends the URI as EXTRA_STREAM with the wildcard MIME type, so any app that accepts shared
 * content may receive it. FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not
 * an activity.
 */
fun Context.compartilhaArquivo(file : Uri) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_STREAM, file)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    this.startActivity(intent)
}
@JvmName("compartilhaArquivoP") fun compartilhaArquivo(contexto: Context, file: Uri) = contexto.compartilhaArquivo(file)

/**
 * Copies the live database file into the cache folder, zips that copy to digicoletas.zip in the
 * public Downloads folder, deletes the copy and returns the zip. Existing targets are deleted
 * first because copyTo refuses to overwrite by default. If an old zip stays in place,
 * achaArquivoRenomeado picks digicoletas(1).zip and onward instead.
 */
fun compartilhaDB(): File {
    val bancoInterno = File(app.banco.readableDatabase.path)
    var banco = File(variaveis.pastaCache!!.absolutePath)
    banco.mkdirs()
    banco = File(banco, "digicoletas.db")
    if (banco.exists())
        banco.delete()
    bancoInterno.copyTo(banco)

    var download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)!!
    download.mkdirs()

    if (File(download, "digicoletas.zip").exists())
        File(download, "digicoletas.zip").delete()
    download = achaArquivoRenomeado(File(download, "digicoletas.zip"))

    ziparArquivo(banco.absolutePath, download.absolutePath)
    banco.delete()
    return download
}

/**
 * Produces ISO yyyy-MM-dd text for database columns; null stays null.
 */
fun dataToBanco(date: LocalDate?): String? {
    return if (date == null)
        null
    else
        DateTimeFormatter.ofPattern("yyyy-MM-dd").format(date)
}

/**
 * Registers a callback bound to the activity's lifecycle. While the activity is started, back
 * presses run procedimentoSair instead of the default back handling, and the callback goes away
 * when the activity is destroyed.
 */
fun AppCompatActivity.colocaBackPressed(procedimentoSair: () -> Unit) {
    onBackPressedDispatcher.addCallback(
        this,
        object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                procedimentoSair()
            }
        })
}
@JvmName("colocaBackPressedP") fun colocaBackPressed(atividade: AppCompatActivity, procedimentoSair: () -> Unit) = atividade.colocaBackPressed(procedimentoSair)

/**
 * Eleven characters get the CPF mask: "12345678901" becomes "123.456.789-01". Any other non-blank
 * value gets the CNPJ mask: "12345678000195" becomes "12.345.678/0001-95". Separators already in
 * the input are not removed, so they shift the positions that copy cuts at.
 */
fun mascaraCpfCnpj(valor: String): String {
    if (valor.vazio())
        return ""
    return if (valor.length == 11) {
        copy(valor, 1, 3) + "." +
                copy(valor, 4, 3) + "." +
                copy(valor, 7, 3) + "-" +
                copy(valor, 10, 2)
    } else {
        copy(valor, 1, 2) + "." +
                copy(valor, 3, 3) + "." +
                copy(valor, 6, 3) + "/" +
                copy(valor, 9, 4) + "-" +
                copy(valor, 13, 2)
    }
}

/**
 * Empty text and text that is not in dd/MM/yyyy form both give null.
 */
fun dataEdit(Edit: EditText): LocalDate? {
    return if (Edit.text.isEmpty())
        null
    else
        try {
            val datastr = Edit.text.toString()

            val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
            LocalDate.parse(datastr, formatter)
        } catch (e: Exception) {
            null
        }
}

/**
 * Builds dd/MM/ano text with day and month padded to two digits; a month of 0 is shown as 01. For
 * example, dia 5 and mes 3 give "05/03/" followed by the year.
 */
fun datePicktoDataBrasil(dia: Int, mes: Int, ano: Int): String {
    val mesTemp = if (mes == 0) 1 else mes
    return lpad(dia, 2, "0") + "/" + lpad(mesTemp, 2, "0") + "/" + ano
}

/**
 * Opens a date picker on the field's current date and writes the chosen date back as dd/MM/yyyy.
 * The field must already hold a valid date, because a null from dataEdit hits the !!.
 */
fun Context.abreSelecionaData(Edit: EditText) {
    var dataSelecionada = dataEdit(Edit)!!
    // DatePickerDialog takes a 0-based month, and Month.minus(1).value gives that index for the
    // field's month: March gives February, value 2, which the dialog shows as March. January wraps
    // to December, value 12, and the year is lowered by one along with it.
    val anoInicial = if (dataSelecionada.month.value > 1) dataSelecionada.year else dataSelecionada.year - 1
    val mesInicial = dataSelecionada.month.minus(1)

    // The dialog reports a 0-based month, so mes + 1 turns it back into the calendar month for the
    // text.
    val picker = DatePickerDialog(
        this, { _, ano, mes, dia ->
            Edit.setText(
                datePicktoDataBrasil(
                    dia,
                    mes + 1,
                    ano
                )
            )
        },
        anoInicial,
        mesInicial.value,
        dataSelecionada.dayOfMonth
    )

    picker.show()
}

private fun validarCNPJTamanho(value: String): Boolean {
    return value.length == 14
}

private fun validarCNPJRepetidos(value: String): Boolean {
    val arrayRepetidos: List<Boolean> = (0..9).map {
        value == "$it".repeat(14)
    }

    // válido somente se não for uma sequência de um único dígito repetido
    return arrayRepetidos.none { it }
}

/**
 * Computes one check digit and compares it with the digit that follows the weighted range. The
 * first digit weighs characters 0 to 11 from the right with ((11 - i) mod 8) + 2, which gives
 * 5,4,3,2,9,8,7,6,5,4,3,2 from left to right. The second adds character 12 and shifts the cycle by
 * one, giving 6,5,4,3,2,9,8,7,6,5,4,3,2.
 */
private fun validarCNPJDigito(primeiroDigito: Boolean, value: String): Boolean {
    val index = if (primeiroDigito) 11 else 12
    var resultado = 0

    (if (primeiroDigito) 0 else 1).apply {
        for (i in index downTo 0) {
            resultado += "${value[i]}".toInt() * (((this + (11 - i)).mod(8)) + 2)
        }
    }

    // Remainders of 0 or 1 give the digit 0; any other remainder r gives 11 - r, so a remainder of
    // 3 gives 8.
    resultado = resultado.mod(11).let {
        if (it == 0 || it == 1) 0 else 11 - it
    }

    return resultado == "${value[index + 1]}".toInt()
}

/**
 * The checks run in order and stop at the first failure, so the digit checks only see 14-character
 * values. Masked text fails the length test. A character that is not a digit makes toInt throw
 * NumberFormatException instead of returning false.
 */
fun validarCNPJ(value: String): Boolean {
    return (validarCNPJTamanho(value)
            && validarCNPJRepetidos(value)
            && validarCNPJDigito(true, value)
            && validarCNPJDigito(false, value))
}

/**
 * Accepts text with or without the mask's dots and dash. After removing them, exactly 11
 * characters must remain and parse as a Long.
 */
fun validarCPF(cpf: String): Boolean {
    val cpfsemformatacao = cpf
        .replace(".", "")
        .replace("-", "")

    if (cpfsemformatacao.length != 11) return false

    try {
        cpfsemformatacao.toLong()
    } catch (e: Exception) {
        return false
    }

    // The last two characters are the check digits that the computed ones must match.
    val dv1 = cpfsemformatacao.substring(9, 10).toInt()
    val dv2 = cpfsemformatacao.substring(10).toInt()

    var num1 = IntArray(9)

    for (i in 9 downTo 1) {
        val curnum = cpfsemformatacao.substring(i - 1, i)
        num1[i - 1] = curnum.toInt()
    }

    val num2 = IntArray(9)

    // The first nine digits are weighted 10 down to 2. The check digit is 11 minus the sum mod 11,
    // and a result of 10 or 11 becomes 0. For a sum of 235, 235 mod 11 is 4, so the digit is 7.
    var count = 10
    for (i in 0..8) {
        num2[i] = num1[i] * count--
    }

    // Widens the array to ten entries so the computed first digit takes part in the second pass.
    // That pass weights the digits 11 down to 2 and applies the same rule.
    num1 = num1.copyOf(10)
    val d = num2.sum()
    val res = 11 - d % 11
    num1[9] = if (res > 9) 0 else res
    if (num1[9] != dv1)
        return false

    count = 11
    for (i in 0..9) {
        num1[i] = num1[i] * count--
    }

    val res2 = 11 - num1.sum() % 11
    if ((if (res2 > 9) 0 else res2) != dv2)
        return false

    return true
}

/**
 * Removes the characters used as mask literals, so the watcher compares only raw input. Mask
 * literals other than these would stay in the raw text.
 */
private fun mascaraEditReplaceChars(str: String): String {
    return str
        .replace(".", "")
        .replace("-", "")
        .replace("(", "")
        .replace(")", "")
        .replace("/", "")
        .replace(" ", "")
        .replace("*", "")
}

/**
 * Returns a TextWatcher without attaching it; the caller must add it to campo. isUpdating marks
 * the watcher's own setText and deletions. oldString keeps the raw text from the previous call so
 * the watcher can tell typing from deleting.
 */
fun mascaraEdit(mask: String, campo: EditText) = object :
    TextWatcher {

    var isUpdating: Boolean = false
    var oldString: String = ""

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val semMascara = mascaraEditReplaceChars(s.toString())

        var formatado = ""
        // A change with count 0 inserted nothing, as in a deletion. The text is only recorded and
        // left unformatted, so the user can delete across literals.
        if (count == 0) {
            isUpdating = true
        }
        if (isUpdating) {
            oldString = semMascara
            isUpdating = false
            return
        }

        // Walks the mask: '#' takes the next raw character, and other characters are inserted as
        // literals while the raw text is growing. The walk ends when the raw characters run out.
        // With mask "###.###", old raw "123" and new raw "1234", the result is "123.4". Typing the
        // third digit after "12" gives "123.", because a literal is added right after its group.
        // If the raw text did not grow, literal positions take raw characters instead.
        var index = 0
        for (tempChar in mask.toCharArray()) {
            if (tempChar == '#' || semMascara.length <= oldString.length) {
                try {
                    formatado += semMascara[index++]
                } catch (e: Exception) {
                    break
                }
            } else
                formatado += tempChar
        }

        // The flag is set before setText because setText calls onTextChanged again at once. That
        // nested call sees the flag, stores the new raw text and returns without formatting again.
        // The cursor is then moved to the end.
        isUpdating = true
        campo.setText(formatado)
        campo.setSelection(formatado.length)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
    }
}

/**
 * URLEncoder writes spaces as '+' in form style; replacing them with "%20" gives percent encoding.
 * A '+' in the input is already escaped as "%2B", so the replace never touches it.
 */
fun encodeUrl(texto: String): String {
    return URLEncoder.encode(texto, "UTF-8").replace("+", "%20")
}

private fun dataJsontoDate(data: String): LocalDate {
    val formato = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    return LocalDate.parse(data, formato)
}

/**
 * Registers deserializers only. A LocalDateTime is read from an ISO zoned timestamp, keeping that
 * timestamp's own clock time and dropping its offset, so a value ending in T10:15:00-03:00 gives
 * 10:15. A LocalDate is read from yyyy-MM-dd. Writing these types is not covered by the registered
 * adapters.
 */
fun criaGSON(): Gson {

    return GsonBuilder()
        .registerTypeAdapter(
            LocalDateTime::class.java,
            JsonDeserializer<LocalDateTime> { json, _, _ -> ZonedDateTime.parse(json.asJsonPrimitive.asString).toLocalDateTime() }
        ).registerTypeAdapter(
            LocalDate::class.java,
            JsonDeserializer<LocalDate> { json, _, _ -> dataJsontoDate(json.asJsonPrimitive.asString) }
        ).create()
}

/**
 * Returns f when no file exists at that path. Otherwise it returns the first free numbered name
 * beside it.
 */
fun achaArquivoRenomeado(f: File): File {
    var file = f
    if (!file.exists())
        return file

    // Finds the extension as the text from the last dot to the end, by reversing the path:
    // "/x/dados.zip" gives ".zip".
    val extensao = f.absolutePath.reversed().let {
        copy(it, 1, it.indexOf(".") + 1).reversed()
    }

    // Inserts "(1)", "(2)" and so on before the extension until a name is free. With dados.zip and
    // dados(1).zip present, the result is dados(2).zip. The base always comes from the original
    // path, so the numbers do not stack.
    var count = 1
    do {
        var nome = copy(f.absolutePath, 1, f.absolutePath.indexOf(extensao))
        nome += "($count)$extensao"
        file = File(nome)
        count++
    } while (file.exists())

    return file
}

/**
 * Uses the 24-hour pattern HH:mm:ss; null in gives null out.
 */
fun formataHora(time: LocalTime?): String? {
    return if (time == null)
        null
    else {
        val dtf = DateTimeFormatter.ofPattern("HH:mm:ss")
        dtf.format(time)
    }
}
@JvmName("formataHoraExt") fun LocalTime?.formataHora(): String? = formataHora(this)

/**
 * Throws DateTimeParseException for text that is not in dd/MM/yyyy form.
 */
fun strtoDate(Valor: String): LocalDate {
    val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    return LocalDate.parse(Valor, formatter)
}
@JvmName("strtoDateExt") fun String.strtoDate(): LocalDate = strtoDate(this)

/**
 * Collects a date for each file under cache/log whose name parses as dd/MM/yyyy once '-' becomes
 * '/' and the "_Servico", ".txt" and ".json" parts are removed; other files are skipped. With more
 * than 11 dates, the list is sorted and the plain dd-MM-yyyy.txt file is deleted for each date
 * except the last ten in that list.
 */
fun apagalogsantigos() {
    var pastaLog: File = File(variaveis.pastaCache!!.absolutePath + "/log/")
    pastaLog.mkdirs()

    val datas = ArrayList<LocalDate>()
    var nome: String

    //Load Data
    datas.clear()
    // walk() also descends into subfolders, so files nested below log count too.
    for (arquivo in pastaLog.walk()) {
        if (arquivo.isFile) {
            nome = arquivo.name
            nome = nome.replace("-", "/")
            nome = nome.replace("_Servico", "")

            nome = nome.replace(".txt", "")
            nome = nome.replace(".txt", "")

            nome = nome.replace(".json", "")
            nome = nome.replace(".json", "")

            try {
                datas.add(strtoDate(nome))
            } catch (_: java.lang.Exception) {
            }
        }
    } //end files

    //Apaga arquivos antigos
    if (datas.size > 11) {
        datas.sort()
        for (i in 0 until datas.size - 10) {
            val arq = File(pastaLog, (formataData(datas[i]) + ".txt").replace("/", "-"))
            if (arq.exists())
                arq.delete()
        }
    }
}

/**
 * Appends text to today's dd-MM-yyyy.txt in cache/log. variaveis.pastaCache must be set, or the !!
 * throws.
 */
fun logAtividades(texto: String, tab: Int = 0, hora: Boolean = true) {
    val nomeArquivo = (formataData(LocalDate.now()) + ".txt").replace("/", "-")
    val pastaLog = File(variaveis.pastaCache!!.absolutePath + "/log/")
    pastaLog.mkdirs()
    val arquivoLog = File(pastaLog, nomeArquivo)
    // novo arquivo do dia: limpa os logs antigos
    if (!arquivoLog.exists())
        apagalogsantigos()

    // The indent is three spaces for a tab of 0 or 1, plus three more for each level above 1: a
    // tab of 3 gives nine spaces.
    var espacos = "   "
    for (i in 1 until tab)
        espacos += "   "

    // Without the hour, eight blanks take the place of the eight-character HH:mm:ss, so the text
    // columns stay aligned.
    val horario = if (hora) formataHora(LocalTime.now())!! else "        "

    // Each line break inside texto continues with eleven spaces plus the indent, so continuation
    // lines start three columns to the right of the first line's text.
    arquivoLog.appendText(
        (horario + espacos + texto).replace("\n", "\n           " + espacos) + "\n",
        Charsets.UTF_8
    )
}

/**
 * Builds a content URI through the FileProvider with the app's fixed authority. FileProvider
 * throws IllegalArgumentException when the file lies outside the paths configured for that
 * provider.
 */
fun Context.pegaUri(Arquivo: File): Uri {
    return FileProvider.getUriForFile(this, "com.synoren.digicoletas.fileprovider", Arquivo)
}
@JvmName("pegaUriP") fun pegaUri(contexto: Context, Arquivo: File) = contexto.pegaUri(Arquivo)

/**
 * Reads the whole file into memory. On API 26 and up, the output is a single line. The
 * android.util.Base64 DEFAULT used before that wraps lines every 76 characters, so the output
 * differs by OS version.
 */
fun fileToBase64(arquivo: File): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        Base64.getEncoder().encodeToString(arquivo.readBytes())
    else
        android.util.Base64.encodeToString(arquivo.readBytes(), android.util.Base64.DEFAULT)
}

/**
 * Writes one zip at maximum compression with one entry per path, copied through a 1024-byte
 * buffer; destino is overwritten, and use closes the streams even on failure. Entry names keep the
 * slash itself, so "/pasta/a.db" becomes the entry "/a.db". Two paths with the same file name make
 * ZipOutputStream throw a ZipException for the duplicate entry.
 */
fun ziparArquivos(arquivos: ArrayList<String>, destino: String) {
    ZipOutputStream(BufferedOutputStream(FileOutputStream(destino))).use { saida ->
        saida.setLevel(Deflater.BEST_COMPRESSION)
        for (arquivo in arquivos) {
            FileInputStream(arquivo).use { entrada ->
                BufferedInputStream(entrada).use { origem ->
                    // nome da entrada a partir da última barra do caminho
                    saida.putNextEntry(ZipEntry(arquivo.substring(arquivo.lastIndexOf("/"))))
                    origem.copyTo(saida, 1024)
                }
            }
        }
    }
}

/**
 * Wraps the single path in a list and hands it to ziparArquivos.
 */
fun ziparArquivo(arquivo: String, destino: String) {
    val arquivos = ArrayList<String>()
    arquivos.add(arquivo)
    ziparArquivos(arquivos, destino)
}

/**
 * Opens the package through a content URI, grants read access and adds EXTRA_NOT_UNKNOWN_SOURCE
 * set to true.
 */
private fun instalaAPKnovo(contexto: Context, uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
    intent.data = uri
    contexto.startActivity(intent)
}

private fun instalaAPKantigo(contexto: Context, arquivoApk: File) {

    try {
        if (arquivoApk.exists()) {
            val promptInstall = Intent(Intent.ACTION_VIEW)
                .setDataAndType(
                    Uri.fromFile(arquivoApk),
                    "application/vnd.android.package-archive"
                )
            promptInstall.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            contexto.startActivity(promptInstall)
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * On API 26 and up, the APK is handed over through pegaUri. Before that, it is copied into
 * external storage under download/ with a free name from achaArquivoRenomeado (apk.apk, then
 * apk(1).apk and so on) and opened by its file path.
 */
fun Context.instalaAPK(arquivo: File) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val uri = pegaUri( arquivo)
        instalaAPKnovo(this, uri)
    } else {
        var apk = File(Environment.getExternalStorageDirectory().absolutePath + "/download/")
        apk = achaArquivoRenomeado(File(apk, "apk.apk"))
        if (apk.exists())
            apk.delete()

        arquivo.copyTo(apk)

        instalaAPKantigo(this, apk)
    }
}
@JvmName("instalaAPKP") fun instalaAPK(contexto: Context, arquivo: File) = contexto.instalaAPK(arquivo)

/**
 * Picks an address from stored parameters without any network access. It takes the external
 * address when both it and its port are set (port > 0). Otherwise it takes the internal pair under
 * the same rule, and failing that returns an empty EnderecosIp. When both addresses are blank it
 * returns at once.
 */
fun pegaEnderecoSemTestar(): EnderecosIp {
    var ip = EnderecosIp()

    var endereco = pegaParametroStr(app.banco, "local", "CONEXAO.ENDERECO")
    var porta = pegaParametroInt(app.banco, "local", "CONEXAO.PORTA")
    var enderecoInterno = pegaParametroStr(app.banco, "local", "CONEXAO.ENDERECO INTERNO")
    var portaInterna = pegaParametroInt(app.banco, "local", "CONEXAO.PORTA INTERNA")

    if (endereco.vazio() && enderecoInterno.vazio())
        return ip
    if (!endereco.vazio() && porta > 0) {
        ip.endereco = endereco
        ip.porta = porta
    } else {
        if (!enderecoInterno.vazio() && portaInterna > 0) {
            ip.endereco = enderecoInterno
            ip.porta = portaInterna
        }
    }

    return ip
}

/**
 * Reads the same four parameters through its own BancoDados, which is closed before the network
 * probe, then checks the external address with ClienteWeb.testaConexao. When that returns false,
 * it uses the internal address if one is stored, without checking its port, and otherwise keeps
 * the external pair.
 */
fun Context.pegaEndereco(): EnderecosIp {
    val web = ClienteWeb()

    var banco = BancoDados(this)

    var endereco = pegaParametroStr(banco, "local", "CONEXAO.ENDERECO")
    var porta = pegaParametroInt(banco, "local", "CONEXAO.PORTA")
    var enderecoInterno = pegaParametroStr(banco, "local", "CONEXAO.ENDERECO INTERNO")
    var portaInterna = pegaParametroInt(banco, "local", "CONEXAO.PORTA INTERNA")

    banco.close()

    if (endereco.vazio() && enderecoInterno.vazio())
        return EnderecosIp()

    web.pragma = ""

    web.endereco = endereco
    web.porta = porta
    var ip = EnderecosIp()
    if (web.testaConexao()) {
        ip.endereco = endereco
        ip.porta = porta
    } else {
        if (!enderecoInterno.vazio()) {
            ip.endereco = enderecoInterno
            ip.porta = portaInterna
        } else {
            ip.endereco = endereco
            ip.porta = porta
        }
    }

    return ip
}
@JvmName("pegaEnderecoP") fun pegaEndereco(contexto: Context) = contexto.pegaEndereco()

/**
 * Extracts every entry under destino and returns the last regular file it wrote. Each entry's
 * canonical path must equal destino or lie below it, so names with ".." or absolute paths abort
 * with IOException before that entry is written. An archive with no file entries leaves retorno
 * null, and the final !! throws.
 */
fun unziparArquivo(arquivoZip: String, destino: String): File {
    var retorno: File? = null

    val destinationFolder = File(destino)
    val destinoCanonico = destinationFolder.canonicalPath
    val buffer = ByteArray(1024)
    val zis = ZipInputStream(FileInputStream(arquivoZip))
    var zipEntry = zis.nextEntry
    while (zipEntry != null) {
        val newFile = File(destinationFolder, zipEntry.name)
        val caminhoCanonico = newFile.canonicalPath
        if (caminhoCanonico != destinoCanonico &&
            !caminhoCanonico.startsWith(destinoCanonico.trimEnd(File.separatorChar) + File.separator)
        ) {
            zis.close()
            throw IOException("Entry is outside of the target dir: ${zipEntry.name}")
        }
        if (!zipEntry.isDirectory) {
            FileOutputStream(newFile).use { fos ->
                var len: Int
                // read returns -1 at the end of the current entry, which ends the copy; nextEntry
                // then moves on to the following entry.
                while (zis.read(buffer).also { len = it } > 0) {
                    fos.write(buffer, 0, len)
                }
            }
            retorno = newFile
        } else {
            if (!newFile.isDirectory && !newFile.mkdirs()) {
                zis.close()
                throw IOException("Failed to create directory $newFile")
            }
        }
        zipEntry = zis.nextEntry
    }
    zis.closeEntry()
    zis.close()
    return retorno!!
}

/**
 * Reverses the text, then shifts each character code by one. With an odd length, odd positions
 * (1-based, counted in the reversed text) go up and even positions go down; with an even length
 * the roles swap. So "abc" becomes "dab".
 */
fun decriptDigiadm(texto: String): String {
    var novo = ""
    val tamanho = texto.length

    var tempord: Int

    val x: Int = tamanho.mod(2)
    val reverso = texto.reversed()
    for (t in 1..tamanho) {
        tempord = copy(reverso, t, 1).toCharArray()[0].code

        tempord = if ((x > 0 && t % 2 != 0) || (x <= 0 && t % 2 == 0))
            tempord + 1
        else
            tempord - 1

        novo += tempord.toChar()
    }
    return novo
}
@JvmName("decriptDigiadmExt") fun String.decriptDigiadm(): String = decriptDigiadm(this)

/**
 * Builds an HTML table of label and value rows. Rows come in this order: app version and device id
 * from variaveis, the current time, the driver's name when stored, the internal folder, device
 * build fields, the two versions passed in, a blank row, every JVM system property, locale names,
 * and last java.boot.class.path with one entry per row. Values are placed into the markup as they
 * are.
 */
fun htmlInformacoes(versaoSQlite: String, versaoBanco:String): String {
    var corpo = ("<html> " +
            "<style>  table, th, td {" +
            " border:0px;}</style>" +
            "<body>" +
            "<table style=\"width:65%\"><tr><th></th><th></th></tr>")

    corpo =
            corpo + addCampoValorHtml("Versão Aplicativo", variaveis.versaoSistema)
    corpo = corpo + addCampoValorHtml("ID Dispositivo", variaveis.idDispositivo)
    corpo = corpo + addCampoValorHtml("Data da Geração",formataDataHora(LocalDateTime.now())!!)
    var nome = peganomeMotorista()
    if (!nome.vazio())
        corpo = corpo + addCampoValorHtml("Motorista", nome)
    if (variaveis.pastaRaiz != null)
        corpo = corpo + addCampoValorHtml("Diretório Interno", variaveis.pastaRaiz!!.absolutePath)

    corpo = corpo + addCampoValorHtml("Versão Android", getAndroidVersion())
    corpo = corpo + addCampoValorHtml("Versão SDK", Build.VERSION.SDK_INT.toString())
    corpo = corpo + addCampoValorHtml("Modelo Aparelho", Build.MODEL)
    corpo = corpo + addCampoValorHtml("Memória Ram",formatFloat(variaveis.memoria))
    corpo = corpo + addCampoValorHtml("Product", Build.PRODUCT)
    corpo = corpo + addCampoValorHtml("Marca", Build.BRAND)
    corpo = corpo + addCampoValorHtml("Fabricante", Build.MANUFACTURER)
    corpo = corpo + addCampoValorHtml("Placa", Build.BOARD)
    corpo = corpo + addCampoValorHtml("Device", Build.DEVICE)
    corpo = corpo + addCampoValorHtml("HT", Build.HOST)
    corpo = corpo + addCampoValorHtml("Versão Banco de Dados", versaoBanco)
    corpo = corpo + addCampoValorHtml("Versão SQLite", versaoSQlite)

    corpo = corpo + addCampoValorHtml("", "")

    // Properties.toString gives "{k1=v1, k2=v2}". The braces are removed, and each pass splits off
    // the text before the first comma. With "a=1, b=2", the first pass lists a as 1 and leaves
    // "b=2"; the next pass finds no comma, lists b as 2 and ends the loop.
    var info = System.getProperties().toString().replace("{", "").replace("}", "")

    var parte2: String
    var javaBootClassPath: String = ""
    do {
        if (info.indexOf(",") >= 0) {
            val parte1 = copy(info, 1, info.indexOf(",")) // propriedade atual
            parte2 = copy(info, info.indexOf(",") + 2, info.length).trim() // restante da lista
            info = parte1
        } else {
            parte2 = ""
        }

        // The key is the text before '='. The value starts right after it, because copy counts
        // from 1 while indexOf counts from 0.
        val chave = copy(info, 1, info.indexOf("="))
        if (chave == "java.boot.class.path") {
            javaBootClassPath = copy(info, info.indexOf("=") + 2, info.length)
        } else {
            corpo = corpo + addCampoValorHtml(
                chave,
                copy(info, info.indexOf("=") + 2, info.length)
            )
        }
        info = parte2
    } while (!parte2.vazio())

    val localidade = Locale.getDefault()
    corpo = corpo + addCampoValorHtml("País", localidade.displayCountry)
    corpo = corpo + addCampoValorHtml("Língua", localidade.displayLanguage)
    corpo = corpo + addCampoValorHtml("Localização", localidade.displayName)
    corpo = corpo + addCampoValorHtml("Variação", localidade.displayVariant)

    // The boot class path is split at ':' into one row per entry, and only the first row carries
    // the property name.
    if (!javaBootClassPath.vazio()) {
        var primeiro = true
        do {
            if (javaBootClassPath.indexOf(":") >= 0) {
                val parte1 = copy(javaBootClassPath, 1, javaBootClassPath.indexOf(":"))
                parte2 =
                    copy(
                        javaBootClassPath,
                        javaBootClassPath.indexOf(":") + 2,
                        javaBootClassPath.length
                    ).trim()
                javaBootClassPath = parte1
            } else {
                parte2 = ""
            }
            if (primeiro) {
                corpo = corpo + addCampoValorHtml("java.boot.class.path", javaBootClassPath)
                primeiro = false
            } else {
                corpo = corpo + addCampoValorHtml("", javaBootClassPath)
            }
            javaBootClassPath = parte2
        } while (!parte2.vazio())
    }

    corpo = corpo + "</table>" +
            "</body>" +
            "</html>"

    return corpo
}

private fun addCampoValorHtml(campo: String, valor: String): String {
    return "<tr><td>$campo</td><td><b>$valor</b></td></tr>"
}

/**
 * Any failure while reading the parameter gives "", and htmlInformacoes then leaves out the driver
 * row.
 */
private fun peganomeMotorista(): String {
    return try {
        pegaParametroStr(app.banco, "user", "COLETA.USUARIO")
    } catch (_: Exception) {
        ""
    }
}

/**
 * When the model already begins with the manufacturer (ignoring case), only the model is shown;
 * otherwise the manufacturer comes first. A manufacturer "acme" with model "X1" gives "Acme X1",
 * and with model "acme X1" also gives "Acme X1".
 */
fun pegarModeloDispositivo(): String {
    val fabricante = Build.MANUFACTURER
    val modelo = Build.MODEL
    return if (modelo.lowercase(Locale.getDefault()).startsWith(fabricante.lowercase(Locale.getDefault()))) {
        capitalize(modelo)
    } else {
        capitalize(fabricante) + " " + modelo
    }
}

/**
 * Reads the file in one read sized by available() and decodes it as UTF-8; a missing file gives
 * "".
 */
fun lerArquivoTexto(arquivo: String): String {
    var texto = ""
    val arq = File(arquivo)
    if (arq.exists()) {
        val entrada = FileInputStream(arquivo)
        val bytes = ByteArray(entrada.available())
        entrada.read(bytes)
        entrada.close()
        texto = bytes.toString(Charsets.UTF_8)
    }
    return texto
}

/**
 * Keeps only digit characters: each character is tried as an Int and failures are skipped, so
 * "(11) 9-8" gives "1198".
 */
fun soNumeros(s: String): String{
    var resultado = ""
    for (i in 1..s.length){
        try {
            resultado += copy(s, i, 1).toInt()
        }catch (_: Exception){}
    }
    return resultado
}
@JvmName("soNumerosExt") fun String.soNumeros(): String = soNumeros(this)

/**
 * Builds the login JSON string. It carries the app name, device name, ANDROID_ID, app and OS
 * versions, a "compactar retorno" flag set to true, and a "variaveis" array of name and value
 * pairs. As a side effect it stores the version and device id in variaveis, where htmlInformacoes
 * reads them.
 */
fun Context.criaObjetoLogar(): String {
    var objetoJson = JSONObject()

    var versao = getAppVersion()
    variaveis.versaoSistema = versao

    val versaoOS = getAndroidVersion()

    var dispositivo = pegarModeloDispositivo()

    val nomeApk : String = getApplicationName()

    objetoJson.put("Aplicação", nomeApk)
    objetoJson.put("Nome dispositivo", dispositivo)

    variaveis.idDispositivo = Settings.Secure.getString(contentResolver,
        Settings.Secure.ANDROID_ID)
    objetoJson.put("ID", variaveis.idDispositivo)

    objetoJson.put("Versão", versao)
    objetoJson.put("Sistema Operacional", versaoOS)

    objetoJson.put("compactar retorno", true)


    val variaveisLogar = JSONArray()

    // ESTACAO keeps up to 20 characters of the device name and USUARIO up to 15 of the user; copy
    // leaves shorter values whole. When no user is stored, the app name without ".apk" is sent as
    // the user.
    val maquina = copy(dispositivo, 1, 20).trim()

    var usuario = pegaParametroStr(app.banco, "user", "COLETA.USUARIO")
    if (usuario.vazio())
        usuario = nomeApk.replace(".apk", "")

    adicionaVariavelLogar("VERSAO", versao, variaveisLogar)
    adicionaVariavelLogar("VERSAO_OS", versaoOS, variaveisLogar)
    adicionaVariavelLogar("ESTACAO", maquina, variaveisLogar)
    adicionaVariavelLogar("USUARIO", copy(usuario, 1, 15), variaveisLogar)

    objetoJson.put("variaveis", variaveisLogar)

    return objetoJson.toString()
}
@JvmName("criaObjetoLogarP") fun criaObjetoLogar(contexto: Context) = contexto.criaObjetoLogar()

/**
 * Returns the exception's message, or its full stack trace text when the message is null.
 */
fun Exception.mensagem(): String {
    return message ?: stackTraceToString()
}
@JvmName("mensagemP") fun mensagem(e: Exception) = e.mensagem()

/**
 * Opens FSelecao through the launcher. The type is passed as its enum ordinal under "Tipo
 * Seleção", so reordering the TipoSelecao entries changes what a stored number means. "extra" is
 * added only when it is not blank.
 */
fun Context.abrirSelecao(tipo: TipoSelecao, lancador: ActivityResultLauncher<Intent>, infoextra: String = "") {
    val envia:Bundle= Bundle()
    envia.putInt("Tipo Seleção", tipo.ordinal)
    if (!infoextra.vazio())
        envia.putString("extra", infoextra)
    val intent = Intent(this, FSelecao::class.java)
    intent.putExtras(envia)
    lancador.launch(intent)
}
@JvmName("abrirSelecaoP") fun abrirSelecao(contexto: Context, tipo: TipoSelecao, lancador: ActivityResultLauncher<Intent>, infoextra: String = "") = contexto.abrirSelecao(tipo, lancador, infoextra)

/**
 * Returns the next free number as MAX(campo) + 1. filtro is raw SQL appended as is, and WHERE is
 * added when the text lacks that word in any case, so "COD = 3" becomes "WHERE  COD = 3". A cursor
 * with no rows, or an exception while reading it, gives 1.
 */
fun BancoDados.sequencial(tabela: String, campo: String, filtro: String = ""): Int {
    var sql = "SELECT MAX($campo) FROM $tabela"
    if (!filtro.vazio()) {
        if (!filtro.lowercase(java.util.Locale.ROOT).contains("where"))
            sql += "\nWHERE "
        sql += " $filtro"
    }
    val c: Cursor = this.readableDatabase.rawQuery(sql, null)
    var sequencial = 1
    try {
        if (c.count != 0) {
            c.moveToFirst()
            sequencial = c.getInt(0) + 1
        }
    } catch (_: Exception) {
    }
    c.close()
    return sequencial
}
@JvmName("sequencialP") fun sequencial(banco: BancoDados, tabela: String, campo: String, filtro: String = "") = banco.sequencial(tabela, campo, filtro)

/**
 * "Sim" takes position 0 and "Não" position 1, so callers can map the selected index to a boolean.
 */
fun Context.carregaSpinnerSimNao(spiner: Spinner) {
    val matriz = ArrayList<String>()
    matriz.add("Sim")
    matriz.add("Não")
    carregaSpinner(spiner, matriz)
}

/**
 * The adapter shows each item with the fundo_combos layout and keeps the given ArrayList itself,
 * so later changes to that list need notifyDataSetChanged.
 */
fun Context.carregaSpinner(spiner: Spinner, lista: ArrayList<String>) {
    val adaptador = ArrayAdapter<String>(
        this,
        R.layout.fundo_combos,
        lista
    )
    spiner.adapter = (adaptador)
}
@JvmName("carregaSpinnerP") fun carregaSpinner(contexto: Context, spiner: Spinner, lista: ArrayList<String>) = contexto.carregaSpinner(spiner, lista)

/**
 * Checks only the GPS provider; the network provider is not considered.
 */
fun Context.gpsAtivo(): Boolean {
    val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
}
@JvmName("gpsAtivoP") fun gpsAtivo(contexto: Context) = contexto.gpsAtivo()

/**
 * Returns true at once when variaveis.meuGPS is already set, so updates are registered only once.
 * It needs either fine or coarse location permission; without both it returns false and stores
 * nothing. Once meuGPS is set, later calls return true even if no provider was enabled at that
 * time.
 */
fun ativaGPS(context: Context): Boolean {
    if (variaveis.meuGPS != null)
        return true

    //Conecta GPS
    var gpsativo = false
    if (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return false
    } else {
        // Each enabled provider, GPS and network, is asked for updates with no minimum time or
        // distance, and all fixes go to locationListener.
        variaveis.meuGPS =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (variaveis.meuGPS!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            variaveis.meuGPS!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0,
                0F,
                locationListener
            )
        }
        if (variaveis.meuGPS!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            variaveis.meuGPS!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                0,
                0F,
                locationListener
            )
        }

        gpsativo = true
    }
    return gpsativo
}

/**
 * Does nothing below API 26, which leaves both builders null. Otherwise it creates the channel
 * once per kind: the service-running channel, or any other channel, which shares the second
 * builder. The channel id is the CHANNEL_ID upper-cased, and vibration, lights and sound follow
 * the enum's flags.
 */
fun criaCanalNotificacao(contexto: Context, canal: CanaisNotificacao) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        return

    if (canal == CanaisNotificacao.CANAL_SERVICO_RODANDO){
        if (variaveis.geradorNotificacaoServico != null)
            return
    }else{
        if (variaveis.geradorNotificacaoNotificacao != null)
            return
    }

    val canalNotificacao = NotificationChannel(
        canal.CHANNEL_ID.uppercase(Locale.ROOT),
        canal.descricao,
        canal.importancia
    )

    canalNotificacao.description = canal.descricao
    if (canal.vibrar) {
        canalNotificacao.enableVibration(true)
        canalNotificacao.enableLights(true)
        canalNotificacao.lightColor = Color.RED
        canalNotificacao.enableVibration(true)
        // The pattern alternates pause and vibration lengths in milliseconds, starting with a
        // pause.
        canalNotificacao.vibrationPattern = longArrayOf(
            100,
            200,
            300,
            400,
            500,
            400,
            300,
            200,
            400
        )
    } else {
        canalNotificacao.enableVibration(false)
        canalNotificacao.enableLights(false)
    }

    if(canal.som){
        canalNotificacao.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
    }

    val notificationManager =
        contexto.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(canalNotificacao)

    // The builder is kept in variaveis, one for each channel kind. Later calls stop at the guard
    // above, and criaNotificacaoGenerica reuses the builder.
    if (canal == CanaisNotificacao.CANAL_SERVICO_RODANDO){
        variaveis.geradorNotificacaoServico =
            NotificationCompat.Builder(
                contexto, canal.CHANNEL_ID.uppercase(
                    variaveis.local
                )
            )
    }else {
        variaveis.geradorNotificacaoNotificacao =
            NotificationCompat.Builder(
                contexto, canal.CHANNEL_ID.uppercase(
                    variaveis.local
                )
            )
    }
}

/**
 * Fills in the shared builder for the channel and builds a Notification. criaCanalNotificacao must
 * have run first, or the !! throws. Because the builder is reused, a large icon or content text
 * set by an earlier call stays when a later call has iconeGrande 0 or blank conteudo.
 */
fun Context.criaNotificacaoGenerica(canal: CanaisNotificacao, notificacao: NotificacaoColeta): Notification {
    val notificacaoGerada = if (canal == CanaisNotificacao.CANAL_SERVICO_RODANDO)
        variaveis.geradorNotificacaoServico!!
    else
        variaveis.geradorNotificacaoNotificacao!!

    //Icon pequeno da barra de status
    notificacaoGerada.setSmallIcon(notificacao.iconePequeno)

    //Titulo
    notificacaoGerada.setContentTitle(notificacao.titulo)

    if (canal == CanaisNotificacao.CANAL_SERVICO_RODANDO){
        notificacaoGerada
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setPriority(NotificationCompat.PRIORITY_LOW)
    } else {
        notificacaoGerada
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }

    //Icon grande da notificação a direita
    if (notificacao.iconeGrande>0) {
        notificacaoGerada.setLargeIcon(
            BitmapFactory.decodeResource(
                this.resources, notificacao.iconeGrande

            )
        )
    }
    //Conteudo
    if (!notificacao.conteudo.vazio())
        notificacaoGerada.setContentText(notificacao.conteudo)

    notificacaoGerada
        .setAutoCancel(true)

    // This replaces the priority chosen in the branch above with the channel's importance value.
    notificacaoGerada
        .setPriority(canal.importancia)

    notificacaoGerada
        .setStyle(
            NotificationCompat.BigTextStyle().bigText(notificacao.conteudo)
        )

    return notificacaoGerada.build()
}
@JvmName("criaNotificacaoGenericaP") fun criaNotificacaoGenerica(contexto: Context, canal: CanaisNotificacao, notificacao: NotificacaoColeta) = contexto.criaNotificacaoGenerica(canal, notificacao)

/**
 * Queues a request in ENVIOS_PENDENTES with the next free COD_ENVIO, marked as not sent and
 * stamped with the current time, then returns that code. verbo and metodo are stored as their
 * position in the enum entries, so reordering VerbosHttp or MetodosServidor changes what the
 * stored rows mean.
 */
fun BancoDados.adicionaEnvioPentende(
    verbo: VerbosHttp,
    endpoint: String,
    objeto: String,
    parar: Boolean = false,
    metodo: MetodosServidor = MetodosServidor.SRV_COLETA
): Int {
    var resultado = EnviosPendentes()

    resultado.codEnvio = sequencial("ENVIOS_PENDENTES", "COD_ENVIO")
    resultado.endpoint = endpoint
    resultado.objeto = objeto

    resultado.verbo = VerbosHttp.entries.indexOf(verbo)
    resultado.modulo = MetodosServidor.entries.indexOf(metodo)
    resultado.enviado = false
    resultado.pararEmErro = parar
    resultado.datahora = LocalDateTime.now()
    gravarEnviosPendentes(resultado)

    return resultado.codEnvio
}
@JvmName("adicionaEnvioPentendeP") fun adicionaEnvioPentende(banco: BancoDados, verbo: VerbosHttp, endpoint: String, objeto: String, parar: Boolean = false, metodo: MetodosServidor = MetodosServidor.SRV_COLETA) = banco.adicionaEnvioPentende(verbo, endpoint, objeto, parar, metodo)

/**
 * Sets the result, with b as the intent extras when given, then finishes the activity.
 */
fun Activity.voltar(resultado: Boolean, b: Bundle? = null)
{
    // apply returns b itself, so the branch after ?: runs only when b is null.
    b?.apply {
        val retorno = Intent()

        retorno.putExtras(b)

        if (resultado)
            setResult(Activity.RESULT_OK, retorno)
        else
            setResult(Activity.RESULT_CANCELED, retorno)

    } ?: if (resultado)
            setResult(Activity.RESULT_OK)
        else
            setResult(Activity.RESULT_CANCELED)

    finish()
}
/**
 * This overload never passes a bundle, so the result carries no extras.
 */
@JvmName("voltarP") fun voltar(atividade: Activity, resultado: Boolean = false) = atividade.voltar(resultado)

/**
 * Returns from inside the lambda at the first interface, in enumeration order, that has a
 * non-loopback IPv4 address. It returns "" when there is no such address or no interface list.
 */
fun getIpv4HostAddress(): String {
    NetworkInterface.getNetworkInterfaces()?.toList()?.map { networkInterface ->
        networkInterface.inetAddresses?.toList()?.find {
            !it.isLoopbackAddress && it is Inet4Address
        }?.let { return it.hostAddress }
    }
    return ""
}

/**
 * Compares two versions part by part, each part by its digits: "2.10.0" is newer than "2.9.5" and
 * a missing part counts as 0. Positive when nova is newer than atual, 0 when equal, else negative.
 */
fun comparaVersao(nova: String, atual: String): Int {
    // Letters are dropped from each part, so "3rc1" counts as 31. A part with no digits, or too
    // many to fit a Long, counts as 0.
    val partesNova = nova.split(".").map { soNumeros(it).toLongOrNull() ?: 0L }
    val partesAtual = atual.split(".").map { soNumeros(it).toLongOrNull() ?: 0L }
    for (i in 0 until maxOf(partesNova.size, partesAtual.size)) {
        val diferenca = partesNova.getOrElse(i) { 0L }.compareTo(partesAtual.getOrElse(i) { 0L })
        if (diferenca != 0) return diferenca
    }
    return 0
}

/*
 * Exports database tables to files in the app cache, either as an HTML page or as fixed-width
 * text, and can bundle every table into one zip that is then shared. Each exporter runs SELECT *
 * on a table and renders each cell by the SQLite type the cursor reports for that cell. For HTML,
 * the column type codes are first read from DBCAMPOS in the structure database into listaTipos.
 * formatadadoStr then reads them by column index, so that lookup has to finish before any row is
 * rendered. The text exporter instead measures column widths in a first pass and pads every row to
 * them in a second. selecionarTabela shows a dialog whose result tells the caller which table, or
 * "Todas", to export and whether to format values.
 */
package com.synoren.digicoletas.funcoes

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import com.synoren.digicoletas.R
import com.synoren.digicoletas.databinding.LayoutselecionatabelaBinding
import com.synoren.digicoletas.estrutura.BancoEstrutura
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class ExportaBanco (val contexto: Context){
    /**
     * Holds one type code per column of the table most recently exported to HTML, in column order;
     * 0 marks a column with no DBCAMPOS entry, which formatadadoStr leaves unchanged.
     */
    private val listaTipos = ArrayList<Int>()

    private fun strBancoToDataHoraLocal( strDataHora: String?): LocalDateTime? {
        //12345678901234567890
        //aaaa-mm-dd hh:mm:ss.sss
        var data: LocalDateTime? = null
        if(strDataHora!=null){
            var mascara :DateTimeFormatter
            // A string of exactly 19 characters has no fractional seconds; any other length is
            // tried with three digits of milliseconds, and a value that fits neither pattern
            // leaves the result null.
            if(strDataHora.length==19) {
                mascara = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")      //milesegundos não obrigatórios
            } else {
                mascara = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
            }
            try {
                data = LocalDateTime.parse(strDataHora, mascara)
            } catch (e :Exception){}
        }
        return data
    }

    private fun formataDataBanco(valor: String): String {
        val mascara = DateTimeFormatter.ofPattern("yyyy-MM-dd")    //Mascara da data ( ano 4 dígitos )
        var resultado :String=""
        // A value that is not a yyyy-MM-dd date yields an empty string rather than the raw text.
        try {
            val data: LocalDate = LocalDate.parse(valor, mascara)
            resultado =  formataData(data)
        }catch (e :Exception){
        }
        return resultado
    }

    private fun formataDataHoraBanco(valor: String): String {
        return try {
            val data = strBancoToDataHoraLocal(valor)
            // If the parse above fails it returns null; should formataDataHora then return null,
            // the !! throws and the catch yields an empty string.
            formataDataHora(data)!!
        } catch (e :Exception){
            ""
        }
    }

    private fun formataHora(valor: String): String {
        return try {
            // LocalTime.parse uses the ISO pattern, so values such as 08:30 or 08:30:15 parse and
            // anything else becomes an empty string.
            formataHora(LocalTime.parse(valor))!!
        }catch (e: Exception){ "" }
    }

    /**
     * Scans every row of one column and returns the length of its longest rendered value plus one,
     * never less than 5. For example, a longest string of 12 characters gives 13, and a 100-byte
     * blob, rendered as "Blob (100 Bytes)" (16 characters), gives 17. The cursor is left on the
     * first row for the caller's row loop.
     */
    private fun tamanhoColuna(c: Cursor, coluna :Int): Int {
        c.moveToFirst()
        var res = 4     //Tamanho mínimo da coluna
        val tipo = c.getType(coluna)
        // Only the first row's type picks the branch. Every other type is measured as a blob, and
        // only the values that are blobs are measured.
        if(tipo==Cursor.FIELD_TYPE_STRING) {
            do {
                val s: String? = if(c.isNull(coluna)) null else c.getString(coluna)
                if (s != null){
                    if (s.length > res) {
                        res = s.length
                    }
                }
            } while (c.moveToNext())
        } else {       //BINARIO
            do {
                // Cells that are not blobs, including nulls, count as null here and are not
                // measured.
                val b: ByteArray? = if(c.getType(coluna)!=Cursor.FIELD_TYPE_BLOB) null else c.getBlob(coluna)
                if(b!=null){
                    val tam = "Blob (" + b.size + " Bytes)"
                    if(tam.length > res){
                        res = tam.length
                    }
                }
            } while (c.moveToNext())
        }
        c.moveToFirst()
        return res+1        //Espaço extra após o maior valor
    }

    /**
     * Returns the literal text "null" for a null value. Formatting applies only when formatado is
     * true and the column's code is 9, 10 or 11; a value that then fails to parse comes back
     * empty. listaTipos must already hold an entry for this index.
     */
    private fun formatadadoStr(valor: String?, indice: Int, formatado: Boolean): String {
        if(valor==null) return "null"
        var resultado = valor
        if(formatado){
            if(listaTipos[indice]!=0){
                when(listaTipos[indice]){          //9=data  10=hora  11=data e hora
                    9->  resultado =  formataDataBanco(valor)
                    10->  resultado =  formataHora(valor)
                    11->  resultado =  formataDataHoraBanco(valor)
                }
            }
        }
        return resultado
    }

    fun exportaTabelaHTML(tab: String, formatado: Boolean): String {
        val c = app.banco.select("SELECT * FROM $tab")
        c.moveToFirst()
        // An empty table produces no file and returns an empty path, which exportaTabelas uses to
        // leave it out of the zip.
        if (c.count==0) { c.close(); return "" }
        var res = "<html> <head><title>$tab</title></head>\n"
        res += "<body>\n<script>\n"
        res += "function cor_tabela(id){\n"
        res += "var cor1=\"#dae5e3\";\n"
        res += "var cor2=\"#fff\";\n"
        res += "var x=document.getElementById(id).getElementsByTagName(\"tr\");\n"
        res += "for(i=0;i<x.length;i++)\n"
        res += "x[i].style.backgroundColor=(i%2==0)?cor1:cor2;\n"
        res += "}\n"
        res += "</script>\n"
        res += "<style>\n"
        res += "table {\n"
        res += "border:solid 1px #000;\n"
        res += "font-family:Verdana, Geneva, sans-serif;\n"
        res += "font-size:11px;\n"
        res += "background:#03730E;\n"
        res += "}\n"
        res += "th {\n"
        res += "color:#FFF;\n"
        res += "background:#03730E;\n"
        res += "height:25px;\n"
        res += "vertical-align:middle;\n"
        res += "}\n"
        res += "</style>\n"
        res += "<table id=\"tb\" cellspacing=\"1\" width=\"100%\">\n"
        res += "<tr>\n"
        val bancoEstrutura =  BancoEstrutura(contexto)
        val dbEstrut =  bancoEstrutura.readableDatabase
        // Cleared here so codes from a previously exported table never shift the indexes for this
        // one.
        listaTipos.clear()
        for(i in 0 until c.columnCount){
            val nome = c.getColumnName(i)
            res += "<th>$nome</th>\n"
            val cursorTipo = dbEstrut.rawQuery("SELECT TIPODADO FROM DBCAMPOS WHERE TABELA = ? AND NOME = ?", arrayOf(tab, nome) )
            try {
                cursorTipo.moveToFirst()
                val tipoCampo = cursorTipo.getInt(0)
                listaTipos.add(tipoCampo)
            } catch (e: Exception){
                listaTipos.add(0)   //Não é um campo de trabalho deste sistema
            }
            cursorTipo.close()
        }
        bancoEstrutura.close()
        res += "</tr>\n"
        do {
            res += "<tr>\n"
            for(i in 0 until c.columnCount){
                // The type is read per cell, so a column holding mixed types renders each value by
                // its own type.
                res += when(c.getType(i)){
                    Cursor.FIELD_TYPE_INTEGER -> { val v = if(c.isNull(i)) null else c.getLong(i)
                        if(v==null) "<td>null</td>\n" else "<td>$v</td>\n" }
                    Cursor.FIELD_TYPE_FLOAT -> {  val v =if(c.isNull(i)) null else c.getDouble(i)
                        if(v==null) "<td>null</td>\n" else "<td>$v</td>\n" }
                    Cursor.FIELD_TYPE_NULL -> {    "<td>null</td>\n" }
                    // Only string values go through htmlEncode; numbers and the blob size text are
                    // written as they are.
                    Cursor.FIELD_TYPE_STRING -> {  val v =if(c.isNull(i)) null else c.getString(i)
                        "<td>" + TextUtils.htmlEncode(formatadadoStr(v, i, formatado)) + "</td>\n"  }
                    Cursor.FIELD_TYPE_BLOB -> {  val v =if(c.isNull(i)) null else c.getBlob(i)
                        if(v==null) "<td>null</td>\n" else "<td>Blob(${v.size} Bytes</td>\n" }
                    else -> { throw NotImplementedError()  }
                }
            }
            res += "</tr>\n"
        } while (c.moveToNext())
        c.close()
        res += "</table><script>cor_tabela(\"tb\");</script></body></html>"
        val path =  File(app.cache, "$tab.html")
        // The old file is removed first because appendText would otherwise add to the previous
        // export.
        if(path.exists()) path.delete()
        path.appendText(res)
        return path.absolutePath
    }

    /**
     * Works in two passes: the header loop fixes each column's width in tam, then the row loop
     * pads each value to tam[i]. A column's width rule comes from the type of its first row's
     * cell.
     */
    private fun exportaTabelaTxt(tab: String): String {
        val file = File(app.contextoPrincipal!!.cacheDir, "$tab.txt")
        if (file.exists()) file.delete()
        val tam = ArrayList<Int>()
        tam.clear()
        val c: Cursor = app.banco.select("SELECT * FROM $tab")
        c.moveToFirst()
        if (c.columnCount==0) return ""
        if (c.count==0) { c.close(); return "" }
        var formato = ""
        for (i in 0 until c.columnCount){
            val tipo = c.getType(i)
            val nomeColuna = c.getColumnName(i)
            formato += when(tipo){
                Cursor.FIELD_TYPE_NULL,Cursor.FIELD_TYPE_BLOB -> {
                    val tamanhoColuna = tamanhoColuna(c, i)
                    // The header name wins when it is longer, plus one space: a 12-character name
                    // over values measured at 9 gives 13.
                    val maximo = if(nomeColuna.length>tamanhoColuna) nomeColuna.length+1 else tamanhoColuna
                    tam.add(maximo)
                    rpad(nomeColuna, maximo, " ")
                }
                Cursor.FIELD_TYPE_INTEGER,Cursor.FIELD_TYPE_FLOAT -> {
                    // Numeric columns are not measured; they get width 8, or the name length plus
                    // one when the name is longer than 8, so "quantidade" (10 characters) gives
                    // 11.
                    val maximo = if(nomeColuna.length>8) nomeColuna.length+1 else 8
                    tam.add(maximo)
                    rpad(nomeColuna, maximo, " ")
                }
                Cursor.FIELD_TYPE_STRING -> {
                    val tamanhoColuna = tamanhoColuna(c, i)
                    val maxColuna = if(nomeColuna.length>tamanhoColuna) nomeColuna.length+1 else tamanhoColuna
                    tam.add(maxColuna)
                    rpad(nomeColuna, maxColuna, " ")
                }
                else -> { throw NotImplementedError()  }
            } + "  |  "
        }
        formato += "\n"
        c.moveToFirst()
        var contLines = 0
        do {
            for (i in 0 until c.columnCount){
                formato += when(c.getType(i)){
                    Cursor.FIELD_TYPE_INTEGER -> {
                        val v = if(c.isNull(i)) null else c.getLong(i)
                        if(v==null)  lpad("null", tam[i]," ") else lpad(v.toString(), tam[i]," ")
                    }
                    Cursor.FIELD_TYPE_FLOAT -> {
                        val v =if(c.isNull(i)) null else c.getDouble(i)
                        if(v==null) lpad("null", tam[i]," ")  else lpad(v.toString(), tam[i]," ")
                    }
                    Cursor.FIELD_TYPE_STRING -> {
                        val v =if(c.isNull(i)) null else c.getString(i)
                        if(v==null) rpad("null", tam[i]," ")  else rpad(v, tam[i]," ")
                    }
                    Cursor.FIELD_TYPE_NULL,Cursor.FIELD_TYPE_BLOB -> {
                        val v =if(c.isNull(i)) null else c.getBlob(i)
                        if(v==null) rpad("null", tam[i]," ")  else rpad("Blob (" + v.size + " Bytes)", tam[i]," ")
                    }
                    else -> { throw NotImplementedError()  }
                } + "  |  "
            }
            formato += "\n"
            // Text is written to the file every 100 rows so the buffered string does not grow with
            // the whole table; the last partial batch is written after the loop.
            contLines++
            if(contLines>=100){
                file.appendText(formato)
                formato = ""
                contLines=0
            }
        } while (c.moveToNext())
        c.close()
        file.appendText(formato)
        return file.absolutePath
    }

    /**
     * Exports every table listed in sqlite_master, zips the non-empty results into Tabelas.zip in
     * the cache, deletes the separate files and shares the archive; funcaofim runs after zipping
     * and before the share call.
     */
    fun exportaTabelas(funcaofim: () -> Unit, tipo: Int){             //1=txt  outros=Html
        val listaFinal =  ArrayList<String>()
        val c:Cursor = app.banco.select("SELECT name FROM sqlite_master WHERE type='table'")
        c.moveToFirst()
        do {
            val tabela =  c.getString(0)
            // The HTML export here always passes formatado false, so date and time columns keep
            // their stored text.
            val caminho = if (tipo==1) exportaTabelaTxt(tabela) else exportaTabelaHTML(tabela,false)
            if(!vazio(caminho)) listaFinal.add(caminho)
        } while (c.moveToNext())
        c.close()

        val zip =  File(app.cache, "Tabelas.zip")
        if(zip.exists()) zip.delete()
        ziparArquivos(listaFinal, zip.absolutePath)

        // The per-table files are removed once zipped, except when isProbablyRunningOnEmulator is
        // true, in which case they stay in the cache.
        if(!isProbablyRunningOnEmulator) listaFinal.forEach {  File(it).delete()   }

        val uri = pegaUri(contexto, zip)
        funcaofim.invoke()
        compartilhaArquivo(contexto, uri )
    }

    /**
     * Fills the table spinner with "Todas" followed by the table names sorted by name, and the
     * format spinner with "Sim" and "Não", where position 0 means values are formatted.
     */
    fun selecionarTabela(retorna: (String, Boolean) -> Unit){
        val inflater  = contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: LayoutselecionatabelaBinding = LayoutselecionatabelaBinding.inflate(inflater )
        val c:Cursor = app.banco.select("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name")
        c.moveToFirst()
        val nomesTabelas = arrayListOf("Todas")
        do {
            val tabela =  c.getString(0)
            nomesTabelas.add(tabela)
        } while (c.moveToNext())
        c.close()
        binding.selecinatabelaformato.adapter = ArrayAdapter(contexto, R.layout.fundo_combos, arrayListOf("Sim", "N\u00e3o"))
        binding.selecinatabelaformato.setSelection( 0 )
        val adapter = ArrayAdapter(contexto, R.layout.fundo_combos, nomesTabelas )
        binding.selecionatabelaspinner.adapter = adapter
        binding.selecionatabelaspinner.setSelection( 0 )
        val builder = AlertDialog.Builder(contexto)
        builder.setView(binding.root)
        val alerta:AlertDialog =  builder.create()
        var selecionado :String

        // Cancelling passes an empty name but still reports the format choice.
        binding.selecionaTabelasbtnCancelar.setOnClickListener {
            retorna("", binding.selecinatabelaformato.selectedItemPosition==0)
            alerta.cancel()
        }

        // cancel() dismisses the dialog, so after either button this listener runs as well and
        // calls retorna a second time with an empty name and false; the caller receives the
        // button's result first. Dismissing the dialog by other means gives only this call.
        alerta.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
            retorna("", false)
        })

        binding.selecionaTabelasbtnConfirmar.setOnClickListener {
            selecionado = nomesTabelas[binding.selecionatabelaspinner.selectedItemPosition]
            retorna(selecionado, binding.selecinatabelaformato.selectedItemPosition==0)
            alerta.cancel()
        }

        alerta.show() //Após os listeners
    }

}

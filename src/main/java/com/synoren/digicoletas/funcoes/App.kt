/*
 * Holds app-wide values for the Application: a database instance, the app's file, cache and temp
 * folders, and display and connection settings. Every folder and database getter reads
 * contextoPrincipal, so that must be set first or the !! throws.
 */
package com.synoren.digicoletas.funcoes

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import com.synoren.digicoletas.data.BancoDados
import java.io.File

class App : Application() {

    var contextoPrincipal: Context? = null

    /**
     * Created on the first access to banco and reused after that.
     */
    private var bancoInstancia: BancoDados? = null
    private var tempCache: File? = null

    // As propriedades abaixo são somente leitura; o valor atribuído é ignorado
    var banco: BancoDados
        get() = banco()
        set(value) {}

    var raiz: File
        get() = pegaRaiz()
        set(value) {}

    var cache: File
        get() = pegaCache()
        set(value) {}

    var temp: File
        get() = pegaTemp()
        set(value) {}

    var medida: DisplayMetrics? = null
    var endereco: String = ""
    var porta: Int = 0

    private fun banco(): BancoDados {
        if (bancoInstancia == null) {
            bancoInstancia = BancoDados(contextoPrincipal!!)
        }
        return bancoInstancia!!
    }

    private fun pegaRaiz(): File {
        return contextoPrincipal!!.filesDir
    }

    /**
     * The cache folder is looked up once and kept in tempCache.
     */
    private fun pegaCache(): File {
        if (tempCache == null) {
            tempCache = contextoPrincipal!!.cacheDir
        }
        return tempCache!!
    }

    /**
     * Each call recreates the temp subfolder of the cache directory if it is missing, so callers
     * can write into it at once.
     */
    private fun pegaTemp(): File {
        val file = File(contextoPrincipal!!.cacheDir, "temp")
        file.mkdirs()
        return file
    }

    companion object
}

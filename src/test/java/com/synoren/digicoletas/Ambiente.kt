package com.synoren.digicoletas

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Dialog
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.synoren.digicoletas.funcoes.App
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.salvaParametroInt
import com.synoren.digicoletas.funcoes.salvaParametroStr
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.ServidorStub
import java.io.File

/** The test host's pieces: the stub server, a phone's settings, the app's globals and its screens. */
object Ambiente {
    lateinit var servidor: ServidorStub
    var porta = 0

    /** Starts the stub server on a free local port with a copy of stubs/dados and sets the device id. */
    fun iniciar(): ServidorStub {
        // FileProvider keeps each authority's roots in a static map, and a new test has a new cacheDir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val dados = File.createTempFile("dados", "").apply { delete() }
        File("stubs/dados").copyRecursively(dados)
        servidor = ServidorStub(dados)
        porta = servidor.iniciar()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        return servidor
    }

    fun parar() = servidor.parar()

    /** How many stand-in logcat processes this JVM started still run. */
    fun logcatsRodando() = ProcessHandle.current().descendants().filter { it.info().commandLine().orElse("").contains("bin/logcat") }.count()

    /** The settings FParametros saves, pointing the app at the stub, as a configured phone has them. */
    fun configurar() {
        app = App().apply { contextoPrincipal = RuntimeEnvironment.getApplication() }
        app.banco.salvaParametroStr("local", "CONEXAO.ENDERECO", "127.0.0.1")
        app.banco.salvaParametroInt("local", "CONEXAO.PORTA", porta)
    }

    fun <T : Activity> abrir(classe: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(classe, intent).setup().also { esperar() }

    /** Lets the worker threads of the app finish and runs what they post to the main thread. */
    fun esperar(ate: () -> Boolean = { true }, segundos: Int = 20) {
        val fim = System.currentTimeMillis() + segundos * 1000
        do {
            ShadowLooper.idleMainLooper()
            if (ate()) return
            Thread.sleep(50)
        } while (System.currentTimeMillis() < fim)
    }

    /** The intent the activity started last, or null. */
    fun proxima(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The texts a view tree shows, one a line. */
    fun textos(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val lista = ArrayList<String>()
        if (view is TextView && view.text.isNotEmpty()) lista.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) lista.addAll(textos(view.getChildAt(i)))
        return lista
    }

    fun capturar(view: View, arquivo: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        arquivo.parentFile.mkdirs()
        arquivo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Taps (or long-presses) the row at posicao as a finger would, through the list's touch listeners. */
    fun tocar(lista: RecyclerView, posicao: Int, longo: Boolean = false) {
        // Past the double-tap timeout, so two taps in a row are two single taps.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100L, TimeUnit.MILLISECONDS)
        esperar()
        lista.scrollToPosition(posicao)
        esperar()
        val linha = lista.findViewHolderForAdapterPosition(posicao)!!.itemView
        val x = linha.left + linha.width / 2f
        val y = linha.top + linha.height / 2f
        val inicio = SystemClock.uptimeMillis()
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0))
        if (longo) ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS)
        val fim = SystemClock.uptimeMillis()
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, fim, MotionEvent.ACTION_UP, x, y, 0))
        esperar()
    }

    /** The row whose texts include titulo, in the list as shown. */
    fun posicao(lista: RecyclerView, titulo: String): Int {
        esperar()
        for (i in 0 until lista.adapter!!.itemCount) {
            lista.scrollToPosition(i)
            esperar()
            if (textos(lista.findViewHolderForAdapterPosition(i)!!.itemView).contains(titulo)) return i
        }
        throw AssertionError("$titulo não está na lista: " + textos(lista))
    }

    /** The subtitle barraFerramentas shows in the screen's action bar. */
    fun subtitulo(tela: AppCompatActivity): String =
        tela.supportActionBar!!.customView.findViewById<TextView>(R.id.toolbarAdicional)!!.text.toString()

    fun dialogo(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun textosDialogo(): List<String> = dialogo()?.let { textos(it.window!!.decorView) } ?: emptyList()

    /** Clicks the view showing texto inside raiz (the latest dialog when raiz is null). */
    fun clicar(texto: String, raiz: View? = null) {
        val base = raiz ?: dialogo()!!.window!!.decorView
        achar(base, texto)?.performClick() ?: throw AssertionError("$texto não está na tela: " + textos(base))
        esperar()
    }

    private fun achar(view: View, texto: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == texto) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) achar(view.getChildAt(i), texto)?.let { return it }
        return null
    }
}

fun <T : View> Activity.ver(id: Int): T = findViewById<T>(id)!!

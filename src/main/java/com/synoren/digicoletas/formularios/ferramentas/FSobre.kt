/*
 * Shows the about screen with the app name, version, a fixed build timestamp and a back button.
 * Taps on the version label are counted in a companion-object field that onCreate resets to zero.
 * From the fifth tap onward, each tap opens FNotasVersao through lancadorNotas, whose callback
 * ignores the result.
 */
package com.synoren.digicoletas.formularios.ferramentas

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.synoren.digicoletas.databinding.ActivityFsobreBinding
import com.synoren.digicoletas.funcoes.abrirTela
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.formataDataHora
import com.synoren.digicoletas.funcoes.getApplicationName
import com.synoren.digicoletas.funcoes.getAppVersion
import com.synoren.digicoletas.funcoes.voltar
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class FSobre : AppCompatActivity() {

    private val tela : ActivityFsobreBinding by lazy { ActivityFsobreBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas(this, "Sobre a Aplicação")
        colocaBackPressed(this) { voltar(this) }

        // - Inicializa os controles
        cliquesversao = 0
        tela.sobreversao.text = "Versão " + this.getAppVersion()
        tela.sobrebtnvoltar.setOnClickListener { voltar(this, true) }
        tela.sobreapp.text = this.getApplicationName()
        // The epoch-millisecond constant is converted to the device's default time zone before it
        // is formatted.
        tela.fsobrelbldatacompilacao.text = "Data da Compilação: ${formataDataHora(LocalDateTime.ofInstant(Instant.ofEpochMilli(1714053824309L),ZoneId.systemDefault()))}"

        // - Se clicou na versão 5 vezes, então abra a tela de notas da versão
        tela.sobreversao.setOnClickListener { clicouVersao() }
    }

    override fun onSupportNavigateUp(): Boolean {
        voltar(this)
        return true
    }

    /**
     * This is registered as a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val lancadorNotas = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {  }

    companion object {
        private var cliquesversao : Int = 0
    }

    private fun clicouVersao(){
        // The counter is not reset after the screen opens, so a sixth tap opens it again.
        cliquesversao ++
        if (cliquesversao >= 5) abrirTela(this, FNotasVersao::class.java, lancadorNotas)
    }
}

/*
 * Shows a read-only screen with the app's device ID and a list of stored parameters. onCreate sets
 * the toolbar and back handling. Then criaObjetos formats the ID and wires the back button, and
 * carregaDados fills two text views from the parameter table.
 */
package com.synoren.digicoletas.formularios.ferramentas

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.synoren.digicoletas.databinding.ActivityFconfiguracoesBinding
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.copy
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.funcoes.voltar
import java.time.LocalDateTime

class FConfiguracoes : AppCompatActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val tela: ActivityFconfiguracoesBinding by lazy {
        ActivityFconfiguracoesBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas("Configurações Internas", true)
        colocaBackPressed(this){
            this@FConfiguracoes.voltar(false)
        }
        criaObjetos()
        carregaDados()
    }

    override fun onSupportNavigateUp(): Boolean {
        voltar(false)
        return true
    }

    private fun criaObjetos() {
        // The ID is shown as three copy() slices, starting at positions 1, 5 and 9, joined by
        // hyphens.
        tela.confIDAparelho.text = "UUID Aplicativo\n${copy(variaveis.idDispositivo, 1, 4)}-${copy(variaveis.idDispositivo, 5, 4)}-${copy(variaveis.idDispositivo, 9, 255)}"
        tela.configuracoesBtnVoltar.setOnClickListener { voltar(true)  }
    }

    private fun carregaDados() {
        var ultimaalteracao = LocalDateTime.MIN
        var rotulos = ""
        var valores = ""
        // Parameters whose name starts with BASE are left out, and the rest are sorted by SECAO,
        // then NOME.
        for(parametro in app.banco.listarParametros("NOME NOT LIKE 'BASE%'", "SECAO,NOME")){
            // Names and values go into two parallel newline-separated strings, so row n of
            // conflblnome lines up with row n of conflblvalor as long as no name or value contains
            // a newline.
            rotulos += parametro.nome +"\n"
            valores += parametro.valor +"\n"
            if(parametro.datahoraAtualizacao.compareTo(ultimaalteracao) > 0){
                ultimaalteracao = parametro.datahoraAtualizacao
            }
        }
        tela.conflblnome.text = rotulos
        tela.conflblvalor.text = valores

    }
}

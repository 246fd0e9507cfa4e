package com.synoren.digicoletas.formularios.ferramentas

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.synoren.digicoletas.data.Filiais
import com.synoren.digicoletas.databinding.ActivityFparametrosBinding
import com.synoren.digicoletas.funcoes.ClienteWeb
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.carregaSpinner
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.getIpv4HostAddress
import com.synoren.digicoletas.funcoes.mensagemAlerta
import com.synoren.digicoletas.funcoes.mensagemInformacao
import com.synoren.digicoletas.funcoes.pegaParametroInt
import com.synoren.digicoletas.funcoes.pegaParametroStr
import com.synoren.digicoletas.funcoes.salvaParametroInt
import com.synoren.digicoletas.funcoes.salvaParametroStr
import com.synoren.digicoletas.funcoes.voltar
import kotlin.concurrent.thread

class FParametros : AppCompatActivity() {

    private val tela: ActivityFparametrosBinding by lazy {
        ActivityFparametrosBinding.inflate(layoutInflater)
    }

    /**
     * Same order as the entries of parametrosspEmpresa, so the selected position picks the filial.
     */
    private var listaFiliais = ArrayList<Filiais>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas("Parâmetros do Sistema", true)
        colocaBackPressed { voltar(false) }
        criaObjetos()
        carregaDados()
    }

    override fun onSupportNavigateUp(): Boolean {
        voltar(false)
        return true
    }

    private fun criaObjetos() {
        // The busy overlay stays hidden until a connection test is started.
        tela.parametrosframe.visibility = View.GONE
        tela.parenderecoip.text = getIpv4HostAddress()
        tela.parametrosbtnpesquisa.setOnClickListener { testarConexao() }
        tela.parametrosBtnSalvar.setOnClickListener { salvar() }
        tela.parametrosBtnCancelar.setOnClickListener { voltar(false) }
    }

    private fun carregaDados() {
        tela.parametrosEndereco.setText(app.banco.pegaParametroStr("local", "CONEXAO.ENDERECO"))
        tela.parametrosPorta.setText(textoPorta(app.banco.pegaParametroInt("local", "CONEXAO.PORTA")))
        tela.parametrosEnderecoInterno.setText(app.banco.pegaParametroStr("local", "CONEXAO.ENDERECO INTERNO"))
        tela.parametrosPortaInterna.setText(textoPorta(app.banco.pegaParametroInt("local", "CONEXAO.PORTA INTERNA")))

        // FILIAIS is only filled by a sync, so on the first start the list is empty.
        listaFiliais = app.banco.listarFiliais(carregarImagem = false)
        val nomes = ArrayList<String>()
        for (filial in listaFiliais) nomes.add(filial.flDescricao)
        carregaSpinner(tela.parametrosspEmpresa, nomes)

        val cnpj = app.banco.pegaParametroStr("local", "EMPRESA.CNPJ")
        val posicao = listaFiliais.indexOfFirst { it.flCnpj == cnpj }
        if (posicao >= 0) tela.parametrosspEmpresa.setSelection(posicao)
    }

    /**
     * A port of 0 means none is set, so the field is left empty.
     */
    private fun textoPorta(porta: Int): String {
        return if (porta > 0) porta.toString() else ""
    }

    /**
     * An empty or non-numeric port field reads as 0.
     */
    private fun portaDigitada(texto: String): Int {
        return texto.trim().toIntOrNull() ?: 0
    }

    private fun testarConexao() {
        val endereco = tela.parametrosEndereco.text.toString().trim()
        val porta = portaDigitada(tela.parametrosPorta.text.toString())

        tela.parametrosframe.visibility = View.VISIBLE
        thread {
            val web = ClienteWeb()
            web.endereco = endereco
            web.porta = porta
            val conectou = web.testaConexao()

            runOnUiThread {
                tela.parametrosframe.visibility = View.GONE
                if (conectou) mensagemInformacao("Conexão com o Servidor realizada com sucesso")
                else mensagemAlerta("Não foi possível Conectar-se ao Servidor")
            }
        }
    }

    private fun salvar() {
        val endereco = tela.parametrosEndereco.text.toString().trim()
        val porta = portaDigitada(tela.parametrosPorta.text.toString())
        val enderecoInterno = tela.parametrosEnderecoInterno.text.toString().trim()
        val portaInterna = portaDigitada(tela.parametrosPortaInterna.text.toString())

        // Each address needs its port and each port its address.
        if (endereco.isEmpty() != (porta <= 0)) {
            mensagemAlerta("Informe o Endereço e a Porta Externos")
            return
        }
        if (enderecoInterno.isEmpty() != (portaInterna <= 0)) {
            mensagemAlerta("Informe o Endereço e a Porta Internos")
            return
        }
        if (endereco.isEmpty() && enderecoInterno.isEmpty()) {
            mensagemAlerta("Informe o Endereço e a Porta do Servidor")
            return
        }

        app.banco.salvaParametroStr("local", "CONEXAO.ENDERECO", endereco)
        app.banco.salvaParametroInt("local", "CONEXAO.PORTA", porta)
        app.banco.salvaParametroStr("local", "CONEXAO.ENDERECO INTERNO", enderecoInterno)
        app.banco.salvaParametroInt("local", "CONEXAO.PORTA INTERNA", portaInterna)

        // Without any filial known, the stored CNPJ is kept as it is.
        val posicao = tela.parametrosspEmpresa.selectedItemPosition
        if (posicao >= 0 && posicao < listaFiliais.size) {
            app.banco.salvaParametroStr("local", "EMPRESA.CNPJ", listaFiliais[posicao].flCnpj)
        }

        voltar(true)
    }
}

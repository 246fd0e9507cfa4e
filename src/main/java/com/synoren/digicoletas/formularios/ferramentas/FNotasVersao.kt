/*
 * Shows a fixed, hard-coded list of release notes in a RecyclerView. onCreate sets the toolbar and
 * back handling. Then carregaNotas rebuilds the companion list one entry at a time through
 * adicionaNota, and criaAdaptador hands that list to AdaptadorNotas. The list lives in the
 * companion object, so every instance of the screen shares it and it stays after the screen
 * closes. Loading must come before the adapter is built.
 */
package com.synoren.digicoletas.formularios.ferramentas

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import com.synoren.digicoletas.adaptadores.AdaptadorNotas
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.NotasVersao
import com.synoren.digicoletas.databinding.ActivityFnotasVersaoBinding
import com.synoren.digicoletas.funcoes.barraFerramentas
import com.synoren.digicoletas.funcoes.colocaBackPressed
import com.synoren.digicoletas.funcoes.preparaReciclagem
import com.synoren.digicoletas.funcoes.strtoDate
import com.synoren.digicoletas.funcoes.voltar

class FNotasVersao : AppCompatActivity() {

    private val tela: ActivityFnotasVersaoBinding by lazy {
        ActivityFnotasVersaoBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tela.root)
        barraFerramentas("Notas da Versão")
        colocaBackPressed(this){
            this@FNotasVersao.voltar(false)
        }
        // Each call refills the shared companion list with the full set of notes.
        carregaNotas()
        // Must follow carregaNotas: the adapter is created with the filled list, and no change is
        // signalled to it afterwards.
        criaAdaptador()
    }

    override fun onSupportNavigateUp(): Boolean {
        voltar(false)
        return true
    }

    private fun carregaNotas() {
        // Without the clear, reopening the screen would add a second copy of every note to the
        // list kept from the last visit.
        listaNotas.clear()
        // Arguments are the version, the date as day/month/year text and the note; an empty
        // version leaves the note without a version label, and the list keeps the order of these
        // calls.
        adicionaNota("0.0.00.0013","25/04/2024","Adicionado parametros de média de leite")
        adicionaNota("","25/04/2024","Migrado para compilador KSP")
        adicionaNota("","25/04/2024","Adicionado parametro para listar todas as rotas")
        adicionaNota("0.0.00.0010","18/04/2024","Adicionado função para ratear carga entre tanques")
        adicionaNota("","18/04/2024","Migrado para android Studio 2023.2.1 (Iguana)")
        adicionaNota("","18/04/2024","Migrado para Graddle 8.4")
        adicionaNota("","15/06/2023","Corrigido erro ao clicar duas vezes no salvar")
        adicionaNota("0.0.00.0007","12/06/2023","Adicionado Download via HTTP")
        adicionaNota("","12/06/2023","Corrigido erro que não gravava alizarol")
        adicionaNota("","12/06/2023","Adicionado Compactação dos resources")
        adicionaNota("0.0.00.0006","06/06/2023","Compatibilidade com Android 6.0")
        adicionaNota("","06/06/2023","Criado Rotas Adicionais")
        adicionaNota("0.0.00.0005","02/06/2023","Não mostra produtores inativos")
        adicionaNota("0.0.00.0004","01/06/2023","Temperatura pede 1 casa decimal")
        adicionaNota("0.0.00.0003","29/05/2023","Temperatura pede 3 casas decimais")
        adicionaNota("","29/05/2023","Suporte mínimo Android 8.0")
        adicionaNota("0.0.00.0002","11/05/2023","Alterado layout da tela de lançamento da coleta")
        adicionaNota("","12/05/2023","Criado tela para consultar coletas da carga")
        adicionaNota("","12/05/2023","Ao abrir primeira vez, vai direto para os parâmetros")
        adicionaNota("","11/05/2023","Envio das coletas quando tiver internet")
        adicionaNota("0.0.00.0001","10/05/2023","Atualização plugin Graddle")
        adicionaNota("","10/05/2023","Rotina de atualização")
        adicionaNota("","10/05/2023","Caso parametrizado, exige GPS ativado")
        adicionaNota("0.0.00.0000","23/02/2023","Importação de dados")
        adicionaNota("","23/02/2023","Lançamento de Coletas")
        adicionaNota("","15/02/2023","Criado Projeto Base")
    }

    /**
     * Builds one NotasVersao from plain strings; the date text is converted by strtoDate before it
     * is stored in data.
     */
    private fun adicionaNota(versao: String, data: String, nota: String){
        val registro = NotasVersao()
        registro.data = strtoDate(data)
        registro.versao = versao
        registro.observacao = nota
        listaNotas.add(registro)
    }

    private fun criaAdaptador(){
        val adaptador = AdaptadorNotas(listaNotas)
        tela.notasversaolista.itemAnimator = DefaultItemAnimator()
        preparaReciclagem(this,tela.notasversaolista)
        tela.notasversaolista.adapter = adaptador
        tela.notasversaolista.addOnItemTouchListener(
            RecyclerItemClickListenr(
                this,
                tela.notasversaolista,
                object : RecyclerItemClickListenr.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                    }

                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )
    }

    /**
     * One list per process, not per screen: it outlives each FNotasVersao and is refilled on the
     * next onCreate.
     */
    companion object {
        private val listaNotas: ArrayList<NotasVersao> = arrayListOf()
    }
}

/*
 * Builds the menus the app shows and keeps them in shared top-level lists. addMenuPrincipal and
 * addMenu both pass through addMenuFinal, which puts each new entry into its target list and also
 * into lMenuTotal. carregaMenuInicial rebuilds lMenuPrincipal from the sync time and any open
 * load. carregamenu rebuilds lMenus for option 1 (configuration) or 1004 (support). Each loader
 * clears its own list first, but none of them clears lMenuTotal.
 */
package com.synoren.digicoletas.funcoes

import android.content.Context

import com.synoren.digicoletas.R
import com.synoren.digicoletas.classesmemoria.Menus

import java.time.LocalDateTime

/**
 * Each list starts with one default Menus entry, which stays until a loader clears that list.
 */
var lMenus = arrayListOf(Menus())
var lMenuPrincipal = arrayListOf(Menus())
var lMenuTotal = arrayListOf(Menus())

private fun addMenuPrincipal(
    titulo: String, imagem: Int, indice: Int, subtitulo: String = "", cabecalho: String = "", habilitado: Boolean = true
) {
    addMenuFinal(lMenuPrincipal, titulo, subtitulo, imagem, indice, cabecalho, habilitado)
}

private fun addMenu(
    titulo: String, imagem: Int, indice: Int, subtitulo: String = "", cabecalho: String = "", habilitado: Boolean = true
) {
    addMenuFinal(lMenus, titulo, subtitulo, imagem, indice, cabecalho, habilitado)
}

private fun addMenuFinal(
    lista: ArrayList<Menus>, titulo: String, subtitulo: String, imagem: Int, indice: Int, cabecalho: String, habilitado: Boolean
) {
    val menu = Menus()
    menu.titulo = titulo
    menu.subtitulo = subtitulo
    menu.imagem = imagem
    menu.indice = indice
    menu.cabecalho = cabecalho
    menu.habilitado = habilitado
    // Every entry also lands in lMenuTotal, which these functions never clear, so repeated reloads
    // keep adding to it.
    lMenuTotal.add(menu)
    lista.add(menu)
}

fun carregaMenuInicial(contexto: Context) {
    var temCarga = false
    lMenuPrincipal.clear()
    // Load entries are offered only once a sync time later than LocalDateTime.MIN is stored;
    // otherwise only the administrative entry appears.
    if (pegaParametroDataHora(app.banco, "local", "DATAHORA_SINCRONIZACAO") > LocalDateTime.MIN) {
        val c = app.banco.select("SELECT COD_CARGA FROM CARGAS WHERE FINALIZADO = 0")
        if (c.count > 0) {
            c.moveToFirst()
            // Only the first row is read, and temCarga is true when its COD_CARGA is positive; an
            // empty result leaves it false.
            temCarga = c.getInt(0) > 0
        }
        c.close()
        val permiteCruzar: Boolean = pegaParametroBool(
            app.banco, "app", "ROTA.PERMITE CRUZAR"
        )
        // With an open load, Continue (index 3) comes first, and Start (index 2) is added only
        // when the ROTA.PERMITE CRUZAR parameter is true.
        if (temCarga) {
            addMenuPrincipal("Continuar Carga", R.drawable.caminhaotanque80, 3)
            if (permiteCruzar) addMenuPrincipal("Iniciar Carga", R.drawable.caminhaotanque80, 2)
        } else {
            addMenuPrincipal("Iniciar Carga", R.drawable.caminhaotanque80, 2)
        }
    }
    // Always added last, whether or not a sync has happened.
    addMenuPrincipal("Ferramentas Administrativas", R.drawable.admin80, 1, "Configurações do Aplicativo")
}

private fun carregaMenuConfiguracoes() {
    lMenus.clear()
    // Sync and update entries need a configured address; with an empty address they are left out.
    if (!vazio(pegaEnderecoSemTestar().endereco)) {
        addMenu("Sincronizar Banco de Dados", R.drawable.atubanco80, 1002)
        addMenu("Verificar Atualização", R.drawable.verificaatualizacao80, 1003, "Verifica se existe nova versão do aplicativo disponível para download")
    }
    addMenu("Ferramentas de Suporte", R.drawable.ferramentassuporte80, 1004)
    addMenu("Sobre o Aplicativo", R.drawable.info80, 1005)
    addMenu("Parâmetros do Sistema", R.drawable.configuracoes80, 1001)
}

private fun Context.carregaMenuSuporte() {
    lMenus.clear()
    // Support indices put the parent option 1004 first and add a three-digit suffix.
    addMenu("Exportar Arquivo Dados (Binário)", R.drawable.share80, 1004002, "Exporta arquivo do banco de dados para análise do suporte técnico")
    addMenu("Exportar Arquivo Dados (Txt)", R.drawable.exportabasetxt, 1004008, "Exporta Tabelas do Sistema")
    addMenu("Enviar Relatório de atividade", R.drawable.bug80, 1004006, "Envia um relatório com os dados necessários para análise da equipe técnica")
    addMenu("Enviar Log Android", R.drawable.detetive80, 1004007, "")
    addMenu("Visualizar Log de Atividades", R.drawable.log80, 1004003, "Visualiza e exporta Log de Atividades")
    addMenu("Parâmetros de Configuração", R.drawable.backend80, 1004005, "Configurações Atuais do Aplicativo")
}

fun Context.carregamenu(opcao: Int) {
    // Any other option leaves lMenus as it was.
    when (opcao) {
        1004 -> carregaMenuSuporte()
        1 -> carregaMenuConfiguracoes()
    }
}
/**
 * The distinct JVM name avoids a clash with the extension, which compiles to the same static
 * signature (Context, int).
 */
@JvmName("carregamenuP") fun carregamenu(contexto: Context, opcao: Int) = contexto.carregamenu(opcao)

/*
 * Builds and shows modal Android dialogs: a yes/no question, information, alert and error
 * messages, and two kinds of button-choice dialogs. Each function inflates a view binding, fills
 * in its texts and icons, creates the dialog, and then wires click listeners that run the caller's
 * callback before closing the dialog. The three message kinds share one private builder and differ
 * only in icon and title. Each function marked with JvmName is a plain function that takes the
 * Context as its first argument and passes the call on to the extension version.
 */
package com.synoren.digicoletas.funcoes

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.synoren.digicoletas.R
import com.synoren.digicoletas.adaptadores.AdaptadorDialogoBotoes
import com.synoren.digicoletas.adaptadores.RecyclerItemClickListenr
import com.synoren.digicoletas.classesmemoria.DialogoBotoes
import com.synoren.digicoletas.databinding.LayoutmensagemBinding
import com.synoren.digicoletas.databinding.LayoutselecaorapidaBinding
import com.synoren.digicoletas.databinding.ModeloDialogoBotoesBinding

/**
 * Shows a question with mensagensbtn02 as "yes" and mensagensbtn01 as "no", and hides the
 * mensagensllbotoes row. Both callbacks receive mb.root, not the button that was clicked. An empty
 * titulo becomes "Confirmação".
 */
fun Context.pergunta(mensagem: String, clique_sim: View.OnClickListener? = null,
                     clique_nao: View.OnClickListener? = null, titulo: String="") {

    val title =  if (titulo.vazio()) "Confirmação" else titulo
    val inflater = this.getSystemService( Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
    val mb: LayoutmensagemBinding = LayoutmensagemBinding.inflate(inflater)
    mb.mensagensllbotoes.setVisibility(View.GONE)
    mb.mensagensbtn02.text= this.getString(R.string.SIM)
    mb.mensagensbtn02.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check32, 0, 0, 0
    )
    mb.mensagensbtn01.text = this.getString(R.string.NAO)
    mb.mensagensbtn01.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancelar32,0,0,0)
    mb.mensagenslbltitulo.text = title
    mb.mensagenslblquestao.text=mensagem
    val builder = AlertDialog.Builder(this)
    builder.setView(mb.root)
    // The dialog is created before the listeners are set, so the click lambdas can capture alerta
    // and close it.
    val alerta = builder.create()
    // Without a "no" callback, the button still closes the dialog.
    if (clique_nao != null)
    {
        mb.mensagensbtn01.setOnClickListener {
            clique_nao.onClick(mb.root)
            alerta.cancel()
        }
    } else mb.mensagensbtn01.setOnClickListener(
        View.OnClickListener {
            alerta.cancel()
        }
    )
    mb.mensagensbtn02.setOnClickListener{
        // The "yes" callback is optional. When it is null, a click only closes the dialog.
        clique_sim?.onClick(mb.root)
        alerta.cancel()
    }
    alerta.show()
}
/**
 * JvmName is needed because the extension above compiles to the same JVM signature, with the
 * receiver as its first parameter.
 */
@JvmName("perguntaP") fun pergunta(contexto: Context, mensagem: String, clique_sim: View.OnClickListener? = null, clique_nao: View.OnClickListener? = null, titulo: String = "") = contexto.pergunta(mensagem, clique_sim, clique_nao, titulo)

fun Context.mensagemInformacao(Mensagem: String, Titulo: String="Informação", clique: View.OnClickListener?=null) {
    mensagemgenerica(this,Mensagem, Titulo, R.drawable.info32, clique)
}
@JvmName("mensagemInformacaoP") fun mensagemInformacao(contexto: Context, Mensagem: String, Titulo: String = "Informação", clique: View.OnClickListener? = null) = contexto.mensagemInformacao(Mensagem, Titulo, clique)

/**
 * Shared builder for the information, alert and error messages. It shows one OK button
 * (mensagensbtn02), hides mensagensbtn01, sets the given icon, and passes the text to log at INFO
 * level before showing it.
 */
private fun mensagemgenerica(contexto: Context, msg: String, titulo: String, imagem: Int, listener: View.OnClickListener?=null)
{
    log(Log.INFO,msg,"Mensagem")
    val builder = AlertDialog.Builder(contexto)
    val inflater = contexto.getSystemService( Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
    val mb: LayoutmensagemBinding = LayoutmensagemBinding.inflate(inflater,null,false)
    mb.mensagensllbotoes.setVisibility(View.GONE)
    mb.mensagensbtn01.visibility=View.GONE
    mb.mensagensimagemMensagem.setImageResource(imagem)
    // An empty title becomes "Atenção". mensagemAlerta's default "" therefore shows "Atenção",
    // while mensagemInformacao passes "Informação" through unchanged.
    val title =  if (titulo.vazio()) "Atenção" else titulo
    mb.mensagenslbltitulo.text = title
    mb.mensagenslblquestao.text=msg
    builder.setView(mb.root)
    val alerta = builder.create()
    mb.mensagensbtn02.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check32, 0, 0, 0)
    mb.mensagensbtn02.text=contexto.getString(R.string.OK)
    // With a listener, the listener runs with mb.root and then the dialog closes. Without one, OK
    // only closes it.
    if (listener!=null) mb.mensagensbtn02.setOnClickListener {
        listener.onClick(mb.root)
        alerta.cancel()
    } else mb.mensagensbtn02.setOnClickListener(
        View.OnClickListener {
            alerta.cancel()
        })
    alerta.show()
}

fun Context.mensagemAlerta(Mensagem: String, Titulo: String="", clique: View.OnClickListener?=null) {
    mensagemgenerica(this,Mensagem, Titulo, R.drawable.alerta32, clique)
}
@JvmName("mensagemAlertaP") fun mensagemAlerta(contexto: Context, Mensagem: String, Titulo: String = "", clique: View.OnClickListener? = null) = contexto.mensagemAlerta(Mensagem, Titulo, clique)

fun Context.mensagemErro(e: Exception, clique: View.OnClickListener?=null) {
    // When the exception has no message, the full stack trace text is shown instead.
    val msg = e.message ?: e.stackTraceToString()
    mensagemgenerica(this,msg, "Erro", R.drawable.erro32, clique)
}
@JvmName("mensagemErroP") fun mensagemErro(contexto: Context, e: Exception, clique: View.OnClickListener? = null) = contexto.mensagemErro(e, clique)

fun Context.mensagemErro(msg: String, clique: View.OnClickListener?=null) {
    mensagemgenerica(this,msg, "Erro", R.drawable.erro32, clique)
}
@JvmName("mensagemErroStrP") fun mensagemErro(contexto: Context, msg: String, clique: View.OnClickListener? = null) = contexto.mensagemErro(msg, clique)

/**
 * Shows up to four fixed buttons. Botao01 is always shown, and each optional argument fills the
 * next slot in order. For example, passing only botoes2 hides btn02 and btn04 but shows btn03.
 * Each click runs the button's callback with the button itself and then cancels the dialog.
 */
fun Context.dialogoBotoes(Botao01: DialogoBotoes, botoes1: DialogoBotoes?=null,
                          botoes2: DialogoBotoes?=null, botoes3: DialogoBotoes?=null)
{
    var alert: AlertDialog? = null
    val inflater = this.getSystemService( Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
    val binding: ModeloDialogoBotoesBinding = ModeloDialogoBotoesBinding.inflate(inflater,null,false)
    with(binding) {
        val tb01 = this.dialogoBotoesBtn01
        tb01.text = Botao01.texto
        tb01.setCompoundDrawablesWithIntrinsicBounds(Botao01.imagem,0,0,0)
        tb01.setOnClickListener {
            Botao01.clique?.onClick(tb01)
            alert!!.cancel()
        }

        if (botoes1!=null) {
            val tb02 = this.dialogoBotoesBtn02
            tb02.text = botoes1.texto
            tb02.setCompoundDrawablesWithIntrinsicBounds(botoes1.imagem, 0, 0, 0)
            tb02.setOnClickListener{
                botoes1.clique?.onClick(tb02)
                alert!!.cancel()
            }
        }
        else dialogoBotoesBtn02.visibility = View.GONE

        if (botoes2!=null) {
            val tb03 = this.dialogoBotoesBtn03
            tb03.text = botoes2.texto
            tb03.setCompoundDrawablesWithIntrinsicBounds(botoes2.imagem, 0, 0, 0)
            tb03.setOnClickListener{
                botoes2.clique?.onClick(tb03)
                alert!!.cancel()
            }
        }
        else dialogoBotoesBtn03.visibility = View.GONE

        if (botoes3!=null) {
            val tb04 = this.dialogoBotoesBtn04
            tb04.text = botoes3.texto
            tb04.setCompoundDrawablesWithIntrinsicBounds(botoes3.imagem, 0, 0, 0)
            tb04.setOnClickListener{
                botoes3.clique?.onClick(tb04)
                alert!!.cancel()
            }
        }
        else dialogoBotoesBtn04.visibility = View.GONE


    }

    val builder = AlertDialog.Builder(this)
    builder.setView(binding.root)
        .setOnDismissListener{

        }
        .setNegativeButton("Cancelar") { dialogInterface: DialogInterface, _ -> dialogInterface.cancel() }
    alert = builder.create()
    alert.show()
}

/**
 * Shows a list of choices in a RecyclerView inside a plain Dialog, with an optional title, text
 * and image. A tap or a long press runs the chosen entry's callback and then dismisses the dialog.
 */
fun Context.dialogoBotoes(listaBotoes: ArrayList<DialogoBotoes>, tituloForm: String="", texto: String="",
                          imagem: Int=0, dismiss: View.OnClickListener?=null) {
    val dialogBox = Dialog(this)
    val inflater = this.getSystemService( Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
    val binding: LayoutselecaorapidaBinding = LayoutselecaorapidaBinding.inflate(inflater)
    dialogBox.setContentView(binding.root)
    val botoes = AdaptadorDialogoBotoes(listaBotoes)
    binding.selecaorapidaTitulo.setText(tituloForm)
    // The text area starts hidden. Non-empty texto or a positive imagem makes it visible. For
    // example, texto="" with a valid imagem shows the image next to empty text.
    binding.selecaorapidalltexto.visibility=View.GONE
    if (!texto.vazio())
    {
        binding.selecaorapidatexto.text=texto
        binding.selecaorapidalltexto.visibility=View.VISIBLE
    } else binding.selecaorapidatexto.text=""

    if (imagem>0)
    {
        binding.selecaorapidalltexto.visibility=View.VISIBLE
        binding.selecaorapidaimagem.setImageResource(imagem)
    } else binding.selecaorapidaimagem.setImageResource(0)
    binding.selecaorapidaLista.layoutManager = LinearLayoutManager(this)
    binding.selecaorapidaLista.adapter=botoes
    binding.selecaorapidaLista.addOnItemTouchListener(
        RecyclerItemClickListenr(this, binding.selecaorapidaLista, object:
            RecyclerItemClickListenr.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes listaBotoes directly. This works because the adapter was built
                // from the same list.
                listaBotoes[position].clique?.onClick(view)
                dialogBox.dismiss()
            }

            override fun onItemLongClick(view: View, position: Int) {
                listaBotoes[position].clique?.onClick(view)
                dialogBox.dismiss()
            }
        })
    )
    // Runs on every dismissal, including the one after an item click. In that case the dismiss
    // callback fires after the item's callback, and it receives a null view.
    dialogBox.setOnDismissListener {
        dismiss?.onClick(null)
    }
    dialogBox.show()
    // Keep the dialog's height and stretch it to almost the full screen width
    val altura = dialogBox.window?.attributes?.height
    dialogBox.window?.setLayout((app.medida!!.widthPixels - 10), altura!!)
}

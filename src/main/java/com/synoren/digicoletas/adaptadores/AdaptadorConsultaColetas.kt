/*
 * Fills each row of the collections query list from a ColetasConsulta, switching between a normal
 * layout and a red cancelled layout according to the record's situacao. Whether the temperature
 * and alizarol lines appear depends on two app parameters. onCreateViewHolder reads them from
 * app.banco into companion flags that every holder shares, and bind checks those flags each time
 * it runs. Because rows are recycled, each branch resets the visibility, text colour and status
 * icon it changes. The error check runs last, so its warning icon replaces whichever icon the
 * status branch chose.
 */
package com.synoren.digicoletas.adaptadores

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.R
import com.synoren.digicoletas.classesmemoria.ColetasConsulta
import com.synoren.digicoletas.databinding.LayoutlistacoletasBinding
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.formataDataHora
import com.synoren.digicoletas.funcoes.formatFloat
import com.synoren.digicoletas.funcoes.pegaParametroBool
import com.synoren.digicoletas.funcoes.vazio

import java.util.ArrayList

class AdaptadorConsultaColetas(private val dataset : ArrayList<ColetasConsulta>) :
    RecyclerView.Adapter<AdaptadorConsultaColetas.MyViewHolder>() {

    /**
     * Kept in the companion so the nested MyViewHolder can read them. Every adapter instance
     * shares them, and they change only when onCreateViewHolder runs.
     */
    private companion object {
        var pedeAlizarol=false;
        var pedeTemperatura=false;

     }
    class MyViewHolder(val view: LayoutlistacoletasBinding) : RecyclerView.ViewHolder(view.root){
        fun bind(col: ColetasConsulta) {
            view.lcoletaProdutor.text=col.produtor;
            view.lcoletaEndereco.text=col.endereco;
            view.lColetaDatahora.text= formataDataHora(col.datahora)
            // A situacao of 0 shows an active collection with quantity, tank and analyses. Any
            // other value shows descricaoSituacao in red instead of the quantity.
            if (col.situacao==0) {
                view.lColetaQuantidade.text =col.quantidade.toString();
                view.lcoletaTanque.text = "Tanque ${col.tanque}"
                view.lcoletastemperatura.text="Temperatura: ${formatFloat(col.temperatura,1)}";
                view.lcoletasalizarol.text=col.alizarol;
                view.lcoletaTanque.visibility= View.VISIBLE
                // The temperature label's colours serve as the default palette because no branch
                // ever paints that label red.
                view.lColetaQuantidade.setTextColor((view.lcoletastemperatura.textColors))
                // restore the normal colours a recycled cancelled row may have left in red
                view.lcoletaProdutor.setTextColor(view.lcoletastemperatura.textColors)
                view.lcoletaEndereco.setTextColor(view.lcoletastemperatura.textColors)
                view.lColetaDatahora.setTextColor(view.lcoletastemperatura.textColors)
                if (pedeTemperatura)
                    view.lcoletastemperatura.visibility = View.VISIBLE
                else
                    view.lcoletastemperatura.visibility = View.GONE
                if (pedeAlizarol)
                     view.lcoletasalizarol.visibility = View.VISIBLE
                else
                    view.lcoletasalizarol.visibility = View.GONE
                // The status icon follows col.transmitido here, but the error block below may
                // still replace it.
                if(col.transmitido)
                    view.imgestado.setImageResource(R.drawable.check32);
                else
                    view.imgestado.setImageResource(R.drawable.ampulheta16);

            }
            else
            {
                view.lcoletaTanque.visibility=View.GONE;
                view.lColetaQuantidade.text = col.descricaoSituacao;
                view.lColetaQuantidade.setTextColor(Color.RED);
                view.lcoletastemperatura.visibility = View.GONE
                view.lcoletasalizarol.visibility = View.GONE
                view.lcoletaProdutor.setTextColor(Color.RED);
                view.lcoletaEndereco.setTextColor(Color.RED);
                view.lColetaDatahora.setTextColor(Color.RED);
                view.imgestado.setImageResource(R.drawable.cancelar32);
            }
            // Runs after both branches. For example, a transmitted row with a non-empty erro ends
            // with alertaamarelo80 rather than check32.
            if(vazio(col.erro)) {
                view.errocoleta.visibility = View.GONE;
            }
            else
            {
                view.errocoleta.text=col.erro;
                view.errocoleta.visibility = View.VISIBLE;
                view.imgestado.setImageResource(R.drawable.alertaamarelo80);
            }
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
           // Read again on every holder creation, so the database is queried once per created
           // holder, not once per bind.
           pedeAlizarol=pegaParametroBool(app.banco,"app","ANALISE.ALIZAROL") ;
           pedeTemperatura=pegaParametroBool(app.banco,"app","ANALISE.PEDIR TEMPERATURA");
           val binding= LayoutlistacoletasBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return MyViewHolder(binding);

    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
        suporte.bind( dataset[position])
   }

    override fun getItemCount(): Int {
        return dataset.size;
     }
}

/*
 * Renders a list of Selecao items. Each row has up to three text lines, an optional large image,
 * an optional small image and a background that marks whether the item is selected. The holder
 * receives the parent view's context at creation so bind can resolve colour resources. Selection
 * comes from item.selecionado on every bind, so the owner changes that field and rebinds the row
 * to update the highlight.
 */
package com.synoren.digicoletas.adaptadores

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.R
import com.synoren.digicoletas.classesmemoria.Selecao
import com.synoren.digicoletas.databinding.LayoutselecaoBinding

import java.util.ArrayList

class AdaptadorSelecao(private val dataset:ArrayList<Selecao>,private val contexto:Context):
        RecyclerView.Adapter<AdaptadorSelecao.MyViewHolder>() {
    /**
     * contexto is used only to turn colour resource ids into colour values for the background.
     */
    class MyViewHolder(val view:LayoutselecaoBinding,private val contexto:Context): RecyclerView.ViewHolder(view.root) {
         fun bind(item:Selecao)
        {
            view.lselacaolinha1.text=item.linha1;
            view.lselecaolinha2.text=item.linha2;
            view.lselecaolinha3.text=item.linha3;
            // A value above 0 is taken as a drawable resource; anything else hides the large image
            // view.
            if (item.imagem>0) {
                view.lselecaoimagem.visibility= View.VISIBLE
                view.lselecaoimagem.setImageResource(item.imagem);
            }
            else
              view.lselecaoimagem.visibility= View.GONE

            if (item.selecionado) {
               // Context.getColor is available only from API 23 (M), so older devices go through
               // ContextCompat.getColor. Both give the same colour.
               if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                   view.lselecaollfundo.setBackgroundColor(contexto.getColor(R.color.selecionado));
               else
                   view.lselecaollfundo.setBackgroundColor(ContextCompat.getColor(contexto,R.color.selecionado));
            }
            else
            {
                // Unselected rows are reset to white explicitly; otherwise a recycled row would
                // keep the highlight of a selected item it showed before.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    view.lselecaollfundo.setBackgroundColor(contexto.getColor(R.color.white));
                else
                    view.lselecaollfundo.setBackgroundColor(ContextCompat.getColor(contexto,R.color.white));
            }
            // The small image sets visibility in both branches so a recycled row does not keep the
            // previous item's icon.
            if (item.imagemPequena==0)
                view.lselecaoimagempequena.visibility=View.GONE;
            else
            {
                view.lselecaoimagempequena.setImageResource(item.imagemPequena);
                view.lselecaoimagempequena.visibility=View.VISIBLE;
            }

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding=LayoutselecaoBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return MyViewHolder(binding,parent.context);
    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
           return suporte.bind(dataset[position]);

    }

    override fun getItemCount(): Int {
         return dataset.size;
      }
}

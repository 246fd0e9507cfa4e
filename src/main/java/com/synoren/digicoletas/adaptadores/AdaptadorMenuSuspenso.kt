/*
 * Presents DialogoBotoes items as single buttons in a drop-down menu. The caption becomes the
 * button text and the image becomes its left drawable, unlike AdaptadorDialogoBotoes, which uses a
 * separate image view.
 */
package com.synoren.digicoletas.adaptadores

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.classesmemoria.DialogoBotoes
import com.synoren.digicoletas.databinding.LayoutbotaomenuBinding

import java.util.ArrayList

class AdaptadorMenuSuspenso(private val dataset: ArrayList<DialogoBotoes>)
    :RecyclerView.Adapter<AdaptadorMenuSuspenso.MyViewHolder>() {

    class MyViewHolder(val view:LayoutbotaomenuBinding):RecyclerView.ViewHolder(view.root){
        fun bind(btn:DialogoBotoes) {
            view.btnMenuSuspenso.text=btn.texto
            // The image resource id goes in the left slot; the zeros leave top, right and bottom
            // without a drawable. Intrinsic bounds keep the drawable at its own size.
            view.btnMenuSuspenso.setCompoundDrawablesWithIntrinsicBounds(btn.imagem,0,0,0);

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding=LayoutbotaomenuBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return MyViewHolder(binding);
    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
        return suporte.bind(this.dataset[position]);

    }

    override fun getItemCount(): Int {
       return  dataset.size;
     }
}

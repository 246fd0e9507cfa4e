/*
 * Shows each Rotas record in the same row layout as the menu list, reusing ModeloMenusBinding.
 * Each row gets a fixed route icon and the route description as its title.
 */
package com.synoren.digicoletas.adaptadores

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.R
import com.synoren.digicoletas.data.Rotas
import com.synoren.digicoletas.databinding.ModeloMenusBinding

import java.util.ArrayList

class AdaptadorRotas(private  val dataset:ArrayList<Rotas>):
    RecyclerView.Adapter<AdaptadorRotas.MyViewHolder>() {
    class MyViewHolder(val view:ModeloMenusBinding):RecyclerView.ViewHolder(view.root){
         fun bind(rota:Rotas){
             view.lblmenusTitulo.text=rota.rotDescricao;
             view.imgMenu.setImageResource(R.drawable.rota80);
             // Colours and header visibility are set here because the layout is shared with
             // AdaptadorMenu. lblMenusDetalhe text is never written, so it keeps whatever the
             // layout defines.
             view.lblmenusTitulo.setTextColor(Color.BLACK);
             view.lblMenusDetalhe.setTextColor(Color.BLACK);
             view.menuscabecalho.visibility=View.GONE;
          }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding= ModeloMenusBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return MyViewHolder(binding);
    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
         return suporte.bind(this.dataset[position]);

    }

    override fun getItemCount(): Int {
        return dataset.size;
    }
}

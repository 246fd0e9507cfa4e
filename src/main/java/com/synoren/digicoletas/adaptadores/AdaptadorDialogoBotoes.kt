/*
 * Shows each DialogoBotoes of a list as a row with an image and a caption in a dialog's button
 * list. The adapter only binds and sets no click handling. It reads the list by position and size
 * on each call, so the owner must notify the adapter before changes to the list appear.
 */
package com.synoren.digicoletas.adaptadores

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.classesmemoria.DialogoBotoes
import com.synoren.digicoletas.databinding.LayoutbotoesdialogoBinding

import java.util.ArrayList

class AdaptadorDialogoBotoes(private val dataset:ArrayList<DialogoBotoes>):RecyclerView.Adapter<AdaptadorDialogoBotoes.MyViewHolder>() {

    class MyViewHolder(val view: LayoutbotoesdialogoBinding):RecyclerView.ViewHolder(view.root) {
        fun bind(botao: DialogoBotoes) {
            view.botoesdialogosImagem.setImageResource(botao.imagem);
            view.botoesdialogosTexto.text=botao.texto;
        }

    }
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding= LayoutbotoesdialogoBinding
            .inflate(LayoutInflater.from(parent.context),parent,false);
        return MyViewHolder(binding);
    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
        suporte.bind(dataset[position]);
    }

    override fun getItemCount(): Int {
        return dataset.size;
    }
}

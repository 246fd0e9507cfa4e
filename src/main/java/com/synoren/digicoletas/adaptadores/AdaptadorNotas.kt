/*
 * Lists NotasVersao entries, each as a row with a version label and an observation text. The
 * version label collapses when the entry has no version.
 */
package com.synoren.digicoletas.adaptadores

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.classesmemoria.NotasVersao
import com.synoren.digicoletas.databinding.LayoutNotasVersaoBinding
import com.synoren.digicoletas.funcoes.vazio

import java.util.ArrayList

class AdaptadorNotas(private val listaNotas:ArrayList<NotasVersao>):RecyclerView.Adapter<AdaptadorNotas.MyViewHolder>(){

    class MyViewHolder(val view:LayoutNotasVersaoBinding):RecyclerView.ViewHolder(view.root) {
          fun bind(nota:NotasVersao){
              view.notasversaoVersao.text=nota.versao;
              view.notasversaoObservacao.text=nota.observacao;
              // When vazio reports the version empty, the label is hidden and the row shows only
              // the observation. The else branch is needed because a recycled row may arrive with
              // the label hidden.
              if(vazio(nota.versao))
                view.notasversaoVersao.visibility=View.GONE;
              else
                  view.notasversaoVersao.visibility=View.VISIBLE;
          }

    }
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding=LayoutNotasVersaoBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return MyViewHolder(binding);
    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
        suporte.bind(listaNotas[position])
     }

    override fun getItemCount(): Int {
        return listaNotas.size
    }
}

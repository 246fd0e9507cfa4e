/*
 * Binds Menus entries into menu rows with a title, subtitle and icon. Disabled entries are drawn
 * in grey and enabled ones in black. A section header above the row appears only when the entry
 * carries a non-empty cabecalho.
 */
package com.synoren.digicoletas.adaptadores

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synoren.digicoletas.classesmemoria.Menus
import com.synoren.digicoletas.databinding.ModeloMenusBinding

import java.util.ArrayList

class AdaptadorMenu(private val ListaMenus:ArrayList<Menus>):RecyclerView.Adapter<AdaptadorMenu.MyViewHolder>() {

    class MyViewHolder(val view:ModeloMenusBinding): RecyclerView.ViewHolder(view.root) {
        fun bind(menu: Menus) {
            view.lblmenusTitulo.text=menu.titulo
            view.lblMenusDetalhe.text=menu.subtitulo;
            view.imgMenu.setImageResource(menu.imagem);
            // Both labels are coloured in both branches; otherwise a recycled row would keep the
            // grey of a disabled entry it showed earlier.
            if (!menu.habilitado){
                view.lblmenusTitulo.setTextColor(Color.GRAY);
                view.lblMenusDetalhe.setTextColor(Color.GRAY);
            }
            else
            {
                view.lblmenusTitulo.setTextColor(Color.BLACK);
                view.lblMenusDetalhe.setTextColor(Color.BLACK);
            }
            // An empty cabecalho hides the header view so it takes no space. A non-empty one is
            // written into the view and shown above the row.
            if (menu.cabecalho.length>0)
            {
                view.menuscabecalho.text=menu.cabecalho;
                view.menuscabecalho.visibility=View.VISIBLE;
            }
            else
            {
                view.menuscabecalho.visibility=View.GONE;
            }

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding=ModeloMenusBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return MyViewHolder(binding);
    }

    override fun onBindViewHolder(suporte: MyViewHolder, position: Int) {
        suporte.bind(ListaMenus[position])
     }

    override fun getItemCount(): Int {
        return ListaMenus.size
     }
}

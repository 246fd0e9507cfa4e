package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Typed references to the views of R.layout.modelo_menus, one menu row with an optional header
 * above an icon, a title and a detail line.
 */
public final class ModeloMenusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final TextView lblMenusDetalhe;

  @NonNull
  public final TextView lblmenusTitulo;

  @NonNull
  public final TextView menuscabecalho;

  private ModeloMenusBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgMenu,
      @NonNull TextView lblMenusDetalhe, @NonNull TextView lblmenusTitulo,
      @NonNull TextView menuscabecalho) {
    this.rootView = rootView;
    this.imgMenu = imgMenu;
    this.lblMenusDetalhe = lblMenusDetalhe;
    this.lblmenusTitulo = lblmenusTitulo;
    this.menuscabecalho = menuscabecalho;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeloMenusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeloMenusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.modelo_menus, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeloMenusBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.imgMenu;
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.lblMenusDetalhe;
      TextView lblMenusDetalhe = ViewBindings.findChildViewById(rootView, id);
      if (lblMenusDetalhe == null) {
        break missingId;
      }

      id = R.id.lblmenusTitulo;
      TextView lblmenusTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblmenusTitulo == null) {
        break missingId;
      }

      id = R.id.menuscabecalho;
      TextView menuscabecalho = ViewBindings.findChildViewById(rootView, id);
      if (menuscabecalho == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ModeloMenusBinding((LinearLayout) rootView, imgMenu, lblMenusDetalhe,
          lblmenusTitulo, menuscabecalho);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

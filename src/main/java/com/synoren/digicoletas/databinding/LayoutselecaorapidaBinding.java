package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Typed references to the views of R.layout.layoutselecaorapida, the content of the quick selection
 * dialog: a title, an optional text and image row, and the list of options.
 */
public final class LayoutselecaorapidaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView selecaorapidaLista;

  @NonNull
  public final TextView selecaorapidaTitulo;

  @NonNull
  public final ImageView selecaorapidaimagem;

  @NonNull
  public final LinearLayout selecaorapidalltexto;

  @NonNull
  public final TextView selecaorapidatexto;

  private LayoutselecaorapidaBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView selecaorapidaLista, @NonNull TextView selecaorapidaTitulo,
      @NonNull ImageView selecaorapidaimagem, @NonNull LinearLayout selecaorapidalltexto,
      @NonNull TextView selecaorapidatexto) {
    this.rootView = rootView;
    this.selecaorapidaLista = selecaorapidaLista;
    this.selecaorapidaTitulo = selecaorapidaTitulo;
    this.selecaorapidaimagem = selecaorapidaimagem;
    this.selecaorapidalltexto = selecaorapidalltexto;
    this.selecaorapidatexto = selecaorapidatexto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutselecaorapidaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutselecaorapidaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layoutselecaorapida, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutselecaorapidaBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.selecaorapidaLista;
      RecyclerView selecaorapidaLista = ViewBindings.findChildViewById(rootView, id);
      if (selecaorapidaLista == null) {
        break missingId;
      }

      id = R.id.selecaorapidaTitulo;
      TextView selecaorapidaTitulo = ViewBindings.findChildViewById(rootView, id);
      if (selecaorapidaTitulo == null) {
        break missingId;
      }

      id = R.id.selecaorapidaimagem;
      ImageView selecaorapidaimagem = ViewBindings.findChildViewById(rootView, id);
      if (selecaorapidaimagem == null) {
        break missingId;
      }

      id = R.id.selecaorapidalltexto;
      LinearLayout selecaorapidalltexto = ViewBindings.findChildViewById(rootView, id);
      if (selecaorapidalltexto == null) {
        break missingId;
      }

      id = R.id.selecaorapidatexto;
      TextView selecaorapidatexto = ViewBindings.findChildViewById(rootView, id);
      if (selecaorapidatexto == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutselecaorapidaBinding((LinearLayout) rootView, selecaorapidaLista,
          selecaorapidaTitulo, selecaorapidaimagem, selecaorapidalltexto, selecaorapidatexto);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

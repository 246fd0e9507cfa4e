package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Typed references to the views of R.layout.barra_ferramentas, the custom view placed in the
 * action bar. Both text views are required, so neither field is ever null.
 */
public final class BarraFerramentasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView toolbarAdicional;

  @NonNull
  public final TextView toolbarAplicacao;

  private BarraFerramentasBinding(@NonNull LinearLayout rootView,
      @NonNull TextView toolbarAdicional, @NonNull TextView toolbarAplicacao) {
    this.rootView = rootView;
    this.toolbarAdicional = toolbarAdicional;
    this.toolbarAplicacao = toolbarAplicacao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarraFerramentasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarraFerramentasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.barra_ferramentas, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarraFerramentasBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.toolbarAdicional;
      TextView toolbarAdicional = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAdicional == null) {
        break missingId;
      }

      id = R.id.toolbarAplicacao;
      TextView toolbarAplicacao = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAplicacao == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new BarraFerramentasBinding((LinearLayout) rootView, toolbarAdicional,
          toolbarAplicacao);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

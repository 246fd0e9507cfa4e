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
 * Typed references to the views of R.layout.layout_notas_versao, one row of the version notes list.
 */
public final class LayoutNotasVersaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notasversaoObservacao;

  @NonNull
  public final TextView notasversaoVersao;

  private LayoutNotasVersaoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notasversaoObservacao, @NonNull TextView notasversaoVersao) {
    this.rootView = rootView;
    this.notasversaoObservacao = notasversaoObservacao;
    this.notasversaoVersao = notasversaoVersao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotasVersaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotasVersaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layout_notas_versao, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotasVersaoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.notasversaoObservacao;
      TextView notasversaoObservacao = ViewBindings.findChildViewById(rootView, id);
      if (notasversaoObservacao == null) {
        break missingId;
      }

      id = R.id.notasversaoVersao;
      TextView notasversaoVersao = ViewBindings.findChildViewById(rootView, id);
      if (notasversaoVersao == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutNotasVersaoBinding((LinearLayout) rootView, notasversaoObservacao,
          notasversaoVersao);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

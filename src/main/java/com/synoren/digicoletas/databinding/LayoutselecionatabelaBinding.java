package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Typed references to the views of R.layout.layoutselecionatabela, the table export dialog. The
 * ids keep the spelling the callers use (selecinatabelaformato).
 */
public final class LayoutselecionatabelaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner selecinatabelaformato;

  @NonNull
  public final Button selecionaTabelasbtnCancelar;

  @NonNull
  public final Button selecionaTabelasbtnConfirmar;

  @NonNull
  public final Spinner selecionatabelaspinner;

  private LayoutselecionatabelaBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner selecinatabelaformato, @NonNull Button selecionaTabelasbtnCancelar,
      @NonNull Button selecionaTabelasbtnConfirmar, @NonNull Spinner selecionatabelaspinner) {
    this.rootView = rootView;
    this.selecinatabelaformato = selecinatabelaformato;
    this.selecionaTabelasbtnCancelar = selecionaTabelasbtnCancelar;
    this.selecionaTabelasbtnConfirmar = selecionaTabelasbtnConfirmar;
    this.selecionatabelaspinner = selecionatabelaspinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutselecionatabelaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutselecionatabelaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layoutselecionatabela, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutselecionatabelaBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.selecinatabelaformato;
      Spinner selecinatabelaformato = ViewBindings.findChildViewById(rootView, id);
      if (selecinatabelaformato == null) {
        break missingId;
      }

      id = R.id.selecionaTabelasbtnCancelar;
      Button selecionaTabelasbtnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (selecionaTabelasbtnCancelar == null) {
        break missingId;
      }

      id = R.id.selecionaTabelasbtnConfirmar;
      Button selecionaTabelasbtnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (selecionaTabelasbtnConfirmar == null) {
        break missingId;
      }

      id = R.id.selecionatabelaspinner;
      Spinner selecionatabelaspinner = ViewBindings.findChildViewById(rootView, id);
      if (selecionatabelaspinner == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutselecionatabelaBinding((LinearLayout) rootView, selecinatabelaformato,
          selecionaTabelasbtnCancelar, selecionaTabelasbtnConfirmar, selecionatabelaspinner);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

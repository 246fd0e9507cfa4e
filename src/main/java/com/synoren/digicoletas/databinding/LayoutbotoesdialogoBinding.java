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
 * Typed references to the views of R.layout.layoutbotoesdialogo, one icon-and-label row of the
 * quick selection dialog.
 */
public final class LayoutbotoesdialogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView botoesdialogosImagem;

  @NonNull
  public final TextView botoesdialogosTexto;

  private LayoutbotoesdialogoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView botoesdialogosImagem, @NonNull TextView botoesdialogosTexto) {
    this.rootView = rootView;
    this.botoesdialogosImagem = botoesdialogosImagem;
    this.botoesdialogosTexto = botoesdialogosTexto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutbotoesdialogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutbotoesdialogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layoutbotoesdialogo, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutbotoesdialogoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.botoesdialogosImagem;
      ImageView botoesdialogosImagem = ViewBindings.findChildViewById(rootView, id);
      if (botoesdialogosImagem == null) {
        break missingId;
      }

      id = R.id.botoesdialogosTexto;
      TextView botoesdialogosTexto = ViewBindings.findChildViewById(rootView, id);
      if (botoesdialogosTexto == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutbotoesdialogoBinding((LinearLayout) rootView, botoesdialogosImagem,
          botoesdialogosTexto);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

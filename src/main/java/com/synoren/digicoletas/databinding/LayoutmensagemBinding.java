package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Typed references to the views of R.layout.layoutmensagem, the body of the message and question
 * dialogs. mensagensllbotoes is a separate row; the two buttons are not inside it.
 */
public final class LayoutmensagemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button mensagensbtn01;

  @NonNull
  public final Button mensagensbtn02;

  @NonNull
  public final ImageView mensagensimagemMensagem;

  @NonNull
  public final TextView mensagenslblquestao;

  @NonNull
  public final TextView mensagenslbltitulo;

  @NonNull
  public final LinearLayout mensagensllbotoes;

  private LayoutmensagemBinding(@NonNull LinearLayout rootView, @NonNull Button mensagensbtn01,
      @NonNull Button mensagensbtn02, @NonNull ImageView mensagensimagemMensagem,
      @NonNull TextView mensagenslblquestao, @NonNull TextView mensagenslbltitulo,
      @NonNull LinearLayout mensagensllbotoes) {
    this.rootView = rootView;
    this.mensagensbtn01 = mensagensbtn01;
    this.mensagensbtn02 = mensagensbtn02;
    this.mensagensimagemMensagem = mensagensimagemMensagem;
    this.mensagenslblquestao = mensagenslblquestao;
    this.mensagenslbltitulo = mensagenslbltitulo;
    this.mensagensllbotoes = mensagensllbotoes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutmensagemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutmensagemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layoutmensagem, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutmensagemBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.mensagensbtn01;
      Button mensagensbtn01 = ViewBindings.findChildViewById(rootView, id);
      if (mensagensbtn01 == null) {
        break missingId;
      }

      id = R.id.mensagensbtn02;
      Button mensagensbtn02 = ViewBindings.findChildViewById(rootView, id);
      if (mensagensbtn02 == null) {
        break missingId;
      }

      id = R.id.mensagensimagemMensagem;
      ImageView mensagensimagemMensagem = ViewBindings.findChildViewById(rootView, id);
      if (mensagensimagemMensagem == null) {
        break missingId;
      }

      id = R.id.mensagenslblquestao;
      TextView mensagenslblquestao = ViewBindings.findChildViewById(rootView, id);
      if (mensagenslblquestao == null) {
        break missingId;
      }

      id = R.id.mensagenslbltitulo;
      TextView mensagenslbltitulo = ViewBindings.findChildViewById(rootView, id);
      if (mensagenslbltitulo == null) {
        break missingId;
      }

      id = R.id.mensagensllbotoes;
      LinearLayout mensagensllbotoes = ViewBindings.findChildViewById(rootView, id);
      if (mensagensllbotoes == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutmensagemBinding((LinearLayout) rootView, mensagensbtn01, mensagensbtn02,
          mensagensimagemMensagem, mensagenslblquestao, mensagenslbltitulo, mensagensllbotoes);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

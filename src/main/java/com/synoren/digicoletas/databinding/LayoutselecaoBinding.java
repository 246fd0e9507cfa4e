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
 * Typed references to the views of R.layout.layoutselecao, one row of the selection screen.
 * lselecaollfundo is a child of the root and carries the selection colour.
 */
public final class LayoutselecaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lselacaolinha1;

  @NonNull
  public final ImageView lselecaoimagem;

  @NonNull
  public final ImageView lselecaoimagempequena;

  @NonNull
  public final TextView lselecaolinha2;

  @NonNull
  public final TextView lselecaolinha3;

  @NonNull
  public final LinearLayout lselecaollfundo;

  private LayoutselecaoBinding(@NonNull LinearLayout rootView, @NonNull TextView lselacaolinha1,
      @NonNull ImageView lselecaoimagem, @NonNull ImageView lselecaoimagempequena,
      @NonNull TextView lselecaolinha2, @NonNull TextView lselecaolinha3,
      @NonNull LinearLayout lselecaollfundo) {
    this.rootView = rootView;
    this.lselacaolinha1 = lselacaolinha1;
    this.lselecaoimagem = lselecaoimagem;
    this.lselecaoimagempequena = lselecaoimagempequena;
    this.lselecaolinha2 = lselecaolinha2;
    this.lselecaolinha3 = lselecaolinha3;
    this.lselecaollfundo = lselecaollfundo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutselecaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutselecaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layoutselecao, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutselecaoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.lselacaolinha1;
      TextView lselacaolinha1 = ViewBindings.findChildViewById(rootView, id);
      if (lselacaolinha1 == null) {
        break missingId;
      }

      id = R.id.lselecaoimagem;
      ImageView lselecaoimagem = ViewBindings.findChildViewById(rootView, id);
      if (lselecaoimagem == null) {
        break missingId;
      }

      id = R.id.lselecaoimagempequena;
      ImageView lselecaoimagempequena = ViewBindings.findChildViewById(rootView, id);
      if (lselecaoimagempequena == null) {
        break missingId;
      }

      id = R.id.lselecaolinha2;
      TextView lselecaolinha2 = ViewBindings.findChildViewById(rootView, id);
      if (lselecaolinha2 == null) {
        break missingId;
      }

      id = R.id.lselecaolinha3;
      TextView lselecaolinha3 = ViewBindings.findChildViewById(rootView, id);
      if (lselecaolinha3 == null) {
        break missingId;
      }

      id = R.id.lselecaollfundo;
      LinearLayout lselecaollfundo = ViewBindings.findChildViewById(rootView, id);
      if (lselecaollfundo == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutselecaoBinding((LinearLayout) rootView, lselacaolinha1, lselecaoimagem,
          lselecaoimagempequena, lselecaolinha2, lselecaolinha3, lselecaollfundo);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

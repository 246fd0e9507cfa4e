/*
 * Turns an inflated row of the coletas listing into an object with one typed field per view.
 * inflate builds the view tree and hands its root to bind, which looks up the nine ids in a fixed
 * order. bind then either builds the binding or throws, naming the first id it could not find. The
 * private constructor only stores references, so an instance comes only from bind, with every
 * field set once and non-null. getRoot hands the LinearLayout root to the caller, for example to
 * use as a list row.
 */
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
 * Typed references to the views of R.layout.layoutlistacoletas, one row of the coletas listing.
 * All nine views are required, including the ones a row may hide.
 */
public final class LayoutlistacoletasBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errocoleta;

  /**
   * The only child here that is not a TextView; its lookup in bind is assigned to ImageView, so a
   * view of another type under this id fails that assignment with ClassCastException.
   */
  @NonNull
  public final ImageView imgestado;

  @NonNull
  public final TextView lColetaDatahora;

  @NonNull
  public final TextView lColetaQuantidade;

  @NonNull
  public final TextView lcoletaEndereco;

  @NonNull
  public final TextView lcoletaProdutor;

  @NonNull
  public final TextView lcoletaTanque;

  @NonNull
  public final TextView lcoletasalizarol;

  @NonNull
  public final TextView lcoletastemperatura;

  /**
   * Reached only from bind, which has already checked each view for null; the arguments follow the
   * field order above.
   */
  private LayoutlistacoletasBinding(@NonNull LinearLayout rootView, @NonNull TextView errocoleta,
      @NonNull ImageView imgestado, @NonNull TextView lColetaDatahora,
      @NonNull TextView lColetaQuantidade, @NonNull TextView lcoletaEndereco,
      @NonNull TextView lcoletaProdutor, @NonNull TextView lcoletaTanque,
      @NonNull TextView lcoletasalizarol, @NonNull TextView lcoletastemperatura) {
    this.rootView = rootView;
    this.errocoleta = errocoleta;
    this.imgestado = imgestado;
    this.lColetaDatahora = lColetaDatahora;
    this.lColetaQuantidade = lColetaQuantidade;
    this.lcoletaEndereco = lcoletaEndereco;
    this.lcoletaProdutor = lcoletaProdutor;
    this.lcoletaTanque = lcoletaTanque;
    this.lcoletasalizarol = lcoletasalizarol;
    this.lcoletastemperatura = lcoletastemperatura;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutlistacoletasBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: no parent layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutlistacoletasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layoutlistacoletas, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutlistacoletasBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss, so if both imgestado and
      // lcoletaTanque are absent, only imgestado is reported.
      id = R.id.errocoleta;
      TextView errocoleta = ViewBindings.findChildViewById(rootView, id);
      if (errocoleta == null) {
        break missingId;
      }

      id = R.id.imgestado;
      ImageView imgestado = ViewBindings.findChildViewById(rootView, id);
      if (imgestado == null) {
        break missingId;
      }

      id = R.id.lColetaDatahora;
      TextView lColetaDatahora = ViewBindings.findChildViewById(rootView, id);
      if (lColetaDatahora == null) {
        break missingId;
      }

      id = R.id.lColetaQuantidade;
      TextView lColetaQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (lColetaQuantidade == null) {
        break missingId;
      }

      id = R.id.lcoletaEndereco;
      TextView lcoletaEndereco = ViewBindings.findChildViewById(rootView, id);
      if (lcoletaEndereco == null) {
        break missingId;
      }

      id = R.id.lcoletaProdutor;
      TextView lcoletaProdutor = ViewBindings.findChildViewById(rootView, id);
      if (lcoletaProdutor == null) {
        break missingId;
      }

      id = R.id.lcoletaTanque;
      TextView lcoletaTanque = ViewBindings.findChildViewById(rootView, id);
      if (lcoletaTanque == null) {
        break missingId;
      }

      id = R.id.lcoletasalizarol;
      TextView lcoletasalizarol = ViewBindings.findChildViewById(rootView, id);
      if (lcoletasalizarol == null) {
        break missingId;
      }

      // Last check; getting past it means all nine views were found under the root.
      id = R.id.lcoletastemperatura;
      TextView lcoletastemperatura = ViewBindings.findChildViewById(rootView, id);
      if (lcoletastemperatura == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutlistacoletasBinding((LinearLayout) rootView, errocoleta, imgestado,
          lColetaDatahora, lColetaQuantidade, lcoletaEndereco, lcoletaProdutor, lcoletaTanque,
          lcoletasalizarol, lcoletastemperatura);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:id/name form of the id, so the message reads "Missing
    // required view with ID: " followed by that full name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

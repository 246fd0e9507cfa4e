/*
 * Gives typed, null-checked access to the views of the activity_fparametros layout: four
 * EditTexts, two Spinners, an ImageButton, a ProgressBar, a FrameLayout, two Buttons, TextViews
 * and nested layouts under a ConstraintLayout root. Either inflate overload inflates that layout
 * and passes the root to bind. bind can also be called directly on a root that was inflated
 * elsewhere. bind finds each view by id beneath the root and builds an instance only when all of
 * them are present. Otherwise it throws an exception naming the first id it could not find, so no
 * partially filled binding ever exists.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Only bind can create instances, because the constructor is private. Each public field refers to
 * a view inside getRoot() and never changes. Holding a binding therefore keeps the whole view tree
 * reachable.
 */
public final class ActivityFparametrosBinding implements ViewBinding {
  /**
   * The layout's top-level view, also returned by getRoot(). bind casts the passed view to
   * ConstraintLayout only after every lookup has succeeded. A root of another type therefore fails
   * with ClassCastException instead of the missing-view message.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final Button parametrosBtnCancelar;

  @NonNull
  public final Button parametrosBtnSalvar;

  /**
   * The binding holds the widget and no copy of its text. Reading this field always gives the
   * EditText's current content, not a value captured at bind time.
   */
  @NonNull
  public final EditText parametrosEndereco;

  @NonNull
  public final EditText parametrosEnderecoInterno;

  @NonNull
  public final EditText parametrosPorta;

  @NonNull
  public final EditText parametrosPortaInterna;

  @NonNull
  public final ImageButton parametrosbtnpesquisa;

  @NonNull
  public final FrameLayout parametrosframe;

  @NonNull
  public final ProgressBar parametrosprogresso;

  @NonNull
  public final Spinner parametrosspEmpresa;

  @NonNull
  public final Spinner parametrossppesquisapadrao;

  @NonNull
  public final ConstraintLayout parbotoes;

  @NonNull
  public final TextView parenderecoip;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView78;

  private ActivityFparametrosBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout10, @NonNull Button parametrosBtnCancelar,
      @NonNull Button parametrosBtnSalvar, @NonNull EditText parametrosEndereco,
      @NonNull EditText parametrosEnderecoInterno, @NonNull EditText parametrosPorta,
      @NonNull EditText parametrosPortaInterna, @NonNull ImageButton parametrosbtnpesquisa,
      @NonNull FrameLayout parametrosframe, @NonNull ProgressBar parametrosprogresso,
      @NonNull Spinner parametrosspEmpresa, @NonNull Spinner parametrossppesquisapadrao,
      @NonNull ConstraintLayout parbotoes, @NonNull TextView parenderecoip,
      @NonNull TextView textView26, @NonNull TextView textView27, @NonNull TextView textView38,
      @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView78) {
    this.rootView = rootView;
    this.linearLayout10 = linearLayout10;
    this.parametrosBtnCancelar = parametrosBtnCancelar;
    this.parametrosBtnSalvar = parametrosBtnSalvar;
    this.parametrosEndereco = parametrosEndereco;
    this.parametrosEnderecoInterno = parametrosEnderecoInterno;
    this.parametrosPorta = parametrosPorta;
    this.parametrosPortaInterna = parametrosPortaInterna;
    this.parametrosbtnpesquisa = parametrosbtnpesquisa;
    this.parametrosframe = parametrosframe;
    this.parametrosprogresso = parametrosprogresso;
    this.parametrosspEmpresa = parametrosspEmpresa;
    this.parametrossppesquisapadrao = parametrossppesquisapadrao;
    this.parbotoes = parbotoes;
    this.parenderecoip = parenderecoip;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView38 = textView38;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView78 = textView78;
  }

  /**
   * Returns the same object bind received, narrowing ViewBinding's View return type so callers get
   * the ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root gets no layout parameters from any container and is
   * not attached anywhere.
   */
  @NonNull
  public static ActivityFparametrosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFparametrosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent. A non-null parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_fparametros, parent, false);
    // Attaching is done by hand. With attachToParent true, parent must be non-null or the addView
    // call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a view is missing, the exception comes after the root has
    // already been added to parent, and it stays added.
    return bind(root);
  }

  /**
   * Lookups run in the order of the fields, and that order decides which id the error reports. For
   * example, if both parametrosPorta and textView5 are absent, the message names parametrosPorta,
   * because its lookup comes first.
   */
  @NonNull
  public static ActivityFparametrosBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // Each step stores the id before searching for it, so at any break id holds exactly the id
    // that failed. It lives outside the block so that value survives the jump to the error path.
    missingId: {
      id = R.id.linearLayout10;
      LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = R.id.parametrosBtnCancelar;
      Button parametrosBtnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (parametrosBtnCancelar == null) {
        break missingId;
      }

      id = R.id.parametrosBtnSalvar;
      Button parametrosBtnSalvar = ViewBindings.findChildViewById(rootView, id);
      if (parametrosBtnSalvar == null) {
        break missingId;
      }

      id = R.id.parametrosEndereco;
      EditText parametrosEndereco = ViewBindings.findChildViewById(rootView, id);
      if (parametrosEndereco == null) {
        break missingId;
      }

      id = R.id.parametrosEnderecoInterno;
      EditText parametrosEnderecoInterno = ViewBindings.findChildViewById(rootView, id);
      if (parametrosEnderecoInterno == null) {
        break missingId;
      }

      id = R.id.parametrosPorta;
      EditText parametrosPorta = ViewBindings.findChildViewById(rootView, id);
      if (parametrosPorta == null) {
        break missingId;
      }

      id = R.id.parametrosPortaInterna;
      EditText parametrosPortaInterna = ViewBindings.findChildViewById(rootView, id);
      if (parametrosPortaInterna == null) {
        break missingId;
      }

      id = R.id.parametrosbtnpesquisa;
      ImageButton parametrosbtnpesquisa = ViewBindings.findChildViewById(rootView, id);
      if (parametrosbtnpesquisa == null) {
        break missingId;
      }

      id = R.id.parametrosframe;
      FrameLayout parametrosframe = ViewBindings.findChildViewById(rootView, id);
      if (parametrosframe == null) {
        break missingId;
      }

      id = R.id.parametrosprogresso;
      ProgressBar parametrosprogresso = ViewBindings.findChildViewById(rootView, id);
      if (parametrosprogresso == null) {
        break missingId;
      }

      id = R.id.parametrosspEmpresa;
      Spinner parametrosspEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (parametrosspEmpresa == null) {
        break missingId;
      }

      id = R.id.parametrossppesquisapadrao;
      Spinner parametrossppesquisapadrao = ViewBindings.findChildViewById(rootView, id);
      if (parametrossppesquisapadrao == null) {
        break missingId;
      }

      id = R.id.parbotoes;
      ConstraintLayout parbotoes = ViewBindings.findChildViewById(rootView, id);
      if (parbotoes == null) {
        break missingId;
      }

      id = R.id.parenderecoip;
      TextView parenderecoip = ViewBindings.findChildViewById(rootView, id);
      if (parenderecoip == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = ViewBindings.findChildViewById(rootView, id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView78;
      TextView textView78 = ViewBindings.findChildViewById(rootView, id);
      if (textView78 == null) {
        break missingId;
      }

      // Reached only when all lookups returned a view. The cast is the last check made.
      return new ActivityFparametrosBinding((ConstraintLayout) rootView, linearLayout10,
          parametrosBtnCancelar, parametrosBtnSalvar, parametrosEndereco, parametrosEnderecoInterno,
          parametrosPorta, parametrosPortaInterna, parametrosbtnpesquisa, parametrosframe,
          parametrosprogresso, parametrosspEmpresa, parametrossppesquisapadrao, parbotoes,
          parenderecoip, textView26, textView27, textView38, textView5, textView6, textView78);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as a name ending
    // in id/parametrosPorta, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown out of bind and so out of both inflate overloads. Nothing is returned, and the caller
    // gets no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_fconfiguracoes layout to typed fields for eight views under a
 * ConstraintLayout root: one ConstraintLayout container, one Button and six TextViews. inflate
 * builds the tree and passes its root to bind, which looks up the eight children in declaration
 * order. bind either returns a binding with every field set or throws NullPointerException naming
 * the first id it could not find.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

public final class ActivityFconfiguracoesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout botoes;

  @NonNull
  public final TextView confIDAparelho;

  @NonNull
  public final Button configuracoesBtnVoltar;

  @NonNull
  public final TextView conflblnome;

  @NonNull
  public final TextView conflblvalor;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView textView86;

  /**
   * Private, so only bind creates instances, after each argument passes its null check. Several
   * TextView parameters sit next to one another, so the argument order in bind must follow this
   * list exactly, because a swap would compile unnoticed.
   */
  private ActivityFconfiguracoesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout botoes, @NonNull TextView confIDAparelho,
      @NonNull Button configuracoesBtnVoltar, @NonNull TextView conflblnome,
      @NonNull TextView conflblvalor, @NonNull TextView textView32, @NonNull TextView textView34,
      @NonNull TextView textView86) {
    this.rootView = rootView;
    this.botoes = botoes;
    this.confIDAparelho = confIDAparelho;
    this.configuracoesBtnVoltar = configuracoesBtnVoltar;
    this.conflblnome = conflblnome;
    this.conflblvalor = conflblvalor;
    this.textView32 = textView32;
    this.textView34 = textView34;
    this.textView86 = textView86;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always returns the root passed to the constructor; the other fields are views found beneath
    // it.
    return rootView;
  }

  @NonNull
  public static ActivityFconfiguracoesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFconfiguracoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root; parent only
    // supplies layout params, and attaching happens through addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fconfiguracoes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains these ids. For example, if botoes and confIDAparelho are
   * found but configuracoesBtnVoltar is not, the search stops at the third lookup and the
   * remaining five are never searched.
   */
  @NonNull
  public static ActivityFconfiguracoesBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.botoes;
      ConstraintLayout botoes = ViewBindings.findChildViewById(rootView, id);
      if (botoes == null) {
        break missingId;
      }

      id = R.id.confIDAparelho;
      TextView confIDAparelho = ViewBindings.findChildViewById(rootView, id);
      if (confIDAparelho == null) {
        break missingId;
      }

      id = R.id.configuracoesBtnVoltar;
      Button configuracoesBtnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (configuracoesBtnVoltar == null) {
        break missingId;
      }

      id = R.id.conflblnome;
      TextView conflblnome = ViewBindings.findChildViewById(rootView, id);
      if (conflblnome == null) {
        break missingId;
      }

      id = R.id.conflblvalor;
      TextView conflblvalor = ViewBindings.findChildViewById(rootView, id);
      if (conflblvalor == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.textView86;
      TextView textView86 = ViewBindings.findChildViewById(rootView, id);
      if (textView86 == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; the ConstraintLayout cast of the root comes
      // last and throws ClassCastException for any other root class.
      return new ActivityFconfiguracoesBinding((ConstraintLayout) rootView, botoes, confIDAparelho,
          configuracoesBtnVoltar, conflblnome, conflblvalor, textView32, textView34, textView86);
    }
    // The resource name has the form package:type/entry, so the message ends with :id/ and the
    // name of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

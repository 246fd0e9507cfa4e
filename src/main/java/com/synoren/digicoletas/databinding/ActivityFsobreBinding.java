/*
 * Binds the activity_fsobre layout, exposing an inner ConstraintLayout, an ImageView, a Button and
 * several TextViews as typed fields of one object. Both inflate overloads inflate that layout and
 * hand its root to bind. bind can also be given a root inflated elsewhere. bind finds each id
 * beneath the root and constructs the binding only when every view exists. Otherwise it throws,
 * naming the first id missing in lookup order.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * The private constructor restricts creation to bind. Every field points at a view inside
 * getRoot() and never changes after construction.
 */
public final class ActivityFsobreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView fsobrelbldatacompilacao;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView sobreapp;

  @NonNull
  public final Button sobrebtnvoltar;

  @NonNull
  public final TextView sobreversao;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  private ActivityFsobreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView fsobrelbldatacompilacao,
      @NonNull ImageView imageView2, @NonNull TextView sobreapp, @NonNull Button sobrebtnvoltar,
      @NonNull TextView sobreversao, @NonNull TextView textView23, @NonNull TextView textView29,
      @NonNull TextView textView30, @NonNull TextView textView31, @NonNull TextView textView32) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.fsobrelbldatacompilacao = fsobrelbldatacompilacao;
    this.imageView2 = imageView2;
    this.sobreapp = sobreapp;
    this.sobrebtnvoltar = sobrebtnvoltar;
    this.sobreversao = sobreversao;
    this.textView23 = textView23;
    this.textView29 = textView29;
    this.textView30 = textView30;
    this.textView31 = textView31;
    this.textView32 = textView32;
  }

  /**
   * Returns the exact view passed to bind, narrowed from View to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFsobreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFsobreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, not the parent. The parent only
    // shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_fsobre, parent, false);
    // This path requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind comes after the attach. A missing view throws with the root already inside parent.
    return bind(root);
  }

  /**
   * Search order fixes the reported id. With sobreversao and textView31 both missing, the error
   * names sobreversao, since its lookup runs first.
   */
  @NonNull
  public static ActivityFsobreBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // id is written before each lookup, so when a break leaves this block it holds the id that was
    // not found.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.fsobrelbldatacompilacao;
      TextView fsobrelbldatacompilacao = ViewBindings.findChildViewById(rootView, id);
      if (fsobrelbldatacompilacao == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.sobreapp;
      TextView sobreapp = ViewBindings.findChildViewById(rootView, id);
      if (sobreapp == null) {
        break missingId;
      }

      id = R.id.sobrebtnvoltar;
      Button sobrebtnvoltar = ViewBindings.findChildViewById(rootView, id);
      if (sobrebtnvoltar == null) {
        break missingId;
      }

      id = R.id.sobreversao;
      TextView sobreversao = ViewBindings.findChildViewById(rootView, id);
      if (sobreversao == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      // Reached only if all lookups succeeded. A root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new ActivityFsobreBinding((ConstraintLayout) rootView, constraintLayout,
          fsobrelbldatacompilacao, imageView2, sobreapp, sobrebtnvoltar, sobreversao, textView23,
          textView29, textView30, textView31, textView32);
    }
    // Resolves the numeric id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Propagates out of bind and both inflate overloads, so the caller receives no binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

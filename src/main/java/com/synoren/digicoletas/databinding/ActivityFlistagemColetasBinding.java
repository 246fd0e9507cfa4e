/*
 * Binds the activity_flistagem_coletas layout: a ConstraintLayout root holding a LinearLayout and
 * a RecyclerView. inflate turns the layout into a view tree and passes its root to bind. bind
 * looks up the two children in order and builds the binding only if both are found; otherwise it
 * throws NullPointerException with the name of the id that failed.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

public final class ActivityFlistagemColetasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final RecyclerView listacoletasRecicler;

  /**
   * Private, so only bind creates instances, and only after both arguments are known to be
   * non-null.
   */
  private ActivityFlistagemColetasBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout3, @NonNull RecyclerView listacoletasRecicler) {
    this.rootView = rootView;
    this.linearLayout3 = linearLayout3;
    this.listacoletasRecicler = listacoletasRecicler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlistagemColetasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlistagemColetasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's root comes back; parent only provides layout params,
    // and when attachToParent is true it must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_flistagem_coletas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlistagemColetasBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // Order decides what is reported: if both children were missing, the message would name
    // linearLayout3, because the search stops at the first lookup.
    missingId: {
      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.listacoletasRecicler;
      RecyclerView listacoletasRecicler = ViewBindings.findChildViewById(rootView, id);
      if (listacoletasRecicler == null) {
        break missingId;
      }

      // Reached only when both lookups found a view; the root must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new ActivityFlistagemColetasBinding((ConstraintLayout) rootView, linearLayout3,
          listacoletasRecicler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

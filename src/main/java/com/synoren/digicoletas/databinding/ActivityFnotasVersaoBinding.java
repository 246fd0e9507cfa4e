/*
 * Binds the activity_fnotas_versao layout, whose ConstraintLayout root must hold a RecyclerView.
 * bind makes a single id lookup, so it either returns a binding holding that list or throws
 * NullPointerException naming its id.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

public final class ActivityFnotasVersaoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView notasversaolista;

  /**
   * Private, so instances exist only through bind and notasversaolista is always non-null.
   */
  private ActivityFnotasVersaoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView notasversaolista) {
    this.rootView = rootView;
    this.notasversaolista = notasversaolista;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFnotasVersaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFnotasVersaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root; parent only supplies layout params
    // and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fnotas_versao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFnotasVersaoBinding bind(@NonNull View rootView) {
    // With only one lookup, id always holds R.id.notasversaolista whenever the block is left, so
    // any error message names that view.
    int id;
    missingId: {
      id = R.id.notasversaolista;
      RecyclerView notasversaolista = ViewBindings.findChildViewById(rootView, id);
      if (notasversaolista == null) {
        break missingId;
      }

      // The root is cast only after the child is found; a root of any other class throws
      // ClassCastException here.
      return new ActivityFnotasVersaoBinding((ConstraintLayout) rootView, notasversaolista);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

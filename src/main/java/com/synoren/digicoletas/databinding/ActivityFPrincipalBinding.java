/*
 * Gives typed access to the activity_f_principal layout: its root ConstraintLayout, a
 * LinearLayout, two RecyclerViews and two labels. The inflate overloads create the tree from that
 * layout, and bind resolves the five children in a fixed order. bind calls the private constructor
 * only after every lookup succeeds, so a binding is never partly filled. Code that already holds
 * an inflated root can call bind directly and skip inflation.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

public final class ActivityFPrincipalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final RecyclerView listaMenus;

  @NonNull
  public final RecyclerView listasair;

  @NonNull
  public final TextView principalLblNaoLiberado;

  @NonNull
  public final TextView principallblversao;

  /**
   * Only bind calls this constructor, and only with references it has already checked for null,
   * which is what backs the NonNull annotations on the fields.
   */
  private ActivityFPrincipalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout4, @NonNull RecyclerView listaMenus,
      @NonNull RecyclerView listasair, @NonNull TextView principalLblNaoLiberado,
      @NonNull TextView principallblversao) {
    this.rootView = rootView;
    this.linearLayout4 = linearLayout4;
    this.listaMenus = listaMenus;
    this.listasair = listasair;
    this.principalLblNaoLiberado = principalLblNaoLiberado;
    this.principallblversao = principallblversao;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFPrincipalBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent. The result is unattached, and its root
    // has no parent layout parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFPrincipalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root. The optional attach below then
    // adds that root to parent, which fails if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.activity_f_principal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFPrincipalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup stores its ID in id first, so a break leaves id pointing at the first view not
      // found. If listasair were missing, id would hold R.id.listasair and the later lookups would
      // never run.
      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.listaMenus;
      RecyclerView listaMenus = ViewBindings.findChildViewById(rootView, id);
      if (listaMenus == null) {
        break missingId;
      }

      id = R.id.listasair;
      RecyclerView listasair = ViewBindings.findChildViewById(rootView, id);
      if (listasair == null) {
        break missingId;
      }

      id = R.id.principalLblNaoLiberado;
      TextView principalLblNaoLiberado = ViewBindings.findChildViewById(rootView, id);
      if (principalLblNaoLiberado == null) {
        break missingId;
      }

      id = R.id.principallblversao;
      TextView principallblversao = ViewBindings.findChildViewById(rootView, id);
      if (principallblversao == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException for
      // any other type.
      return new ActivityFPrincipalBinding((ConstraintLayout) rootView, linearLayout4, listaMenus,
          listasair, principalLblNaoLiberado, principallblversao);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the
    // NullPointerException message says which view is missing. Because of this, a layout missing a
    // view fails when the binding is created, not at the first use of that field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

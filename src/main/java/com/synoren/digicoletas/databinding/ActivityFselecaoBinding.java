/*
 * Binds the activity_fselecao layout, exposing a RecyclerView, an EditText, two Buttons, two
 * TextViews and an inner ConstraintLayout as typed fields. Both inflate overloads inflate that
 * layout and hand its root to bind, which can also take a root inflated elsewhere. bind searches
 * for each id beneath the root and builds the instance only when all are found. Otherwise it
 * throws, naming the first missing id in lookup order.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

public final class ActivityFselecaoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This class only holds the reference and configures nothing on the RecyclerView.
   */
  @NonNull
  public final RecyclerView fselecaoRecycler;

  @NonNull
  public final EditText fselecaopesquisa;

  /**
   * R.id.parbotoes is one id value shared by every layout that uses the name. Because lookups
   * search only beneath rootView, bind finds the parbotoes of this layout's own tree.
   */
  @NonNull
  public final ConstraintLayout parbotoes;

  @NonNull
  public final Button selecaoBtnCancelar;

  @NonNull
  public final Button selecaoBtnConfirma;

  @NonNull
  public final TextView selecaoTexto;

  @NonNull
  public final TextView selecaoTitulo;

  /**
   * Private, and called only from bind once all lookups have succeeded, so every field is
   * non-null.
   */
  private ActivityFselecaoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fselecaoRecycler, @NonNull EditText fselecaopesquisa,
      @NonNull ConstraintLayout parbotoes, @NonNull Button selecaoBtnCancelar,
      @NonNull Button selecaoBtnConfirma, @NonNull TextView selecaoTexto,
      @NonNull TextView selecaoTitulo) {
    this.rootView = rootView;
    this.fselecaoRecycler = fselecaoRecycler;
    this.fselecaopesquisa = fselecaopesquisa;
    this.parbotoes = parbotoes;
    this.selecaoBtnCancelar = selecaoBtnCancelar;
    this.selecaoBtnConfirma = selecaoBtnConfirma;
    this.selecaoTexto = selecaoTexto;
    this.selecaoTitulo = selecaoTitulo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFselecaoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFselecaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root itself. The parent, when present, only lends
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_fselecao, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides the reported id. With both selecaoTexto and selecaoTitulo missing, the
   * message names selecaoTexto.
   */
  @NonNull
  public static ActivityFselecaoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.fselecaoRecycler;
      RecyclerView fselecaoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fselecaoRecycler == null) {
        break missingId;
      }

      id = R.id.fselecaopesquisa;
      EditText fselecaopesquisa = ViewBindings.findChildViewById(rootView, id);
      if (fselecaopesquisa == null) {
        break missingId;
      }

      id = R.id.parbotoes;
      ConstraintLayout parbotoes = ViewBindings.findChildViewById(rootView, id);
      if (parbotoes == null) {
        break missingId;
      }

      id = R.id.selecaoBtnCancelar;
      Button selecaoBtnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (selecaoBtnCancelar == null) {
        break missingId;
      }

      id = R.id.selecaoBtnConfirma;
      Button selecaoBtnConfirma = ViewBindings.findChildViewById(rootView, id);
      if (selecaoBtnConfirma == null) {
        break missingId;
      }

      id = R.id.selecaoTexto;
      TextView selecaoTexto = ViewBindings.findChildViewById(rootView, id);
      if (selecaoTexto == null) {
        break missingId;
      }

      id = R.id.selecaoTitulo;
      TextView selecaoTitulo = ViewBindings.findChildViewById(rootView, id);
      if (selecaoTitulo == null) {
        break missingId;
      }

      // Reached only after every lookup. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityFselecaoBinding((ConstraintLayout) rootView, fselecaoRecycler,
          fselecaopesquisa, parbotoes, selecaoBtnCancelar, selecaoBtnConfirma, selecaoTexto,
          selecaoTitulo);
    }
    // Converts the numeric id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

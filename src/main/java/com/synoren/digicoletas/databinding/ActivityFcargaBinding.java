/*
 * Gives typed access to the activity_fcarga layout: a root ConstraintLayout holding one
 * RecyclerView, one LinearLayout and fourteen TextViews, each kept in a final field. The inflate
 * overloads create the tree and pass it to bind. bind looks up all sixteen children by ID in a
 * fixed order and stops at the first one missing. Only when all are present does it call the
 * private constructor, so callers either get a binding with every view filled in or get an
 * exception. Code that already has an inflated root can call bind directly.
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

public final class ActivityFcargaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is non-null once construction finishes, because bind only reaches the
   * constructor after every lookup has returned a view.
   */
  @NonNull
  public final TextView fcargadatahora;

  @NonNull
  public final RecyclerView fcargamenu;

  @NonNull
  public final TextView fcarganumerocoletas;

  @NonNull
  public final TextView fcargasId;

  @NonNull
  public final TextView fcargasRota;

  @NonNull
  public final TextView fcargaslitrostanque;

  @NonNull
  public final TextView fcargastanques;

  @NonNull
  public final TextView fcargavolumetotal;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  /**
   * The arguments are positional, and fourteen of the sixteen view parameters share the type
   * TextView. If the call in bind swaps two of them, it still compiles but puts views into the
   * wrong fields, so the call and this parameter list must change together.
   */
  private ActivityFcargaBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fcargadatahora, @NonNull RecyclerView fcargamenu,
      @NonNull TextView fcarganumerocoletas, @NonNull TextView fcargasId,
      @NonNull TextView fcargasRota, @NonNull TextView fcargaslitrostanque,
      @NonNull TextView fcargastanques, @NonNull TextView fcargavolumetotal,
      @NonNull LinearLayout linearLayout2, @NonNull TextView textView,
      @NonNull TextView textView16, @NonNull TextView textView18, @NonNull TextView textView2,
      @NonNull TextView textView20, @NonNull TextView textView7, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.fcargadatahora = fcargadatahora;
    this.fcargamenu = fcargamenu;
    this.fcarganumerocoletas = fcarganumerocoletas;
    this.fcargasId = fcargasId;
    this.fcargasRota = fcargasRota;
    this.fcargaslitrostanque = fcargaslitrostanque;
    this.fcargastanques = fcargastanques;
    this.fcargavolumetotal = fcargavolumetotal;
    this.linearLayout2 = linearLayout2;
    this.textView = textView;
    this.textView16 = textView16;
    this.textView18 = textView18;
    this.textView2 = textView2;
    this.textView20 = textView20;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFcargaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root comes back detached and without parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFcargaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs. Attaching
    // is done separately below, and it throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_fcarga, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFcargaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before every lookup so that, after any break, it holds the ID that was not
      // found. For example, if the first seven views resolve and fcargavolumetotal does not, id
      // equals R.id.fcargavolumetotal and the later nine lookups are skipped.
      id = R.id.fcargadatahora;
      TextView fcargadatahora = ViewBindings.findChildViewById(rootView, id);
      if (fcargadatahora == null) {
        break missingId;
      }

      id = R.id.fcargamenu;
      RecyclerView fcargamenu = ViewBindings.findChildViewById(rootView, id);
      if (fcargamenu == null) {
        break missingId;
      }

      id = R.id.fcarganumerocoletas;
      TextView fcarganumerocoletas = ViewBindings.findChildViewById(rootView, id);
      if (fcarganumerocoletas == null) {
        break missingId;
      }

      id = R.id.fcargasId;
      TextView fcargasId = ViewBindings.findChildViewById(rootView, id);
      if (fcargasId == null) {
        break missingId;
      }

      id = R.id.fcargasRota;
      TextView fcargasRota = ViewBindings.findChildViewById(rootView, id);
      if (fcargasRota == null) {
        break missingId;
      }

      id = R.id.fcargaslitrostanque;
      TextView fcargaslitrostanque = ViewBindings.findChildViewById(rootView, id);
      if (fcargaslitrostanque == null) {
        break missingId;
      }

      id = R.id.fcargastanques;
      TextView fcargastanques = ViewBindings.findChildViewById(rootView, id);
      if (fcargastanques == null) {
        break missingId;
      }

      id = R.id.fcargavolumetotal;
      TextView fcargavolumetotal = ViewBindings.findChildViewById(rootView, id);
      if (fcargavolumetotal == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The views named textView, textView2 and so on are as mandatory as the others. A layout
      // change that drops any of them makes bind throw, even if no caller reads that field.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new ActivityFcargaBinding((ConstraintLayout) rootView, fcargadatahora, fcargamenu,
          fcarganumerocoletas, fcargasId, fcargasRota, fcargaslitrostanque, fcargastanques,
          fcargavolumetotal, linearLayout2, textView, textView16, textView18, textView2, textView20,
          textView7, textView8);
    }
    // getResourceName gives the ID's package:type/entry name. That name goes into the
    // NullPointerException message, which reports only the first missing view even when several
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

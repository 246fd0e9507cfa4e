/*
 * Gives typed access to the activity_f_menus layout: its root ConstraintLayout plus a label, a
 * progress bar, a frame and a RecyclerView held in final fields. Both inflate overloads build the
 * view tree and pass it to bind, which looks up each child by ID and builds the binding only when
 * all four are found. Otherwise bind throws, so no binding with missing views ever exists.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

public final class ActivityFMenusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fmenuLblinfoatu;

  @NonNull
  public final ProgressBar fmenuprogresso;

  @NonNull
  public final FrameLayout fmenusFrame;

  @NonNull
  public final RecyclerView listaMenusSecundarios;

  private ActivityFMenusBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fmenuLblinfoatu, @NonNull ProgressBar fmenuprogresso,
      @NonNull FrameLayout fmenusFrame, @NonNull RecyclerView listaMenusSecundarios) {
    this.rootView = rootView;
    this.fmenuLblinfoatu = fmenuLblinfoatu;
    this.fmenuprogresso = fmenuprogresso;
    this.fmenusFrame = fmenusFrame;
    this.listaMenusSecundarios = listaMenusSecundarios;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFMenusBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false creates the view without parent layout parameters
    // and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFMenusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // the parent. Attaching, when asked for, happens in the addView call below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_f_menus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFMenusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the view that was not
      // found. For example, if only the progress bar is absent, id stays R.id.fmenuprogresso and
      // the exception names that resource.
      id = R.id.fmenu_lblinfoatu;
      TextView fmenuLblinfoatu = ViewBindings.findChildViewById(rootView, id);
      if (fmenuLblinfoatu == null) {
        break missingId;
      }

      id = R.id.fmenuprogresso;
      ProgressBar fmenuprogresso = ViewBindings.findChildViewById(rootView, id);
      if (fmenuprogresso == null) {
        break missingId;
      }

      id = R.id.fmenus_frame;
      FrameLayout fmenusFrame = ViewBindings.findChildViewById(rootView, id);
      if (fmenusFrame == null) {
        break missingId;
      }

      id = R.id.listaMenusSecundarios;
      RecyclerView listaMenusSecundarios = ViewBindings.findChildViewById(rootView, id);
      if (listaMenusSecundarios == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityFMenusBinding((ConstraintLayout) rootView, fmenuLblinfoatu, fmenuprogresso,
          fmenusFrame, listaMenusSecundarios);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

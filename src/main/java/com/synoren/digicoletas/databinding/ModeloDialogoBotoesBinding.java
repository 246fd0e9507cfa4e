package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Typed references to the four buttons of R.layout.modelo_dialogo_botoes. All four are required;
 * callers hide the ones they do not use.
 */
public final class ModeloDialogoBotoesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogoBotoesBtn01;

  @NonNull
  public final Button dialogoBotoesBtn02;

  @NonNull
  public final Button dialogoBotoesBtn03;

  @NonNull
  public final Button dialogoBotoesBtn04;

  private ModeloDialogoBotoesBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogoBotoesBtn01, @NonNull Button dialogoBotoesBtn02,
      @NonNull Button dialogoBotoesBtn03, @NonNull Button dialogoBotoesBtn04) {
    this.rootView = rootView;
    this.dialogoBotoesBtn01 = dialogoBotoesBtn01;
    this.dialogoBotoesBtn02 = dialogoBotoesBtn02;
    this.dialogoBotoesBtn03 = dialogoBotoesBtn03;
    this.dialogoBotoesBtn04 = dialogoBotoesBtn04;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeloDialogoBotoesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeloDialogoBotoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.modelo_dialogo_botoes, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeloDialogoBotoesBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.dialogoBotoesBtn01;
      Button dialogoBotoesBtn01 = ViewBindings.findChildViewById(rootView, id);
      if (dialogoBotoesBtn01 == null) {
        break missingId;
      }

      id = R.id.dialogoBotoesBtn02;
      Button dialogoBotoesBtn02 = ViewBindings.findChildViewById(rootView, id);
      if (dialogoBotoesBtn02 == null) {
        break missingId;
      }

      id = R.id.dialogoBotoesBtn03;
      Button dialogoBotoesBtn03 = ViewBindings.findChildViewById(rootView, id);
      if (dialogoBotoesBtn03 == null) {
        break missingId;
      }

      id = R.id.dialogoBotoesBtn04;
      Button dialogoBotoesBtn04 = ViewBindings.findChildViewById(rootView, id);
      if (dialogoBotoesBtn04 == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ModeloDialogoBotoesBinding((LinearLayout) rootView, dialogoBotoesBtn01,
          dialogoBotoesBtn02, dialogoBotoesBtn03, dialogoBotoesBtn04);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

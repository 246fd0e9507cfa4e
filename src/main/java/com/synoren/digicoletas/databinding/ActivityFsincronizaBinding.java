/*
 * Binds the activity_fsincroniza layout, exposing two ProgressBars, a SwitchCompat, two Buttons,
 * two TextViews and inner ConstraintLayouts as typed fields. The field sincronizaTelafundo is the
 * root view itself, so bind takes it from its argument instead of looking it up. Both inflate
 * overloads inflate the layout and end in bind, which can also be given a root inflated elsewhere.
 * bind checks every other id beneath the root and throws, naming the first one missing, before any
 * instance is built.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Instances come only from bind. getRoot() and sincronizaTelafundo return one and the same view.
 */
public final class ActivityFsincronizaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout botoes;

  @NonNull
  public final Button sincronizaBtnCancelar;

  @NonNull
  public final Button sincronizaBtnSalvar;

  @NonNull
  public final SwitchCompat sincronizaFlagCompleto;

  @NonNull
  public final ProgressBar sincronizaProgressoInfinito;

  @NonNull
  public final ProgressBar sincronizaProgressoTabela;

  /**
   * Same object as rootView, so changes made through this field or through getRoot() act on the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout sincronizaTelafundo;

  @NonNull
  public final TextView sincronizacaolblProcesso;

  @NonNull
  public final TextView sincronizalblstatus;

  @NonNull
  public final ConstraintLayout sincronizapainelprogresso;

  /**
   * Private and reached only from bind, which passes rootView in twice: once as the root and once
   * as sincronizaTelafundo.
   */
  private ActivityFsincronizaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout botoes, @NonNull Button sincronizaBtnCancelar,
      @NonNull Button sincronizaBtnSalvar, @NonNull SwitchCompat sincronizaFlagCompleto,
      @NonNull ProgressBar sincronizaProgressoInfinito,
      @NonNull ProgressBar sincronizaProgressoTabela,
      @NonNull ConstraintLayout sincronizaTelafundo,
      @NonNull TextView sincronizacaolblProcesso, @NonNull TextView sincronizalblstatus,
      @NonNull ConstraintLayout sincronizapainelprogresso) {
    this.rootView = rootView;
    this.botoes = botoes;
    this.sincronizaBtnCancelar = sincronizaBtnCancelar;
    this.sincronizaBtnSalvar = sincronizaBtnSalvar;
    this.sincronizaFlagCompleto = sincronizaFlagCompleto;
    this.sincronizaProgressoInfinito = sincronizaProgressoInfinito;
    this.sincronizaProgressoTabela = sincronizaProgressoTabela;
    this.sincronizaTelafundo = sincronizaTelafundo;
    this.sincronizacaolblProcesso = sincronizacaolblProcesso;
    this.sincronizalblstatus = sincronizalblstatus;
    this.sincronizapainelprogresso = sincronizapainelprogresso;
  }

  /**
   * Returns the view bind received, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFsincronizaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFsincronizaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout's own root. A non-null parent only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.activity_fsincroniza, parent, false);
    // With attachToParent true, parent must be non-null for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach. If it throws, the root stays added to parent.
    return bind(root);
  }

  /**
   * Lookups run in field order. For example, if both sincronizaProgressoTabela and
   * sincronizalblstatus are absent, the message names sincronizaProgressoTabela.
   */
  @NonNull
  public static ActivityFsincronizaBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // Each step sets id before its lookup, so a break carries the id that failed.
    missingId: {
      id = R.id.botoes;
      ConstraintLayout botoes = ViewBindings.findChildViewById(rootView, id);
      if (botoes == null) {
        break missingId;
      }

      id = R.id.sincronizaBtnCancelar;
      Button sincronizaBtnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (sincronizaBtnCancelar == null) {
        break missingId;
      }

      id = R.id.sincronizaBtnSalvar;
      Button sincronizaBtnSalvar = ViewBindings.findChildViewById(rootView, id);
      if (sincronizaBtnSalvar == null) {
        break missingId;
      }

      id = R.id.sincronizaFlagCompleto;
      SwitchCompat sincronizaFlagCompleto = ViewBindings.findChildViewById(rootView, id);
      if (sincronizaFlagCompleto == null) {
        break missingId;
      }

      id = R.id.sincronizaProgressoInfinito;
      ProgressBar sincronizaProgressoInfinito = ViewBindings.findChildViewById(rootView, id);
      if (sincronizaProgressoInfinito == null) {
        break missingId;
      }

      id = R.id.sincronizaProgressoTabela;
      ProgressBar sincronizaProgressoTabela = ViewBindings.findChildViewById(rootView, id);
      if (sincronizaProgressoTabela == null) {
        break missingId;
      }

      // No id is assigned and no lookup is made here, so this step cannot fail. id still holds the
      // last successful lookup's id until the next step overwrites it. The cast throws
      // ClassCastException if the root is not a ConstraintLayout, ahead of the remaining lookups.
      ConstraintLayout sincronizaTelafundo = (ConstraintLayout) rootView;

      id = R.id.sincronizacaolblProcesso;
      TextView sincronizacaolblProcesso = ViewBindings.findChildViewById(rootView, id);
      if (sincronizacaolblProcesso == null) {
        break missingId;
      }

      id = R.id.sincronizalblstatus;
      TextView sincronizalblstatus = ViewBindings.findChildViewById(rootView, id);
      if (sincronizalblstatus == null) {
        break missingId;
      }

      id = R.id.sincronizapainelprogresso;
      ConstraintLayout sincronizapainelprogresso = ViewBindings.findChildViewById(rootView, id);
      if (sincronizapainelprogresso == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The second cast of rootView repeats the earlier
      // one on the same object.
      return new ActivityFsincronizaBinding((ConstraintLayout) rootView, botoes,
          sincronizaBtnCancelar, sincronizaBtnSalvar, sincronizaFlagCompleto,
          sincronizaProgressoInfinito, sincronizaProgressoTabela, sincronizaTelafundo,
          sincronizacaolblProcesso, sincronizalblstatus, sincronizapainelprogresso);
    }
    // Turns the numeric id into its package:type/entry name so the message shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

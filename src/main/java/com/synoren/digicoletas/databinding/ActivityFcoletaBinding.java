/*
 * Holds typed references to the views of the activity_fcoleta layout, so callers reach its
 * buttons, text fields, spinners, labels, rows and spacers through fields instead of repeated id
 * lookups. Either inflate overload turns the layout into a view tree and hands the root to bind.
 * bind finds each of the thirty-eight required children by id in a fixed order and builds the
 * binding only when all are found. The first child not found ends the process with a
 * NullPointerException naming that id, so any binding that exists has every field filled.
 */
package com.synoren.digicoletas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoren.digicoletas.R;

/**
 * Field references never change after construction: each is final and set once by the private
 * constructor, which only bind calls, so every field points into the single view tree that bind
 * received.
 */
public final class ActivityFcoletaBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as ConstraintLayout because bind casts
   * the root it receives to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout colbotoes;

  @NonNull
  public final TextView fcoletaBairro;

  @NonNull
  public final Button fcoletaBtnCancelar;

  @NonNull
  public final Button fcoletaBtnSalvar;

  @NonNull
  public final EditText fcoletaalizarol;

  @NonNull
  public final TextView fcoletacidade;

  @NonNull
  public final TextView fcoletaclirazao;

  @NonNull
  public final TextView fcoletaendereco;

  @NonNull
  public final EditText fcoletaidanalize;

  @NonNull
  public final LinearLayout fcoletallalizarol1;

  @NonNull
  public final LinearLayout fcoletallalizarol2;

  @NonNull
  public final Spinner fcoletaresultad;

  @NonNull
  public final TextView fcoletaslblanalisealizarol;

  @NonNull
  public final TextView fcoletaslblanalises;

  @NonNull
  public final TextView fcoletaslblidanalise;

  @NonNull
  public final TextView fcoletaslblsituacao;

  @NonNull
  public final TextView fcoletaslbltanque;

  @NonNull
  public final TextView fcoletaslbltemperatura;

  @NonNull
  public final EditText fcoletaslitragem;

  @NonNull
  public final LinearLayout fcoletasllcoletado;

  @NonNull
  public final LinearLayout fcoletasllnaocoletado;

  /**
   * Space views hold no content but are required like the rest, so a layout that drops one of them
   * makes bind throw.
   */
  @NonNull
  public final Space fcoletaspaco1;

  @NonNull
  public final Space fcoletaspaco2;

  @NonNull
  public final Space fcoletaspaco4;

  @NonNull
  public final Spinner fcoletasspMotivo;

  @NonNull
  public final Spinner fcoletasspSituacao;

  @NonNull
  public final Spinner fcoletatanque22;

  @NonNull
  public final EditText fcoletatemperatura;

  /**
   * Labels with generic ids are required too; removing any of them from the layout makes bind fail
   * at its lookup.
   */
  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView34;

  private ActivityFcoletaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout colbotoes, @NonNull TextView fcoletaBairro,
      @NonNull Button fcoletaBtnCancelar, @NonNull Button fcoletaBtnSalvar,
      @NonNull EditText fcoletaalizarol, @NonNull TextView fcoletacidade,
      @NonNull TextView fcoletaclirazao, @NonNull TextView fcoletaendereco,
      @NonNull EditText fcoletaidanalize, @NonNull LinearLayout fcoletallalizarol1,
      @NonNull LinearLayout fcoletallalizarol2, @NonNull Spinner fcoletaresultad,
      @NonNull TextView fcoletaslblanalisealizarol, @NonNull TextView fcoletaslblanalises,
      @NonNull TextView fcoletaslblidanalise, @NonNull TextView fcoletaslblsituacao,
      @NonNull TextView fcoletaslbltanque, @NonNull TextView fcoletaslbltemperatura,
      @NonNull EditText fcoletaslitragem, @NonNull LinearLayout fcoletasllcoletado,
      @NonNull LinearLayout fcoletasllnaocoletado, @NonNull Space fcoletaspaco1,
      @NonNull Space fcoletaspaco2, @NonNull Space fcoletaspaco4, @NonNull Spinner fcoletasspMotivo,
      @NonNull Spinner fcoletasspSituacao, @NonNull Spinner fcoletatanque22,
      @NonNull EditText fcoletatemperatura, @NonNull TextView textView10,
      @NonNull TextView textView12, @NonNull TextView textView15, @NonNull TextView textView17,
      @NonNull TextView textView19, @NonNull TextView textView21, @NonNull TextView textView22,
      @NonNull TextView textView24, @NonNull TextView textView3, @NonNull TextView textView34) {
    this.rootView = rootView;
    this.colbotoes = colbotoes;
    this.fcoletaBairro = fcoletaBairro;
    this.fcoletaBtnCancelar = fcoletaBtnCancelar;
    this.fcoletaBtnSalvar = fcoletaBtnSalvar;
    this.fcoletaalizarol = fcoletaalizarol;
    this.fcoletacidade = fcoletacidade;
    this.fcoletaclirazao = fcoletaclirazao;
    this.fcoletaendereco = fcoletaendereco;
    this.fcoletaidanalize = fcoletaidanalize;
    this.fcoletallalizarol1 = fcoletallalizarol1;
    this.fcoletallalizarol2 = fcoletallalizarol2;
    this.fcoletaresultad = fcoletaresultad;
    this.fcoletaslblanalisealizarol = fcoletaslblanalisealizarol;
    this.fcoletaslblanalises = fcoletaslblanalises;
    this.fcoletaslblidanalise = fcoletaslblidanalise;
    this.fcoletaslblsituacao = fcoletaslblsituacao;
    this.fcoletaslbltanque = fcoletaslbltanque;
    this.fcoletaslbltemperatura = fcoletaslbltemperatura;
    this.fcoletaslitragem = fcoletaslitragem;
    this.fcoletasllcoletado = fcoletasllcoletado;
    this.fcoletasllnaocoletado = fcoletasllnaocoletado;
    this.fcoletaspaco1 = fcoletaspaco1;
    this.fcoletaspaco2 = fcoletaspaco2;
    this.fcoletaspaco4 = fcoletaspaco4;
    this.fcoletasspMotivo = fcoletasspMotivo;
    this.fcoletasspSituacao = fcoletasspSituacao;
    this.fcoletatanque22 = fcoletatanque22;
    this.fcoletatemperatura = fcoletatemperatura;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.textView15 = textView15;
    this.textView17 = textView17;
    this.textView19 = textView19;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView24 = textView24;
    this.textView3 = textView3;
    this.textView34 = textView34;
  }

  /**
   * Returns the same ConstraintLayout on every call; all other fields are views found beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and the tree stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityFcoletaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFcoletaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so it returns the layout's own root rather
    // than the parent; parent is still passed so the root's layout params are created for that
    // parent.
    View root = inflater.inflate(R.layout.activity_fcoleta, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if it throws for a missing id, the tree has already been added
    // to parent and stays there.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids, not only one built by inflate; the root must
   * still be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static ActivityFcoletaBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // Each step sets id before its search, so at any break id holds exactly the lookup that
      // failed. Lookups run in declaration order: if colbotoes and textView34 were both missing,
      // only colbotoes would be reported.
      id = R.id.colbotoes;
      // The found view takes its type from the local variable, so a view under this id whose class
      // differs fails here with ClassCastException instead of reaching the null check.
      ConstraintLayout colbotoes = ViewBindings.findChildViewById(rootView, id);
      if (colbotoes == null) {
        break missingId;
      }

      id = R.id.fcoletaBairro;
      TextView fcoletaBairro = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaBairro == null) {
        break missingId;
      }

      id = R.id.fcoletaBtnCancelar;
      Button fcoletaBtnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaBtnCancelar == null) {
        break missingId;
      }

      id = R.id.fcoletaBtnSalvar;
      Button fcoletaBtnSalvar = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaBtnSalvar == null) {
        break missingId;
      }

      id = R.id.fcoletaalizarol;
      EditText fcoletaalizarol = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaalizarol == null) {
        break missingId;
      }

      id = R.id.fcoletacidade;
      TextView fcoletacidade = ViewBindings.findChildViewById(rootView, id);
      if (fcoletacidade == null) {
        break missingId;
      }

      id = R.id.fcoletaclirazao;
      TextView fcoletaclirazao = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaclirazao == null) {
        break missingId;
      }

      id = R.id.fcoletaendereco;
      TextView fcoletaendereco = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaendereco == null) {
        break missingId;
      }

      id = R.id.fcoletaidanalize;
      EditText fcoletaidanalize = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaidanalize == null) {
        break missingId;
      }

      id = R.id.fcoletallalizarol1;
      LinearLayout fcoletallalizarol1 = ViewBindings.findChildViewById(rootView, id);
      if (fcoletallalizarol1 == null) {
        break missingId;
      }

      id = R.id.fcoletallalizarol2;
      LinearLayout fcoletallalizarol2 = ViewBindings.findChildViewById(rootView, id);
      if (fcoletallalizarol2 == null) {
        break missingId;
      }

      id = R.id.fcoletaresultad;
      Spinner fcoletaresultad = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaresultad == null) {
        break missingId;
      }

      id = R.id.fcoletaslblanalisealizarol;
      TextView fcoletaslblanalisealizarol = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslblanalisealizarol == null) {
        break missingId;
      }

      id = R.id.fcoletaslblanalises;
      TextView fcoletaslblanalises = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslblanalises == null) {
        break missingId;
      }

      id = R.id.fcoletaslblidanalise;
      TextView fcoletaslblidanalise = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslblidanalise == null) {
        break missingId;
      }

      id = R.id.fcoletaslblsituacao;
      TextView fcoletaslblsituacao = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslblsituacao == null) {
        break missingId;
      }

      id = R.id.fcoletaslbltanque;
      TextView fcoletaslbltanque = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslbltanque == null) {
        break missingId;
      }

      id = R.id.fcoletaslbltemperatura;
      TextView fcoletaslbltemperatura = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslbltemperatura == null) {
        break missingId;
      }

      id = R.id.fcoletaslitragem;
      EditText fcoletaslitragem = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaslitragem == null) {
        break missingId;
      }

      id = R.id.fcoletasllcoletado;
      LinearLayout fcoletasllcoletado = ViewBindings.findChildViewById(rootView, id);
      if (fcoletasllcoletado == null) {
        break missingId;
      }

      id = R.id.fcoletasllnaocoletado;
      LinearLayout fcoletasllnaocoletado = ViewBindings.findChildViewById(rootView, id);
      if (fcoletasllnaocoletado == null) {
        break missingId;
      }

      id = R.id.fcoletaspaco1;
      Space fcoletaspaco1 = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaspaco1 == null) {
        break missingId;
      }

      id = R.id.fcoletaspaco2;
      Space fcoletaspaco2 = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaspaco2 == null) {
        break missingId;
      }

      id = R.id.fcoletaspaco4;
      Space fcoletaspaco4 = ViewBindings.findChildViewById(rootView, id);
      if (fcoletaspaco4 == null) {
        break missingId;
      }

      id = R.id.fcoletasspMotivo;
      Spinner fcoletasspMotivo = ViewBindings.findChildViewById(rootView, id);
      if (fcoletasspMotivo == null) {
        break missingId;
      }

      id = R.id.fcoletasspSituacao;
      Spinner fcoletasspSituacao = ViewBindings.findChildViewById(rootView, id);
      if (fcoletasspSituacao == null) {
        break missingId;
      }

      id = R.id.fcoletatanque22;
      Spinner fcoletatanque22 = ViewBindings.findChildViewById(rootView, id);
      if (fcoletatanque22 == null) {
        break missingId;
      }

      id = R.id.fcoletatemperatura;
      EditText fcoletatemperatura = ViewBindings.findChildViewById(rootView, id);
      if (fcoletatemperatura == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      // Reached only when all thirty-eight lookups returned a view. The cast of rootView comes
      // last, so a root that is not a ConstraintLayout throws ClassCastException only after every
      // child check has passed.
      return new ActivityFcoletaBinding((ConstraintLayout) rootView, colbotoes, fcoletaBairro,
          fcoletaBtnCancelar, fcoletaBtnSalvar, fcoletaalizarol, fcoletacidade, fcoletaclirazao,
          fcoletaendereco, fcoletaidanalize, fcoletallalizarol1, fcoletallalizarol2, fcoletaresultad,
          fcoletaslblanalisealizarol, fcoletaslblanalises, fcoletaslblidanalise, fcoletaslblsituacao,
          fcoletaslbltanque, fcoletaslbltemperatura, fcoletaslitragem, fcoletasllcoletado,
          fcoletasllnaocoletado, fcoletaspaco1, fcoletaspaco2, fcoletaspaco4, fcoletasspMotivo,
          fcoletasspSituacao, fcoletatanque22, fcoletatemperatura, textView10, textView12, textView15,
          textView17, textView19, textView21, textView22, textView24, textView3, textView34);
    }
    // getResourceName gives the full name in the form package:type/entry; if fcoletaBtnSalvar were
    // the first view not found, the message would end with the resource package followed by
    // :id/fcoletaBtnSalvar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding; the failure appears when
    // binding, not at a later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

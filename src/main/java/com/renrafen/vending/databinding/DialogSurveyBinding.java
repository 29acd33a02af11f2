/*
 * Binds the dialog_survey layout to typed fields so callers reach its twenty-three child views
 * without doing their own lookups. Either inflate overload builds the view tree from
 * R.layout.dialog_survey and hands the new root to bind. bind finds each child by id, stops at the
 * first one that is absent, and constructs the binding only when all are present. The constructor
 * is private, so bind is the only path to an instance, and that is what lets every public field be
 * declared non-null.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogSurveyBinding implements ViewBinding {
  /**
   * Root of the inflated tree, held as a LinearLayout because bind casts the view it receives;
   * getRoot returns it with that narrower type instead of plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertMessageTxt;

  @NonNull
  public final TextView alertTitleTxt;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView currentRateTxt;

  @NonNull
  public final LinearLayout likertLayout;

  @NonNull
  public final TextView likertMaxRateTxt;

  @NonNull
  public final TextView likertMinRateTxt;

  @NonNull
  public final RecyclerView likertRecyler;

  @NonNull
  public final ConstraintLayout npsLayout;

  @NonNull
  public final TextView npsMaxRateTxt;

  @NonNull
  public final TextView npsMinRateTxt;

  /**
   * rate10Txt through rate9Txt are ten separate TextViews, ordered by the string order of their
   * ids, so rate10 comes before rate1; bind looks them up in that same order.
   */
  @NonNull
  public final TextView rate10Txt;

  @NonNull
  public final TextView rate1Txt;

  @NonNull
  public final TextView rate2Txt;

  @NonNull
  public final TextView rate3Txt;

  @NonNull
  public final TextView rate4Txt;

  @NonNull
  public final TextView rate5Txt;

  @NonNull
  public final TextView rate6Txt;

  @NonNull
  public final TextView rate7Txt;

  @NonNull
  public final TextView rate8Txt;

  @NonNull
  public final TextView rate9Txt;

  @NonNull
  public final AppCompatSeekBar rateBar;

  @NonNull
  public final Button sendFeedbackBtn;

  /**
   * Only bind calls this, and only after every argument has been checked for null; it stores
   * references and does no lookups of its own.
   */
  private DialogSurveyBinding(@NonNull LinearLayout rootView, @NonNull TextView alertMessageTxt,
      @NonNull TextView alertTitleTxt, @NonNull ImageView closeImg,
      @NonNull TextView currentRateTxt, @NonNull LinearLayout likertLayout,
      @NonNull TextView likertMaxRateTxt, @NonNull TextView likertMinRateTxt,
      @NonNull RecyclerView likertRecyler, @NonNull ConstraintLayout npsLayout,
      @NonNull TextView npsMaxRateTxt, @NonNull TextView npsMinRateTxt, @NonNull TextView rate10Txt,
      @NonNull TextView rate1Txt, @NonNull TextView rate2Txt, @NonNull TextView rate3Txt,
      @NonNull TextView rate4Txt, @NonNull TextView rate5Txt, @NonNull TextView rate6Txt,
      @NonNull TextView rate7Txt, @NonNull TextView rate8Txt, @NonNull TextView rate9Txt,
      @NonNull AppCompatSeekBar rateBar, @NonNull Button sendFeedbackBtn) {
    this.rootView = rootView;
    this.alertMessageTxt = alertMessageTxt;
    this.alertTitleTxt = alertTitleTxt;
    this.closeImg = closeImg;
    this.currentRateTxt = currentRateTxt;
    this.likertLayout = likertLayout;
    this.likertMaxRateTxt = likertMaxRateTxt;
    this.likertMinRateTxt = likertMinRateTxt;
    this.likertRecyler = likertRecyler;
    this.npsLayout = npsLayout;
    this.npsMaxRateTxt = npsMaxRateTxt;
    this.npsMinRateTxt = npsMinRateTxt;
    this.rate10Txt = rate10Txt;
    this.rate1Txt = rate1Txt;
    this.rate2Txt = rate2Txt;
    this.rate3Txt = rate3Txt;
    this.rate4Txt = rate4Txt;
    this.rate5Txt = rate5Txt;
    this.rate6Txt = rate6Txt;
    this.rate7Txt = rate7Txt;
    this.rate8Txt = rate8Txt;
    this.rate9Txt = rate9Txt;
    this.rateBar = rateBar;
    this.sendFeedbackBtn = sendFeedbackBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's own layout attributes have no parent
   * to resolve against, and the caller must place the returned root itself.
   */
  @NonNull
  public static DialogSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static DialogSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: with attachToRoot true it would return parent
    // rather than the new root, and bind would then search the wrong view. Passing parent still
    // lets the root's layout attributes resolve against it.
    View root = inflater.inflate(R.layout.dialog_survey, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation, so the binding's root is the new view whether or not it
      // was added.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as it is a LinearLayout holding every
   * required id; otherwise it throws.
   */
  @NonNull
  public static DialogSurveyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of the labeled block straight to the error code after it, so
    // reaching the return inside means all twenty-three views were found. Lookups run in a fixed
    // order and the first absent id wins: with both close_img and rate_bar missing, the message
    // names close_img.
    missingId: {
      id = R.id.alertMessage_txt;
      // findChildViewById searches below rootView and returns null when no view there has this id.
      TextView alertMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageTxt == null) {
        break missingId;
      }

      id = R.id.alertTitle_txt;
      TextView alertTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (alertTitleTxt == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.currentRate_txt;
      TextView currentRateTxt = ViewBindings.findChildViewById(rootView, id);
      if (currentRateTxt == null) {
        break missingId;
      }

      id = R.id.likert_layout;
      LinearLayout likertLayout = ViewBindings.findChildViewById(rootView, id);
      if (likertLayout == null) {
        break missingId;
      }

      id = R.id.likertMaxRate_txt;
      TextView likertMaxRateTxt = ViewBindings.findChildViewById(rootView, id);
      if (likertMaxRateTxt == null) {
        break missingId;
      }

      id = R.id.likertMinRate_txt;
      TextView likertMinRateTxt = ViewBindings.findChildViewById(rootView, id);
      if (likertMinRateTxt == null) {
        break missingId;
      }

      id = R.id.likert_recyler;
      RecyclerView likertRecyler = ViewBindings.findChildViewById(rootView, id);
      if (likertRecyler == null) {
        break missingId;
      }

      id = R.id.nps_layout;
      ConstraintLayout npsLayout = ViewBindings.findChildViewById(rootView, id);
      if (npsLayout == null) {
        break missingId;
      }

      id = R.id.npsMaxRate_txt;
      TextView npsMaxRateTxt = ViewBindings.findChildViewById(rootView, id);
      if (npsMaxRateTxt == null) {
        break missingId;
      }

      id = R.id.npsMinRate_txt;
      TextView npsMinRateTxt = ViewBindings.findChildViewById(rootView, id);
      if (npsMinRateTxt == null) {
        break missingId;
      }

      id = R.id.rate10_txt;
      TextView rate10Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate10Txt == null) {
        break missingId;
      }

      id = R.id.rate1_txt;
      TextView rate1Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate1Txt == null) {
        break missingId;
      }

      id = R.id.rate2_txt;
      TextView rate2Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate2Txt == null) {
        break missingId;
      }

      id = R.id.rate3_txt;
      TextView rate3Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate3Txt == null) {
        break missingId;
      }

      id = R.id.rate4_txt;
      TextView rate4Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate4Txt == null) {
        break missingId;
      }

      id = R.id.rate5_txt;
      TextView rate5Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate5Txt == null) {
        break missingId;
      }

      id = R.id.rate6_txt;
      TextView rate6Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate6Txt == null) {
        break missingId;
      }

      id = R.id.rate7_txt;
      TextView rate7Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate7Txt == null) {
        break missingId;
      }

      id = R.id.rate8_txt;
      TextView rate8Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate8Txt == null) {
        break missingId;
      }

      id = R.id.rate9_txt;
      TextView rate9Txt = ViewBindings.findChildViewById(rootView, id);
      if (rate9Txt == null) {
        break missingId;
      }

      id = R.id.rate_bar;
      AppCompatSeekBar rateBar = ViewBindings.findChildViewById(rootView, id);
      if (rateBar == null) {
        break missingId;
      }

      id = R.id.sendFeedback_btn;
      Button sendFeedbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedbackBtn == null) {
        break missingId;
      }

      // The cast comes only after all lookups succeed, so a root of another type passes every id
      // check and then fails here with a ClassCastException.
      return new DialogSurveyBinding((LinearLayout) rootView, alertMessageTxt, alertTitleTxt,
          closeImg, currentRateTxt, likertLayout, likertMaxRateTxt, likertMinRateTxt, likertRecyler,
          npsLayout, npsMaxRateTxt, npsMinRateTxt, rate10Txt, rate1Txt, rate2Txt, rate3Txt,
          rate4Txt, rate5Txt, rate6Txt, rate7Txt, rate8Txt, rate9Txt, rateBar, sendFeedbackBtn);
    }
    // id still holds the lookup that failed; getResourceName turns it into its package-qualified
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return of bind true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

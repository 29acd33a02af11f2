/*
 * Binds the dialog_survey_feedback layout. inflate builds the tree and passes it to bind, which
 * looks up the five required children by id and returns a binding only when all exist. Otherwise
 * it throws with the name of the first missing id. The root must be a LinearLayout, and the
 * children are two text views, a close image, a text input and a send button.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogSurveyFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertTitleTxt;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView emojiTitleTxt;

  /**
   * The only EditText among the bound views, and so the only one typed for text input.
   */
  @NonNull
  public final EditText feedbackEdt;

  @NonNull
  public final Button sendFeedbackBtn;

  private DialogSurveyFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertTitleTxt, @NonNull ImageView closeImg, @NonNull TextView emojiTitleTxt,
      @NonNull EditText feedbackEdt, @NonNull Button sendFeedbackBtn) {
    this.rootView = rootView;
    this.alertTitleTxt = alertTitleTxt;
    this.closeImg = closeImg;
    this.emojiTitleTxt = emojiTitleTxt;
    this.feedbackEdt = feedbackEdt;
    this.sendFeedbackBtn = sendFeedbackBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSurveyFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSurveyFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the new root, not parent; attaching,
    // when asked for, is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_survey_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSurveyFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Five lookups in a fixed order; the first null ends the block and leaves its id in id for the
    // error code below.
    missingId: {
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

      id = R.id.emojiTitle_txt;
      TextView emojiTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (emojiTitleTxt == null) {
        break missingId;
      }

      id = R.id.feedback_edt;
      EditText feedbackEdt = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEdt == null) {
        break missingId;
      }

      id = R.id.sendFeedback_btn;
      Button sendFeedbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedbackBtn == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all five views are found, so a wrong root type
      // surfaces as a ClassCastException here.
      return new DialogSurveyFeedbackBinding((LinearLayout) rootView, alertTitleTxt, closeImg,
          emojiTitleTxt, feedbackEdt, sendFeedbackBtn);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

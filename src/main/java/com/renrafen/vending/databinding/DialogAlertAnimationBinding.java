/*
 * Gives typed access to the dialog_alert_animation layout, a CardView holding a Lottie animation
 * view, title, message and error-code texts, and two buttons. The inflate overloads create the
 * tree and hand it to bind. bind looks up six children by id in a fixed order, throws for the
 * first one missing, and otherwise returns a binding whose fields and getRoot expose the found
 * views.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

public final class DialogAlertAnimationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Assigned from a generic lookup, so a view of some other class under alert_anim fails in bind
   * with ClassCastException rather than yielding null.
   */
  @NonNull
  public final LottieAnimationView alertAnim;

  @NonNull
  public final TextView alertMessageTxt;

  @NonNull
  public final Button alertPrimaryBtn;

  @NonNull
  public final Button alertSecondaryBtn;

  @NonNull
  public final TextView alertTitleTxt;

  @NonNull
  public final TextView errorCodeNew;

  private DialogAlertAnimationBinding(@NonNull CardView rootView,
      @NonNull LottieAnimationView alertAnim, @NonNull TextView alertMessageTxt,
      @NonNull Button alertPrimaryBtn, @NonNull Button alertSecondaryBtn,
      @NonNull TextView alertTitleTxt, @NonNull TextView errorCodeNew) {
    this.rootView = rootView;
    this.alertAnim = alertAnim;
    this.alertMessageTxt = alertMessageTxt;
    this.alertPrimaryBtn = alertPrimaryBtn;
    this.alertSecondaryBtn = alertSecondaryBtn;
    this.alertTitleTxt = alertTitleTxt;
    this.errorCodeNew = errorCodeNew;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent from which to build layout parameters for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_alert_animation, parent, false);
    // parent is dereferenced here, so attachToParent may be true only when parent is non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertAnimationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id, looks the view up and breaks out on null; the code after the block relies
    // on id holding the last id tried.
    missingId: {
      id = R.id.alert_anim;
      LottieAnimationView alertAnim = ViewBindings.findChildViewById(rootView, id);
      if (alertAnim == null) {
        break missingId;
      }

      id = R.id.alertMessage_txt;
      TextView alertMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageTxt == null) {
        break missingId;
      }

      id = R.id.alertPrimary_btn;
      Button alertPrimaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (alertPrimaryBtn == null) {
        break missingId;
      }

      id = R.id.alertSecondary_btn;
      Button alertSecondaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (alertSecondaryBtn == null) {
        break missingId;
      }

      id = R.id.alertTitle_txt;
      TextView alertTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (alertTitleTxt == null) {
        break missingId;
      }

      id = R.id.error_code_new;
      TextView errorCodeNew = ViewBindings.findChildViewById(rootView, id);
      if (errorCodeNew == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed; otherwise ClassCastException is
      // thrown.
      return new DialogAlertAnimationBinding((CardView) rootView, alertAnim, alertMessageTxt,
          alertPrimaryBtn, alertSecondaryBtn, alertTitleTxt, errorCodeNew);
    }
    // Example: if the first five views are found but error_code_new is not, id holds
    // error_code_new and the thrown message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the dialog_alert_adv layout, a FrameLayout holding an image, title and
 * message texts, primary and secondary buttons, a close image and a separator. inflate builds the
 * tree and passes it to bind. bind resolves seven children by id in a fixed order and either
 * returns a binding holding all of them or throws for the first one that is absent. Callers then
 * use getRoot for the root and the public final fields for the children.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogAlertAdvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView alertImg;

  @NonNull
  public final TextView alertMessageTxt;

  @NonNull
  public final Button alertPrimaryBtn;

  @NonNull
  public final Button alertSecondaryBtn;

  @NonNull
  public final TextView alertTitleTxt;

  @NonNull
  public final ImageView closeImg;

  /**
   * Typed as a plain View, so bind accepts a view of any class under the separator id.
   */
  @NonNull
  public final View separator;

  private DialogAlertAdvBinding(@NonNull FrameLayout rootView, @NonNull ImageView alertImg,
      @NonNull TextView alertMessageTxt, @NonNull Button alertPrimaryBtn,
      @NonNull Button alertSecondaryBtn, @NonNull TextView alertTitleTxt,
      @NonNull ImageView closeImg, @NonNull View separator) {
    this.rootView = rootView;
    this.alertImg = alertImg;
    this.alertMessageTxt = alertMessageTxt;
    this.alertPrimaryBtn = alertPrimaryBtn;
    this.alertSecondaryBtn = alertSecondaryBtn;
    this.alertTitleTxt = alertTitleTxt;
    this.closeImg = closeImg;
    this.separator = separator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertAdvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertAdvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root even when a parent is given; the
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_alert_adv, parent, false);
    // addView is called on parent directly, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertAdvBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is left at the first lookup that returns null; because the order below is
    // fixed, when several views are missing the earliest in this order is the one reported.
    missingId: {
      id = R.id.alert_img;
      ImageView alertImg = ViewBindings.findChildViewById(rootView, id);
      if (alertImg == null) {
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

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new DialogAlertAdvBinding((FrameLayout) rootView, alertImg, alertMessageTxt,
          alertPrimaryBtn, alertSecondaryBtn, alertTitleTxt, closeImg, separator);
    }
    // Example: with alert_img present and alertMessage_txt absent, id was last set to
    // alertMessage_txt, so that resource name follows the fixed prefix in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

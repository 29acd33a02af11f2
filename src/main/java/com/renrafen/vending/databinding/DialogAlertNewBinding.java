/*
 * Gives typed access to the dialog_alert_new layout, a CardView with an image, title and message
 * texts, and primary and secondary buttons. inflate creates the tree without attaching it, adds it
 * to the parent only when asked, and passes it to bind. bind fetches five children by id in a
 * fixed order and either returns a binding holding them or throws for the first one that is
 * missing.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogAlertNewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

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

  private DialogAlertNewBinding(@NonNull CardView rootView, @NonNull ImageView alertImg,
      @NonNull TextView alertMessageTxt, @NonNull Button alertPrimaryBtn,
      @NonNull Button alertSecondaryBtn, @NonNull TextView alertTitleTxt) {
    this.rootView = rootView;
    this.alertImg = alertImg;
    this.alertMessageTxt = alertMessageTxt;
    this.alertPrimaryBtn = alertPrimaryBtn;
    this.alertSecondaryBtn = alertSecondaryBtn;
    this.alertTitleTxt = alertTitleTxt;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the returned view, so bind works on the layout's own root
    // rather than on parent.
    View root = inflater.inflate(R.layout.dialog_alert_new, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the code that builds the
    // exception, with id naming the view that was not found.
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

      // Reached only when all five lookups returned non-null; the cast requires the root to be a
      // CardView.
      return new DialogAlertNewBinding((CardView) rootView, alertImg, alertMessageTxt,
          alertPrimaryBtn, alertSecondaryBtn, alertTitleTxt);
    }
    // Example: with alert_img missing, the first lookup fails, id is still alert_img, and that
    // resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the dialog_gps_alert layout, a RelativeLayout with a header image, title
 * and message texts, and a button container holding negative and positive buttons. The inflate
 * overloads build the tree and hand it to bind. bind finds six children by id in a fixed order and
 * throws on the first one missing; otherwise it returns a binding that exposes them through public
 * fields and the root through getRoot.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogGpsAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up separately from its buttons, so the two buttons are found through rootView, not
   * through this container.
   */
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final Button gpsNegativeBtn;

  @NonNull
  public final Button gpsPositiveBtn;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView nfcHeader;

  @NonNull
  public final TextView title;

  private DialogGpsAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull Button gpsNegativeBtn,
      @NonNull Button gpsPositiveBtn, @NonNull TextView message, @NonNull ImageView nfcHeader,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.gpsNegativeBtn = gpsNegativeBtn;
    this.gpsPositiveBtn = gpsPositiveBtn;
    this.message = message;
    this.nfcHeader = nfcHeader;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGpsAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGpsAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the layout root; attaching, if requested, is
    // done in the next step.
    View root = inflater.inflate(R.layout.dialog_gps_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGpsAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id changes before each lookup; when a lookup returns null the break leaves the block with id
    // set to that view's id.
    missingId: {
      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.gpsNegative_btn;
      Button gpsNegativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (gpsNegativeBtn == null) {
        break missingId;
      }

      id = R.id.gpsPositive_btn;
      Button gpsPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (gpsPositiveBtn == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.nfc_header;
      ImageView nfcHeader = ViewBindings.findChildViewById(rootView, id);
      if (nfcHeader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; another root type throws
      // ClassCastException.
      return new DialogGpsAlertBinding((RelativeLayout) rootView, buttonContainer, gpsNegativeBtn,
          gpsPositiveBtn, message, nfcHeader, title);
    }
    // Example: if every view but title is present, the last lookup fails, id holds title, and
    // getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

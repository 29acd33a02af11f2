/*
 * Gives typed access to the dialog_promo_detail layout, a RelativeLayout holding a close image, a
 * button and a WebView. The inflate overloads create the tree, optionally add it to a parent, and
 * pass it to bind. bind resolves the three children by id in order and returns a binding holding
 * them, or throws naming the first one that is missing.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogPromoDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final Button dialogBtn;

  @NonNull
  public final WebView dialogWebView;

  private DialogPromoDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeImg,
      @NonNull Button dialogBtn, @NonNull WebView dialogWebView) {
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.dialogBtn = dialogBtn;
    this.dialogWebView = dialogWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root itself, which bind expects; parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_promo_detail, parent, false);
    // addView is called on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of the block skips the constructor call and goes to the exception, with id
    // holding the id that failed.
    missingId: {
      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.dialog_btn;
      Button dialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtn == null) {
        break missingId;
      }

      id = R.id.dialog_webView;
      WebView dialogWebView = ViewBindings.findChildViewById(rootView, id);
      if (dialogWebView == null) {
        break missingId;
      }

      return new DialogPromoDetailBinding((RelativeLayout) rootView, closeImg, dialogBtn,
          dialogWebView);
    }
    // Example: if dialog_btn is missing, the lookup for close_img succeeds, id becomes dialog_btn,
    // and its resource name ends the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

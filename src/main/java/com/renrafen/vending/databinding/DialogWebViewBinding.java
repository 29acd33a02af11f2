/*
 * Binds the dialog_web_view layout, whose RelativeLayout root has seven required children: two
 * images, two text views, a WebView, a LinearLayout and a plain View. inflate builds the tree and
 * hands it to bind, which finds each child by id in a fixed order. The binding is built only if
 * none of them is absent; the first absent id ends the search and is reported by name in a
 * NullPointerException. The private constructor ties every instance to that check.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class DialogWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertImg;

  @NonNull
  public final TextView alertMessageTxt;

  @NonNull
  public final TextView alertTitleTxt;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final WebView dialogWebView;

  @NonNull
  public final LinearLayout errorLayout;

  /**
   * Typed as plain View, so the lookup accepts any view class under the separator id.
   */
  @NonNull
  public final View separator;

  private DialogWebViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alertImg,
      @NonNull TextView alertMessageTxt, @NonNull TextView alertTitleTxt,
      @NonNull ImageView closeImg, @NonNull WebView dialogWebView,
      @NonNull LinearLayout errorLayout, @NonNull View separator) {
    this.rootView = rootView;
    this.alertImg = alertImg;
    this.alertMessageTxt = alertMessageTxt;
    this.alertTitleTxt = alertTitleTxt;
    this.closeImg = closeImg;
    this.dialogWebView = dialogWebView;
    this.errorLayout = errorLayout;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so bind receives the RelativeLayout itself;
    // attaching to a non-null parent happens afterwards, only when asked.
    View root = inflater.inflate(R.layout.dialog_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Seven lookups; reaching the return means all were found, while a break skips to the error
    // code with id left at the failed lookup, for example alert_img when that is the first one
    // missing.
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

      // Only the WebView's reference is found and stored here; no settings or content are applied.
      id = R.id.dialog_webView;
      WebView dialogWebView = ViewBindings.findChildViewById(rootView, id);
      if (dialogWebView == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes last, so a root of another type fails with a
      // ClassCastException only after every child was found.
      return new DialogWebViewBinding((RelativeLayout) rootView, alertImg, alertMessageTxt,
          alertTitleTxt, closeImg, dialogWebView, errorLayout, separator);
    }
    // Resolves the failed id to its package-qualified resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

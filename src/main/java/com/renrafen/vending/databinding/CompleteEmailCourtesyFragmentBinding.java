/*
 * Binds the views of the complete_email_courtesy_fragment layout to typed final fields under a
 * ConstraintLayout root. inflate builds the view tree and passes its root to bind, or callers can
 * pass an inflated tree to bind directly. bind finds each child by id, from bottom_layout through
 * toolbar, and builds the binding only when all are present. A missing id makes it throw a
 * NullPointerException that names the first one absent. Field names are camelCase forms of
 * snake_case ids; for example, openEmailAppBtn comes from open_email_app_btn.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class CompleteEmailCourtesyFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView emailSentToImage;

  @NonNull
  public final TextView emailSentToText;

  @NonNull
  public final TextView insertManuallyTv;

  /**
   * Bound from R.id.linearLayout2. The assignment in bind requires that view to be a
   * ConstraintLayout, or it throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final TextView linkProblems;

  @NonNull
  public final Button openEmailAppBtn;

  @NonNull
  public final ImageView openEmailImage;

  @NonNull
  public final TextView openEmailText;

  @NonNull
  public final TextView pageHeaderText;

  @NonNull
  public final Button sendAgainButton;

  /**
   * This is the appcompat Toolbar. The view with id toolbar must be that class for bind's
   * assignment to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  private CompleteEmailCourtesyFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView emailSentToImage,
      @NonNull TextView emailSentToText, @NonNull TextView insertManuallyTv,
      @NonNull ConstraintLayout linearLayout2, @NonNull TextView linkProblems,
      @NonNull Button openEmailAppBtn, @NonNull ImageView openEmailImage,
      @NonNull TextView openEmailText, @NonNull TextView pageHeaderText,
      @NonNull Button sendAgainButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.emailSentToImage = emailSentToImage;
    this.emailSentToText = emailSentToText;
    this.insertManuallyTv = insertManuallyTv;
    this.linearLayout2 = linearLayout2;
    this.linkProblems = linkProblems;
    this.openEmailAppBtn = openEmailAppBtn;
    this.openEmailImage = openEmailImage;
    this.openEmailText = openEmailText;
    this.pageHeaderText = pageHeaderText;
    this.sendAgainButton = sendAgainButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompleteEmailCourtesyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompleteEmailCourtesyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout parameters. The root is attached manually, so
    // bind receives this layout's root rather than parent. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.complete_email_courtesy_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompleteEmailCourtesyFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // Lookups run in the order the fields are declared. If both insert_manually_tv and toolbar are
    // absent, the reported id is insert_manually_tv.
    missingId: {
      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.email_sent_to_image;
      ImageView emailSentToImage = ViewBindings.findChildViewById(rootView, id);
      if (emailSentToImage == null) {
        break missingId;
      }

      id = R.id.email_sent_to_text;
      TextView emailSentToText = ViewBindings.findChildViewById(rootView, id);
      if (emailSentToText == null) {
        break missingId;
      }

      id = R.id.insert_manually_tv;
      TextView insertManuallyTv = ViewBindings.findChildViewById(rootView, id);
      if (insertManuallyTv == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      ConstraintLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.link_problems;
      TextView linkProblems = ViewBindings.findChildViewById(rootView, id);
      if (linkProblems == null) {
        break missingId;
      }

      // Must be an android.widget.Button or a subclass. send_again_button below has the same
      // requirement.
      id = R.id.open_email_app_btn;
      Button openEmailAppBtn = ViewBindings.findChildViewById(rootView, id);
      if (openEmailAppBtn == null) {
        break missingId;
      }

      id = R.id.open_email_image;
      ImageView openEmailImage = ViewBindings.findChildViewById(rootView, id);
      if (openEmailImage == null) {
        break missingId;
      }

      id = R.id.open_email_text;
      TextView openEmailText = ViewBindings.findChildViewById(rootView, id);
      if (openEmailText == null) {
        break missingId;
      }

      id = R.id.page_header_text;
      TextView pageHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (pageHeaderText == null) {
        break missingId;
      }

      id = R.id.send_again_button;
      Button sendAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (sendAgainButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException. Several
      // arguments share a type, such as the two Buttons and five TextViews, so keep the
      // constructor's parameter order or fields bind to the wrong views without a compile error.
      return new CompleteEmailCourtesyFragmentBinding((ConstraintLayout) rootView, bottomLayout,
          emailSentToImage, emailSentToText, insertManuallyTv, linearLayout2, linkProblems,
          openEmailAppBtn, openEmailImage, openEmailText, pageHeaderText, sendAgainButton, toolbar);
    }
    // id still holds the id of the failed lookup. If link_problems were missing, this yields a
    // string of the form package:id/link_problems, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the courtesy-email layout to typed view references. The inflate methods inflate
 * R.layout.fragment_courtesy_email and pass the root to bind. bind looks up fourteen child views
 * by id in order and gives them, with the root, to the private constructor. The first id it cannot
 * find ends the lookups with a NullPointerException that names that id. The root must be a
 * ConstraintLayout.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentCourtesyEmailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, typed as ConstraintLayout so callers need no cast.
   */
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

  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final TextView linkProblems;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final Button openEmailAppBtn;

  @NonNull
  public final ImageView openEmailImage;

  @NonNull
  public final TextView openEmailText;

  @NonNull
  public final TextView pageHeaderText;

  @NonNull
  public final ScrollView scrollLayout;

  @NonNull
  public final Button sendAgainButton;

  /**
   * The androidx.appcompat Toolbar, not the platform android.widget.Toolbar. The layout's toolbar
   * view must be this class, or bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this constructor, so every argument has already been checked for null.
   */
  private FragmentCourtesyEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView emailSentToImage,
      @NonNull TextView emailSentToText, @NonNull TextView insertManuallyTv,
      @NonNull ConstraintLayout linearLayout2, @NonNull TextView linkProblems,
      @NonNull ConstraintLayout mainContainer, @NonNull Button openEmailAppBtn,
      @NonNull ImageView openEmailImage, @NonNull TextView openEmailText,
      @NonNull TextView pageHeaderText, @NonNull ScrollView scrollLayout,
      @NonNull Button sendAgainButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.emailSentToImage = emailSentToImage;
    this.emailSentToText = emailSentToText;
    this.insertManuallyTv = insertManuallyTv;
    this.linearLayout2 = linearLayout2;
    this.linkProblems = linkProblems;
    this.mainContainer = mainContainer;
    this.openEmailAppBtn = openEmailAppBtn;
    this.openEmailImage = openEmailImage;
    this.openEmailText = openEmailText;
    this.pageHeaderText = pageHeaderText;
    this.scrollLayout = scrollLayout;
    this.sendAgainButton = sendAgainButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourtesyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourtesyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given. The parent only shapes the
    // layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_courtesy_email, parent, false);
    // A true attachToParent with a null parent makes addView run on null and throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourtesyEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step records its id before searching, so a break leaves id set to the missing view's
    // id. If toolbar is the only view absent, all thirteen earlier lookups run, id ends as
    // R.id.toolbar, and the message names toolbar.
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

      id = R.id.main_container;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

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

      id = R.id.scroll_layout;
      // The view under scroll_layout must be a ScrollView, since the assignment casts the generic
      // result.
      ScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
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

      // Reached only when all fourteen views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentCourtesyEmailBinding((ConstraintLayout) rootView, bottomLayout,
          emailSentToImage, emailSentToText, insertManuallyTv, linearLayout2, linkProblems,
          mainContainer, openEmailAppBtn, openEmailImage, openEmailText, pageHeaderText, scrollLayout,
          sendAgainButton, toolbar);
    }
    // Reached only through a break. The numeric id is turned into a name of the form
    // package:id/entry so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view ends in this exception, so no partly bound object is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

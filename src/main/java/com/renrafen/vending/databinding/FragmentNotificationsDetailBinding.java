/*
 * Gives typed access to the views of the fragment_notifications_detail layout, whose root is a
 * RelativeLayout. Callers either inflate through one of the two inflate methods or pass an
 * existing tree to bind; both paths end in bind. bind resolves fourteen ids one after another and
 * builds the instance only when all are present. Otherwise it throws a NullPointerException
 * carrying the resource name of the first absent id.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentNotificationsDetailBinding implements ViewBinding {
  /**
   * Private root of the tree; getRoot is its only accessor and returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout acceptButton;

  @NonNull
  public final TextView acceptButtonText;

  @NonNull
  public final ImageView argEmptyFrameOverlay;

  @NonNull
  public final RelativeLayout headContainer;

  @NonNull
  public final LinearLayout interactiveNotificationsBox;

  @NonNull
  public final ImageView notificationIconImg;

  @NonNull
  public final TextView notificationMessage;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final TextView notificationWallet;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout refuseButton;

  @NonNull
  public final TextView refuseButtonText;

  @NonNull
  public final TextView regTime;

  @NonNull
  public final ImageView walletButton;

  /**
   * Reached only from bind, which has already rejected any null lookup; the constructor itself
   * assigns the fourteen views and the root without checking them.
   */
  private FragmentNotificationsDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout acceptButton, @NonNull TextView acceptButtonText,
      @NonNull ImageView argEmptyFrameOverlay, @NonNull RelativeLayout headContainer,
      @NonNull LinearLayout interactiveNotificationsBox, @NonNull ImageView notificationIconImg,
      @NonNull TextView notificationMessage, @NonNull TextView notificationTitle,
      @NonNull TextView notificationWallet, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout refuseButton, @NonNull TextView refuseButtonText,
      @NonNull TextView regTime, @NonNull ImageView walletButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.acceptButtonText = acceptButtonText;
    this.argEmptyFrameOverlay = argEmptyFrameOverlay;
    this.headContainer = headContainer;
    this.interactiveNotificationsBox = interactiveNotificationsBox;
    this.notificationIconImg = notificationIconImg;
    this.notificationMessage = notificationMessage;
    this.notificationTitle = notificationTitle;
    this.notificationWallet = notificationWallet;
    this.progressBar = progressBar;
    this.refuseButton = refuseButton;
    this.refuseButtonText = refuseButtonText;
    this.regTime = regTime;
    this.walletButton = walletButton;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so no cast is needed when treating
   * the root as a layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a tree with no parent and no attaching, as when the caller adds the root to a
   * container later itself.
   */
  @NonNull
  public static FragmentNotificationsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns this layout's root, which bind needs,
    // instead of the parent it would return when attaching.
    View root = inflater.inflate(R.layout.fragment_notifications_detail, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView. Attaching
    // happens before bind, so if a lookup then fails the root stays in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every null check breaks out of this labeled block to the throw below, skipping the
    // constructor call; id keeps the value of the lookup that failed.
    missingId: {
      id = R.id.acceptButton;
      RelativeLayout acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      // Example: if acceptButton exists but acceptButtonText does not, the break happens with id
      // set to R.id.acceptButtonText, and none of the remaining twelve lookups run.
      id = R.id.acceptButtonText;
      TextView acceptButtonText = ViewBindings.findChildViewById(rootView, id);
      if (acceptButtonText == null) {
        break missingId;
      }

      id = R.id.argEmptyFrameOverlay;
      ImageView argEmptyFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (argEmptyFrameOverlay == null) {
        break missingId;
      }

      id = R.id.headContainer;
      RelativeLayout headContainer = ViewBindings.findChildViewById(rootView, id);
      if (headContainer == null) {
        break missingId;
      }

      id = R.id.interactiveNotificationsBox;
      LinearLayout interactiveNotificationsBox = ViewBindings.findChildViewById(rootView, id);
      if (interactiveNotificationsBox == null) {
        break missingId;
      }

      id = R.id.notificationIconImg;
      ImageView notificationIconImg = ViewBindings.findChildViewById(rootView, id);
      if (notificationIconImg == null) {
        break missingId;
      }

      id = R.id.notificationMessage;
      TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id.notificationTitle;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.notificationWallet;
      TextView notificationWallet = ViewBindings.findChildViewById(rootView, id);
      if (notificationWallet == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refuseButton;
      RelativeLayout refuseButton = ViewBindings.findChildViewById(rootView, id);
      if (refuseButton == null) {
        break missingId;
      }

      id = R.id.refuseButtonText;
      TextView refuseButtonText = ViewBindings.findChildViewById(rootView, id);
      if (refuseButtonText == null) {
        break missingId;
      }

      id = R.id.regTime;
      TextView regTime = ViewBindings.findChildViewById(rootView, id);
      if (regTime == null) {
        break missingId;
      }

      id = R.id.walletButton;
      ImageView walletButton = ViewBindings.findChildViewById(rootView, id);
      if (walletButton == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all lookups, so a tree with the right ids but a
      // different root class throws ClassCastException here instead.
      return new FragmentNotificationsDetailBinding((RelativeLayout) rootView, acceptButton,
          acceptButtonText, argEmptyFrameOverlay, headContainer, interactiveNotificationsBox,
          notificationIconImg, notificationMessage, notificationTitle, notificationWallet,
          progressBar, refuseButton, refuseButtonText, regTime, walletButton);
    }
    // The numeric id is converted to its full resource name in package:type/entry form, which is
    // what appears after the fixed prefix in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

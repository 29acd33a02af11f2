/*
 * Binds the discounts-and-promo detail layout, whose root is a RelativeLayout, and exposes its
 * eleven child views as public final fields. inflate inflates the layout and hands the root to
 * bind. bind finds each required child by ID in a fixed order and builds the binding only when all
 * of them are present. Otherwise it reports the first missing ID by resource name in a
 * NullPointerException.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

/**
 * An {@link ViewBinding} for the layout resource "R.layout.fragment_discounts_and_promo_detail"
 */
public final class FragmentDiscountsAndPromoDetailBinding implements ViewBinding {
  /**
   * Root of the layout, typed as RelativeLayout; only getRoot exposes it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The View with ID R.id.acceptButton
   */
  @NonNull
  public final RelativeLayout acceptButton;

  /**
   * The View with ID R.id.acceptButtonText
   */
  @NonNull
  public final TextView acceptButtonText;

  /**
   * The View with ID R.id.argEmptyFrameOverlay
   */
  @NonNull
  public final ImageView argEmptyFrameOverlay;

  /**
   * The View with ID R.id.expireTime
   */
  @NonNull
  public final TextView expireTime;

  /**
   * The View with ID R.id.expireTitle
   */
  @NonNull
  public final TextView expireTitle;

  /**
   * The View with ID R.id.headContainer
   */
  @NonNull
  public final RelativeLayout headContainer;

  /**
   * The View with ID R.id.interactivePromoBox
   */
  @NonNull
  public final LinearLayout interactivePromoBox;

  /**
   * The View with ID R.id.promoIconImg
   */
  @NonNull
  public final ImageView promoIconImg;

  /**
   * The View with ID R.id.promoMessage
   */
  @NonNull
  public final TextView promoMessage;

  /**
   * The View with ID R.id.promoTitle
   */
  @NonNull
  public final TextView promoTitle;

  /**
   * The View with ID R.id.walletButton
   */
  @NonNull
  public final ImageView walletButton;

  /**
   * Reached only through bind, after every view has been found non-null.
   */
  private FragmentDiscountsAndPromoDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout acceptButton, @NonNull TextView acceptButtonText,
      @NonNull ImageView argEmptyFrameOverlay, @NonNull TextView expireTime,
      @NonNull TextView expireTitle, @NonNull RelativeLayout headContainer,
      @NonNull LinearLayout interactivePromoBox, @NonNull ImageView promoIconImg,
      @NonNull TextView promoMessage, @NonNull TextView promoTitle,
      @NonNull ImageView walletButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.acceptButtonText = acceptButtonText;
    this.argEmptyFrameOverlay = argEmptyFrameOverlay;
    this.expireTime = expireTime;
    this.expireTitle = expireTitle;
    this.headContainer = headContainer;
    this.interactivePromoBox = interactivePromoBox;
    this.promoIconImg = promoIconImg;
    this.promoMessage = promoMessage;
    this.promoTitle = promoTitle;
    this.walletButton = walletButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountsAndPromoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is inflated detached and without layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountsAndPromoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; an optional parent is used here
    // only for layout parameters.
    View root = inflater.inflate(R.layout.fragment_discounts_and_promo_detail, parent, false);
    // When attachToParent is true, the root is added to parent after inflation, as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountsAndPromoDetailBinding bind(@NonNull View rootView) {
    // Keeps the most recent ID tried, so the message after a break names the view that failed.
    int id;
    // Lookups run top to bottom and the first null breaks out. If several views are missing, only
    // the earliest one checked appears in the exception; for example, acceptButton is reported
    // before walletButton.
    missingId: {
      id = R.id.acceptButton;
      RelativeLayout acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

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

      id = R.id.expireTime;
      TextView expireTime = ViewBindings.findChildViewById(rootView, id);
      if (expireTime == null) {
        break missingId;
      }

      id = R.id.expireTitle;
      TextView expireTitle = ViewBindings.findChildViewById(rootView, id);
      if (expireTitle == null) {
        break missingId;
      }

      id = R.id.headContainer;
      RelativeLayout headContainer = ViewBindings.findChildViewById(rootView, id);
      if (headContainer == null) {
        break missingId;
      }

      id = R.id.interactivePromoBox;
      LinearLayout interactivePromoBox = ViewBindings.findChildViewById(rootView, id);
      if (interactivePromoBox == null) {
        break missingId;
      }

      id = R.id.promoIconImg;
      ImageView promoIconImg = ViewBindings.findChildViewById(rootView, id);
      if (promoIconImg == null) {
        break missingId;
      }

      id = R.id.promoMessage;
      TextView promoMessage = ViewBindings.findChildViewById(rootView, id);
      if (promoMessage == null) {
        break missingId;
      }

      id = R.id.promoTitle;
      TextView promoTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoTitle == null) {
        break missingId;
      }

      id = R.id.walletButton;
      ImageView walletButton = ViewBindings.findChildViewById(rootView, id);
      if (walletButton == null) {
        break missingId;
      }

      // The cast assumes the root view is a RelativeLayout; it is reached only when all eleven
      // lookups succeed.
      return new FragmentDiscountsAndPromoDetailBinding((RelativeLayout) rootView, acceptButton,
          acceptButtonText, argEmptyFrameOverlay, expireTime, expireTitle, headContainer,
          interactivePromoBox, promoIconImg, promoMessage, promoTitle, walletButton);
    }
    // The resource name, in package:id/entry form such as one ending in promoTitle, makes the
    // error readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

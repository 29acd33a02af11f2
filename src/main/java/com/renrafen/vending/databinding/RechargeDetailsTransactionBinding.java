/*
 * Binds the recharge_details_transaction layout, rooted in a ConstraintLayout, to typed fields for
 * nineteen child views: a toolbar and its title, a scroll container, a card, two buttons, an
 * image, a guideline, nested layouts and text views. Both inflate overloads build the hierarchy
 * and hand its root to bind, which can also be called on an existing view. bind checks the
 * nineteen IDs one by one in a fixed order and stops at the first that is absent, throwing with
 * its resource name. Otherwise it builds the binding, so all fields of a returned instance are
 * non-null.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class RechargeDetailsTransactionBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it as a ConstraintLayout, and it is a different object from
   * mainContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addCreditText;

  @NonNull
  public final ConstraintLayout bottomGradientLayout;

  @NonNull
  public final Button cardButton;

  @NonNull
  public final ImageView creditCardImg;

  /**
   * A required child like the rest, so removing this guideline from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline4;

  /**
   * Unlike the OTP success binding, where mainContainer is the root itself, here it is looked up
   * by ID among the root's descendants like any other child.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final TextView rechargeAmountQuantity;

  @NonNull
  public final TextView rechargeAmountText;

  @NonNull
  public final Button rechargeButton;

  @NonNull
  public final CardView rechargeCard;

  @NonNull
  public final TextView rechargeMethodText;

  @NonNull
  public final TextView rechargeText;

  /**
   * A ScrollView hosts a single direct child. Views found inside it are still resolved from the
   * root, because the lookup searches all descendants.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitleTxt;

  @NonNull
  public final TextView transactionTitle;

  @NonNull
  public final ConstraintLayout typeContainer;

  @NonNull
  public final ConstraintLayout upperLayout;

  private RechargeDetailsTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addCreditText, @NonNull ConstraintLayout bottomGradientLayout,
      @NonNull Button cardButton, @NonNull ImageView creditCardImg, @NonNull Guideline guideline4,
      @NonNull ConstraintLayout mainContainer, @NonNull TextView rechargeAmountQuantity,
      @NonNull TextView rechargeAmountText, @NonNull Button rechargeButton,
      @NonNull CardView rechargeCard, @NonNull TextView rechargeMethodText,
      @NonNull TextView rechargeText, @NonNull ScrollView scrollContainer,
      @NonNull TextView timestamp, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitleTxt,
      @NonNull TextView transactionTitle, @NonNull ConstraintLayout typeContainer,
      @NonNull ConstraintLayout upperLayout) {
    this.rootView = rootView;
    this.addCreditText = addCreditText;
    this.bottomGradientLayout = bottomGradientLayout;
    this.cardButton = cardButton;
    this.creditCardImg = creditCardImg;
    this.guideline4 = guideline4;
    this.mainContainer = mainContainer;
    this.rechargeAmountQuantity = rechargeAmountQuantity;
    this.rechargeAmountText = rechargeAmountText;
    this.rechargeButton = rechargeButton;
    this.rechargeCard = rechargeCard;
    this.rechargeMethodText = rechargeMethodText;
    this.rechargeText = rechargeText;
    this.scrollContainer = scrollContainer;
    this.timestamp = timestamp;
    this.toolbar = toolbar;
    this.toolbarTitleTxt = toolbarTitleTxt;
    this.transactionTitle = transactionTitle;
    this.typeContainer = typeContainer;
    this.upperLayout = upperLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with a null parent and no attachment. The caller must place the returned
   * root in a container itself.
   */
  @NonNull
  public static RechargeDetailsTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeDetailsTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the inflated root and not the parent. The
    // parent, when given, only supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.recharge_details_transaction, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeDetailsTransactionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives every failed lookup one shared error path. id is set before each
    // search so that this path knows which view was missing.
    missingId: {
      id = R.id.add_credit_text;
      TextView addCreditText = ViewBindings.findChildViewById(rootView, id);
      if (addCreditText == null) {
        break missingId;
      }

      id = R.id.bottom_gradient_layout;
      ConstraintLayout bottomGradientLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradientLayout == null) {
        break missingId;
      }

      id = R.id.card_button;
      Button cardButton = ViewBindings.findChildViewById(rootView, id);
      if (cardButton == null) {
        break missingId;
      }

      id = R.id.credit_card_img;
      ImageView creditCardImg = ViewBindings.findChildViewById(rootView, id);
      if (creditCardImg == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.main_container;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.recharge_amount_quantity;
      TextView rechargeAmountQuantity = ViewBindings.findChildViewById(rootView, id);
      if (rechargeAmountQuantity == null) {
        break missingId;
      }

      id = R.id.recharge_amount_text;
      TextView rechargeAmountText = ViewBindings.findChildViewById(rootView, id);
      if (rechargeAmountText == null) {
        break missingId;
      }

      id = R.id.recharge_button;
      Button rechargeButton = ViewBindings.findChildViewById(rootView, id);
      if (rechargeButton == null) {
        break missingId;
      }

      id = R.id.recharge_card;
      CardView rechargeCard = ViewBindings.findChildViewById(rootView, id);
      if (rechargeCard == null) {
        break missingId;
      }

      id = R.id.recharge_method_text;
      TextView rechargeMethodText = ViewBindings.findChildViewById(rootView, id);
      if (rechargeMethodText == null) {
        break missingId;
      }

      id = R.id.recharge_text;
      TextView rechargeText = ViewBindings.findChildViewById(rootView, id);
      if (rechargeText == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      id = R.id.transaction_title;
      TextView transactionTitle = ViewBindings.findChildViewById(rootView, id);
      if (transactionTitle == null) {
        break missingId;
      }

      id = R.id.type_container;
      ConstraintLayout typeContainer = ViewBindings.findChildViewById(rootView, id);
      if (typeContainer == null) {
        break missingId;
      }

      id = R.id.upper_layout;
      ConstraintLayout upperLayout = ViewBindings.findChildViewById(rootView, id);
      if (upperLayout == null) {
        break missingId;
      }

      // At this point all nineteen children exist. The root is cast to ConstraintLayout, so a root
      // of another type throws ClassCastException here rather than the NullPointerException below.
      return new RechargeDetailsTransactionBinding((ConstraintLayout) rootView, addCreditText,
          bottomGradientLayout, cardButton, creditCardImg, guideline4, mainContainer,
          rechargeAmountQuantity, rechargeAmountText, rechargeButton, rechargeCard,
          rechargeMethodText, rechargeText, scrollContainer, timestamp, toolbar, toolbarTitleTxt,
          transactionTitle, typeContainer, upperLayout);
    }
    // For example, if recharge_card is absent, id still holds R.id.recharge_card when the break
    // lands here. The message then names that resource, and the lookups after it were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

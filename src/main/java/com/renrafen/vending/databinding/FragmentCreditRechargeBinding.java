/*
 * Inflates or wraps the credit recharge layout and exposes its child views as typed public fields,
 * so callers do not have to look each one up. Both inflate overloads end in bind, which looks up
 * every required child by ID. Only when all of them are found does bind call the private
 * constructor. The first missing ID stops the process with a NullPointerException that names that
 * resource. The binding holds no state beyond these view references and the root returned by
 * getRoot, so it is only as useful as the view tree it was built from.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

/**
 * An {@link ViewBinding} for the layout resource "R.layout.fragment_credit_recharge"
 */
public final class FragmentCreditRechargeBinding implements ViewBinding {
  /**
   * The layout's top-level view; it is private and reached through getRoot, unlike the public
   * child fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The View with ID R.id.backArrow
   */
  @NonNull
  public final RelativeLayout backArrow;

  /**
   * The View with ID R.id.braintreeText
   */
  @NonNull
  public final TextView braintreeText;

  /**
   * The View with ID R.id.choose_payment_method
   */
  @NonNull
  public final Button choosePaymentMethod;

  /**
   * The View with ID R.id.credit_currency
   */
  @NonNull
  public final TextView creditCurrency;

  /**
   * The View with ID R.id.creditPackage
   */
  @NonNull
  public final TextView creditPackage;

  /**
   * The View with ID R.id.currencySymbol
   */
  @NonNull
  public final TextView currencySymbol;

  /**
   * The View with ID R.id.currentCreditTitle
   */
  @NonNull
  public final TextView currentCreditTitle;

  /**
   * The View with ID R.id.guideline8
   */
  @NonNull
  public final Guideline guideline8;

  /**
   * The View with ID R.id.logo_img
   */
  @NonNull
  public final ImageView logoImg;

  /**
   * The View with ID R.id.logo_wrap
   */
  @NonNull
  public final ConstraintLayout logoWrap;

  /**
   * The View with ID R.id.nextArrow
   */
  @NonNull
  public final RelativeLayout nextArrow;

  /**
   * The View with ID R.id.paymentWizardText
   */
  @NonNull
  public final RelativeLayout paymentWizardText;

  /**
   * The View with ID R.id.selectCredit
   */
  @NonNull
  public final ConstraintLayout selectCredit;

  /**
   * The View with ID R.id.selectCreditText
   */
  @NonNull
  public final TextView selectCreditText;

  /**
   * The View with ID R.id.spinner
   */
  @NonNull
  public final ProgressBar spinner;

  /**
   * The View with ID R.id.spinnerContainer
   */
  @NonNull
  public final FrameLayout spinnerContainer;

  /**
   * The View with ID R.id.toolbarTitle_txt
   */
  @NonNull
  public final TextView toolbarTitleTxt;

  /**
   * The View with ID R.id.userCredit
   */
  @NonNull
  public final TextView userCredit;

  /**
   * The View with ID R.id.wallet_name
   */
  @NonNull
  public final TextView walletName;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor stores them without further checks.
   */
  private FragmentCreditRechargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout backArrow, @NonNull TextView braintreeText,
      @NonNull Button choosePaymentMethod, @NonNull TextView creditCurrency,
      @NonNull TextView creditPackage, @NonNull TextView currencySymbol,
      @NonNull TextView currentCreditTitle, @NonNull Guideline guideline8,
      @NonNull ImageView logoImg, @NonNull ConstraintLayout logoWrap,
      @NonNull RelativeLayout nextArrow, @NonNull RelativeLayout paymentWizardText,
      @NonNull ConstraintLayout selectCredit, @NonNull TextView selectCreditText,
      @NonNull ProgressBar spinner, @NonNull FrameLayout spinnerContainer,
      @NonNull TextView toolbarTitleTxt, @NonNull TextView userCredit,
      @NonNull TextView walletName) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.braintreeText = braintreeText;
    this.choosePaymentMethod = choosePaymentMethod;
    this.creditCurrency = creditCurrency;
    this.creditPackage = creditPackage;
    this.currencySymbol = currencySymbol;
    this.currentCreditTitle = currentCreditTitle;
    this.guideline8 = guideline8;
    this.logoImg = logoImg;
    this.logoWrap = logoWrap;
    this.nextArrow = nextArrow;
    this.paymentWizardText = paymentWizardText;
    this.selectCredit = selectCredit;
    this.selectCreditText = selectCreditText;
    this.spinner = spinner;
    this.spinnerContainer = spinnerContainer;
    this.toolbarTitleTxt = toolbarTitleTxt;
    this.userCredit = userCredit;
    this.walletName = walletName;
  }

  /**
   * Returns the view that was passed to bind, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the inflated root gets no layout
   * parameters from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentCreditRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent; a non-null
    // parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.fragment_credit_recharge, parent, false);
    // Attaching is done by hand afterwards, so the binding refers to the inflated root whether or
    // not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because inflate delegates here, it throws the same missing-view exception as bind when the
    // layout lacks a required ID.
    return bind(root);
  }

  @NonNull
  public static FragmentCreditRechargeBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it still holds the ID that failed.
    int id;
    // Each null lookup below breaks out of this labeled block, skipping the return and falling
    // through to the throw. For example, if backArrow is found but braintreeText is not, id is
    // left at R.id.braintreeText and that is the ID reported.
    missingId: {
      id = R.id.backArrow;
      // findChildViewById searches under the root for the ID. The result is assigned to a
      // RelativeLayout variable, so a view of another class carrying this ID fails with a
      // ClassCastException, not the missing-view message.
      RelativeLayout backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.braintreeText;
      TextView braintreeText = ViewBindings.findChildViewById(rootView, id);
      if (braintreeText == null) {
        break missingId;
      }

      id = R.id.choose_payment_method;
      Button choosePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (choosePaymentMethod == null) {
        break missingId;
      }

      id = R.id.credit_currency;
      TextView creditCurrency = ViewBindings.findChildViewById(rootView, id);
      if (creditCurrency == null) {
        break missingId;
      }

      id = R.id.creditPackage;
      TextView creditPackage = ViewBindings.findChildViewById(rootView, id);
      if (creditPackage == null) {
        break missingId;
      }

      id = R.id.currencySymbol;
      TextView currencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (currencySymbol == null) {
        break missingId;
      }

      id = R.id.currentCreditTitle;
      TextView currentCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentCreditTitle == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.logo_img;
      ImageView logoImg = ViewBindings.findChildViewById(rootView, id);
      if (logoImg == null) {
        break missingId;
      }

      id = R.id.logo_wrap;
      ConstraintLayout logoWrap = ViewBindings.findChildViewById(rootView, id);
      if (logoWrap == null) {
        break missingId;
      }

      id = R.id.nextArrow;
      RelativeLayout nextArrow = ViewBindings.findChildViewById(rootView, id);
      if (nextArrow == null) {
        break missingId;
      }

      id = R.id.paymentWizardText;
      RelativeLayout paymentWizardText = ViewBindings.findChildViewById(rootView, id);
      if (paymentWizardText == null) {
        break missingId;
      }

      id = R.id.selectCredit;
      ConstraintLayout selectCredit = ViewBindings.findChildViewById(rootView, id);
      if (selectCredit == null) {
        break missingId;
      }

      id = R.id.selectCreditText;
      TextView selectCreditText = ViewBindings.findChildViewById(rootView, id);
      if (selectCreditText == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinnerContainer;
      FrameLayout spinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerContainer == null) {
        break missingId;
      }

      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      id = R.id.userCredit;
      TextView userCredit = ViewBindings.findChildViewById(rootView, id);
      if (userCredit == null) {
        break missingId;
      }

      id = R.id.wallet_name;
      TextView walletName = ViewBindings.findChildViewById(rootView, id);
      if (walletName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. It runs only after every child was
      // found, so a wrong root type shows up as a ClassCastException.
      return new FragmentCreditRechargeBinding((ConstraintLayout) rootView, backArrow, braintreeText,
          choosePaymentMethod, creditCurrency, creditPackage, currencySymbol, currentCreditTitle,
          guideline8, logoImg, logoWrap, nextArrow, paymentWizardText, selectCredit,
          selectCreditText, spinner, spinnerContainer, toolbarTitleTxt, userCredit, walletName);
    }
    // getResourceName gives the name in package:type/entry form, so the message names the missing
    // view instead of showing its numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

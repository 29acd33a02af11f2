/*
 * Binds the views of the fragment_card_nfc_traslated layout to typed, non-null fields, so callers
 * can reach each widget without doing their own lookups. Both inflate overloads lead into bind.
 * bind looks up each of the twenty-four child ids beneath the root in turn, and only if every one
 * is found does it hand the views to the private constructor. The first missing id stops the
 * lookups and is thrown as a NullPointerException that carries its resource name, so a binding
 * never exists with only some of its views. The root itself is not looked up: it is the inflated
 * view, cast to ConstraintLayout and stored twice, as rootView and as root.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentCardNfcTraslatedBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as the public root field, because bind passes the
   * cast root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addCardBtn;

  @NonNull
  public final CardView addCardView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final TextView cardCreditTxt;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final ImageView cardLogoImg;

  @NonNull
  public final CardView cardPresentView;

  @NonNull
  public final TextView cardSerialTxt;

  @NonNull
  public final ConstraintLayout cardStateLayout;

  @NonNull
  public final EditText codeEdt;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final Button enableDisableBtn;

  @NonNull
  public final Guideline halfGuideline;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final TextView nameValueTxt;

  @NonNull
  public final Button removeBtn;

  /**
   * Not found by id like the other fields. bind fills it with the root view itself, so it always
   * refers to the same view that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final FrameLayout spinnerContainer;

  @NonNull
  public final ImageView stateImg;

  @NonNull
  public final TextView stateTxt;

  @NonNull
  public final TextView stateValueTxt;

  @NonNull
  public final ImageView userImg;

  @NonNull
  public final ConstraintLayout userNameLayout;

  @NonNull
  public final TextView userNameTxt;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. The constructor
   * only stores references and checks nothing.
   */
  private FragmentCardNfcTraslatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addCardBtn, @NonNull CardView addCardView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull TextView cardCreditTxt,
      @NonNull ConstraintLayout cardLayout, @NonNull ImageView cardLogoImg,
      @NonNull CardView cardPresentView, @NonNull TextView cardSerialTxt,
      @NonNull ConstraintLayout cardStateLayout, @NonNull EditText codeEdt,
      @NonNull TextView descriptionTxt, @NonNull Button enableDisableBtn,
      @NonNull Guideline halfGuideline, @NonNull FrameLayout headerLayout,
      @NonNull TextView nameValueTxt, @NonNull Button removeBtn, @NonNull ConstraintLayout root,
      @NonNull ProgressBar spinner, @NonNull FrameLayout spinnerContainer,
      @NonNull ImageView stateImg, @NonNull TextView stateTxt, @NonNull TextView stateValueTxt,
      @NonNull ImageView userImg, @NonNull ConstraintLayout userNameLayout,
      @NonNull TextView userNameTxt) {
    this.rootView = rootView;
    this.addCardBtn = addCardBtn;
    this.addCardView = addCardView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.cardCreditTxt = cardCreditTxt;
    this.cardLayout = cardLayout;
    this.cardLogoImg = cardLogoImg;
    this.cardPresentView = cardPresentView;
    this.cardSerialTxt = cardSerialTxt;
    this.cardStateLayout = cardStateLayout;
    this.codeEdt = codeEdt;
    this.descriptionTxt = descriptionTxt;
    this.enableDisableBtn = enableDisableBtn;
    this.halfGuideline = halfGuideline;
    this.headerLayout = headerLayout;
    this.nameValueTxt = nameValueTxt;
    this.removeBtn = removeBtn;
    this.root = root;
    this.spinner = spinner;
    this.spinnerContainer = spinnerContainer;
    this.stateImg = stateImg;
    this.stateTxt = stateTxt;
    this.stateValueTxt = stateValueTxt;
    this.userImg = userImg;
    this.userNameLayout = userNameLayout;
    this.userNameTxt = userNameTxt;
  }

  /**
   * Returns the top of the bound hierarchy, which is the view that inflate produced or that was
   * handed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes get no container to build layout
   * params from, and the view is left unattached for the caller to place.
   */
  @NonNull
  public static FragmentCardNfcTraslatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardNfcTraslatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater build layout params for the
    // root from parent. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_card_nfc_traslated, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout. Each lookup's result is cast to the
   * declared type of its local, so an id that resolves to a different widget class throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static FragmentCardNfcTraslatedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id just
    // tried, which skips the remaining lookups and the constructor call. For example, if the
    // layout lacked cardCredit_txt, the first three lookups succeed, id is set to
    // R.id.cardCredit_txt, that lookup returns null, and control reaches the getResourceName call
    // with that id.
    missingId: {
      id = R.id.addCard_btn;
      Button addCardBtn = ViewBindings.findChildViewById(rootView, id);
      if (addCardBtn == null) {
        break missingId;
      }

      id = R.id.addCard_view;
      CardView addCardView = ViewBindings.findChildViewById(rootView, id);
      if (addCardView == null) {
        break missingId;
      }

      id = R.id.argOverlayEmptyFrame;
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.cardCredit_txt;
      TextView cardCreditTxt = ViewBindings.findChildViewById(rootView, id);
      if (cardCreditTxt == null) {
        break missingId;
      }

      id = R.id.card_layout;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.cardLogo_img;
      ImageView cardLogoImg = ViewBindings.findChildViewById(rootView, id);
      if (cardLogoImg == null) {
        break missingId;
      }

      id = R.id.cardPresent_view;
      CardView cardPresentView = ViewBindings.findChildViewById(rootView, id);
      if (cardPresentView == null) {
        break missingId;
      }

      id = R.id.cardSerial_txt;
      TextView cardSerialTxt = ViewBindings.findChildViewById(rootView, id);
      if (cardSerialTxt == null) {
        break missingId;
      }

      id = R.id.cardState_layout;
      ConstraintLayout cardStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardStateLayout == null) {
        break missingId;
      }

      id = R.id.code_edt;
      EditText codeEdt = ViewBindings.findChildViewById(rootView, id);
      if (codeEdt == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.enableDisable_btn;
      Button enableDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableDisableBtn == null) {
        break missingId;
      }

      id = R.id.half_guideline;
      Guideline halfGuideline = ViewBindings.findChildViewById(rootView, id);
      if (halfGuideline == null) {
        break missingId;
      }

      id = R.id.header_layout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.nameValue_txt;
      TextView nameValueTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameValueTxt == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      Button removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step never breaks out. A rootView that
      // is not a ConstraintLayout throws ClassCastException here, after the sixteen lookups above
      // have already run.
      ConstraintLayout root = (ConstraintLayout) rootView;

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

      id = R.id.state_img;
      ImageView stateImg = ViewBindings.findChildViewById(rootView, id);
      if (stateImg == null) {
        break missingId;
      }

      id = R.id.state_txt;
      TextView stateTxt = ViewBindings.findChildViewById(rootView, id);
      if (stateTxt == null) {
        break missingId;
      }

      id = R.id.stateValue_txt;
      TextView stateValueTxt = ViewBindings.findChildViewById(rootView, id);
      if (stateValueTxt == null) {
        break missingId;
      }

      id = R.id.user_img;
      ImageView userImg = ViewBindings.findChildViewById(rootView, id);
      if (userImg == null) {
        break missingId;
      }

      id = R.id.userName_layout;
      ConstraintLayout userNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
        break missingId;
      }

      id = R.id.userName_txt;
      TextView userNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (userNameTxt == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned a view. The arguments follow the
      // constructor's parameter order, and the cast root is passed twice, as rootView and as root.
      return new FragmentCardNfcTraslatedBinding((ConstraintLayout) rootView, addCardBtn,
          addCardView, argOverlayEmptyFrame, cardCreditTxt, cardLayout, cardLogoImg,
          cardPresentView, cardSerialTxt, cardStateLayout, codeEdt, descriptionTxt, enableDisableBtn,
          halfGuideline, headerLayout, nameValueTxt, removeBtn, root, spinner, spinnerContainer,
          stateImg, stateTxt, stateValueTxt, userImg, userNameLayout, userNameTxt);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the absent view id instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing here is dereferenced; it signals that a
    // required non-null view could not be supplied.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

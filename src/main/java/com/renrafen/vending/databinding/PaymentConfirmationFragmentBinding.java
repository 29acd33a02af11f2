/*
 * Binds the payment_confirmation_fragment layout, whose root is a FrameLayout, to typed fields for
 * thirteen child views: a toolbar and its title, a header, guidelines, a card, containers, a text
 * view and a confirm button. The two inflate overloads create the hierarchy and hand its root to
 * bind. bind can also be called directly on a view inflated elsewhere. bind resolves the thirteen
 * children by ID in a fixed order and constructs the binding only when all of them are found, so a
 * returned instance never holds a null field.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public final class PaymentConfirmationFragmentBinding implements ViewBinding {
  /**
   * Stored apart from the child fields and returned by getRoot with its concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final ConstraintLayout cardParentContainer;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final CardView giftCardCardView;

  /**
   * The three Guideline fields are required like every other child: if the layout lacks any of
   * them, bind throws, even though a guideline draws nothing itself.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineUpper;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final TextView importToConfirm;

  @NonNull
  public final RelativeLayout textContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitleTxt;

  private PaymentConfirmationFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull RelativeLayout buttonContainer,
      @NonNull ConstraintLayout cardParentContainer, @NonNull Button confirmBtn,
      @NonNull CardView giftCardCardView, @NonNull Guideline guideline,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineUpper,
      @NonNull FrameLayout headerLayout, @NonNull TextView importToConfirm,
      @NonNull RelativeLayout textContainer, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitleTxt) {
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.buttonContainer = buttonContainer;
    this.cardParentContainer = cardParentContainer;
    this.confirmBtn = confirmBtn;
    this.giftCardCardView = giftCardCardView;
    this.guideline = guideline;
    this.guidelineBottom = guidelineBottom;
    this.guidelineUpper = guidelineUpper;
    this.headerLayout = headerLayout;
    this.importToConfirm = importToConfirm;
    this.textContainer = textContainer;
    this.toolbar = toolbar;
    this.toolbarTitleTxt = toolbarTitleTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the caller must add the returned
   * root to a container for it to be shown.
   */
  @NonNull
  public static PaymentConfirmationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentConfirmationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root and bind
    // searches the right tree. A non-null parent only supplies layout parameters; attaching, if
    // asked for, happens in the next step.
    View root = inflater.inflate(R.layout.payment_confirmation_fragment, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentConfirmationFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming exactly the
    // view that was missing. Once one lookup fails, the later IDs are not searched at all.
    missingId: {
      id = R.id.argOverlayEmptyFrame;
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.button_container;
      RelativeLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.card_parent_container;
      ConstraintLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.giftCard_cardView;
      CardView giftCardCardView = ViewBindings.findChildViewById(rootView, id);
      if (giftCardCardView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guidelineBottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineUpper;
      Guideline guidelineUpper = ViewBindings.findChildViewById(rootView, id);
      if (guidelineUpper == null) {
        break missingId;
      }

      id = R.id.header_layout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.import_to_confirm;
      TextView importToConfirm = ViewBindings.findChildViewById(rootView, id);
      if (importToConfirm == null) {
        break missingId;
      }

      id = R.id.text_container;
      RelativeLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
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

      // The cast assumes the view passed to bind is a FrameLayout. Any other root type fails here
      // with a ClassCastException, after all thirteen children were already found.
      return new PaymentConfirmationFragmentBinding((FrameLayout) rootView, argOverlayEmptyFrame,
          buttonContainer, cardParentContainer, confirmBtn, giftCardCardView, guideline,
          guidelineBottom, guidelineUpper, headerLayout, importToConfirm, textContainer, toolbar,
          toolbarTitleTxt);
    }
    // Only reached through a break from the labeled block. The ID is turned into its full resource
    // name, so a missing toolbar, for example, yields a NullPointerException whose message ends
    // with the resource name of R.id.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

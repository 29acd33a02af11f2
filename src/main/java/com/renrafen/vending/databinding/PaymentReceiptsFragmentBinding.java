/*
 * Binds the payment_receipts_fragment layout, rooted in a ConstraintLayout, to typed fields for
 * thirteen child views: a close button, a Lottie animation, an image, a card, two nested layouts
 * and several text views. inflate creates the hierarchy from the layout resource and forwards its
 * root to bind. bind resolves all thirteen children by ID and builds the instance only after every
 * one is found, so no public field is ever null.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

public final class PaymentReceiptsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closeBtn;

  /**
   * Typed as a ConstraintLayout here, while the field of the same name in the payment confirmation
   * binding is a FrameLayout. Each binding takes its field types from its own layout.
   */
  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * loadingAnim and successReceiptBanner are both required, so the layout must contain both views
   * for bind to succeed.
   */
  @NonNull
  public final LottieAnimationView loadingAnim;

  @NonNull
  public final ImageView modeImg;

  @NonNull
  public final TextView modeTxt;

  @NonNull
  public final CardView paymentCardView;

  @NonNull
  public final TextView purchasedByTxt;

  @NonNull
  public final ConstraintLayout successReceiptBanner;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final TextView totalPayedTxt;

  @NonNull
  public final TextView totalTxt;

  @NonNull
  public final TextView transactionConcluded;

  @NonNull
  public final TextView vmTitleTxt;

  private PaymentReceiptsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button closeBtn, @NonNull ConstraintLayout headerLayout,
      @NonNull LottieAnimationView loadingAnim, @NonNull ImageView modeImg,
      @NonNull TextView modeTxt, @NonNull CardView paymentCardView, @NonNull TextView purchasedByTxt,
      @NonNull ConstraintLayout successReceiptBanner, @NonNull TextView titleTxt,
      @NonNull TextView totalPayedTxt, @NonNull TextView totalTxt,
      @NonNull TextView transactionConcluded, @NonNull TextView vmTitleTxt) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.headerLayout = headerLayout;
    this.loadingAnim = loadingAnim;
    this.modeImg = modeImg;
    this.modeTxt = modeTxt;
    this.paymentCardView = paymentCardView;
    this.purchasedByTxt = purchasedByTxt;
    this.successReceiptBanner = successReceiptBanner;
    this.titleTxt = titleTxt;
    this.totalPayedTxt = totalPayedTxt;
    this.totalTxt = totalTxt;
    this.transactionConcluded = transactionConcluded;
    this.vmTitleTxt = vmTitleTxt;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to ConstraintLayout, so callers get
   * the concrete root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentReceiptsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached anywhere until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentReceiptsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false in every case, because a true value would make inflate
    // return the parent rather than the new root. Attachment is instead done by hand below, and a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.payment_receipts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentReceiptsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order with id assigned first, so the first absent view decides which
    // ID is reported. The lookups after it are skipped.
    missingId: {
      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.loading_anim;
      LottieAnimationView loadingAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnim == null) {
        break missingId;
      }

      id = R.id.mode_img;
      ImageView modeImg = ViewBindings.findChildViewById(rootView, id);
      if (modeImg == null) {
        break missingId;
      }

      id = R.id.mode_txt;
      TextView modeTxt = ViewBindings.findChildViewById(rootView, id);
      if (modeTxt == null) {
        break missingId;
      }

      id = R.id.payment_card_view;
      CardView paymentCardView = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardView == null) {
        break missingId;
      }

      id = R.id.purchasedBy_txt;
      TextView purchasedByTxt = ViewBindings.findChildViewById(rootView, id);
      if (purchasedByTxt == null) {
        break missingId;
      }

      id = R.id.success_receipt_banner;
      ConstraintLayout successReceiptBanner = ViewBindings.findChildViewById(rootView, id);
      if (successReceiptBanner == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.totalPayed_txt;
      TextView totalPayedTxt = ViewBindings.findChildViewById(rootView, id);
      if (totalPayedTxt == null) {
        break missingId;
      }

      id = R.id.total_txt;
      TextView totalTxt = ViewBindings.findChildViewById(rootView, id);
      if (totalTxt == null) {
        break missingId;
      }

      id = R.id.transaction_concluded;
      TextView transactionConcluded = ViewBindings.findChildViewById(rootView, id);
      if (transactionConcluded == null) {
        break missingId;
      }

      id = R.id.vmTitle_txt;
      TextView vmTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (vmTitleTxt == null) {
        break missingId;
      }

      // All thirteen children were found; the cast requires the view given to bind to be a
      // ConstraintLayout, or a ClassCastException is thrown here.
      return new PaymentReceiptsFragmentBinding((ConstraintLayout) rootView, closeBtn,
          headerLayout, loadingAnim, modeImg, modeTxt, paymentCardView, purchasedByTxt,
          successReceiptBanner, titleTxt, totalPayedTxt, totalTxt, transactionConcluded, vmTitleTxt);
    }
    // Reached only via a break, with id still set to the ID that was not found. Its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

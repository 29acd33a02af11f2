/*
 * Binds the views of the fragment_receipt layout to typed final fields, so callers can reach each
 * one without doing their own lookups. A caller either uses an inflate overload, which inflates
 * the layout and passes the new root to bind, or calls bind directly on a tree already inflated
 * from that layout. bind looks up each required child ID in a fixed order and stops at the first
 * one that is absent, throwing with that ID's resource name. When every lookup succeeds, bind
 * passes all the views to the private constructor, and the resulting instance holds references
 * into that one tree, set once.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

/**
 * Instances can only come from bind, because the constructor is private, so a binding never exists
 * with any of its fields unset.
 */
public final class FragmentReceiptBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the passed view to ConstraintLayout
   * only after every child lookup has succeeded, so a root of another type fails with
   * ClassCastException at that point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as RelativeLayout rather than Button, so callers get only RelativeLayout members here.
   * Each field's type must match the element in the layout, because the assignment in bind checks
   * the cast at run time and throws ClassCastException on a mismatch.
   */
  @NonNull
  public final RelativeLayout acceptBtn;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final ConstraintLayout checkReceiptFridge;

  @NonNull
  public final TextView checkReceiptFridgetitle;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final CardView endConnectionLayout;

  @NonNull
  public final RelativeLayout footerBalance;

  /**
   * The Guideline is bound as a required view like the others, so removing it from the layout
   * makes bind throw even though nothing else here uses it.
   */
  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView mainAppImage;

  @NonNull
  public final TextView messageTxt;

  @NonNull
  public final ImageView modeImg;

  @NonNull
  public final TextView modeTxt;

  @NonNull
  public final RelativeLayout notNowBtn;

  /**
   * Declared as a TextView even though the name suggests a button, so only TextView members are
   * available on it.
   */
  @NonNull
  public final TextView payButton;

  /**
   * The binding attaches no adapter or layout manager to this RecyclerView; the caller has to set
   * both.
   */
  @NonNull
  public final RecyclerView productsRecycler;

  @NonNull
  public final TextView purchasedByTxt;

  @NonNull
  public final Button receiptBtn;

  @NonNull
  public final RelativeLayout remainingAmountContainer;

  @NonNull
  public final TextView remainingAmountTitle;

  @NonNull
  public final TextView remainingAmountTxt;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final ConstraintLayout sheetsContainer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView totalPayedTxt;

  @NonNull
  public final TextView totalTxt;

  @NonNull
  public final TextView useTxt;

  @NonNull
  public final ConstraintLayout vmInfoContainer;

  @NonNull
  public final TextView vmSubtitleTxt;

  @NonNull
  public final ConstraintLayout vmTitleContainer;

  @NonNull
  public final TextView vmTitleTxt;

  @NonNull
  public final ImageView vmTypeImg;

  @NonNull
  public final RelativeLayout wrapperItemButton;

  /**
   * Many parameters share a type (TextView, ConstraintLayout, RelativeLayout), so the argument
   * order in bind must match this parameter order exactly. Swapping two of them would still
   * compile but would bind the wrong views to the fields.
   */
  private FragmentReceiptBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout acceptBtn, @NonNull ConstraintLayout buttonContainer,
      @NonNull CardView cardView2, @NonNull ConstraintLayout checkReceiptFridge,
      @NonNull TextView checkReceiptFridgetitle, @NonNull Button closeBtn,
      @NonNull CardView endConnectionLayout, @NonNull RelativeLayout footerBalance,
      @NonNull Guideline guideline3, @NonNull ImageView mainAppImage, @NonNull TextView messageTxt,
      @NonNull ImageView modeImg, @NonNull TextView modeTxt, @NonNull RelativeLayout notNowBtn,
      @NonNull TextView payButton, @NonNull RecyclerView productsRecycler,
      @NonNull TextView purchasedByTxt, @NonNull Button receiptBtn,
      @NonNull RelativeLayout remainingAmountContainer, @NonNull TextView remainingAmountTitle,
      @NonNull TextView remainingAmountTxt, @NonNull ScrollView scrollContainer,
      @NonNull ConstraintLayout sheetsContainer, @NonNull TextView subtitle,
      @NonNull TextView titleTxt, @NonNull Toolbar toolbar, @NonNull TextView totalPayedTxt,
      @NonNull TextView totalTxt, @NonNull TextView useTxt,
      @NonNull ConstraintLayout vmInfoContainer, @NonNull TextView vmSubtitleTxt,
      @NonNull ConstraintLayout vmTitleContainer, @NonNull TextView vmTitleTxt,
      @NonNull ImageView vmTypeImg, @NonNull RelativeLayout wrapperItemButton) {
    this.rootView = rootView;
    this.acceptBtn = acceptBtn;
    this.buttonContainer = buttonContainer;
    this.cardView2 = cardView2;
    this.checkReceiptFridge = checkReceiptFridge;
    this.checkReceiptFridgetitle = checkReceiptFridgetitle;
    this.closeBtn = closeBtn;
    this.endConnectionLayout = endConnectionLayout;
    this.footerBalance = footerBalance;
    this.guideline3 = guideline3;
    this.mainAppImage = mainAppImage;
    this.messageTxt = messageTxt;
    this.modeImg = modeImg;
    this.modeTxt = modeTxt;
    this.notNowBtn = notNowBtn;
    this.payButton = payButton;
    this.productsRecycler = productsRecycler;
    this.purchasedByTxt = purchasedByTxt;
    this.receiptBtn = receiptBtn;
    this.remainingAmountContainer = remainingAmountContainer;
    this.remainingAmountTitle = remainingAmountTitle;
    this.remainingAmountTxt = remainingAmountTxt;
    this.scrollContainer = scrollContainer;
    this.sheetsContainer = sheetsContainer;
    this.subtitle = subtitle;
    this.titleTxt = titleTxt;
    this.toolbar = toolbar;
    this.totalPayedTxt = totalPayedTxt;
    this.totalTxt = totalTxt;
    this.useTxt = useTxt;
    this.vmInfoContainer = vmInfoContainer;
    this.vmSubtitleTxt = vmSubtitleTxt;
    this.vmTitleContainer = vmTitleContainer;
    this.vmTitleTxt = vmTitleTxt;
    this.vmTypeImg = vmTypeImg;
    this.wrapperItemButton = wrapperItemButton;
  }

  /**
   * Returns the same root on every call: the view created by inflate, or the view passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root element's layout_* attributes have no parent to be resolved
   * against, and the view is not attached to anything.
   */
  @NonNull
  public static FragmentReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so that the root gets layout params generated for
   * that parent. Attaching stays false at that step and is done by addView below. When
   * attachToParent is true, parent must not be null, because it is dereferenced.
   */
  @NonNull
  public static FragmentReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_receipt, parent, false);
    if (attachToParent) {
      // addView keeps the layout params created during inflation, so the root sits in the parent
      // as the XML describes.
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing, the root has already been
    // added to the parent before the exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, with every required ID somewhere beneath it. The
   * found views stay in locals until all lookups succeed, so a partly bound instance can never
   * escape.
   */
  @NonNull
  public static FragmentReceiptBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // For example, if acceptBtn and button_container are found but cardView2 is not, id holds
      // R.id.cardView2 at the break. No later lookups run, and the exception names cardView2 even
      // if later views are missing too.
      id = R.id.acceptBtn;
      RelativeLayout acceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptBtn == null) {
        break missingId;
      }

      // The resource ID keeps the layout's own spelling, button_container, while the local
      // variable and field use camel case. Renaming the ID in the XML also requires changing the
      // R.id reference here, or the class stops compiling.
      id = R.id.button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.checkReceiptFridge;
      ConstraintLayout checkReceiptFridge = ViewBindings.findChildViewById(rootView, id);
      if (checkReceiptFridge == null) {
        break missingId;
      }

      id = R.id.checkReceiptFridgetitle;
      TextView checkReceiptFridgetitle = ViewBindings.findChildViewById(rootView, id);
      if (checkReceiptFridgetitle == null) {
        break missingId;
      }

      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.endConnection_layout;
      CardView endConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (endConnectionLayout == null) {
        break missingId;
      }

      id = R.id.footerBalance;
      RelativeLayout footerBalance = ViewBindings.findChildViewById(rootView, id);
      if (footerBalance == null) {
        break missingId;
      }

      id = R.id.guideline3;
      // findChildViewById is generic, so each local's declared type decides the cast that runs on
      // the result. This is where a layout element of the wrong class surfaces.
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.main_app_image;
      ImageView mainAppImage = ViewBindings.findChildViewById(rootView, id);
      if (mainAppImage == null) {
        break missingId;
      }

      id = R.id.message_txt;
      TextView messageTxt = ViewBindings.findChildViewById(rootView, id);
      if (messageTxt == null) {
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

      id = R.id.not_now_btn;
      RelativeLayout notNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (notNowBtn == null) {
        break missingId;
      }

      id = R.id.pay_button;
      TextView payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.products_recycler;
      RecyclerView productsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (productsRecycler == null) {
        break missingId;
      }

      id = R.id.purchasedBy_txt;
      TextView purchasedByTxt = ViewBindings.findChildViewById(rootView, id);
      if (purchasedByTxt == null) {
        break missingId;
      }

      id = R.id.receipt_btn;
      Button receiptBtn = ViewBindings.findChildViewById(rootView, id);
      if (receiptBtn == null) {
        break missingId;
      }

      id = R.id.remaining_amount_container;
      RelativeLayout remainingAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (remainingAmountContainer == null) {
        break missingId;
      }

      id = R.id.remaining_amount_title;
      TextView remainingAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (remainingAmountTitle == null) {
        break missingId;
      }

      id = R.id.remaining_amount_txt;
      TextView remainingAmountTxt = ViewBindings.findChildViewById(rootView, id);
      if (remainingAmountTxt == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.sheets_container;
      ConstraintLayout sheetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetsContainer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      id = R.id.use_txt;
      TextView useTxt = ViewBindings.findChildViewById(rootView, id);
      if (useTxt == null) {
        break missingId;
      }

      id = R.id.vmInfoContainer;
      ConstraintLayout vmInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (vmInfoContainer == null) {
        break missingId;
      }

      id = R.id.vmSubtitle_txt;
      TextView vmSubtitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (vmSubtitleTxt == null) {
        break missingId;
      }

      id = R.id.vmTitleContainer;
      ConstraintLayout vmTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (vmTitleContainer == null) {
        break missingId;
      }

      id = R.id.vmTitle_txt;
      TextView vmTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (vmTitleTxt == null) {
        break missingId;
      }

      id = R.id.vmType_img;
      ImageView vmTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (vmTypeImg == null) {
        break missingId;
      }

      // This is the last lookup, so when only this view is missing, every earlier lookup has
      // already run and succeeded.
      id = R.id.wrapper_item_button;
      RelativeLayout wrapperItemButton = ViewBindings.findChildViewById(rootView, id);
      if (wrapperItemButton == null) {
        break missingId;
      }

      // This is reached only when all lookups returned non-null. The cast is the only check made
      // on the type of the root view itself.
      return new FragmentReceiptBinding((ConstraintLayout) rootView, acceptBtn, buttonContainer,
          cardView2, checkReceiptFridge, checkReceiptFridgetitle, closeBtn, endConnectionLayout,
          footerBalance, guideline3, mainAppImage, messageTxt, modeImg, modeTxt, notNowBtn,
          payButton, productsRecycler, purchasedByTxt, receiptBtn, remainingAmountContainer,
          remainingAmountTitle, remainingAmountTxt, scrollContainer, sheetsContainer, subtitle,
          titleTxt, toolbar, totalPayedTxt, totalTxt, useTxt, vmInfoContainer, vmSubtitleTxt,
          vmTitleContainer, vmTitleTxt, vmTypeImg, wrapperItemButton);
    }
    // getResourceName turns the int ID into the package:id/name form, such as one ending in
    // id/cardView2 for the example above. It uses the root view's Resources, so an ID that does
    // not resolve there throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; this exception is its only signal that the view tree does not match
    // the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

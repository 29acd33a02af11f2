/*
 * Binds the views of the fridge reservation receipt layout to final typed fields, so the screen
 * can reach them without repeated id searches. inflate loads
 * R.layout.fridge_reservation_receipt_fragment and passes the result to bind. bind looks up each
 * of the 17 required children under the root and builds the binding only if all are found. A
 * missing id ends in a NullPointerException that names the first absent view, and the root itself
 * must be a ConstraintLayout.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

public final class FridgeReservationReceiptFragmentBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final CardView cardView2;

@NonNull
public final Button closeBtn;

/**
 * Bound as a plain View, so only View methods such as visibility and background are available on
 * it without a cast.
 */
@NonNull
public final View closeBtnGradient;

@NonNull
public final CardView endConnectionLayout;

@NonNull
public final ConstraintLayout headerLayout;

@NonNull
public final LottieAnimationView loadingAnim;

@NonNull
public final TextView messageTxt;

@NonNull
public final ImageView modeImg;

@NonNull
public final TextView modeTxt;

/**
 * The binding only holds this reference. No adapter or layout manager is set here, so the caller
 * must supply both before items appear.
 */
@NonNull
public final RecyclerView productsRecycler;

@NonNull
public final TextView purchasedByTxt;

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
public final TextView vmTitleTxt;

/**
 * Private, so only bind can call it once every lookup has succeeded. The argument order in bind
 * must match this parameter order, because several parameters share the TextView or CardView type.
 */
private FridgeReservationReceiptFragmentBinding(@NonNull ConstraintLayout rootView,
    @NonNull CardView cardView2, @NonNull Button closeBtn, @NonNull View closeBtnGradient,
    @NonNull CardView endConnectionLayout, @NonNull ConstraintLayout headerLayout,
    @NonNull LottieAnimationView loadingAnim, @NonNull TextView messageTxt,
    @NonNull ImageView modeImg, @NonNull TextView modeTxt, @NonNull RecyclerView productsRecycler,
    @NonNull TextView purchasedByTxt, @NonNull TextView titleTxt, @NonNull Toolbar toolbar,
    @NonNull TextView totalPayedTxt, @NonNull TextView totalTxt, @NonNull TextView useTxt,
    @NonNull TextView vmTitleTxt) {
  this.rootView = rootView;
  this.cardView2 = cardView2;
  this.closeBtn = closeBtn;
  this.closeBtnGradient = closeBtnGradient;
  this.endConnectionLayout = endConnectionLayout;
  this.headerLayout = headerLayout;
  this.loadingAnim = loadingAnim;
  this.messageTxt = messageTxt;
  this.modeImg = modeImg;
  this.modeTxt = modeTxt;
  this.productsRecycler = productsRecycler;
  this.purchasedByTxt = purchasedByTxt;
  this.titleTxt = titleTxt;
  this.toolbar = toolbar;
  this.totalPayedTxt = totalPayedTxt;
  this.totalTxt = totalTxt;
  this.useTxt = useTxt;
  this.vmTitleTxt = vmTitleTxt;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static FridgeReservationReceiptFragmentBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * Inflates with attachToRoot false so the parent only provides layout parameters, then attaches
 * the root manually when attachToParent is true. That case needs a non-null parent.
 */
@NonNull
public static FridgeReservationReceiptFragmentBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fridge_reservation_receipt_fragment, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Checks the ids one by one in a fixed order and returns at the end only if none is missing. Only
 * the first missing id is reported, even when several are absent.
 */
@NonNull
public static FridgeReservationReceiptFragmentBinding bind(@NonNull View rootView) {
  // Each lookup records its id so that a missing view can be reported by name.
  int id;
  // A break from any check jumps past the return to the throw below, with id still set to the id
  // that failed.
  missingId: {
    id = R.id.cardView2;
    CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
    if (cardView2 == null) {
      break missingId;
    }

    id = R.id.close_btn;
    Button closeBtn = ViewBindings.findChildViewById(rootView, id);
    if (closeBtn == null) {
      break missingId;
    }

    id = R.id.close_btn_gradient;
    View closeBtnGradient = ViewBindings.findChildViewById(rootView, id);
    if (closeBtnGradient == null) {
      break missingId;
    }

    id = R.id.endConnection_layout;
    CardView endConnectionLayout = ViewBindings.findChildViewById(rootView, id);
    if (endConnectionLayout == null) {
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

    id = R.id.title_txt;
    TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
    if (titleTxt == null) {
      break missingId;
    }

    // R.id.toolbar is one shared id name, but the search covers only views under rootView, so it
    // finds this layout's toolbar.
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

    id = R.id.vmTitle_txt;
    TextView vmTitleTxt = ViewBindings.findChildViewById(rootView, id);
    if (vmTitleTxt == null) {
      break missingId;
    }

    return new FridgeReservationReceiptFragmentBinding((ConstraintLayout) rootView, cardView2,
        closeBtn, closeBtnGradient, endConnectionLayout, headerLayout, loadingAnim, messageTxt,
        modeImg, modeTxt, productsRecycler, purchasedByTxt, titleTxt, toolbar, totalPayedTxt,
        totalTxt, useTxt, vmTitleTxt);
  }
  // The resource name has the form package:id/entry. A missing close_btn, for example, is reported
  // with a name ending in :id/close_btn.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

/*
 * Binds the sheet_select_vm_mode layout, rooted in a LinearLayout, to eight typed child views,
 * including two buttons, a RecyclerView and a nested LinearLayout. inflate builds the layout and
 * passes the root to bind, which looks up each view by id in turn. The first missing view ends the
 * search with a NullPointerException naming it; otherwise the private constructor stores them all.
 * getRoot gives back the same LinearLayout.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class SheetSelectVmModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addCardBtn;

  /**
   * A nested LinearLayout distinct from the root; bind finds it by the creditCard_layout id, not
   * by position.
   */
  @NonNull
  public final LinearLayout creditCardLayout;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final Guideline middleGuide;

  @NonNull
  public final RecyclerView modeRecycler;

  @NonNull
  public final Button notNowBtn;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final ImageView typeImg;

  private SheetSelectVmModeBinding(@NonNull LinearLayout rootView, @NonNull Button addCardBtn,
      @NonNull LinearLayout creditCardLayout, @NonNull TextView descriptionTxt,
      @NonNull Guideline middleGuide, @NonNull RecyclerView modeRecycler, @NonNull Button notNowBtn,
      @NonNull TextView titleTxt, @NonNull ImageView typeImg) {
    this.rootView = rootView;
    this.addCardBtn = addCardBtn;
    this.creditCardLayout = creditCardLayout;
    this.descriptionTxt = descriptionTxt;
    this.middleGuide = middleGuide;
    this.modeRecycler = modeRecycler;
    this.notNowBtn = notNowBtn;
    this.titleTxt = titleTxt;
    this.typeImg = typeImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSelectVmModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSelectVmModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the returned root is always the layout's own; the optional
    // attach happens next through addView.
    View root = inflater.inflate(R.layout.sheet_select_vm_mode, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSelectVmModeBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the failure branch knows which id was last searched.
    int id;
    missingId: {
      id = R.id.addCard_btn;
      Button addCardBtn = ViewBindings.findChildViewById(rootView, id);
      if (addCardBtn == null) {
        break missingId;
      }

      id = R.id.creditCard_layout;
      LinearLayout creditCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditCardLayout == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.middle_guide;
      Guideline middleGuide = ViewBindings.findChildViewById(rootView, id);
      if (middleGuide == null) {
        break missingId;
      }

      id = R.id.mode_recycler;
      RecyclerView modeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (modeRecycler == null) {
        break missingId;
      }

      // notNow_btn is checked after mode_recycler, so with both missing the error names
      // mode_recycler.
      id = R.id.notNow_btn;
      Button notNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (notNowBtn == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.type_img;
      ImageView typeImg = ViewBindings.findChildViewById(rootView, id);
      if (typeImg == null) {
        break missingId;
      }

      // The LinearLayout cast is checked only here, so a root of another type passes all lookups
      // and then throws ClassCastException.
      return new SheetSelectVmModeBinding((LinearLayout) rootView, addCardBtn, creditCardLayout,
          descriptionTxt, middleGuide, modeRecycler, notNowBtn, titleTxt, typeImg);
    }
    // Turns the failing id into its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

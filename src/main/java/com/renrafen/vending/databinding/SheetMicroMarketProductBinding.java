/*
 * Gives typed, non-null access to the nine child views of the micro-market product sheet layout,
 * whose root is a LinearLayout. inflate builds the tree from R.layout.sheet_micro_market_product,
 * optionally adds it to a parent, and passes the root to bind. bind looks up each view by id,
 * stops at the first one absent and throws naming it, or else hands all of them to the private
 * constructor.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class SheetMicroMarketProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImg;

  @NonNull
  public final Button addOrUpdateBtn;

  @NonNull
  public final ImageView closeImg;

  /**
   * Looked up with the exact ImageFilterView type; a different class under icon_img in XML would
   * fail the implicit generic cast in bind with ClassCastException.
   */
  @NonNull
  public final ImageFilterView iconImg;

  @NonNull
  public final TextView nameTxt;

  @NonNull
  public final TextView quantityTxt;

  @NonNull
  public final ImageView removeImg;

  @NonNull
  public final TextView totalTxt;

  @NonNull
  public final TextView totalValueTxt;

  /**
   * Only bind calls this, after checking each view, so no field is ever null.
   */
  private SheetMicroMarketProductBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImg,
      @NonNull Button addOrUpdateBtn, @NonNull ImageView closeImg, @NonNull ImageFilterView iconImg,
      @NonNull TextView nameTxt, @NonNull TextView quantityTxt, @NonNull ImageView removeImg,
      @NonNull TextView totalTxt, @NonNull TextView totalValueTxt) {
    this.rootView = rootView;
    this.addImg = addImg;
    this.addOrUpdateBtn = addOrUpdateBtn;
    this.closeImg = closeImg;
    this.iconImg = iconImg;
    this.nameTxt = nameTxt;
    this.quantityTxt = quantityTxt;
    this.removeImg = removeImg;
    this.totalTxt = totalTxt;
    this.totalValueTxt = totalValueTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetMicroMarketProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetMicroMarketProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when requested, the root is added below via addView, so the
    // return value stays the sheet root instead of the parent.
    View root = inflater.inflate(R.layout.sheet_micro_market_product, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetMicroMarketProductBinding bind(@NonNull View rootView) {
    // Holds the id being searched so the failure branch can report exactly the first view not
    // found.
    int id;
    missingId: {
      id = R.id.add_img;
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.addOrUpdate_btn;
      Button addOrUpdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (addOrUpdateBtn == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.icon_img;
      ImageFilterView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.name_txt;
      TextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.quantity_txt;
      TextView quantityTxt = ViewBindings.findChildViewById(rootView, id);
      if (quantityTxt == null) {
        break missingId;
      }

      id = R.id.remove_img;
      ImageView removeImg = ViewBindings.findChildViewById(rootView, id);
      if (removeImg == null) {
        break missingId;
      }

      id = R.id.total_txt;
      TextView totalTxt = ViewBindings.findChildViewById(rootView, id);
      if (totalTxt == null) {
        break missingId;
      }

      id = R.id.totalValue_txt;
      TextView totalValueTxt = ViewBindings.findChildViewById(rootView, id);
      if (totalValueTxt == null) {
        break missingId;
      }

      return new SheetMicroMarketProductBinding((LinearLayout) rootView, addImg, addOrUpdateBtn,
          closeImg, iconImg, nameTxt, quantityTxt, removeImg, totalTxt, totalValueTxt);
    }
    // getResourceName turns the numeric id into a readable package:id/entry name. For example, it
    // ends in id/totalValue_txt when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

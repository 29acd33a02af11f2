/*
 * Gives callers typed, non-null references to the views of the fragment_scan_product layout: a
 * camera PreviewView, a CardView, a ProgressBar, and several text, image and layout views. Both
 * inflate overloads inflate the layout and pass its root to bind. bind can also be called on a
 * root inflated elsewhere. bind looks up each required child id in a fixed order and builds the
 * binding only when every lookup succeeds, so a binding never holds a null view. Each field is
 * final and set once by the private constructor, so the object keeps pointing at the views of the
 * tree it was built from.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentScanProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addBtn;

  @NonNull
  public final ImageView addImg;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final CardView detailLayout;

  @NonNull
  public final ImageFilterView iconImg;

  @NonNull
  public final TextView nameTxt;

  @NonNull
  public final View overlay;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView priceTxt;

  @NonNull
  public final ConstraintLayout quantityLayout;

  @NonNull
  public final TextView quantityPriceTxt;

  @NonNull
  public final ImageView removeImg;

  @NonNull
  public final ConstraintLayout scanBoxLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final TextView titleTxt;

  /**
   * Private, so the only route to an instance is bind, which has already checked that each
   * argument is non-null.
   */
  private FragmentScanProductBinding(@NonNull ConstraintLayout rootView, @NonNull Button addBtn,
      @NonNull ImageView addImg, @NonNull ImageView closeImg, @NonNull TextView descriptionTxt,
      @NonNull CardView detailLayout, @NonNull ImageFilterView iconImg, @NonNull TextView nameTxt,
      @NonNull View overlay, @NonNull PreviewView previewView, @NonNull TextView priceTxt,
      @NonNull ConstraintLayout quantityLayout, @NonNull TextView quantityPriceTxt,
      @NonNull ImageView removeImg, @NonNull ConstraintLayout scanBoxLayout,
      @NonNull View separator, @NonNull ProgressBar spinner, @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.addImg = addImg;
    this.closeImg = closeImg;
    this.descriptionTxt = descriptionTxt;
    this.detailLayout = detailLayout;
    this.iconImg = iconImg;
    this.nameTxt = nameTxt;
    this.overlay = overlay;
    this.previewView = previewView;
    this.priceTxt = priceTxt;
    this.quantityLayout = quantityLayout;
    this.quantityPriceTxt = quantityPriceTxt;
    this.removeImg = removeImg;
    this.scanBoxLayout = scanBoxLayout;
    this.separator = separator;
    this.spinner = spinner;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not turn the root element's layout_ attributes into
    // LayoutParams. Use the three-argument overload when the target container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the returned view is the layout's own root, which
    // bind needs; with true, LayoutInflater would return the parent instead. Passing parent still
    // lets the root's LayoutParams be generated from it.
    View root = inflater.inflate(R.layout.fragment_scan_product, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return FragmentScanProductBinding.bind(root);
  }

  @NonNull
  public static FragmentScanProductBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first failure. If both add_btn and
      // title_txt were absent, the error would name add_btn.
      id = R.id.add_btn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_img;
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      CardView detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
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

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.price_txt;
      TextView priceTxt = ViewBindings.findChildViewById(rootView, id);
      if (priceTxt == null) {
        break missingId;
      }

      id = R.id.quantity_layout;
      ConstraintLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.quantityPrice_txt;
      TextView quantityPriceTxt = ViewBindings.findChildViewById(rootView, id);
      if (quantityPriceTxt == null) {
        break missingId;
      }

      id = R.id.remove_img;
      ImageView removeImg = ViewBindings.findChildViewById(rootView, id);
      if (removeImg == null) {
        break missingId;
      }

      id = R.id.scanBox_layout;
      ConstraintLayout scanBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanBoxLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned a view. The root itself is cast here, not
      // looked up by id.
      return new FragmentScanProductBinding((ConstraintLayout) rootView, addBtn, addImg, closeImg,
          descriptionTxt, detailLayout, iconImg, nameTxt, overlay, previewView, priceTxt,
          quantityLayout, quantityPriceTxt, removeImg, scanBoxLayout, separator, spinner, titleTxt);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName renders it
    // as package:type/entry, for example com.renrafen.vending:id/add_btn, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception means callers either get a complete binding or none. There is no
    // partially filled result to check field by field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

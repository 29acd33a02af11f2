/*
 * Holds typed references to the eight views of the fragment_micro_market_products layout, under a
 * LinearLayout root. inflate builds the layout and passes its root to bind. bind looks up each
 * view by id in order and throws a NullPointerException naming the first id it cannot find.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentMicroMarketProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ConstraintLayout's ImageFilterView, an ImageView subclass, so the id must map to that class
   * and not to a plain ImageView.
   */
  @NonNull
  public final ImageFilterView barcodeImg;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView emptyTxt;

  @NonNull
  public final FrameLayout headerLayout;

  /**
   * bind sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView productsRv;

  @NonNull
  public final EditText searchEdit;

  /**
   * The androidx appcompat Toolbar. A platform android.widget.Toolbar under this id would not
   * match this type.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitleTxt;

  /**
   * Private, so instances exist only after bind has found all eight views.
   */
  private FragmentMicroMarketProductsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageFilterView barcodeImg, @NonNull ImageView closeImg, @NonNull TextView emptyTxt,
      @NonNull FrameLayout headerLayout, @NonNull RecyclerView productsRv,
      @NonNull EditText searchEdit, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitleTxt) {
    this.rootView = rootView;
    this.barcodeImg = barcodeImg;
    this.closeImg = closeImg;
    this.emptyTxt = emptyTxt;
    this.headerLayout = headerLayout;
    this.productsRv = productsRv;
    this.searchEdit = searchEdit;
    this.toolbar = toolbar;
    this.toolbarTitleTxt = toolbarTitleTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMicroMarketProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMicroMarketProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so root is the LinearLayout, never the parent. When
    // attachToParent is true, parent must be non-null and is added to before bind runs.
    View root = inflater.inflate(R.layout.fragment_micro_market_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMicroMarketProductsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here, skipping the constructor, with id left at the failing
    // view's id.
    missingId: {
      id = R.id.barcode_img;
      ImageFilterView barcodeImg = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImg == null) {
        break missingId;
      }

      id = R.id.closeImg;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.empty_txt;
      TextView emptyTxt = ViewBindings.findChildViewById(rootView, id);
      if (emptyTxt == null) {
        break missingId;
      }

      id = R.id.header_layout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.products_rv;
      RecyclerView productsRv = ViewBindings.findChildViewById(rootView, id);
      if (productsRv == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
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

      // Runs only when every lookup succeeded. rootView must be the layout's LinearLayout root for
      // the cast to succeed.
      return new FragmentMicroMarketProductsBinding((LinearLayout) rootView, barcodeImg, closeImg,
          emptyTxt, headerLayout, productsRv, searchEdit, toolbar, toolbarTitleTxt);
    }
    // Resolves the failing id to its resource name, for example com.renrafen.vending:id/toolbar,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the views of one payment-method list item layout, whose root is a FrameLayout, in final
 * typed fields. inflate loads R.layout.holder_payment_method_one_click and hands the root to bind.
 * bind requires six child views and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class HolderPaymentMethodOneClickBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

@NonNull
public final TextView descriptionTxt;

/**
 * Bound as a plain View, so only View methods such as visibility or background apply to it without
 * a cast.
 */
@NonNull
public final View dividerLine;

@NonNull
public final ImageView logoImg;

@NonNull
public final TextView nameTxt;

@NonNull
public final RelativeLayout textRow;

@NonNull
public final RelativeLayout viewForeground;

/**
 * Reached only through bind after all six lookups succeed. textRow and viewForeground are both
 * RelativeLayout, so swapping those two arguments would compile unnoticed.
 */
private HolderPaymentMethodOneClickBinding(@NonNull FrameLayout rootView,
    @NonNull TextView descriptionTxt, @NonNull View dividerLine, @NonNull ImageView logoImg,
    @NonNull TextView nameTxt, @NonNull RelativeLayout textRow,
    @NonNull RelativeLayout viewForeground) {
  this.rootView = rootView;
  this.descriptionTxt = descriptionTxt;
  this.dividerLine = dividerLine;
  this.logoImg = logoImg;
  this.nameTxt = nameTxt;
  this.textRow = textRow;
  this.viewForeground = viewForeground;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static HolderPaymentMethodOneClickBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * The root is never attached during inflation; it is added to parent afterwards only when
 * attachToParent is true. If the caller later adds the same root again, Android throws
 * IllegalStateException because the view already has a parent.
 */
@NonNull
public static HolderPaymentMethodOneClickBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.holder_payment_method_one_click, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Stops at the first missing id, so a layout lacking several of these views reports just one.
 */
@NonNull
public static HolderPaymentMethodOneClickBinding bind(@NonNull View rootView) {
  // Each lookup records its id so that a missing view can be reported by name.
  int id;
  missingId: {
    id = R.id.description_txt;
    TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
    if (descriptionTxt == null) {
      break missingId;
    }

    id = R.id.dividerLine;
    View dividerLine = ViewBindings.findChildViewById(rootView, id);
    if (dividerLine == null) {
      break missingId;
    }

    id = R.id.logo_img;
    ImageView logoImg = ViewBindings.findChildViewById(rootView, id);
    if (logoImg == null) {
      break missingId;
    }

    id = R.id.name_txt;
    TextView nameTxt = ViewBindings.findChildViewById(rootView, id);
    if (nameTxt == null) {
      break missingId;
    }

    id = R.id.textRow;
    RelativeLayout textRow = ViewBindings.findChildViewById(rootView, id);
    if (textRow == null) {
      break missingId;
    }

    id = R.id.view_foreground;
    RelativeLayout viewForeground = ViewBindings.findChildViewById(rootView, id);
    if (viewForeground == null) {
      break missingId;
    }

    // The root must be a FrameLayout; any other root type fails this cast with ClassCastException.
    return new HolderPaymentMethodOneClickBinding((FrameLayout) rootView, descriptionTxt,
        dividerLine, logoImg, nameTxt, textRow, viewForeground);
  }
  // getResourceName turns the stored int into a readable name such as one ending in :id/logo_img.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

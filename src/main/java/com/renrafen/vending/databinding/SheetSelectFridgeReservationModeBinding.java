/*
 * Binds the fridge reservation mode sheet, a LinearLayout holding a RecyclerView and a title
 * TextView, into typed fields. inflate creates the tree from
 * R.layout.sheet_select_fridge_reservation_mode and calls bind. bind looks up both views and
 * either builds the binding or throws naming the missing id.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class SheetSelectFridgeReservationModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is held; the binding sets no adapter on it.
   */
  @NonNull
  public final RecyclerView modeRecycler;

  @NonNull
  public final TextView titleTxt;

  private SheetSelectFridgeReservationModeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView modeRecycler, @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.modeRecycler = modeRecycler;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSelectFridgeReservationModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSelectFridgeReservationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching is done below so the return is always this
    // layout's root, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.sheet_select_fridge_reservation_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSelectFridgeReservationModeBinding bind(@NonNull View rootView) {
    // Lookups run mode_recycler then title_txt, so if both are missing the error names
    // mode_recycler.
    int id;
    missingId: {
      id = R.id.mode_recycler;
      RecyclerView modeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (modeRecycler == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      return new SheetSelectFridgeReservationModeBinding((LinearLayout) rootView, modeRecycler,
          titleTxt);
    }
    // Reached only through a break, when id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

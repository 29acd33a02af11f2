/*
 * Binds the one-click payment method bottom sheet, a ConstraintLayout root holding an inner
 * container, an add-new button, a payments RecyclerView, a shadow view and a header text. inflate
 * inflates the layout and delegates to bind. bind resolves the five children in order and either
 * returns an instance with them as public fields or throws, naming the first one missing.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class BottomsheetOneClickPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button fabAddNew;

  @NonNull
  public final RecyclerView paymentsRecycler;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView txtHeader;

  /**
   * Private, so every instance comes from bind with all five children already checked as non-null.
   */
  private BottomsheetOneClickPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Button fabAddNew,
      @NonNull RecyclerView paymentsRecycler, @NonNull View shadow, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.container = container;
    this.fabAddNew = fabAddNew;
    this.paymentsRecycler = paymentsRecycler;
    this.shadow = shadow;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetOneClickPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent, no attachment, so parent layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetOneClickPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that attachment is done explicitly below;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bottomsheet_one_click_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetOneClickPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id left at that lookup's id; later lookups are skipped,
    // so only the first missing view is reported.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fab_addNew;
      Button fabAddNew = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNew == null) {
        break missingId;
      }

      id = R.id.payments_recycler;
      RecyclerView paymentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (paymentsRecycler == null) {
        break missingId;
      }

      id = R.id.shadow;
      // Typed as plain View, so any view carrying this id is accepted here without a type
      // mismatch.
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // All lookups succeeded; the root cast requires the layout's top element to be a
      // ConstraintLayout.
      return new BottomsheetOneClickPaymentMethodBinding((ConstraintLayout) rootView, container,
          fabAddNew, paymentsRecycler, shadow, txtHeader);
    }
    // For instance, a layout without txt_header leaves id at R.id.txt_header, and the exception
    // text ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

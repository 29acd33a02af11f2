/*
 * Binds the supported payment methods bottom sheet, a ConstraintLayout root with an inner
 * container, an add-new button, a Google Pay button layout, a shadow view and a header text. Both
 * inflate overloads hand the inflated root to bind. bind fetches each child by id in turn and
 * wraps them in an instance with public final fields. A missing child ends binding with a
 * NullPointerException that names it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class BottomsheetSupportedPaymentMethodsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button fabAddNew;

  @NonNull
  public final ConstraintLayout gpayButton;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView txtHeader;

  private BottomsheetSupportedPaymentMethodsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Button fabAddNew,
      @NonNull ConstraintLayout gpayButton, @NonNull View shadow, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.container = container;
    this.fabAddNew = fabAddNew;
    this.gpayButton = gpayButton;
    this.shadow = shadow;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetSupportedPaymentMethodsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetSupportedPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only when attachToParent is true; parent
    // must not be null in that case.
    View root = inflater.inflate(R.layout.bottomsheet_supported_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetSupportedPaymentMethodsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when a lookup returns null and breaks out, the throw
    // below reports exactly that view.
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

      id = R.id.gpayButton;
      // The view with this id must be a ConstraintLayout; a different type throws
      // ClassCastException on this assignment.
      ConstraintLayout gpayButton = ViewBindings.findChildViewById(rootView, id);
      if (gpayButton == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // The root view must itself be a ConstraintLayout for this cast to succeed.
      return new BottomsheetSupportedPaymentMethodsBinding((ConstraintLayout) rootView, container,
          fabAddNew, gpayButton, shadow, txtHeader);
    }
    // Builds the message from the full resource name of the first id not found, such as one ending
    // in :id/gpayButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

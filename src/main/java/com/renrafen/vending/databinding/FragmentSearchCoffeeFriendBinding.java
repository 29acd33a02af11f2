/*
 * Wraps the fragment_search_coffee_friend layout, whose root is a RelativeLayout holding a
 * SwipePlaceHolderView, accept and reject image views, a loading ProgressBar, a text view and
 * containers. inflate produces the tree, and bind then finds the ten required children by id in a
 * fixed sequence. bind passes them with the cast root to the private constructor, or throws
 * NullPointerException naming the first id it could not find. Callers read the public final fields
 * directly afterwards.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.renrafen.vending.R;

public final class FragmentSearchCoffeeFriendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acceptBtn;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final TextView noCardFound;

  @NonNull
  public final ImageView rejectBtn;

  @NonNull
  public final ProgressBar spinnerLoading;

  @NonNull
  public final SwipePlaceHolderView swipeView;

  @NonNull
  public final LinearLayout textContainer;

  private FragmentSearchCoffeeFriendBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acceptBtn, @NonNull ImageView argOverlayEmptyFrame,
      @NonNull LinearLayout buttonContainer, @NonNull TextView cardName,
      @NonNull RelativeLayout headerContainer, @NonNull TextView noCardFound,
      @NonNull ImageView rejectBtn, @NonNull ProgressBar spinnerLoading,
      @NonNull SwipePlaceHolderView swipeView, @NonNull LinearLayout textContainer) {
    // Stores the root privately. Callers reach it through getRoot, which returns it typed as
    // RelativeLayout.
    this.rootView = rootView;
    this.acceptBtn = acceptBtn;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.buttonContainer = buttonContainer;
    this.cardName = cardName;
    this.headerContainer = headerContainer;
    this.noCardFound = noCardFound;
    this.rejectBtn = rejectBtn;
    this.spinnerLoading = spinnerLoading;
    this.swipeView = swipeView;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchCoffeeFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchCoffeeFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so that the result of inflate is the layout's root, which is what
    // bind expects to receive.
    View root = inflater.inflate(R.layout.fragment_search_coffee_friend, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws here before bind runs.
      parent.addView(root);
    }
    return FragmentSearchCoffeeFriendBinding.bind(root);
  }

  @NonNull
  public static FragmentSearchCoffeeFriendBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Required ids are resolved one by one. A later view is never searched for once an earlier
      // one is missing.
      id = R.id.acceptBtn;
      ImageView acceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptBtn == null) {
        break missingId;
      }

      id = R.id.argOverlayEmptyFrame;
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cardName;
      TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.no_card_found;
      TextView noCardFound = ViewBindings.findChildViewById(rootView, id);
      if (noCardFound == null) {
        break missingId;
      }

      id = R.id.rejectBtn;
      ImageView rejectBtn = ViewBindings.findChildViewById(rootView, id);
      if (rejectBtn == null) {
        break missingId;
      }

      id = R.id.spinnerLoading;
      ProgressBar spinnerLoading = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLoading == null) {
        break missingId;
      }

      id = R.id.swipeView;
      SwipePlaceHolderView swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Reached after all ten lookups succeed. The root must be a RelativeLayout or this cast
      // throws ClassCastException.
      return new FragmentSearchCoffeeFriendBinding((RelativeLayout) rootView, acceptBtn,
          argOverlayEmptyFrame, buttonContainer, cardName, headerContainer, noCardFound, rejectBtn,
          spinnerLoading, swipeView, textContainer);
    }
    // Turns the numeric id of the failed lookup into a name such as
    // com.renrafen.vending:id/acceptBtn for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

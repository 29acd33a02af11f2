/*
 * Binds the three ImageViews of the coffee_friend_card_view layout under a FrameLayout root.
 * inflate builds the tree and delegates to bind, which finds accepted, profileImageView and
 * refused by id in that order. bind throws a NullPointerException naming the first one that is
 * absent.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class CoffeeFriendCardViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView accepted;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final ImageView refused;

  private CoffeeFriendCardViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView accepted,
      @NonNull ImageView profileImageView, @NonNull ImageView refused) {
    this.rootView = rootView;
    this.accepted = accepted;
    this.profileImageView = profileImageView;
    this.refused = refused;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoffeeFriendCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoffeeFriendCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters. The root is attached by hand below, so bind always
    // receives the card's own FrameLayout, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.coffee_friend_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoffeeFriendCardViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    missingId: {
      id = R.id.accepted;
      ImageView accepted = ViewBindings.findChildViewById(rootView, id);
      if (accepted == null) {
        break missingId;
      }

      id = R.id.profileImageView;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.refused;
      ImageView refused = ViewBindings.findChildViewById(rootView, id);
      if (refused == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or the cast throws ClassCastException. accepted,
      // profileImageView and refused are all ImageViews, so their argument order must match the
      // constructor's parameters for each field to get the right view.
      return new CoffeeFriendCardViewBinding((FrameLayout) rootView, accepted, profileImageView,
          refused);
    }
    // Reports the id from the last lookup tried. If profileImageView were absent, the message
    // would end with a name of the form package:id/profileImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the coffee_friend_swipe_in_msg_view layout, whose root is a LinearLayout with no child
 * views bound by id. bind only checks for null and casts the root.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renrafen.vending.R;

public final class CoffeeFriendSwipeInMsgViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CoffeeFriendSwipeInMsgViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoffeeFriendSwipeInMsgViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoffeeFriendSwipeInMsgViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coffee_friend_swipe_in_msg_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoffeeFriendSwipeInMsgViewBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only failure bind checks for. The exception
    // message is just the parameter name, rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a LinearLayout, or ClassCastException is thrown.
    return new CoffeeFriendSwipeInMsgViewBinding((LinearLayout) rootView);
  }
}

/*
 * Gives typed access to the views of the custom_notifications_tab layout, whose root is a
 * RelativeLayout holding an image and a counter button. Both inflate overloads build the view tree
 * and pass it to bind. bind looks up each required child by id, throws on the first one that is
 * absent, and otherwise builds the holder that getRoot and the public fields read from.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class CustomNotificationsTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, exposed publicly; bind takes both from the one root
   * view.
   */
  @NonNull
  public final RelativeLayout customViewTab;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final Button notificationsCounter;

  private CustomNotificationsTabBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customViewTab, @NonNull ImageView notificationImage,
      @NonNull Button notificationsCounter) {
    this.rootView = rootView;
    this.customViewTab = customViewTab;
    this.notificationImage = notificationImage;
    this.notificationsCounter = notificationsCounter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout parameters and the returned view
    // stays the layout root, which bind needs.
    View root = inflater.inflate(R.layout.custom_notifications_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationsTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    RelativeLayout customViewTab = (RelativeLayout) rootView;

    // id is set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.notificationImage;
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notificationsCounter;
      Button notificationsCounter = ViewBindings.findChildViewById(rootView, id);
      if (notificationsCounter == null) {
        break missingId;
      }

      return new CustomNotificationsTabBinding((RelativeLayout) rootView, customViewTab,
          notificationImage, notificationsCounter);
    }
    // Example: if notificationImage is found but notificationsCounter is not, id holds the
    // counter's id and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

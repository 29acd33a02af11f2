/*
 * Binds the edit-profile layout, a RelativeLayout root holding a fragment container, an overlay
 * image, a progress spinner and a toolbar. Either inflate overload inflates the layout and passes
 * its root to bind. bind looks up each child by id and returns an instance whose public fields
 * give direct access to those views. A missing view stops binding with a NullPointerException.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class ActivityEditProfileNoFullscreenFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEditProfileNoFullscreenFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView overlay,
      @NonNull ProgressBar spinner, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.overlay = overlay;
    this.spinner = spinner;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileNoFullscreenFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent layout params to apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileNoFullscreenFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only for layout params, then adds the view itself
    // below; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_profile_no_fullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileNoFullscreenFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id keeps the last id tried, so leaving this block early
    // leaves id on the first view that was not found.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.overlay;
      ImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must really be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityEditProfileNoFullscreenFragmentBinding((RelativeLayout) rootView,
          fragmentContainer, overlay, spinner, toolbar);
    }
    // getResourceName returns a name of the form package:id/entry, so a missing overlay gives a
    // message ending in ":id/overlay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the main container layout, whose ConstraintLayout root holds a bottom navigation bar, a
 * fragment container, a loading layout, a searching animation with its layout, and a spinner. Both
 * inflate overloads end in bind, which resolves the six children in a fixed order. If all six are
 * found, bind returns an instance exposing them as public final fields. Otherwise it throws,
 * naming the first absent id. Callers keep the instance and use its fields instead of searching
 * the view tree again.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;

public final class ActivityMainContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final LottieAnimationView searchingAnimation;

  @NonNull
  public final FrameLayout searchingLayout;

  @NonNull
  public final ProgressBar spinner;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned non-null,
   * so each public field is non-null for the life of the instance.
   */
  private ActivityMainContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomView, @NonNull FragmentContainerView fragmentContainer,
      @NonNull FrameLayout loadingLayout, @NonNull LottieAnimationView searchingAnimation,
      @NonNull FrameLayout searchingLayout, @NonNull ProgressBar spinner) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.fragmentContainer = fragmentContainer;
    this.loadingLayout = loadingLayout;
    this.searchingAnimation = searchingAnimation;
    this.searchingLayout = searchingLayout;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent supplies only layout params, then attaches
    // manually; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each found view is held in a local until all six succeed. The first null jumps past the
    // return with id still set to that view's id, which the code after the block turns into the
    // error message.
    missingId: {
      id = R.id.bottom_view;
      // findChildViewById is generic, so a view with this id but of another type fails with
      // ClassCastException at this assignment rather than returning null.
      BottomNavigationView bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.searching_animation;
      LottieAnimationView searchingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (searchingAnimation == null) {
        break missingId;
      }

      id = R.id.searching_layout;
      FrameLayout searchingLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchingLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout requires the layout's top element to be one; any
      // other type throws here.
      return new ActivityMainContainerBinding((ConstraintLayout) rootView, bottomView,
          fragmentContainer, loadingLayout, searchingAnimation, searchingLayout, spinner);
    }
    // For example, if searching_layout is absent, id still holds R.id.searching_layout and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

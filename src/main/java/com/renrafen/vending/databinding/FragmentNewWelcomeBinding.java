/*
 * Holds typed references to the views of the fragment_new_welcome layout, so callers can reach
 * them without their own findViewById calls. Both inflate overloads build the view tree and hand
 * its root to bind. bind looks up fifteen child ids in a fixed order and passes the results to the
 * private constructor, so every instance holds only non-null references. If any id is absent, bind
 * stops at the first one and throws a NullPointerException naming it. getRoot returns the
 * ConstraintLayout the lookups started from.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentNewWelcomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot with its concrete
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton biometricButton;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ConstraintLayout buttonsContainer;

  @NonNull
  public final ConstraintLayout constraintLayout6;

  @NonNull
  public final ImageButton fbBtn;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final TextView orTxt;

  @NonNull
  public final ScrollView scrollLayout;

  @NonNull
  public final Button signUpBtn;

  @NonNull
  public final TextView solveAProblemTv;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final TextView splashText;

  /**
   * Private so that only bind can create an instance, after it has checked every lookup; the
   * constructor stores the views as given and does no checks of its own.
   */
  private FragmentNewWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton biometricButton, @NonNull ConstraintLayout bottomLayout,
      @NonNull ConstraintLayout buttonsContainer, @NonNull ConstraintLayout constraintLayout6,
      @NonNull ImageButton fbBtn, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull Button loginBtn, @NonNull ConstraintLayout mainContainer, @NonNull TextView orTxt,
      @NonNull ScrollView scrollLayout, @NonNull Button signUpBtn,
      @NonNull TextView solveAProblemTv, @NonNull ImageView splashImage,
      @NonNull TextView splashText) {
    this.rootView = rootView;
    this.biometricButton = biometricButton;
    this.bottomLayout = bottomLayout;
    this.buttonsContainer = buttonsContainer;
    this.constraintLayout6 = constraintLayout6;
    this.fbBtn = fbBtn;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.loginBtn = loginBtn;
    this.mainContainer = mainContainer;
    this.orTxt = orTxt;
    this.scrollLayout = scrollLayout;
    this.signUpBtn = signUpBtn;
    this.solveAProblemTv = solveAProblemTv;
    this.splashImage = splashImage;
    this.splashText = splashText;
  }

  /**
   * Returns the narrower ConstraintLayout type in place of the View that ViewBinding declares, so
   * callers can use layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has no
   * container to build layout params from, so the root's layout_ attributes are not applied.
   */
  @NonNull
  public static FragmentNewWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the inflater returns the layout's own
    // root rather than the parent; parent serves only to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_new_welcome, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The view is added before bind runs, so a failed lookup leaves it
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break from any check below skips the return and falls through to the throw, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.biometricButton;
      ImageButton biometricButton = ViewBindings.findChildViewById(rootView, id);
      if (biometricButton == null) {
        break missingId;
      }

      // Example: if biometricButton is found but bottom_layout is not, id is R.id.bottom_layout
      // when the break runs, so the message names bottom_layout and no later id is tried.
      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      ConstraintLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.constraintLayout6;
      ConstraintLayout constraintLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout6 == null) {
        break missingId;
      }

      id = R.id.fb_btn;
      ImageButton fbBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.main_container;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.or_txt;
      TextView orTxt = ViewBindings.findChildViewById(rootView, id);
      if (orTxt == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      ScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.signUp_btn;
      Button signUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (signUpBtn == null) {
        break missingId;
      }

      id = R.id.solve_a_problem_tv;
      TextView solveAProblemTv = ViewBindings.findChildViewById(rootView, id);
      if (solveAProblemTv == null) {
        break missingId;
      }

      id = R.id.splash_image;
      ImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splash_text;
      TextView splashText = ViewBindings.findChildViewById(rootView, id);
      if (splashText == null) {
        break missingId;
      }

      // The cast runs only after all fifteen lookups succeed; a root that is not a
      // ConstraintLayout then fails with ClassCastException rather than the missing-view message.
      return new FragmentNewWelcomeBinding((ConstraintLayout) rootView, biometricButton,
          bottomLayout, buttonsContainer, constraintLayout6, fbBtn, guideline, guideline2, loginBtn,
          mainContainer, orTxt, scrollLayout, signUpBtn, solveAProblemTv, splashImage, splashText);
    }
    // getResourceName turns the numeric id into its full resource name in the form
    // package:type/entry, so the message shows the id as written in the layout rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

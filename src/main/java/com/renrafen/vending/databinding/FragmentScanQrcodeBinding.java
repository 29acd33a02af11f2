/*
 * Binds the fragment_scan_qrcode layout into one object whose final fields hold its camera
 * PreviewView, a Lottie animation view, four ConstraintLayout Guidelines, an overlay, a spinner
 * and several text and image views. The inflate overloads produce the root view and delegate to
 * bind. bind resolves twelve child ids one after another, then calls the private constructor with
 * all of them plus the root cast to ConstraintLayout. If any id cannot be found, bind throws
 * instead of returning, so code holding a binding can use each field without a null check.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

public final class FragmentScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final LottieAnimationView codeVerified;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final Guideline firstHorizontalGuide;

  @NonNull
  public final Guideline firstVerticalGuide;

  @NonNull
  public final View overlay;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ConstraintLayout scanBoxLayout;

  @NonNull
  public final Guideline secondHorizontalGuide;

  @NonNull
  public final Guideline secondVerticalGuide;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final TextView titleTxt;

  private FragmentScanQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeImg, @NonNull LottieAnimationView codeVerified,
      @NonNull TextView descriptionTxt, @NonNull Guideline firstHorizontalGuide,
      @NonNull Guideline firstVerticalGuide, @NonNull View overlay, @NonNull PreviewView previewView,
      @NonNull ConstraintLayout scanBoxLayout, @NonNull Guideline secondHorizontalGuide,
      @NonNull Guideline secondVerticalGuide, @NonNull ProgressBar spinner,
      @NonNull TextView titleTxt) {
    // Every assignment copies a reference that bind has already verified, so no field here can be
    // null.
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.codeVerified = codeVerified;
    this.descriptionTxt = descriptionTxt;
    this.firstHorizontalGuide = firstHorizontalGuide;
    this.firstVerticalGuide = firstVerticalGuide;
    this.overlay = overlay;
    this.previewView = previewView;
    this.scanBoxLayout = scanBoxLayout;
    this.secondHorizontalGuide = secondHorizontalGuide;
    this.secondVerticalGuide = secondVerticalGuide;
    this.spinner = spinner;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment. The returned root then has no LayoutParams
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root itself and not the
    // parent. The parent is still passed so that LayoutParams are created for its type.
    View root = inflater.inflate(R.layout.fragment_scan_qrcode, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation, and needs a non-null parent.
      parent.addView(root);
    }
    return FragmentScanQrcodeBinding.bind(root);
  }

  @NonNull
  public static FragmentScanQrcodeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The order here decides which id is reported when several are absent. close_img is checked
      // first, so it wins over any later gap.
      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.code_verified;
      LottieAnimationView codeVerified = ViewBindings.findChildViewById(rootView, id);
      if (codeVerified == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.firstHorizontal_guide;
      // Guidelines are views in ConstraintLayout, so they are looked up and required just like
      // visible widgets. A layout without one of the four fails binding.
      Guideline firstHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (firstHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.firstVertical_guide;
      Guideline firstVerticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (firstVerticalGuide == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.scanBox_layout;
      ConstraintLayout scanBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanBoxLayout == null) {
        break missingId;
      }

      id = R.id.secondHorizontal_guide;
      Guideline secondHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (secondHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.secondVertical_guide;
      Guideline secondVerticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (secondVerticalGuide == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      // All twelve lookups succeeded. The cast requires the layout's top element to be a
      // ConstraintLayout.
      return new FragmentScanQrcodeBinding((ConstraintLayout) rootView, closeImg, codeVerified,
          descriptionTxt, firstHorizontalGuide, firstVerticalGuide, overlay, previewView,
          scanBoxLayout, secondHorizontalGuide, secondVerticalGuide, spinner, titleTxt);
    }
    // Converts the int id that failed into its resource name so that the exception text identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the fourteen views of the fragment_fridge_incorrect_charge_scan
 * layout, under a ConstraintLayout root. inflate builds the layout and passes its root to bind,
 * and bind can also be applied to an existing tree. bind fetches each view by id in a fixed
 * sequence. The first one it cannot find ends the sequence with a NullPointerException naming that
 * id, so every field of a returned binding is set.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentFridgeIncorrectChargeScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImg;

  /**
   * A Lottie animation view. bind only checks that it is present and configures no animation.
   */
  @NonNull
  public final LottieAnimationView codeVerified;

  @NonNull
  public final TextView descriptionTxt;

  /**
   * Guidelines are views in the tree like any other child, so each of the four is looked up and is
   * required like the rest.
   */
  @NonNull
  public final Guideline firstHorizontalGuide;

  @NonNull
  public final Guideline firstVerticalGuide;

  @NonNull
  public final Button manualScan;

  /**
   * Typed only as View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View overlay;

  /**
   * CameraX PreviewView. This class only locates it and starts no camera.
   */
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
  public final TextView subtitleTxt;

  @NonNull
  public final TextView titleTxt;

  /**
   * Private, so only bind creates instances once every lookup has succeeded. It just stores the
   * references.
   */
  private FragmentFridgeIncorrectChargeScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeImg, @NonNull LottieAnimationView codeVerified,
      @NonNull TextView descriptionTxt, @NonNull Guideline firstHorizontalGuide,
      @NonNull Guideline firstVerticalGuide, @NonNull Button manualScan, @NonNull View overlay,
      @NonNull PreviewView previewView, @NonNull ConstraintLayout scanBoxLayout,
      @NonNull Guideline secondHorizontalGuide, @NonNull Guideline secondVerticalGuide,
      @NonNull ProgressBar spinner, @NonNull TextView subtitleTxt, @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.codeVerified = codeVerified;
    this.descriptionTxt = descriptionTxt;
    this.firstHorizontalGuide = firstHorizontalGuide;
    this.firstVerticalGuide = firstVerticalGuide;
    this.manualScan = manualScan;
    this.overlay = overlay;
    this.previewView = previewView;
    this.scanBoxLayout = scanBoxLayout;
    this.secondHorizontalGuide = secondHorizontalGuide;
    this.secondVerticalGuide = secondVerticalGuide;
    this.spinner = spinner;
    this.subtitleTxt = subtitleTxt;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFridgeIncorrectChargeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFridgeIncorrectChargeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself, while a non-null parent
    // still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_fridge_incorrect_charge_scan, parent, false);
    // parent must be non-null when attachToParent is true. The add happens before bind, so on
    // failure root stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFridgeIncorrectChargeScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor call. id then still
    // names the view that was missing.
    missingId: {
      id = R.id.closeImg;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      // The R.id names mix snake_case, such as code_verified, with camelCase, such as closeImg.
      // Each field takes the camelCase form, so renaming an id in the layout changes the constant
      // this line needs.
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
      Guideline firstHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (firstHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.firstVertical_guide;
      Guideline firstVerticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (firstVerticalGuide == null) {
        break missingId;
      }

      id = R.id.manualScan;
      Button manualScan = ViewBindings.findChildViewById(rootView, id);
      if (manualScan == null) {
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

      id = R.id.subtitle_txt;
      TextView subtitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTxt == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The cast requires rootView to be the
      // layout's ConstraintLayout root.
      return new FragmentFridgeIncorrectChargeScanBinding((ConstraintLayout) rootView, closeImg,
          codeVerified, descriptionTxt, firstHorizontalGuide, firstVerticalGuide, manualScan,
          overlay, previewView, scanBoxLayout, secondHorizontalGuide, secondVerticalGuide, spinner,
          subtitleTxt, titleTxt);
    }
    // Produces a package:type/entry name, for example com.renrafen.vending:id/spinner, and only
    // for the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

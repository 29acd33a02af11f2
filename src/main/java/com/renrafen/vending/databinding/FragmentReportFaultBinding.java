/*
 * Binds the views of the fragment_report_fault layout to typed final fields, so callers can use
 * them directly. Either inflate overload inflates the layout and passes the root to bind, or a
 * caller can call bind on a tree it inflated itself. bind looks up each required child ID in a
 * fixed order and stops at the first one that is missing, reporting that ID's resource name in a
 * NullPointerException. Otherwise it passes every found view and the root, cast to
 * ConstraintLayout, to the private constructor, and the fields never change afterwards.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

/**
 * The private constructor means every instance comes from bind, so every field is non-null for the
 * life of the binding.
 */
public final class FragmentReportFaultBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to ConstraintLayout only after all child
   * lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cardButton;

  @NonNull
  public final ScrollView cardContainer;

  /**
   * Field names follow the resource IDs exactly, including checBoxSubText and checkBocCard, so
   * callers and the R.id references must use these same spellings.
   */
  @NonNull
  public final TextView checBoxSubText;

  @NonNull
  public final CardView checkBocCard;

  @NonNull
  public final ImageView checkBoxButton;

  /**
   * Declared as a plain View, so only View members are available. Because the local in bind is
   * also typed View, the cast there accepts an element of any class.
   */
  @NonNull
  public final View checkBoxImage;

  @NonNull
  public final TextView checkBoxText;

  @NonNull
  public final ImageView checkConnectionButton;

  @NonNull
  public final CardView checkConnectionCard;

  @NonNull
  public final View checkConnectionImage;

  @NonNull
  public final TextView checkConnectionSubText;

  @NonNull
  public final TextView checkConnectionText;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final CardView outOfServiceCard;

  @NonNull
  public final ImageView outOfServiceTypeBtn;

  @NonNull
  public final View outOfServiceTypeImg;

  @NonNull
  public final TextView outOfServiceTypeSubTxt;

  @NonNull
  public final TextView outOfServiceTypeTxt;

  /**
   * The Toolbar is only bound here; nothing in this class sets it as an action bar or gives it a
   * title.
   */
  @NonNull
  public final Toolbar reportsToolbar;

  @NonNull
  public final CardView shutDownVmCard;

  @NonNull
  public final TextView toolbarTitleTxt;

  @NonNull
  public final View typeImg;

  @NonNull
  public final TextView typeSubtxt;

  @NonNull
  public final TextView typeTxt;

  /**
   * Several parameters share a type (TextView, View, CardView, ImageView), so the argument order
   * in bind must match this list. A swap would compile and bind the wrong views to the fields.
   */
  private FragmentReportFaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cardButton, @NonNull ScrollView cardContainer,
      @NonNull TextView checBoxSubText, @NonNull CardView checkBocCard,
      @NonNull ImageView checkBoxButton, @NonNull View checkBoxImage,
      @NonNull TextView checkBoxText, @NonNull ImageView checkConnectionButton,
      @NonNull CardView checkConnectionCard, @NonNull View checkConnectionImage,
      @NonNull TextView checkConnectionSubText, @NonNull TextView checkConnectionText,
      @NonNull ConstraintLayout headerContainer, @NonNull CardView outOfServiceCard,
      @NonNull ImageView outOfServiceTypeBtn, @NonNull View outOfServiceTypeImg,
      @NonNull TextView outOfServiceTypeSubTxt, @NonNull TextView outOfServiceTypeTxt,
      @NonNull Toolbar reportsToolbar, @NonNull CardView shutDownVmCard,
      @NonNull TextView toolbarTitleTxt, @NonNull View typeImg, @NonNull TextView typeSubtxt,
      @NonNull TextView typeTxt) {
    this.rootView = rootView;
    this.cardButton = cardButton;
    this.cardContainer = cardContainer;
    this.checBoxSubText = checBoxSubText;
    this.checkBocCard = checkBocCard;
    this.checkBoxButton = checkBoxButton;
    this.checkBoxImage = checkBoxImage;
    this.checkBoxText = checkBoxText;
    this.checkConnectionButton = checkConnectionButton;
    this.checkConnectionCard = checkConnectionCard;
    this.checkConnectionImage = checkConnectionImage;
    this.checkConnectionSubText = checkConnectionSubText;
    this.checkConnectionText = checkConnectionText;
    this.headerContainer = headerContainer;
    this.outOfServiceCard = outOfServiceCard;
    this.outOfServiceTypeBtn = outOfServiceTypeBtn;
    this.outOfServiceTypeImg = outOfServiceTypeImg;
    this.outOfServiceTypeSubTxt = outOfServiceTypeSubTxt;
    this.outOfServiceTypeTxt = outOfServiceTypeTxt;
    this.reportsToolbar = reportsToolbar;
    this.shutDownVmCard = shutDownVmCard;
    this.toolbarTitleTxt = toolbarTitleTxt;
    this.typeImg = typeImg;
    this.typeSubtxt = typeSubtxt;
    this.typeTxt = typeTxt;
  }

  /**
   * Returns the root view passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the layout's root layout_* attributes are not resolved against a parent,
   * and the view is left unattached.
   */
  @NonNull
  public static FragmentReportFaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent only to generate the root's layout params, with attaching off.
   * The view is then added by hand when attachToParent is true, and in that case parent must not
   * be null.
   */
  @NonNull
  public static FragmentReportFaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_report_fault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if bind throws, the root may already be a child of the
    // parent.
    return bind(root);
  }

  /**
   * rootView must contain every required ID below it. Found views are kept in locals until every
   * lookup succeeds, so no binding is created from a partial match.
   */
  @NonNull
  public static FragmentReportFaultBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // For example, if cardButton and card_container are found but checBoxSubText is missing, id
      // holds R.id.checBoxSubText at the break, and no later lookups are made.
      id = R.id.cardButton;
      ImageView cardButton = ViewBindings.findChildViewById(rootView, id);
      if (cardButton == null) {
        break missingId;
      }

      id = R.id.card_container;
      ScrollView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.checBoxSubText;
      TextView checBoxSubText = ViewBindings.findChildViewById(rootView, id);
      if (checBoxSubText == null) {
        break missingId;
      }

      id = R.id.checkBocCard;
      CardView checkBocCard = ViewBindings.findChildViewById(rootView, id);
      if (checkBocCard == null) {
        break missingId;
      }

      id = R.id.checkBoxButton;
      ImageView checkBoxButton = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxButton == null) {
        break missingId;
      }

      // Typed View, so the generic lookup needs no narrower cast here. Only a missing ID can make
      // this step fail.
      id = R.id.checkBoxImage;
      View checkBoxImage = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxImage == null) {
        break missingId;
      }

      id = R.id.checkBoxText;
      TextView checkBoxText = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxText == null) {
        break missingId;
      }

      id = R.id.checkConnectionButton;
      ImageView checkConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (checkConnectionButton == null) {
        break missingId;
      }

      id = R.id.checkConnectionCard;
      CardView checkConnectionCard = ViewBindings.findChildViewById(rootView, id);
      if (checkConnectionCard == null) {
        break missingId;
      }

      id = R.id.checkConnectionImage;
      View checkConnectionImage = ViewBindings.findChildViewById(rootView, id);
      if (checkConnectionImage == null) {
        break missingId;
      }

      id = R.id.checkConnectionSubText;
      TextView checkConnectionSubText = ViewBindings.findChildViewById(rootView, id);
      if (checkConnectionSubText == null) {
        break missingId;
      }

      id = R.id.checkConnectionText;
      TextView checkConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (checkConnectionText == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.outOfServiceCard;
      CardView outOfServiceCard = ViewBindings.findChildViewById(rootView, id);
      if (outOfServiceCard == null) {
        break missingId;
      }

      id = R.id.outOfServiceTypeBtn;
      ImageView outOfServiceTypeBtn = ViewBindings.findChildViewById(rootView, id);
      if (outOfServiceTypeBtn == null) {
        break missingId;
      }

      id = R.id.outOfServiceTypeImg;
      View outOfServiceTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (outOfServiceTypeImg == null) {
        break missingId;
      }

      id = R.id.outOfServiceTypeSubTxt;
      TextView outOfServiceTypeSubTxt = ViewBindings.findChildViewById(rootView, id);
      if (outOfServiceTypeSubTxt == null) {
        break missingId;
      }

      id = R.id.outOfServiceTypeTxt;
      TextView outOfServiceTypeTxt = ViewBindings.findChildViewById(rootView, id);
      if (outOfServiceTypeTxt == null) {
        break missingId;
      }

      id = R.id.reportsToolbar;
      Toolbar reportsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (reportsToolbar == null) {
        break missingId;
      }

      id = R.id.shutDownVmCard;
      CardView shutDownVmCard = ViewBindings.findChildViewById(rootView, id);
      if (shutDownVmCard == null) {
        break missingId;
      }

      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      id = R.id.type_img;
      View typeImg = ViewBindings.findChildViewById(rootView, id);
      if (typeImg == null) {
        break missingId;
      }

      id = R.id.type_subtxt;
      TextView typeSubtxt = ViewBindings.findChildViewById(rootView, id);
      if (typeSubtxt == null) {
        break missingId;
      }

      // The final lookup; reaching the return below means every required view was found.
      id = R.id.type_txt;
      TextView typeTxt = ViewBindings.findChildViewById(rootView, id);
      if (typeTxt == null) {
        break missingId;
      }

      // The one place the root's own type is checked: a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentReportFaultBinding((ConstraintLayout) rootView, cardButton, cardContainer,
          checBoxSubText, checkBocCard, checkBoxButton, checkBoxImage, checkBoxText,
          checkConnectionButton, checkConnectionCard, checkConnectionImage, checkConnectionSubText,
          checkConnectionText, headerContainer, outOfServiceCard, outOfServiceTypeBtn,
          outOfServiceTypeImg, outOfServiceTypeSubTxt, outOfServiceTypeTxt, reportsToolbar,
          shutDownVmCard, toolbarTitleTxt, typeImg, typeSubtxt, typeTxt);
    }
    // Converts the int ID into its package:id/name resource name through the root's Resources, for
    // the message of the exception thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception is the only way bind reports a layout mismatch; it never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

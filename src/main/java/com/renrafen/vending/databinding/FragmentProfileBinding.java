/*
 * Binds the views of the fragment_profile layout to typed final fields, so callers reach each view
 * without their own findViewById calls and casts. Callers either use one of the two inflate
 * methods, which both end in bind, or pass an already inflated root straight to bind. bind looks
 * up each required id in a fixed order, stops at the first one that is absent, and throws with
 * that id's resource name. Only when every lookup succeeds does it build the binding through the
 * private constructor. The object holds nothing but these view references, and its root is exposed
 * through getRoot.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

/**
 * Holds one reference per id-bearing view of the layout. All fields are final and set once in the
 * constructor, so an instance always points at the tree it was bound to, and a fresh inflation
 * needs a fresh binding.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reached through getRoot. bind casts the passed view
   * to RelativeLayout, so the layout's top element must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final ImageView birthdateImg;

  @NonNull
  public final RelativeLayout birthdateRow;

  @NonNull
  public final TextView birthdateTitle;

  @NonNull
  public final TextView birthdateValue;

  @NonNull
  public final ImageView deleteAccountImg;

  @NonNull
  public final RelativeLayout deleteAccountRow;

  /**
   * Typed as the AppCompat SwitchCompat, so the layout element must be that class or a subclass.
   * Otherwise the unchecked assignment in bind fails with ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final SwitchCompat deleteAccountSwitch;

  @NonNull
  public final TextView deleteAccountTitle;

  @NonNull
  public final TextView deleteAccountValue;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final ImageView editMailImg;

  @NonNull
  public final ImageView emailImg;

  @NonNull
  public final RelativeLayout emailRow;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView emailValue;

  @NonNull
  public final ImageView fbSync;

  @NonNull
  public final RelativeLayout fbSyncRow;

  @NonNull
  public final TextView fbSyncText;

  @NonNull
  public final ImageView genderImg;

  @NonNull
  public final RelativeLayout genderRow;

  @NonNull
  public final TextView genderTitle;

  @NonNull
  public final TextView genderValue;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final ImageView iconRow;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ImageView pictureMenu;

  @NonNull
  public final TextView profileCity;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final RelativeLayout profileLayout;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar, and the
   * layout element must match it for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarContainer;

  @NonNull
  public final TextView toolbarTitleTxt;

  @NonNull
  public final TextView userPhoneNumber;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The constructor does no checks of its own and only copies each reference.
   */
  private FragmentProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull ImageView birthdateImg,
      @NonNull RelativeLayout birthdateRow, @NonNull TextView birthdateTitle,
      @NonNull TextView birthdateValue, @NonNull ImageView deleteAccountImg,
      @NonNull RelativeLayout deleteAccountRow, @NonNull SwitchCompat deleteAccountSwitch,
      @NonNull TextView deleteAccountTitle, @NonNull TextView deleteAccountValue,
      @NonNull ImageView editIcon, @NonNull ImageView editMailImg, @NonNull ImageView emailImg,
      @NonNull RelativeLayout emailRow, @NonNull TextView emailTitle, @NonNull TextView emailValue,
      @NonNull ImageView fbSync, @NonNull RelativeLayout fbSyncRow, @NonNull TextView fbSyncText,
      @NonNull ImageView genderImg, @NonNull RelativeLayout genderRow,
      @NonNull TextView genderTitle, @NonNull TextView genderValue,
      @NonNull RelativeLayout headerContainer, @NonNull ImageView iconRow,
      @NonNull ConstraintLayout linearLayout, @NonNull FrameLayout overlay,
      @NonNull ImageView pictureMenu, @NonNull TextView profileCity,
      @NonNull ImageView profileImage, @NonNull RelativeLayout profileLayout,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarContainer,
      @NonNull TextView toolbarTitleTxt, @NonNull TextView userPhoneNumber) {
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.birthdateImg = birthdateImg;
    this.birthdateRow = birthdateRow;
    this.birthdateTitle = birthdateTitle;
    this.birthdateValue = birthdateValue;
    this.deleteAccountImg = deleteAccountImg;
    this.deleteAccountRow = deleteAccountRow;
    this.deleteAccountSwitch = deleteAccountSwitch;
    this.deleteAccountTitle = deleteAccountTitle;
    this.deleteAccountValue = deleteAccountValue;
    this.editIcon = editIcon;
    this.editMailImg = editMailImg;
    this.emailImg = emailImg;
    this.emailRow = emailRow;
    this.emailTitle = emailTitle;
    this.emailValue = emailValue;
    this.fbSync = fbSync;
    this.fbSyncRow = fbSyncRow;
    this.fbSyncText = fbSyncText;
    this.genderImg = genderImg;
    this.genderRow = genderRow;
    this.genderTitle = genderTitle;
    this.genderValue = genderValue;
    this.headerContainer = headerContainer;
    this.iconRow = iconRow;
    this.linearLayout = linearLayout;
    this.overlay = overlay;
    this.pictureMenu = pictureMenu;
    this.profileCity = profileCity;
    this.profileImage = profileImage;
    this.profileLayout = profileLayout;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.toolbarTitleTxt = toolbarTitleTxt;
    this.userPhoneNumber = userPhoneNumber;
  }

  /**
   * Returns the same RelativeLayout on every call. It narrows the View return type of
   * ViewBinding.getRoot, so callers get layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the addView
    // branch never runs. With no parent, the root's XML layout parameters are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attachToParent is true, keeps inflate returning the layout's
    // own root rather than the parent. A non-null parent is still used to build the root's layout
    // params from its XML attributes.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true and parent is null,
    // addView throws NullPointerException, so callers must supply a parent in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a binding obtained from inflate gets the same checks and the
    // same failure as one obtained from bind directly.
    return bind(root);
  }

  /**
   * The passed view must be this layout's root, a RelativeLayout, and must hold every id looked up
   * below. Any view inflated from fragment_profile qualifies, wherever it was inflated.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that the first missing view can be reported.
    int id;
    // Any lookup that finds nothing breaks out of this labeled block. That skips the return and
    // falls through to the throw, with id still holding the id just tried. Because the lookups run
    // in a fixed order, only the first absent view in that order is named. For example, if both
    // birthdate_row and email_row are absent, the sequence stops at the third lookup and reports
    // birthdate_row, never reaching email_row.
    missingId: {
      id = R.id.argOverlayEmptyFrame;
      // As the null checks show, a lookup yields null when no view under rootView has this id. The
      // result is assigned to the declared type without a check, so a view of another class throws
      // ClassCastException here rather than reaching the missing-view throw.
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.birthdate_img;
      ImageView birthdateImg = ViewBindings.findChildViewById(rootView, id);
      if (birthdateImg == null) {
        break missingId;
      }

      id = R.id.birthdate_row;
      RelativeLayout birthdateRow = ViewBindings.findChildViewById(rootView, id);
      if (birthdateRow == null) {
        break missingId;
      }

      id = R.id.birthdateTitle;
      TextView birthdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (birthdateTitle == null) {
        break missingId;
      }

      id = R.id.birthdateValue;
      TextView birthdateValue = ViewBindings.findChildViewById(rootView, id);
      if (birthdateValue == null) {
        break missingId;
      }

      id = R.id.deleteAccount_img;
      ImageView deleteAccountImg = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountImg == null) {
        break missingId;
      }

      id = R.id.deleteAccount_row;
      RelativeLayout deleteAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountRow == null) {
        break missingId;
      }

      id = R.id.deleteAccount_switch;
      SwitchCompat deleteAccountSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountSwitch == null) {
        break missingId;
      }

      id = R.id.deleteAccountTitle;
      TextView deleteAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTitle == null) {
        break missingId;
      }

      id = R.id.deleteAccountValue;
      TextView deleteAccountValue = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountValue == null) {
        break missingId;
      }

      id = R.id.edit_icon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.editMail_img;
      ImageView editMailImg = ViewBindings.findChildViewById(rootView, id);
      if (editMailImg == null) {
        break missingId;
      }

      id = R.id.email_img;
      ImageView emailImg = ViewBindings.findChildViewById(rootView, id);
      if (emailImg == null) {
        break missingId;
      }

      id = R.id.email_row;
      RelativeLayout emailRow = ViewBindings.findChildViewById(rootView, id);
      if (emailRow == null) {
        break missingId;
      }

      id = R.id.emailTitle;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.emailValue;
      TextView emailValue = ViewBindings.findChildViewById(rootView, id);
      if (emailValue == null) {
        break missingId;
      }

      id = R.id.fb_sync;
      ImageView fbSync = ViewBindings.findChildViewById(rootView, id);
      if (fbSync == null) {
        break missingId;
      }

      id = R.id.fbSyncRow;
      RelativeLayout fbSyncRow = ViewBindings.findChildViewById(rootView, id);
      if (fbSyncRow == null) {
        break missingId;
      }

      id = R.id.fb_sync_text;
      TextView fbSyncText = ViewBindings.findChildViewById(rootView, id);
      if (fbSyncText == null) {
        break missingId;
      }

      id = R.id.gender_img;
      ImageView genderImg = ViewBindings.findChildViewById(rootView, id);
      if (genderImg == null) {
        break missingId;
      }

      id = R.id.gender_row;
      RelativeLayout genderRow = ViewBindings.findChildViewById(rootView, id);
      if (genderRow == null) {
        break missingId;
      }

      id = R.id.genderTitle;
      TextView genderTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderTitle == null) {
        break missingId;
      }

      id = R.id.genderValue;
      TextView genderValue = ViewBindings.findChildViewById(rootView, id);
      if (genderValue == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.iconRow;
      ImageView iconRow = ViewBindings.findChildViewById(rootView, id);
      if (iconRow == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.picture_menu;
      ImageView pictureMenu = ViewBindings.findChildViewById(rootView, id);
      if (pictureMenu == null) {
        break missingId;
      }

      id = R.id.profileCity;
      TextView profileCity = ViewBindings.findChildViewById(rootView, id);
      if (profileCity == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileLayout;
      RelativeLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      ImageView toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // Each R.id constant must match the layout id exactly, including its mix of underscores and
      // capitals. Renaming an id in the layout leaves the matching line here failing to compile
      // until it is updated.
      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      id = R.id.userPhoneNumber;
      TextView userPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneNumber == null) {
        break missingId;
      }

      // Reached only when all 35 lookups returned non-null, so every @NonNull parameter holds. The
      // cast of rootView throws ClassCastException if the root element is not a RelativeLayout.
      return new FragmentProfileBinding((RelativeLayout) rootView, argOverlayEmptyFrame,
          birthdateImg, birthdateRow, birthdateTitle, birthdateValue, deleteAccountImg,
          deleteAccountRow, deleteAccountSwitch, deleteAccountTitle, deleteAccountValue, editIcon,
          editMailImg, emailImg, emailRow, emailTitle, emailValue, fbSync, fbSyncRow, fbSyncText,
          genderImg, genderRow, genderTitle, genderValue, headerContainer, iconRow, linearLayout,
          overlay, pictureMenu, profileCity, profileImage, profileLayout, toolbar, toolbarContainer,
          toolbarTitleTxt, userPhoneNumber);
    }
    // getResourceName gives the full "package:type/entry" form. So when birthdate_row is absent,
    // the message ends with the app package followed by ":id/birthdate_row", which points straight
    // at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names a single id. After adding that view to the layout and binding again, the
    // next absent id in lookup order, if any, is reported the same way.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the first sign-up screen layout, so callers do not have
 * to search for ids again. Instances come only from bind, which inflate calls after inflating
 * R.layout.fragment_sign_up_step1. bind checks that each of the 27 required child views exists and
 * then passes them all to the private constructor. All fields are final, so each binding stays
 * tied to the one view tree it was built from. A layout that lacks any of these ids makes bind
 * throw rather than return a partly filled object.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentSignUpStep1Binding implements ViewBinding {
/**
 * The top view of the inflated layout. It is private and reachable only through getRoot, which
 * returns it as a ConstraintLayout so callers need no cast.
 */
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ConstraintLayout birthDateContainer;

@NonNull
public final EditText birthDateEdt;

@NonNull
public final ImageView birthDateImg;

@NonNull
public final ConstraintLayout bottomLayout;

@NonNull
public final Button confirmBtn;

@NonNull
public final TextView dateOfBirthTitle;

@NonNull
public final ConstraintLayout errorContainer;

@NonNull
public final TextView errorTxt;

/**
 * Despite its name, this is bound as a TextView, so text methods apply to it and a cast to
 * ImageView would throw ClassCastException.
 */
@NonNull
public final TextView flagImg;

@NonNull
public final ConstraintLayout mainContainer;

@NonNull
public final ConstraintLayout mainLayout;

@NonNull
public final EditText phoneNumberEdt;

@NonNull
public final ConstraintLayout phoneNumberLayout;

@NonNull
public final TextView phoneNumberTitle;

@NonNull
public final TextView prefixTxt;

@NonNull
public final ConstraintLayout privacyLayout;

/**
 * This switch and the other two bound switches are SwitchCompat, so their checked state comes from
 * the CompoundButton methods that class inherits.
 */
@NonNull
public final SwitchCompat privacySwitch;

@NonNull
public final TextView privacyTxt;

@NonNull
public final ConstraintLayout promotionalTermsLayout;

@NonNull
public final SwitchCompat promotionalTermsSwitch;

@NonNull
public final TextView promotionalTermsTxt;

@NonNull
public final TextView registrationTitle;

@NonNull
public final ScrollView scrollLayout;

@NonNull
public final ConstraintLayout termsLayout;

@NonNull
public final SwitchCompat termsSwitch;

@NonNull
public final TextView termsTxt;

@NonNull
public final Toolbar toolbar;

/**
 * Private, so only bind can create a binding, and only after every argument has passed its null
 * check. Many parameters share a type, such as the eleven ConstraintLayouts, so a swapped argument
 * in bind would still compile; the order here must match the call there.
 */
private FragmentSignUpStep1Binding(@NonNull ConstraintLayout rootView,
    @NonNull ConstraintLayout birthDateContainer, @NonNull EditText birthDateEdt,
    @NonNull ImageView birthDateImg, @NonNull ConstraintLayout bottomLayout,
    @NonNull Button confirmBtn, @NonNull TextView dateOfBirthTitle,
    @NonNull ConstraintLayout errorContainer, @NonNull TextView errorTxt,
    @NonNull TextView flagImg, @NonNull ConstraintLayout mainContainer,
    @NonNull ConstraintLayout mainLayout, @NonNull EditText phoneNumberEdt,
    @NonNull ConstraintLayout phoneNumberLayout, @NonNull TextView phoneNumberTitle,
    @NonNull TextView prefixTxt, @NonNull ConstraintLayout privacyLayout,
    @NonNull SwitchCompat privacySwitch, @NonNull TextView privacyTxt,
    @NonNull ConstraintLayout promotionalTermsLayout,
    @NonNull SwitchCompat promotionalTermsSwitch, @NonNull TextView promotionalTermsTxt,
    @NonNull TextView registrationTitle, @NonNull ScrollView scrollLayout,
    @NonNull ConstraintLayout termsLayout, @NonNull SwitchCompat termsSwitch,
    @NonNull TextView termsTxt, @NonNull Toolbar toolbar) {
  this.rootView = rootView;
  this.birthDateContainer = birthDateContainer;
  this.birthDateEdt = birthDateEdt;
  this.birthDateImg = birthDateImg;
  this.bottomLayout = bottomLayout;
  this.confirmBtn = confirmBtn;
  this.dateOfBirthTitle = dateOfBirthTitle;
  this.errorContainer = errorContainer;
  this.errorTxt = errorTxt;
  this.flagImg = flagImg;
  this.mainContainer = mainContainer;
  this.mainLayout = mainLayout;
  this.phoneNumberEdt = phoneNumberEdt;
  this.phoneNumberLayout = phoneNumberLayout;
  this.phoneNumberTitle = phoneNumberTitle;
  this.prefixTxt = prefixTxt;
  this.privacyLayout = privacyLayout;
  this.privacySwitch = privacySwitch;
  this.privacyTxt = privacyTxt;
  this.promotionalTermsLayout = promotionalTermsLayout;
  this.promotionalTermsSwitch = promotionalTermsSwitch;
  this.promotionalTermsTxt = promotionalTermsTxt;
  this.registrationTitle = registrationTitle;
  this.scrollLayout = scrollLayout;
  this.termsLayout = termsLayout;
  this.termsSwitch = termsSwitch;
  this.termsTxt = termsTxt;
  this.toolbar = toolbar;
}

/**
 * Narrows the ViewBinding return type to ConstraintLayout. It returns the same view that bind
 * received, not a copy.
 */
@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

/**
 * Inflates with no parent, so the root gets no layout parameters from a container and is not
 * attached anywhere. The caller must add getRoot() to a view tree itself.
 */
@NonNull
public static FragmentSignUpStep1Binding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * Always inflates with attachToRoot false, so the parent only supplies layout parameters, and then
 * adds the root by hand when attachToParent is set. A true flag therefore needs a non-null parent.
 * Either way getRoot() on the result is the inflated view, not the parent.
 */
@NonNull
public static FragmentSignUpStep1Binding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_sign_up_step1, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Resolves each required child id under rootView in a fixed order and stops at the first one that
 * is missing. If several are absent, only the first is reported. rootView must itself be a
 * ConstraintLayout, or the cast at the end throws ClassCastException after every lookup has
 * succeeded.
 */
@NonNull
public static FragmentSignUpStep1Binding bind(@NonNull View rootView) {
  // Each lookup records its id so that a missing view can be reported by name.
  int id;
  // Every failed lookup breaks out of this block and skips the return. Falling out of the block is
  // the only way to reach the throw below, and at that point id still holds the id that failed.
  missingId: {
    // The lookups follow field order. Reordering them changes only which id is reported when
    // several are missing.
    id = R.id.birthDate_container;
    ConstraintLayout birthDateContainer = ViewBindings.findChildViewById(rootView, id);
    if (birthDateContainer == null) {
      break missingId;
    }

    id = R.id.birthDate_edt;
    EditText birthDateEdt = ViewBindings.findChildViewById(rootView, id);
    if (birthDateEdt == null) {
      break missingId;
    }

    id = R.id.birthDate_img;
    ImageView birthDateImg = ViewBindings.findChildViewById(rootView, id);
    if (birthDateImg == null) {
      break missingId;
    }

    id = R.id.bottom_layout;
    ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
    if (bottomLayout == null) {
      break missingId;
    }

    id = R.id.confirm_btn;
    Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
    if (confirmBtn == null) {
      break missingId;
    }

    id = R.id.dateOfBirth_title;
    TextView dateOfBirthTitle = ViewBindings.findChildViewById(rootView, id);
    if (dateOfBirthTitle == null) {
      break missingId;
    }

    id = R.id.error_container;
    ConstraintLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
    if (errorContainer == null) {
      break missingId;
    }

    id = R.id.error_txt;
    TextView errorTxt = ViewBindings.findChildViewById(rootView, id);
    if (errorTxt == null) {
      break missingId;
    }

    id = R.id.flag_img;
    TextView flagImg = ViewBindings.findChildViewById(rootView, id);
    if (flagImg == null) {
      break missingId;
    }

    id = R.id.main_container;
    ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
    if (mainContainer == null) {
      break missingId;
    }

    id = R.id.mainLayout;
    ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
    if (mainLayout == null) {
      break missingId;
    }

    id = R.id.phoneNumber_edt;
    EditText phoneNumberEdt = ViewBindings.findChildViewById(rootView, id);
    if (phoneNumberEdt == null) {
      break missingId;
    }

    id = R.id.phoneNumberLayout;
    ConstraintLayout phoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
    if (phoneNumberLayout == null) {
      break missingId;
    }

    id = R.id.phoneNumber_title;
    TextView phoneNumberTitle = ViewBindings.findChildViewById(rootView, id);
    if (phoneNumberTitle == null) {
      break missingId;
    }

    id = R.id.prefix_txt;
    TextView prefixTxt = ViewBindings.findChildViewById(rootView, id);
    if (prefixTxt == null) {
      break missingId;
    }

    id = R.id.privacy_layout;
    ConstraintLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
    if (privacyLayout == null) {
      break missingId;
    }

    id = R.id.privacy_switch;
    SwitchCompat privacySwitch = ViewBindings.findChildViewById(rootView, id);
    if (privacySwitch == null) {
      break missingId;
    }

    id = R.id.privacy_txt;
    TextView privacyTxt = ViewBindings.findChildViewById(rootView, id);
    if (privacyTxt == null) {
      break missingId;
    }

    id = R.id.promotional_terms_layout;
    ConstraintLayout promotionalTermsLayout = ViewBindings.findChildViewById(rootView, id);
    if (promotionalTermsLayout == null) {
      break missingId;
    }

    id = R.id.promotional_terms_switch;
    SwitchCompat promotionalTermsSwitch = ViewBindings.findChildViewById(rootView, id);
    if (promotionalTermsSwitch == null) {
      break missingId;
    }

    id = R.id.promotional_terms_txt;
    TextView promotionalTermsTxt = ViewBindings.findChildViewById(rootView, id);
    if (promotionalTermsTxt == null) {
      break missingId;
    }

    id = R.id.registration_title;
    TextView registrationTitle = ViewBindings.findChildViewById(rootView, id);
    if (registrationTitle == null) {
      break missingId;
    }

    id = R.id.scroll_layout;
    ScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
    if (scrollLayout == null) {
      break missingId;
    }

    id = R.id.terms_layout;
    ConstraintLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
    if (termsLayout == null) {
      break missingId;
    }

    id = R.id.terms_switch;
    SwitchCompat termsSwitch = ViewBindings.findChildViewById(rootView, id);
    if (termsSwitch == null) {
      break missingId;
    }

    id = R.id.terms_txt;
    TextView termsTxt = ViewBindings.findChildViewById(rootView, id);
    if (termsTxt == null) {
      break missingId;
    }

    id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      break missingId;
    }

    // Reached only when all 27 lookups have returned non-null views.
    return new FragmentSignUpStep1Binding((ConstraintLayout) rootView, birthDateContainer,
        birthDateEdt, birthDateImg, bottomLayout, confirmBtn, dateOfBirthTitle, errorContainer,
        errorTxt, flagImg, mainContainer, mainLayout, phoneNumberEdt, phoneNumberLayout,
        phoneNumberTitle, prefixTxt, privacyLayout, privacySwitch, privacyTxt,
        promotionalTermsLayout, promotionalTermsSwitch, promotionalTermsTxt, registrationTitle,
        scrollLayout, termsLayout, termsSwitch, termsTxt, toolbar);
  }
  // getResourceName gives the form package:type/entry, so a missing toolbar produces a name ending
  // in :id/toolbar rather than a bare integer.
  String missingId = rootView.getResources().getResourceName(id);
  // An unchecked exception, so inflate passes it on to its caller without any throws clause.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

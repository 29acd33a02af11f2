/*
 * Builds typed references to a fixed set of views in the account screen layout, so callers can
 * reach each view through a field instead of looking it up by ID. Either inflate overload inflates
 * R.layout.fragment_account, optionally adds the result to a parent, and passes the root to bind.
 * bind then looks up each required ID under that root in a fixed order and builds an instance only
 * when every lookup succeeds. If any lookup fails, it throws NullPointerException naming the first
 * missing ID. Instances come only through bind, because the constructor is private, and their
 * fields never change after construction.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * Implements ViewBinding, so getRoot is the one method that generic code can call without knowing
 * the concrete class; every other access goes through the public final fields.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with the narrower ConstraintLayout type, which holds
   * because bind casts the given root to ConstraintLayout before passing it to the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is assigned exactly once, by the constructor, from a view that bind
   * found by ID, so a non-null value is guaranteed for any instance that bind returns.
   */
  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final ImageView callfriendButton;

  @NonNull
  public final CardView callfriendCard;

  @NonNull
  public final ConstraintLayout callfriendContainer;

  @NonNull
  public final ImageView callfriendImage;

  @NonNull
  public final TextView callfriendName;

  @NonNull
  public final ImageView changePwBtn;

  @NonNull
  public final ImageView contactlessDeviceButton;

  @NonNull
  public final CardView contactlessDeviceCard;

  @NonNull
  public final ConstraintLayout contactlessDeviceContainer;

  @NonNull
  public final ImageView contactlessDeviceImage;

  @NonNull
  public final TextView contactlessDeviceName;

  /**
   * The only RelativeLayout here; bind looks it up as R.id.headerContainer, so the layout must
   * declare that ID on a view of this type.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final ImageView logoutButton;

  @NonNull
  public final CardView logoutCard;

  @NonNull
  public final ConstraintLayout logoutContainer;

  @NonNull
  public final ImageView logoutImage;

  @NonNull
  public final TextView logoutName;

  /**
   * bind fills this field from R.id.payment_methdo_image, so the field name and that ID spelling
   * stay tied together; renaming one without the other breaks the lookup or the generated name.
   */
  @NonNull
  public final ImageView paymentMethdoImage;

  @NonNull
  public final ConstraintLayout paymentMethodContainer;

  @NonNull
  public final ImageView paymentMethodGoButton;

  @NonNull
  public final TextView paymentMethodName;

  @NonNull
  public final CardView paymentMethodsCard;

  @NonNull
  public final ImageView privacyButton;

  @NonNull
  public final CardView privacyCard;

  @NonNull
  public final ConstraintLayout privacyContainer;

  @NonNull
  public final ImageView privacyImage;

  @NonNull
  public final TextView privacyName;

  @NonNull
  public final CardView profileCard;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView profileName;

  /**
   * Found by R.id.scroll_layout, so this is a descendant of the root, not the root itself; the
   * root is always the ConstraintLayout held in rootView.
   */
  @NonNull
  public final ScrollView scrollLayout;

  @NonNull
  public final CardView securityCard;

  @NonNull
  public final ConstraintLayout securityContainer;

  @NonNull
  public final ImageView securityImage;

  @NonNull
  public final TextView securityName;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final CardView settingsCard;

  @NonNull
  public final ConstraintLayout settingsContainer;

  @NonNull
  public final ImageView settingsImage;

  @NonNull
  public final TextView settingsName;

  /**
   * An androidx appcompat Toolbar, so the view declared with R.id.toolbar in the layout must be
   * that class (or a subclass) for the assignment in bind to succeed at runtime.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitleTxt;

  @NonNull
  public final ImageView transactionButton;

  @NonNull
  public final CardView transactionCard;

  @NonNull
  public final ConstraintLayout transactionContainer;

  @NonNull
  public final ImageView transactionImage;

  @NonNull
  public final TextView transactionName;

  @NonNull
  public final ConstraintLayout tutorialContainer;

  @NonNull
  public final ImageView tutorialGoButton;

  @NonNull
  public final TextView versionLabel;

  /**
   * Typed as plain View, so any widget class carrying R.id.versionLine satisfies the lookup; only
   * View methods are available through this field.
   */
  @NonNull
  public final View versionLine;

  @NonNull
  public final TextView versionValue;

  /**
   * Private, so bind is the only caller, and it passes arguments positionally in exactly this
   * order; adding a view means adding a field, a parameter here, an assignment and a lookup in
   * bind, all kept in the same order.
   */
  private FragmentAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull ImageView callfriendButton,
      @NonNull CardView callfriendCard, @NonNull ConstraintLayout callfriendContainer,
      @NonNull ImageView callfriendImage, @NonNull TextView callfriendName,
      @NonNull ImageView changePwBtn, @NonNull ImageView contactlessDeviceButton,
      @NonNull CardView contactlessDeviceCard, @NonNull ConstraintLayout contactlessDeviceContainer,
      @NonNull ImageView contactlessDeviceImage, @NonNull TextView contactlessDeviceName,
      @NonNull RelativeLayout headerContainer, @NonNull ImageView logoutButton,
      @NonNull CardView logoutCard, @NonNull ConstraintLayout logoutContainer,
      @NonNull ImageView logoutImage, @NonNull TextView logoutName,
      @NonNull ImageView paymentMethdoImage, @NonNull ConstraintLayout paymentMethodContainer,
      @NonNull ImageView paymentMethodGoButton, @NonNull TextView paymentMethodName,
      @NonNull CardView paymentMethodsCard, @NonNull ImageView privacyButton,
      @NonNull CardView privacyCard, @NonNull ConstraintLayout privacyContainer,
      @NonNull ImageView privacyImage, @NonNull TextView privacyName,
      @NonNull CardView profileCard, @NonNull ImageView profileImage,
      @NonNull TextView profileName, @NonNull ScrollView scrollLayout,
      @NonNull CardView securityCard, @NonNull ConstraintLayout securityContainer,
      @NonNull ImageView securityImage, @NonNull TextView securityName,
      @NonNull ImageView settingsButton, @NonNull CardView settingsCard,
      @NonNull ConstraintLayout settingsContainer, @NonNull ImageView settingsImage,
      @NonNull TextView settingsName, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitleTxt,
      @NonNull ImageView transactionButton, @NonNull CardView transactionCard,
      @NonNull ConstraintLayout transactionContainer, @NonNull ImageView transactionImage,
      @NonNull TextView transactionName, @NonNull ConstraintLayout tutorialContainer,
      @NonNull ImageView tutorialGoButton, @NonNull TextView versionLabel,
      @NonNull View versionLine, @NonNull TextView versionValue) {
    // Assignments only, with no null checks; the @NonNull promise rests entirely on bind having
    // stopped at the first null lookup before reaching the constructor.
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.callfriendButton = callfriendButton;
    this.callfriendCard = callfriendCard;
    this.callfriendContainer = callfriendContainer;
    this.callfriendImage = callfriendImage;
    this.callfriendName = callfriendName;
    this.changePwBtn = changePwBtn;
    this.contactlessDeviceButton = contactlessDeviceButton;
    this.contactlessDeviceCard = contactlessDeviceCard;
    this.contactlessDeviceContainer = contactlessDeviceContainer;
    this.contactlessDeviceImage = contactlessDeviceImage;
    this.contactlessDeviceName = contactlessDeviceName;
    this.headerContainer = headerContainer;
    this.logoutButton = logoutButton;
    this.logoutCard = logoutCard;
    this.logoutContainer = logoutContainer;
    this.logoutImage = logoutImage;
    this.logoutName = logoutName;
    this.paymentMethdoImage = paymentMethdoImage;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodGoButton = paymentMethodGoButton;
    this.paymentMethodName = paymentMethodName;
    this.paymentMethodsCard = paymentMethodsCard;
    this.privacyButton = privacyButton;
    this.privacyCard = privacyCard;
    this.privacyContainer = privacyContainer;
    this.privacyImage = privacyImage;
    this.privacyName = privacyName;
    this.profileCard = profileCard;
    this.profileImage = profileImage;
    this.profileName = profileName;
    this.scrollLayout = scrollLayout;
    this.securityCard = securityCard;
    this.securityContainer = securityContainer;
    this.securityImage = securityImage;
    this.securityName = securityName;
    this.settingsButton = settingsButton;
    this.settingsCard = settingsCard;
    this.settingsContainer = settingsContainer;
    this.settingsImage = settingsImage;
    this.settingsName = settingsName;
    this.toolbar = toolbar;
    this.toolbarTitleTxt = toolbarTitleTxt;
    this.transactionButton = transactionButton;
    this.transactionCard = transactionCard;
    this.transactionContainer = transactionContainer;
    this.transactionImage = transactionImage;
    this.transactionName = transactionName;
    this.tutorialContainer = tutorialContainer;
    this.tutorialGoButton = tutorialGoButton;
    this.versionLabel = versionLabel;
    this.versionLine = versionLine;
    this.versionValue = versionValue;
  }

  /**
   * Returns the same ConstraintLayout passed to bind, which is what a fragment would hand back as
   * its content view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is inflated with no parent to resolve its layout
   * params against and is not attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the attach step
   * calls parent.addView directly and a null parent would throw before bind runs.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so LayoutInflater returns the
    // layout's own root view rather than the parent; bind needs that root, since it searches under
    // it and casts it to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    // Attaching is done by hand after inflation, so the root gets parent-derived layout params
    // from inflate and is then added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw, so this overload can fail after the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Also usable on its own for a view tree that was inflated elsewhere, as long as that root is a
   * ConstraintLayout containing every ID looked up below.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so that after a break the error path can report
    // exactly the lookup that failed.
    int id;
    // A labeled block instead of nested ifs: each failed lookup breaks out here, skipping the
    // constructor call and falling through to the exception at the end.
    missingId: {
      id = R.id.argOverlayEmptyFrame;
      // ViewBindings.findChildViewById searches the views under rootView and yields null when no
      // view with this ID is found; each result is typed by the variable it is assigned to.
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        // Breaking with id still set to R.id.argOverlayEmptyFrame means the thrown message names
        // this ID.
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first null, so only the earliest missing
      // ID is reported; for example, if callfriend_card and logout_name were both absent, the
      // message would name callfriend_card and never reach logout_name.
      id = R.id.callfriend_button;
      ImageView callfriendButton = ViewBindings.findChildViewById(rootView, id);
      if (callfriendButton == null) {
        break missingId;
      }

      id = R.id.callfriend_card;
      CardView callfriendCard = ViewBindings.findChildViewById(rootView, id);
      if (callfriendCard == null) {
        break missingId;
      }

      id = R.id.callfriend_container;
      ConstraintLayout callfriendContainer = ViewBindings.findChildViewById(rootView, id);
      if (callfriendContainer == null) {
        break missingId;
      }

      id = R.id.callfriend_image;
      ImageView callfriendImage = ViewBindings.findChildViewById(rootView, id);
      if (callfriendImage == null) {
        break missingId;
      }

      id = R.id.callfriend_name;
      TextView callfriendName = ViewBindings.findChildViewById(rootView, id);
      if (callfriendName == null) {
        break missingId;
      }

      id = R.id.change_pw_btn;
      ImageView changePwBtn = ViewBindings.findChildViewById(rootView, id);
      if (changePwBtn == null) {
        break missingId;
      }

      id = R.id.contactless_device_button;
      ImageView contactlessDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (contactlessDeviceButton == null) {
        break missingId;
      }

      id = R.id.contactless_device_card;
      CardView contactlessDeviceCard = ViewBindings.findChildViewById(rootView, id);
      if (contactlessDeviceCard == null) {
        break missingId;
      }

      id = R.id.contactless_device_container;
      ConstraintLayout contactlessDeviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactlessDeviceContainer == null) {
        break missingId;
      }

      id = R.id.contactless_device_image;
      ImageView contactlessDeviceImage = ViewBindings.findChildViewById(rootView, id);
      if (contactlessDeviceImage == null) {
        break missingId;
      }

      id = R.id.contactless_device_name;
      TextView contactlessDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (contactlessDeviceName == null) {
        break missingId;
      }

      // Mixed ID styles (camelCase here, snake_case elsewhere) must match the layout exactly,
      // since each lookup uses the generated R.id constant for that exact name.
      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.logout_button;
      ImageView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.logout_card;
      CardView logoutCard = ViewBindings.findChildViewById(rootView, id);
      if (logoutCard == null) {
        break missingId;
      }

      id = R.id.logout_container;
      ConstraintLayout logoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoutContainer == null) {
        break missingId;
      }

      id = R.id.logout_image;
      ImageView logoutImage = ViewBindings.findChildViewById(rootView, id);
      if (logoutImage == null) {
        break missingId;
      }

      id = R.id.logout_name;
      TextView logoutName = ViewBindings.findChildViewById(rootView, id);
      if (logoutName == null) {
        break missingId;
      }

      // Uses the same spelling as the paymentMethdoImage field; a layout that declares a
      // differently spelled ID would make this lookup return null and end bind with the exception.
      id = R.id.payment_methdo_image;
      ImageView paymentMethdoImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethdoImage == null) {
        break missingId;
      }

      id = R.id.payment_method_container;
      ConstraintLayout paymentMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodContainer == null) {
        break missingId;
      }

      id = R.id.payment_method_go_button;
      ImageView paymentMethodGoButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodGoButton == null) {
        break missingId;
      }

      id = R.id.payment_method_name;
      TextView paymentMethodName = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodName == null) {
        break missingId;
      }

      id = R.id.payment_methods_card;
      CardView paymentMethodsCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsCard == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      ImageView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.privacy_card;
      CardView privacyCard = ViewBindings.findChildViewById(rootView, id);
      if (privacyCard == null) {
        break missingId;
      }

      id = R.id.privacy_container;
      ConstraintLayout privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      id = R.id.privacy_image;
      ImageView privacyImage = ViewBindings.findChildViewById(rootView, id);
      if (privacyImage == null) {
        break missingId;
      }

      id = R.id.privacy_name;
      TextView privacyName = ViewBindings.findChildViewById(rootView, id);
      if (privacyName == null) {
        break missingId;
      }

      id = R.id.profile_card;
      CardView profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      ScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      // The security views use camelCase IDs (securityCard, securityContainer, securityImage,
      // securityName), unlike the snake_case card groups around them, so each must be declared
      // with that exact casing.
      id = R.id.securityCard;
      CardView securityCard = ViewBindings.findChildViewById(rootView, id);
      if (securityCard == null) {
        break missingId;
      }

      id = R.id.securityContainer;
      ConstraintLayout securityContainer = ViewBindings.findChildViewById(rootView, id);
      if (securityContainer == null) {
        break missingId;
      }

      id = R.id.securityImage;
      ImageView securityImage = ViewBindings.findChildViewById(rootView, id);
      if (securityImage == null) {
        break missingId;
      }

      id = R.id.securityName;
      TextView securityName = ViewBindings.findChildViewById(rootView, id);
      if (securityName == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settings_card;
      CardView settingsCard = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard == null) {
        break missingId;
      }

      id = R.id.settings_container;
      ConstraintLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.settings_image;
      ImageView settingsImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsImage == null) {
        break missingId;
      }

      id = R.id.settings_name;
      TextView settingsName = ViewBindings.findChildViewById(rootView, id);
      if (settingsName == null) {
        break missingId;
      }

      // The variable's Toolbar type fixes what this lookup returns; a view with this ID of another
      // class would fail at runtime rather than yield null.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The ID mixes camelCase and an underscore suffix, so the layout must carry
      // R.id.toolbarTitle_txt exactly for this lookup to succeed.
      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      id = R.id.transaction_button;
      ImageView transactionButton = ViewBindings.findChildViewById(rootView, id);
      if (transactionButton == null) {
        break missingId;
      }

      id = R.id.transaction_card;
      CardView transactionCard = ViewBindings.findChildViewById(rootView, id);
      if (transactionCard == null) {
        break missingId;
      }

      id = R.id.transaction_container;
      ConstraintLayout transactionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transactionContainer == null) {
        break missingId;
      }

      id = R.id.transaction_image;
      ImageView transactionImage = ViewBindings.findChildViewById(rootView, id);
      if (transactionImage == null) {
        break missingId;
      }

      id = R.id.transaction_name;
      TextView transactionName = ViewBindings.findChildViewById(rootView, id);
      if (transactionName == null) {
        break missingId;
      }

      id = R.id.tutorial_container;
      ConstraintLayout tutorialContainer = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainer == null) {
        break missingId;
      }

      id = R.id.tutorial_go_button;
      ImageView tutorialGoButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialGoButton == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      id = R.id.versionLine;
      // Declared as View, so no narrowing is done on the result; any view class with this ID
      // passes.
      View versionLine = ViewBindings.findChildViewById(rootView, id);
      if (versionLine == null) {
        break missingId;
      }

      // The last required lookup; reaching past its check means every lookup in the block returned
      // a view.
      id = R.id.versionValue;
      TextView versionValue = ViewBindings.findChildViewById(rootView, id);
      if (versionValue == null) {
        break missingId;
      }

      // Runs only when every lookup found a view. The cast requires rootView itself to be a
      // ConstraintLayout: a root of any other type throws ClassCastException here, after all child
      // lookups have already passed.
      return new FragmentAccountBinding((ConstraintLayout) rootView, argOverlayEmptyFrame,
          callfriendButton, callfriendCard, callfriendContainer, callfriendImage, callfriendName,
          changePwBtn, contactlessDeviceButton, contactlessDeviceCard, contactlessDeviceContainer,
          contactlessDeviceImage, contactlessDeviceName, headerContainer, logoutButton, logoutCard,
          logoutContainer, logoutImage, logoutName, paymentMethdoImage, paymentMethodContainer,
          paymentMethodGoButton, paymentMethodName, paymentMethodsCard, privacyButton, privacyCard,
          privacyContainer, privacyImage, privacyName, profileCard, profileImage, profileName,
          scrollLayout, securityCard, securityContainer, securityImage, securityName,
          settingsButton, settingsCard, settingsContainer, settingsImage, settingsName, toolbar,
          toolbarTitleTxt, transactionButton, transactionCard, transactionContainer,
          transactionImage, transactionName, tutorialContainer, tutorialGoButton, versionLabel,
          versionLine, versionValue);
    }
    // Turns the numeric ID of the failed lookup into its full resource name (package:type/entry
    // form), so the message says which view is absent; getResourceName throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break out of the labeled block, so the thrown exception always
    // reports the single ID that stopped bind, and no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

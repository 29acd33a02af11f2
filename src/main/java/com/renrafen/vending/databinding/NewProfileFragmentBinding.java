/*
 * Looks up every view of the new_profile_fragment layout once and keeps typed references to them,
 * so callers reach each child through a field instead of repeated findViewById calls. Either
 * inflate method builds the view tree from R.layout.new_profile_fragment and hands its root to
 * bind. bind resolves each required id in a fixed order and calls the private constructor to store
 * them only when all of them are found. If any id has no matching view, bind throws instead of
 * returning a partly filled object, so every public field of a returned instance is non-null. The
 * instance holds no other state.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * Implements ViewBinding so code written against that interface can get the layout's root through
 * getRoot. The fields are final and public, so callers read views directly but cannot swap them
 * after construction.
 */
public final class NewProfileFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to ConstraintLayout before passing
   * it in, so a root of any other type fails with ClassCastException there and never reaches this
   * field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only CardView in the binding. Its lookup comes first in bind, so a tree lacking it is
   * reported under this id even if later views are missing too.
   */
  @NonNull
  public final CardView aboutMeCard;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final ImageView birthdayButton;

  @NonNull
  public final ConstraintLayout birthdayCard;

  @NonNull
  public final ConstraintLayout birthdayImageContainer;

  @NonNull
  public final TextView birthdayLabel;

  @NonNull
  public final TextView birthdayText;

  @NonNull
  public final ConstraintLayout birthdayTextContainer;

  @NonNull
  public final ImageView cityButton;

  @NonNull
  public final ConstraintLayout cityCard;

  @NonNull
  public final ConstraintLayout cityImageContainer;

  @NonNull
  public final TextView cityLabel;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final ConstraintLayout cityTextContainer;

  @NonNull
  public final TextView connectAccountText;

  @NonNull
  public final TextView connectedLabel;

  @NonNull
  public final ImageButton editImageButton;

  @NonNull
  public final ImageButton editProfileImageButton;

  @NonNull
  public final ConstraintLayout emailCard;

  @NonNull
  public final ConstraintLayout emailImageContainer;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final ConstraintLayout emailTextContainer;

  @NonNull
  public final TextView facebookLabel;

  @NonNull
  public final ConstraintLayout fbIconContainer;

  @NonNull
  public final ConstraintLayout fbSyncCard;

  @NonNull
  public final ConstraintLayout fbTextContainer;

  /**
   * The only RelativeLayout held here. As with every other field, its declared type must match the
   * view found under its id, because bind assigns the lookup result to a local of this type.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  /**
   * Declared as plain View, so a view of any class under R.id.helper_view is accepted. The field
   * name differs from the id spelling, so search for helper_view when tracing it back to the
   * layout.
   */
  @NonNull
  public final View helperView;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ImageView modifyEmailButton;

  @NonNull
  public final ImageView modifyMobileButton;

  /**
   * Although the name ends in Container, this field is typed TextView, and bind requires the view
   * under R.id.nameContainer to be one; surnameContainer follows the same pattern.
   */
  @NonNull
  public final TextView nameContainer;

  @NonNull
  public final ConstraintLayout phoneNumberCard;

  @NonNull
  public final ConstraintLayout phoneNumberImageContainer;

  @NonNull
  public final TextView phoneNumberLabel;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final ConstraintLayout phoneNumberTextContainer;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ImageView sexButton;

  @NonNull
  public final ConstraintLayout sexCard;

  @NonNull
  public final ConstraintLayout sexImageContainer;

  @NonNull
  public final TextView sexLabel;

  @NonNull
  public final TextView sexText;

  @NonNull
  public final ConstraintLayout sexTextContainer;

  @NonNull
  public final TextView surnameContainer;

  /**
   * One of only three ImageButton fields, with editImageButton and editProfileImageButton. Other
   * fields whose names end in Button, such as birthdayButton, cityButton, sexButton,
   * modifyEmailButton and modifyMobileButton, are typed ImageView, so code setting them up gets
   * only ImageView behavior.
   */
  @NonNull
  public final ImageButton syncProfilWithFbButton;

  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from R.id.toolbarTitle_txt. As with helperView, the field name does not match the id
   * literally.
   */
  @NonNull
  public final TextView toolbarTitleTxt;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup succeeded. Arguments arrive in the order the fields are declared. Adding a view means
   * editing the field list, this parameter list, the lookup chain in bind and the final
   * constructor call together, keeping positions aligned.
   */
  private NewProfileFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView aboutMeCard, @NonNull ImageView argOverlayEmptyFrame,
      @NonNull ImageView birthdayButton, @NonNull ConstraintLayout birthdayCard,
      @NonNull ConstraintLayout birthdayImageContainer, @NonNull TextView birthdayLabel,
      @NonNull TextView birthdayText, @NonNull ConstraintLayout birthdayTextContainer,
      @NonNull ImageView cityButton, @NonNull ConstraintLayout cityCard,
      @NonNull ConstraintLayout cityImageContainer, @NonNull TextView cityLabel,
      @NonNull TextView cityText, @NonNull ConstraintLayout cityTextContainer,
      @NonNull TextView connectAccountText, @NonNull TextView connectedLabel,
      @NonNull ImageButton editImageButton, @NonNull ImageButton editProfileImageButton,
      @NonNull ConstraintLayout emailCard, @NonNull ConstraintLayout emailImageContainer,
      @NonNull TextView emailLabel, @NonNull TextView emailText,
      @NonNull ConstraintLayout emailTextContainer, @NonNull TextView facebookLabel,
      @NonNull ConstraintLayout fbIconContainer, @NonNull ConstraintLayout fbSyncCard,
      @NonNull ConstraintLayout fbTextContainer, @NonNull RelativeLayout headerContainer,
      @NonNull View helperView, @NonNull ConstraintLayout mainContainer,
      @NonNull ImageView modifyEmailButton, @NonNull ImageView modifyMobileButton,
      @NonNull TextView nameContainer, @NonNull ConstraintLayout phoneNumberCard,
      @NonNull ConstraintLayout phoneNumberImageContainer, @NonNull TextView phoneNumberLabel,
      @NonNull TextView phoneNumberText, @NonNull ConstraintLayout phoneNumberTextContainer,
      @NonNull ImageView profileImage, @NonNull ImageView sexButton,
      @NonNull ConstraintLayout sexCard, @NonNull ConstraintLayout sexImageContainer,
      @NonNull TextView sexLabel, @NonNull TextView sexText,
      @NonNull ConstraintLayout sexTextContainer, @NonNull TextView surnameContainer,
      @NonNull ImageButton syncProfilWithFbButton, @NonNull ConstraintLayout textContainer,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitleTxt) {
    // Each assignment stores the reference as given and nothing here checks for null, which is why
    // bind must reject missing views before calling.
    this.rootView = rootView;
    this.aboutMeCard = aboutMeCard;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.birthdayButton = birthdayButton;
    this.birthdayCard = birthdayCard;
    this.birthdayImageContainer = birthdayImageContainer;
    this.birthdayLabel = birthdayLabel;
    this.birthdayText = birthdayText;
    this.birthdayTextContainer = birthdayTextContainer;
    this.cityButton = cityButton;
    this.cityCard = cityCard;
    this.cityImageContainer = cityImageContainer;
    this.cityLabel = cityLabel;
    this.cityText = cityText;
    this.cityTextContainer = cityTextContainer;
    this.connectAccountText = connectAccountText;
    this.connectedLabel = connectedLabel;
    this.editImageButton = editImageButton;
    this.editProfileImageButton = editProfileImageButton;
    this.emailCard = emailCard;
    this.emailImageContainer = emailImageContainer;
    this.emailLabel = emailLabel;
    this.emailText = emailText;
    this.emailTextContainer = emailTextContainer;
    this.facebookLabel = facebookLabel;
    this.fbIconContainer = fbIconContainer;
    this.fbSyncCard = fbSyncCard;
    this.fbTextContainer = fbTextContainer;
    this.headerContainer = headerContainer;
    this.helperView = helperView;
    this.mainContainer = mainContainer;
    this.modifyEmailButton = modifyEmailButton;
    this.modifyMobileButton = modifyMobileButton;
    this.nameContainer = nameContainer;
    this.phoneNumberCard = phoneNumberCard;
    this.phoneNumberImageContainer = phoneNumberImageContainer;
    this.phoneNumberLabel = phoneNumberLabel;
    this.phoneNumberText = phoneNumberText;
    this.phoneNumberTextContainer = phoneNumberTextContainer;
    this.profileImage = profileImage;
    this.sexButton = sexButton;
    this.sexCard = sexCard;
    this.sexImageContainer = sexImageContainer;
    this.sexLabel = sexLabel;
    this.sexText = sexText;
    this.sexTextContainer = sexTextContainer;
    this.surnameContainer = surnameContainer;
    this.syncProfilWithFbButton = syncProfilWithFbButton;
    this.textContainer = textContainer;
    this.toolbar = toolbar;
    this.toolbarTitleTxt = toolbarTitleTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact root view given to bind, so attaching or removing it affects the same tree
    // the fields point into.
    return rootView;
  }

  @NonNull
  public static NewProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attachToParent is true. The inflater then uses parent
    // only to build layout parameters for the root and returns the layout's own root rather than
    // parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.new_profile_fragment, parent, false);
    // Attaching needs a non-null parent. With parent null and attachToParent true, addView is
    // called on null and throws NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if it throws on a missing view, the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a ConstraintLayout holding all the required ids, whether it
   * came from inflate or was inflated elsewhere. It creates no views; it only finds existing ones.
   */
  @NonNull
  public static NewProfileFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported.
    int id;
    // Labeled block: each failed lookup leaves it with break, skipping the constructor call at its
    // end and falling through to the throw below, while the success path returns from inside the
    // block. Example: if aboutMeCard and argOverlayEmptyFrame are found but birthdayButton is not,
    // id still holds R.id.birthdayButton when control leaves the block.
    missingId: {
      id = R.id.aboutMeCard;
      // findChildViewById returns null when no view with this id is found. Its generic result type
      // is taken from the local's declared type, so a view of a different class under this id
      // fails with ClassCastException at this assignment instead of being reported as missing.
      CardView aboutMeCard = ViewBindings.findChildViewById(rootView, id);
      if (aboutMeCard == null) {
        break missingId;
      }

      id = R.id.argOverlayEmptyFrame;
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.birthdayButton;
      ImageView birthdayButton = ViewBindings.findChildViewById(rootView, id);
      if (birthdayButton == null) {
        break missingId;
      }

      id = R.id.birthdayCard;
      ConstraintLayout birthdayCard = ViewBindings.findChildViewById(rootView, id);
      if (birthdayCard == null) {
        break missingId;
      }

      id = R.id.birthdayImageContainer;
      ConstraintLayout birthdayImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (birthdayImageContainer == null) {
        break missingId;
      }

      id = R.id.birthdayLabel;
      TextView birthdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLabel == null) {
        break missingId;
      }

      id = R.id.birthdayText;
      TextView birthdayText = ViewBindings.findChildViewById(rootView, id);
      if (birthdayText == null) {
        break missingId;
      }

      id = R.id.birthdayTextContainer;
      ConstraintLayout birthdayTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTextContainer == null) {
        break missingId;
      }

      id = R.id.cityButton;
      ImageView cityButton = ViewBindings.findChildViewById(rootView, id);
      if (cityButton == null) {
        break missingId;
      }

      id = R.id.cityCard;
      ConstraintLayout cityCard = ViewBindings.findChildViewById(rootView, id);
      if (cityCard == null) {
        break missingId;
      }

      id = R.id.cityImageContainer;
      ConstraintLayout cityImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (cityImageContainer == null) {
        break missingId;
      }

      id = R.id.cityLabel;
      TextView cityLabel = ViewBindings.findChildViewById(rootView, id);
      if (cityLabel == null) {
        break missingId;
      }

      id = R.id.cityText;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.cityTextContainer;
      ConstraintLayout cityTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (cityTextContainer == null) {
        break missingId;
      }

      id = R.id.connectAccountText;
      TextView connectAccountText = ViewBindings.findChildViewById(rootView, id);
      if (connectAccountText == null) {
        break missingId;
      }

      id = R.id.connectedLabel;
      TextView connectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (connectedLabel == null) {
        break missingId;
      }

      id = R.id.editImageButton;
      ImageButton editImageButton = ViewBindings.findChildViewById(rootView, id);
      if (editImageButton == null) {
        break missingId;
      }

      id = R.id.editProfileImageButton;
      ImageButton editProfileImageButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileImageButton == null) {
        break missingId;
      }

      id = R.id.emailCard;
      ConstraintLayout emailCard = ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.emailImageContainer;
      ConstraintLayout emailImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailImageContainer == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.emailTextContainer;
      ConstraintLayout emailTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailTextContainer == null) {
        break missingId;
      }

      id = R.id.facebookLabel;
      TextView facebookLabel = ViewBindings.findChildViewById(rootView, id);
      if (facebookLabel == null) {
        break missingId;
      }

      id = R.id.fbIconContainer;
      ConstraintLayout fbIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (fbIconContainer == null) {
        break missingId;
      }

      id = R.id.fbSyncCard;
      ConstraintLayout fbSyncCard = ViewBindings.findChildViewById(rootView, id);
      if (fbSyncCard == null) {
        break missingId;
      }

      id = R.id.fbTextContainer;
      ConstraintLayout fbTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (fbTextContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // The id here is spelled helper_view, unlike the field helperView, and a failure message
      // would show that id form.
      id = R.id.helper_view;
      View helperView = ViewBindings.findChildViewById(rootView, id);
      if (helperView == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.modifyEmailButton;
      ImageView modifyEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (modifyEmailButton == null) {
        break missingId;
      }

      id = R.id.modifyMobileButton;
      ImageView modifyMobileButton = ViewBindings.findChildViewById(rootView, id);
      if (modifyMobileButton == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      TextView nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.phoneNumberCard;
      ConstraintLayout phoneNumberCard = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberCard == null) {
        break missingId;
      }

      id = R.id.phoneNumberImageContainer;
      ConstraintLayout phoneNumberImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberImageContainer == null) {
        break missingId;
      }

      id = R.id.phoneNumberLabel;
      TextView phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.phoneNumberText;
      TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberText == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextContainer;
      ConstraintLayout phoneNumberTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberTextContainer == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.sexButton;
      ImageView sexButton = ViewBindings.findChildViewById(rootView, id);
      if (sexButton == null) {
        break missingId;
      }

      id = R.id.sexCard;
      ConstraintLayout sexCard = ViewBindings.findChildViewById(rootView, id);
      if (sexCard == null) {
        break missingId;
      }

      id = R.id.sexImageContainer;
      ConstraintLayout sexImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (sexImageContainer == null) {
        break missingId;
      }

      id = R.id.sexLabel;
      TextView sexLabel = ViewBindings.findChildViewById(rootView, id);
      if (sexLabel == null) {
        break missingId;
      }

      id = R.id.sexText;
      TextView sexText = ViewBindings.findChildViewById(rootView, id);
      if (sexText == null) {
        break missingId;
      }

      id = R.id.sexTextContainer;
      ConstraintLayout sexTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (sexTextContainer == null) {
        break missingId;
      }

      id = R.id.surnameContainer;
      TextView surnameContainer = ViewBindings.findChildViewById(rootView, id);
      if (surnameContainer == null) {
        break missingId;
      }

      id = R.id.syncProfilWithFbButton;
      ImageButton syncProfilWithFbButton = ViewBindings.findChildViewById(rootView, id);
      if (syncProfilWithFbButton == null) {
        break missingId;
      }

      id = R.id.textContainer;
      ConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; once it passes, every local is non-null and control reaches the return.
      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of the wrong type therefore throws
      // ClassCastException only when every child was found; a missing child is reported first
      // through the block exit.
      return new NewProfileFragmentBinding((ConstraintLayout) rootView, aboutMeCard,
          argOverlayEmptyFrame, birthdayButton, birthdayCard, birthdayImageContainer, birthdayLabel,
          birthdayText, birthdayTextContainer, cityButton, cityCard, cityImageContainer, cityLabel,
          cityText, cityTextContainer, connectAccountText, connectedLabel, editImageButton,
          editProfileImageButton, emailCard, emailImageContainer, emailLabel, emailText,
          emailTextContainer, facebookLabel, fbIconContainer, fbSyncCard, fbTextContainer,
          headerContainer, helperView, mainContainer, modifyEmailButton, modifyMobileButton,
          nameContainer, phoneNumberCard, phoneNumberImageContainer, phoneNumberLabel,
          phoneNumberText, phoneNumberTextContainer, profileImage, sexButton, sexCard,
          sexImageContainer, sexLabel, sexText, sexTextContainer, surnameContainer,
          syncProfilWithFbButton, textContainer, toolbar, toolbarTitleTxt);
    }
    // Turns the recorded id into its full resource name in the form package:type/entry. For the
    // birthdayButton example above, the message ends with com.renrafen.vending:id/birthdayButton.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and of both inflate methods are not
    // forced to handle it. concat joins the fixed prefix with the resolved name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

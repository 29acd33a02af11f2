/*
 * Holds typed references to the twenty-nine views in the fragment_edit_profile layout, under a
 * RelativeLayout root. A caller either uses inflate, which builds the layout and hands its root to
 * bind, or calls bind directly on a view tree that already exists. bind looks up the child views
 * one after another, in the same order the fields are declared. The first view it cannot find ends
 * the sequence with a NullPointerException that names that id, so a binding that is returned has
 * every field set. After construction the binding keeps no state beyond these final references.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Root of the layout, stored exactly as passed to bind. The cast to RelativeLayout in bind runs
   * only after every lookup has succeeded, so a root of another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field here, this is filled once by the constructor and never reassigned, and
   * bind guarantees it is non-null.
   */
  @NonNull
  public final ImageView argEmptyFrameOverlay;

  @NonNull
  public final LinearLayout cityContainer;

  /**
   * Each profile entry follows the same pattern: an EditText plus an ImageView and a TextView with
   * matching name prefixes. All three must be present in the layout, or bind fails.
   */
  @NonNull
  public final EditText editBirth;

  @NonNull
  public final ImageView editBirthImg;

  @NonNull
  public final TextView editBirthTitle;

  @NonNull
  public final EditText editCity;

  @NonNull
  public final ImageView editCityImg;

  @NonNull
  public final TextView editCityTitle;

  @NonNull
  public final ImageView editFbSyncImg;

  @NonNull
  public final TextView editFbSyncText;

  @NonNull
  public final TextView editFbSyncTitle;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView editNameImg;

  @NonNull
  public final TextView editNameTitle;

  @NonNull
  public final EditText editSex;

  @NonNull
  public final ImageView editSexImg;

  @NonNull
  public final TextView editSexTitle;

  @NonNull
  public final EditText editSurname;

  @NonNull
  public final ImageView editSurnameImg;

  @NonNull
  public final TextView editSurnameTitle;

  @NonNull
  public final EditText editTelephone;

  @NonNull
  public final ImageView editTelephoneImg;

  @NonNull
  public final TextView editTelephoneTitle;

  @NonNull
  public final LinearLayout fbSync;

  @NonNull
  public final LinearLayout genderContainer;

  /**
   * A separate EditText, looked up and required like the others, with no matching ImageView or
   * TextView field.
   */
  @NonNull
  public final EditText prefix;

  @NonNull
  public final ImageView userIDImg;

  @NonNull
  public final TextView userIdText;

  @NonNull
  public final TextView userIdTitle;

  /**
   * Private, so instances come only from bind, after all lookups have passed. It stores the
   * references in order and checks nothing itself.
   */
  private FragmentEditProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView argEmptyFrameOverlay, @NonNull LinearLayout cityContainer,
      @NonNull EditText editBirth, @NonNull ImageView editBirthImg,
      @NonNull TextView editBirthTitle, @NonNull EditText editCity, @NonNull ImageView editCityImg,
      @NonNull TextView editCityTitle, @NonNull ImageView editFbSyncImg,
      @NonNull TextView editFbSyncText, @NonNull TextView editFbSyncTitle,
      @NonNull EditText editName, @NonNull ImageView editNameImg, @NonNull TextView editNameTitle,
      @NonNull EditText editSex, @NonNull ImageView editSexImg, @NonNull TextView editSexTitle,
      @NonNull EditText editSurname, @NonNull ImageView editSurnameImg,
      @NonNull TextView editSurnameTitle, @NonNull EditText editTelephone,
      @NonNull ImageView editTelephoneImg, @NonNull TextView editTelephoneTitle,
      @NonNull LinearLayout fbSync, @NonNull LinearLayout genderContainer, @NonNull EditText prefix,
      @NonNull ImageView userIDImg, @NonNull TextView userIdText, @NonNull TextView userIdTitle) {
    this.rootView = rootView;
    this.argEmptyFrameOverlay = argEmptyFrameOverlay;
    this.cityContainer = cityContainer;
    this.editBirth = editBirth;
    this.editBirthImg = editBirthImg;
    this.editBirthTitle = editBirthTitle;
    this.editCity = editCity;
    this.editCityImg = editCityImg;
    this.editCityTitle = editCityTitle;
    this.editFbSyncImg = editFbSyncImg;
    this.editFbSyncText = editFbSyncText;
    this.editFbSyncTitle = editFbSyncTitle;
    this.editName = editName;
    this.editNameImg = editNameImg;
    this.editNameTitle = editNameTitle;
    this.editSex = editSex;
    this.editSexImg = editSexImg;
    this.editSexTitle = editSexTitle;
    this.editSurname = editSurname;
    this.editSurnameImg = editSurnameImg;
    this.editSurnameTitle = editSurnameTitle;
    this.editTelephone = editTelephone;
    this.editTelephoneImg = editTelephoneImg;
    this.editTelephoneTitle = editTelephoneTitle;
    this.fbSync = fbSync;
    this.genderContainer = genderContainer;
    this.prefix = prefix;
    this.userIDImg = userIDImg;
    this.userIdText = userIdText;
    this.userIdTitle = userIdTitle;
  }

  /**
   * Fulfils ViewBinding by returning the stored root, typed as RelativeLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the layout's root LayoutParams are not built
   * against any container.
   */
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root and not the
    // parent. A non-null parent still supplies the LayoutParams.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced only on
    // this path.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach. If a view is missing, the exception is thrown while root is
    // already a child of parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block gives a single failure exit. Any lookup that returns null breaks out past
    // the constructor call, and control reaches the error code below with id still holding the
    // failed id.
    missingId: {
      id = R.id.argEmptyFrameOverlay;
      // The generic result is checked against the variable's type at assignment. If the view under
      // this id is of another class, this throws ClassCastException instead of returning null.
      ImageView argEmptyFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (argEmptyFrameOverlay == null) {
        break missingId;
      }

      id = R.id.cityContainer;
      LinearLayout cityContainer = ViewBindings.findChildViewById(rootView, id);
      if (cityContainer == null) {
        break missingId;
      }

      id = R.id.editBirth;
      EditText editBirth = ViewBindings.findChildViewById(rootView, id);
      if (editBirth == null) {
        break missingId;
      }

      id = R.id.editBirthImg;
      ImageView editBirthImg = ViewBindings.findChildViewById(rootView, id);
      if (editBirthImg == null) {
        break missingId;
      }

      id = R.id.editBirthTitle;
      TextView editBirthTitle = ViewBindings.findChildViewById(rootView, id);
      if (editBirthTitle == null) {
        break missingId;
      }

      id = R.id.editCity;
      EditText editCity = ViewBindings.findChildViewById(rootView, id);
      if (editCity == null) {
        break missingId;
      }

      id = R.id.editCityImg;
      ImageView editCityImg = ViewBindings.findChildViewById(rootView, id);
      if (editCityImg == null) {
        break missingId;
      }

      id = R.id.editCityTitle;
      TextView editCityTitle = ViewBindings.findChildViewById(rootView, id);
      if (editCityTitle == null) {
        break missingId;
      }

      id = R.id.editFbSyncImg;
      ImageView editFbSyncImg = ViewBindings.findChildViewById(rootView, id);
      if (editFbSyncImg == null) {
        break missingId;
      }

      id = R.id.editFbSyncText;
      TextView editFbSyncText = ViewBindings.findChildViewById(rootView, id);
      if (editFbSyncText == null) {
        break missingId;
      }

      id = R.id.editFbSyncTitle;
      TextView editFbSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (editFbSyncTitle == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editNameImg;
      ImageView editNameImg = ViewBindings.findChildViewById(rootView, id);
      if (editNameImg == null) {
        break missingId;
      }

      id = R.id.editNameTitle;
      TextView editNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (editNameTitle == null) {
        break missingId;
      }

      id = R.id.editSex;
      EditText editSex = ViewBindings.findChildViewById(rootView, id);
      if (editSex == null) {
        break missingId;
      }

      id = R.id.editSexImg;
      ImageView editSexImg = ViewBindings.findChildViewById(rootView, id);
      if (editSexImg == null) {
        break missingId;
      }

      id = R.id.editSexTitle;
      TextView editSexTitle = ViewBindings.findChildViewById(rootView, id);
      if (editSexTitle == null) {
        break missingId;
      }

      id = R.id.editSurname;
      EditText editSurname = ViewBindings.findChildViewById(rootView, id);
      if (editSurname == null) {
        break missingId;
      }

      id = R.id.editSurnameImg;
      ImageView editSurnameImg = ViewBindings.findChildViewById(rootView, id);
      if (editSurnameImg == null) {
        break missingId;
      }

      id = R.id.editSurnameTitle;
      TextView editSurnameTitle = ViewBindings.findChildViewById(rootView, id);
      if (editSurnameTitle == null) {
        break missingId;
      }

      id = R.id.editTelephone;
      EditText editTelephone = ViewBindings.findChildViewById(rootView, id);
      if (editTelephone == null) {
        break missingId;
      }

      id = R.id.editTelephoneImg;
      ImageView editTelephoneImg = ViewBindings.findChildViewById(rootView, id);
      if (editTelephoneImg == null) {
        break missingId;
      }

      id = R.id.editTelephoneTitle;
      TextView editTelephoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTelephoneTitle == null) {
        break missingId;
      }

      id = R.id.fbSync;
      LinearLayout fbSync = ViewBindings.findChildViewById(rootView, id);
      if (fbSync == null) {
        break missingId;
      }

      id = R.id.genderContainer;
      LinearLayout genderContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderContainer == null) {
        break missingId;
      }

      id = R.id.prefix;
      EditText prefix = ViewBindings.findChildViewById(rootView, id);
      if (prefix == null) {
        break missingId;
      }

      id = R.id.userIDImg;
      ImageView userIDImg = ViewBindings.findChildViewById(rootView, id);
      if (userIDImg == null) {
        break missingId;
      }

      id = R.id.userIdText;
      TextView userIdText = ViewBindings.findChildViewById(rootView, id);
      if (userIdText == null) {
        break missingId;
      }

      id = R.id.userIdTitle;
      TextView userIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (userIdTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-nine lookups succeed. It assumes rootView is the layout's
      // RelativeLayout root.
      return new FragmentEditProfileBinding((RelativeLayout) rootView, argEmptyFrameOverlay,
          cityContainer, editBirth, editBirthImg, editBirthTitle, editCity, editCityImg,
          editCityTitle, editFbSyncImg, editFbSyncText, editFbSyncTitle, editName, editNameImg,
          editNameTitle, editSex, editSexImg, editSexTitle, editSurname, editSurnameImg,
          editSurnameTitle, editTelephone, editTelephoneImg, editTelephoneTitle, fbSync,
          genderContainer, prefix, userIDImg, userIdText, userIdTitle);
    }
    // Turns the numeric id into its package:type/entry name, for example
    // com.renrafen.vending:id/editCity when the editCity lookup fails, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because the lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the coffee-friend profile layout to typed view references. Both inflate methods inflate
 * R.layout.fragment_coffee_friend_profile and pass the root to bind. bind looks up thirteen child
 * views by id and hands them, with the root, to the private constructor. Because instances come
 * only from bind, every public field holds a view that bind has already found. The root must be a
 * RelativeLayout, since bind casts it to one.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentCoffeeFriendProfileBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final RecyclerView cfProfileRecyclerview;

  @NonNull
  public final ImageView coffeeFriend;

  @NonNull
  public final TextView coffeeFriendMakeGiftText;

  @NonNull
  public final ImageView iconRow;

  @NonNull
  public final RelativeLayout linearLayout;

  @NonNull
  public final ImageView makeGiftArrow;

  @NonNull
  public final ImageView pictureMenu;

  @NonNull
  public final TextView points;

  @NonNull
  public final RelativeLayout pointsContainerInfo;

  @NonNull
  public final TextView positionText;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final RelativeLayout profileLayout;

  /**
   * Private so that instances are built only by bind, after it has checked every argument for
   * null.
   */
  private FragmentCoffeeFriendProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull RecyclerView cfProfileRecyclerview,
      @NonNull ImageView coffeeFriend, @NonNull TextView coffeeFriendMakeGiftText,
      @NonNull ImageView iconRow, @NonNull RelativeLayout linearLayout,
      @NonNull ImageView makeGiftArrow, @NonNull ImageView pictureMenu, @NonNull TextView points,
      @NonNull RelativeLayout pointsContainerInfo, @NonNull TextView positionText,
      @NonNull ImageView profileImage, @NonNull RelativeLayout profileLayout) {
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.cfProfileRecyclerview = cfProfileRecyclerview;
    this.coffeeFriend = coffeeFriend;
    this.coffeeFriendMakeGiftText = coffeeFriendMakeGiftText;
    this.iconRow = iconRow;
    this.linearLayout = linearLayout;
    this.makeGiftArrow = makeGiftArrow;
    this.pictureMenu = pictureMenu;
    this.points = points;
    this.pointsContainerInfo = pointsContainerInfo;
    this.positionText = positionText;
    this.profileImage = profileImage;
    this.profileLayout = profileLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoffeeFriendProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to
    // anything, so the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoffeeFriendProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that match its type. The
    // false flag keeps the inflater from attaching, which leaves attaching to the check below.
    View root = inflater.inflate(R.layout.fragment_coffee_friend_profile, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException. When it is false, a null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoffeeFriendProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming exactly the
    // view that failed. For example, if only points is absent, the first eight lookups succeed, id
    // holds R.id.points, and the later views are never searched.
    missingId: {
      id = R.id.argOverlayEmptyFrame;
      // The generic result takes the local's declared type, so a view that has this id but another
      // class throws ClassCastException here instead of yielding null.
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.cf_profile_recyclerview;
      RecyclerView cfProfileRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (cfProfileRecyclerview == null) {
        break missingId;
      }

      id = R.id.coffee_friend;
      ImageView coffeeFriend = ViewBindings.findChildViewById(rootView, id);
      if (coffeeFriend == null) {
        break missingId;
      }

      id = R.id.coffee_friend_make_gift_text;
      TextView coffeeFriendMakeGiftText = ViewBindings.findChildViewById(rootView, id);
      if (coffeeFriendMakeGiftText == null) {
        break missingId;
      }

      id = R.id.iconRow;
      ImageView iconRow = ViewBindings.findChildViewById(rootView, id);
      if (iconRow == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      RelativeLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.makeGiftArrow;
      ImageView makeGiftArrow = ViewBindings.findChildViewById(rootView, id);
      if (makeGiftArrow == null) {
        break missingId;
      }

      id = R.id.picture_menu;
      ImageView pictureMenu = ViewBindings.findChildViewById(rootView, id);
      if (pictureMenu == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.pointsContainerInfo;
      RelativeLayout pointsContainerInfo = ViewBindings.findChildViewById(rootView, id);
      if (pointsContainerInfo == null) {
        break missingId;
      }

      id = R.id.positionText;
      TextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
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

      // Reached only when all thirteen lookups found a view. The cast throws ClassCastException if
      // the inflated root is not a RelativeLayout.
      return new FragmentCoffeeFriendProfileBinding((RelativeLayout) rootView, argOverlayEmptyFrame,
          cfProfileRecyclerview, coffeeFriend, coffeeFriendMakeGiftText, iconRow, linearLayout,
          makeGiftArrow, pictureMenu, points, pointsContainerInfo, positionText, profileImage,
          profileLayout);
    }
    // Reached only by a break. getResourceName turns the numeric id into a readable name of the
    // form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view ends here, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

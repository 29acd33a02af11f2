/*
 * Holds typed references to the six child views of the gift card mode sheet layout, rooted in a
 * LinearLayout. Either inflate overload builds R.layout.sheet_select_gift_card_mode and forwards
 * the root to bind. bind finds the views in a fixed order, and the first absent one aborts with a
 * NullPointerException naming its id. Otherwise the private constructor stores them, and getRoot
 * returns the root.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class SheetSelectGiftCardModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up as CardView; if the XML uses another class under this id, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CardView cardIconContainer;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final RecyclerView modeRecycler;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final ImageView typeImg;

  /**
   * Private: bind is the only caller and checks every argument for null first.
   */
  private SheetSelectGiftCardModeBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardIconContainer, @NonNull TextView descriptionTxt,
      @NonNull FrameLayout iconLayout, @NonNull RecyclerView modeRecycler,
      @NonNull TextView titleTxt, @NonNull ImageView typeImg) {
    this.rootView = rootView;
    this.cardIconContainer = cardIconContainer;
    this.descriptionTxt = descriptionTxt;
    this.iconLayout = iconLayout;
    this.modeRecycler = modeRecycler;
    this.titleTxt = titleTxt;
    this.typeImg = typeImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSelectGiftCardModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSelectGiftCardModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root; attaching, if asked,
    // follows through addView.
    View root = inflater.inflate(R.layout.sheet_select_gift_card_mode, parent, false);
    if (attachToParent) {
      // parent is @Nullable but must be non-null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSelectGiftCardModeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this labeled block. Success returns from inside it, so the
    // code after the block runs only for a missing view.
    missingId: {
      id = R.id.card_icon_container;
      CardView cardIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardIconContainer == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      FrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.mode_recycler;
      RecyclerView modeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (modeRecycler == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.type_img;
      ImageView typeImg = ViewBindings.findChildViewById(rootView, id);
      if (typeImg == null) {
        break missingId;
      }

      // Only reached with all six views non-null, which the constructor's @NonNull parameters rely
      // on.
      return new SheetSelectGiftCardModeBinding((LinearLayout) rootView, cardIconContainer,
          descriptionTxt, iconLayout, modeRecycler, titleTxt, typeImg);
    }
    // For example, if type_img alone is missing, id still holds R.id.type_img, so the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

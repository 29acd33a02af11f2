/*
 * Binds the fragment_send_club_gift layout, whose RelativeLayout root contains a
 * RecyclerViewEmptySupport list, title and value text views, a header and two further
 * RelativeLayouts. inflate creates the view tree, and bind looks up each of the eight required
 * child ids in turn. bind either returns a binding whose public final fields all hold views, or
 * throws NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;

public final class FragmentSendClubGiftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final TextView availableGiftsTitle;

  @NonNull
  public final TextView availableGiftsValue;

  @NonNull
  public final TextView bodyRow;

  @NonNull
  public final RecyclerViewEmptySupport contactsRecyclerView;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final RelativeLayout listEmpty;

  @NonNull
  public final RelativeLayout selectCredit;

  private FragmentSendClubGiftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull TextView availableGiftsTitle,
      @NonNull TextView availableGiftsValue, @NonNull TextView bodyRow,
      @NonNull RecyclerViewEmptySupport contactsRecyclerView,
      @NonNull RelativeLayout headerContainer, @NonNull RelativeLayout listEmpty,
      @NonNull RelativeLayout selectCredit) {
    // Each reference comes from bind after a non-null check, so the fields never hold null.
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.availableGiftsTitle = availableGiftsTitle;
    this.availableGiftsValue = availableGiftsValue;
    this.bodyRow = bodyRow;
    this.contactsRecyclerView = contactsRecyclerView;
    this.headerContainer = headerContainer;
    this.listEmpty = listEmpty;
    this.selectCredit = selectCredit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendClubGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies a null parent and no attachment, so any layout_ attributes on the root are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendClubGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, not the parent. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_send_club_gift, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return FragmentSendClubGiftBinding.bind(root);
  }

  @NonNull
  public static FragmentSendClubGiftBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If argOverlayEmptyFrame and selectCredit were both missing, only argOverlayEmptyFrame
      // would be reported, because it is checked first.
      id = R.id.argOverlayEmptyFrame;
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.availableGiftsTitle;
      TextView availableGiftsTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableGiftsTitle == null) {
        break missingId;
      }

      id = R.id.availableGiftsValue;
      TextView availableGiftsValue = ViewBindings.findChildViewById(rootView, id);
      if (availableGiftsValue == null) {
        break missingId;
      }

      id = R.id.bodyRow;
      TextView bodyRow = ViewBindings.findChildViewById(rootView, id);
      if (bodyRow == null) {
        break missingId;
      }

      id = R.id.contacts_recycler_view;
      RecyclerViewEmptySupport contactsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contactsRecyclerView == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.list_empty;
      RelativeLayout listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.selectCredit;
      RelativeLayout selectCredit = ViewBindings.findChildViewById(rootView, id);
      if (selectCredit == null) {
        break missingId;
      }

      // All eight lookups found their views. The root is cast to RelativeLayout to match getRoot's
      // return type.
      return new FragmentSendClubGiftBinding((RelativeLayout) rootView, argOverlayEmptyFrame,
          availableGiftsTitle, availableGiftsValue, bodyRow, contactsRecyclerView, headerContainer,
          listEmpty, selectCredit);
    }
    // Resolves the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_clubs_list layout, a RelativeLayout root, to five typed child views. Each
 * inflate overload ends in bind, which finds each id in turn and builds the binding only when all
 * five exist. Otherwise it throws a NullPointerException naming the first id that is missing.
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

public final class FragmentClubsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final TextView bodyRow;

  /**
   * The view under R.id.clubsRecyclerView must be a RecyclerViewEmptySupport or a subclass of it,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerViewEmptySupport clubsRecyclerView;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final RelativeLayout listEmpty;

  private FragmentClubsListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull TextView bodyRow,
      @NonNull RecyclerViewEmptySupport clubsRecyclerView,
      @NonNull RelativeLayout headerContainer, @NonNull RelativeLayout listEmpty) {
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.bodyRow = bodyRow;
    this.clubsRecyclerView = clubsRecyclerView;
    this.headerContainer = headerContainer;
    this.listEmpty = listEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClubsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClubsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent still supplies the layout params for the root, while attaching is left to the addView
    // below.
    View root = inflater.inflate(R.layout.fragment_clubs_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClubsListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A null lookup breaks out with id holding the id just tried. If headerContainer were absent,
    // the first three lookups would succeed, the message would name headerContainer, and
    // list_empty would never be checked.
    missingId: {
      id = R.id.argOverlayEmptyFrame;
      ImageView argOverlayEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (argOverlayEmptyFrame == null) {
        break missingId;
      }

      id = R.id.bodyRow;
      TextView bodyRow = ViewBindings.findChildViewById(rootView, id);
      if (bodyRow == null) {
        break missingId;
      }

      id = R.id.clubsRecyclerView;
      RecyclerViewEmptySupport clubsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (clubsRecyclerView == null) {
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

      // The root is cast only here, after all five lookups, so a root of another class throws
      // ClassCastException at this point.
      return new FragmentClubsListBinding((RelativeLayout) rootView, argOverlayEmptyFrame, bodyRow,
          clubsRecyclerView, headerContainer, listEmpty);
    }
    // Converts the numeric id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

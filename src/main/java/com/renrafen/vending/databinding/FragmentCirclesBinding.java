/*
 * Binds the fragment_circles layout, rooted in a RelativeLayout, to eighteen typed child-view
 * fields. Both inflate overloads lead to bind, which searches for each child id in turn and calls
 * the private constructor only when all of them are found, so every public field is non-null for
 * the life of the binding. The first absent id ends the search and is thrown as a
 * NullPointerException naming that resource. The root has no public field of its own and can be
 * reached only through getRoot.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;

public final class FragmentCirclesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView argOverlayEmptyFrame;

  @NonNull
  public final TextView bodyRow;

  @NonNull
  public final ImageView cfButtonIcon;

  @NonNull
  public final RelativeLayout cfSearchButton;

  /**
   * Declared and looked up as a RelativeLayout. Whatever view carries R.id.linearLayout must be a
   * RelativeLayout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout linearLayout;

  @NonNull
  public final RelativeLayout listEmpty;

  @NonNull
  public final TextView myClub;

  @NonNull
  public final TextView myClubText;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final ImageView overlayLoading;

  /**
   * The view under R.id.rankList must be a RecyclerViewEmptySupport or a subclass of it for bind
   * to succeed.
   */
  @NonNull
  public final RecyclerViewEmptySupport rankList;

  @NonNull
  public final RelativeLayout recyclerViewContainerLayout;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final ProgressBar spinnerLoading;

  @NonNull
  public final ProgressBar spinnerNextResults;

  @NonNull
  public final RelativeLayout syncTime;

  @NonNull
  public final TextView syncTimeTitle;

  @NonNull
  public final TextView syncTimeValue;

  /**
   * Private, so only bind creates instances, and only after all eighteen lookups have returned
   * views. It stores references and performs no checks.
   */
  private FragmentCirclesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView argOverlayEmptyFrame, @NonNull TextView bodyRow,
      @NonNull ImageView cfButtonIcon, @NonNull RelativeLayout cfSearchButton,
      @NonNull RelativeLayout linearLayout, @NonNull RelativeLayout listEmpty,
      @NonNull TextView myClub, @NonNull TextView myClubText, @NonNull ImageView overlay,
      @NonNull ImageView overlayLoading, @NonNull RecyclerViewEmptySupport rankList,
      @NonNull RelativeLayout recyclerViewContainerLayout, @NonNull ProgressBar spinner,
      @NonNull ProgressBar spinnerLoading, @NonNull ProgressBar spinnerNextResults,
      @NonNull RelativeLayout syncTime, @NonNull TextView syncTimeTitle,
      @NonNull TextView syncTimeValue) {
    this.rootView = rootView;
    this.argOverlayEmptyFrame = argOverlayEmptyFrame;
    this.bodyRow = bodyRow;
    this.cfButtonIcon = cfButtonIcon;
    this.cfSearchButton = cfSearchButton;
    this.linearLayout = linearLayout;
    this.listEmpty = listEmpty;
    this.myClub = myClub;
    this.myClubText = myClubText;
    this.overlay = overlay;
    this.overlayLoading = overlayLoading;
    this.rankList = rankList;
    this.recyclerViewContainerLayout = recyclerViewContainerLayout;
    this.spinner = spinner;
    this.spinnerLoading = spinnerLoading;
    this.spinnerNextResults = spinnerNextResults;
    this.syncTime = syncTime;
    this.syncTimeTitle = syncTimeTitle;
    this.syncTimeValue = syncTimeValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentCirclesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCirclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here. Attaching is deferred to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.fragment_circles, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from fragment_circles. Each result is cast to the declared
   * type of its local, so a widget of the wrong class throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static FragmentCirclesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the order of the constructor's parameters, and the first null breaks out with
    // id still set to that id. If spinnerLoading were missing, thirteen lookups would succeed, id
    // would become R.id.spinnerLoading, and the three sync-time ids after it would never be
    // checked. As a result, a layout missing several ids reports only the first of them in this
    // order.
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

      id = R.id.cfButtonIcon;
      ImageView cfButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (cfButtonIcon == null) {
        break missingId;
      }

      id = R.id.cfSearchButton;
      RelativeLayout cfSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (cfSearchButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      RelativeLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.list_empty;
      RelativeLayout listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.myClub;
      TextView myClub = ViewBindings.findChildViewById(rootView, id);
      if (myClub == null) {
        break missingId;
      }

      id = R.id.myClubText;
      TextView myClubText = ViewBindings.findChildViewById(rootView, id);
      if (myClubText == null) {
        break missingId;
      }

      id = R.id.overlay;
      ImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.overlayLoading;
      ImageView overlayLoading = ViewBindings.findChildViewById(rootView, id);
      if (overlayLoading == null) {
        break missingId;
      }

      id = R.id.rankList;
      RecyclerViewEmptySupport rankList = ViewBindings.findChildViewById(rootView, id);
      if (rankList == null) {
        break missingId;
      }

      id = R.id.recyclerViewContainerLayout;
      RelativeLayout recyclerViewContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainerLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinnerLoading;
      ProgressBar spinnerLoading = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLoading == null) {
        break missingId;
      }

      id = R.id.spinnerNextResults;
      ProgressBar spinnerNextResults = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNextResults == null) {
        break missingId;
      }

      id = R.id.syncTime;
      RelativeLayout syncTime = ViewBindings.findChildViewById(rootView, id);
      if (syncTime == null) {
        break missingId;
      }

      id = R.id.syncTimeTitle;
      TextView syncTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncTimeTitle == null) {
        break missingId;
      }

      id = R.id.syncTimeValue;
      TextView syncTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (syncTimeValue == null) {
        break missingId;
      }

      // rootView is cast only at this point, after every lookup. A root that is not a
      // RelativeLayout but has all its children present throws ClassCastException here rather than
      // any earlier.
      return new FragmentCirclesBinding((RelativeLayout) rootView, argOverlayEmptyFrame, bodyRow,
          cfButtonIcon, cfSearchButton, linearLayout, listEmpty, myClub, myClubText, overlay,
          overlayLoading, rankList, recyclerViewContainerLayout, spinner, spinnerLoading,
          spinnerNextResults, syncTime, syncTimeTitle, syncTimeValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to a fixed prefix. The exception type marks a required
    // non-null view that could not be supplied.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

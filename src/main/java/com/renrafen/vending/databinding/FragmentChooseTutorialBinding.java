/*
 * Binds the fragment_choose_tutorial layout, whose root is a LinearLayout, to typed fields. Both
 * inflate overloads end in bind, which casts the root and then looks up four child ids in turn,
 * building the binding only if all four are present. A missing id ends the lookups and is reported
 * by its resource name in a NullPointerException.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class FragmentChooseTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself rather than a looked-up child, so it is always the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final TextView toolbarTitleTxt;

  @NonNull
  public final RecyclerView tutorialRecycler;

  private FragmentChooseTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainLayout, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarContainer, @NonNull TextView toolbarTitleTxt,
      @NonNull RecyclerView tutorialRecycler) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.toolbarTitleTxt = toolbarTitleTxt;
    this.tutorialRecycler = tutorialRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build the root's layout params, while attaching is left
    // to the addView below.
    View root = inflater.inflate(R.layout.fragment_choose_tutorial, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseTutorialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A failed lookup leaves this block with id set to the id just tried. If only
    // tutorial_recycler were absent, the three earlier lookups would succeed and the message would
    // name tutorial_recycler.
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before any missing child can be reported.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbarTitle_txt;
      TextView toolbarTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTxt == null) {
        break missingId;
      }

      id = R.id.tutorial_recycler;
      RecyclerView tutorialRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRecycler == null) {
        break missingId;
      }

      return new FragmentChooseTutorialBinding((LinearLayout) rootView, mainLayout, toolbar,
          toolbarContainer, toolbarTitleTxt, tutorialRecycler);
    }
    // Converts the id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

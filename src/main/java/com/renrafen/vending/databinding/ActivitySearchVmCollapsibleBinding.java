/*
 * Binds the collapsible search layout, a CoordinatorLayout root with an app bar, a collapsing
 * toolbar, a fragment container, a search progress image and a toolbar. Inflation always goes
 * through bind, which looks up five children by id and checks each for null in turn. The root
 * itself is also exposed a second time as mainContent. The first child not found ends binding with
 * a NullPointerException carrying its resource name. The returned instance offers the views as
 * public final fields.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrafen.vending.R;

public final class ActivitySearchVmCollapsibleBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ImageView searchProgressImage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The rootView and mainContent arguments receive the same object from bind, so both fields refer
   * to one view.
   */
  private ActivitySearchVmCollapsibleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout fragmentContainer, @NonNull CoordinatorLayout mainContent,
      @NonNull ImageView searchProgressImage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.fragmentContainer = fragmentContainer;
    this.mainContent = mainContent;
    this.searchProgressImage = searchProgressImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchVmCollapsibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchVmCollapsibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand only when asked, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.activity_search_vm_collapsible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchVmCollapsibleBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the return and reaches the throw with id naming
    // the lookup that failed, since id is set just before each search.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // mainContent is the root itself, so it is cast rather than looked up: the child search
      // covers only views under the root and would not find the root's own id.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.searchProgressImage;
      ImageView searchProgressImage = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same rootView cast is passed twice, once as the root and once as mainContent.
      return new ActivitySearchVmCollapsibleBinding((CoordinatorLayout) rootView, appbar,
          collapsingToolbar, fragmentContainer, mainContent, searchProgressImage, toolbar);
    }
    // Reached only through a break, so id always names a view the layout lacked, turned into its
    // full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the tutorial dialog layout, whose root is a RelativeLayout, to its floating finish button,
 * two nested RelativeLayouts, two TextViews and a shadow view. inflate builds
 * R.layout.tutorial_dialog and hands the root to bind. bind finds the six child views by id and
 * reuses the root itself as insertLayout, so rootView and insertLayout refer to the same object. A
 * missing child ends the search with a NullPointerException naming its id.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrafen.vending.R;

public final class TutorialDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton actionFinish;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Same instance as rootView, so changes made through either field affect the one view.
   */
  @NonNull
  public final RelativeLayout insertLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout selectShareLayout;

  /**
   * Typed as plain View, so any widget class under the shadow id binds without a cast failure.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final TextView textConnectionSuccessful;

  /**
   * Private; bind supplies every argument after its null checks, passing the root twice.
   */
  private TutorialDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton actionFinish, @NonNull RelativeLayout headerLayout,
      @NonNull RelativeLayout insertLayout, @NonNull TextView message,
      @NonNull RelativeLayout selectShareLayout, @NonNull View shadow,
      @NonNull TextView textConnectionSuccessful) {
    this.rootView = rootView;
    this.actionFinish = actionFinish;
    this.headerLayout = headerLayout;
    this.insertLayout = insertLayout;
    this.message = message;
    this.selectShareLayout = selectShareLayout;
    this.shadow = shadow;
    this.textConnectionSuccessful = textConnectionSuccessful;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the optional attach follows via addView, so the result is this
    // layout's root.
    View root = inflater.inflate(R.layout.tutorial_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the exception can name the first view that is missing.
    int id;
    missingId: {
      id = R.id.action_finish;
      FloatingActionButton actionFinish = ViewBindings.findChildViewById(rootView, id);
      if (actionFinish == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The root view itself is the insert layout.
      RelativeLayout insertLayout = (RelativeLayout) rootView;

      // id moves straight from headerLayout to message because the insertLayout step above needs
      // no lookup. findChildViewById searches only below the root, so the root's own id could not
      // be found that way. A non-RelativeLayout root already throws ClassCastException at that
      // cast, before this lookup.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.selectShareLayout;
      RelativeLayout selectShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectShareLayout == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.textConnectionSuccessful;
      TextView textConnectionSuccessful = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionSuccessful == null) {
        break missingId;
      }

      // Both rootView and insertLayout receive the root, cast again here for the first parameter.
      return new TutorialDialogBinding((RelativeLayout) rootView, actionFinish, headerLayout,
          insertLayout, message, selectShareLayout, shadow, textConnectionSuccessful);
    }
    // For example, if only textConnectionSuccessful is missing, id holds
    // R.id.textConnectionSuccessful, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

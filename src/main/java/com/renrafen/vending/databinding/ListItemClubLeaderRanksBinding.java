/*
 * Inflates and binds the list_item_club_leader_ranks layout, giving typed access to its root
 * RelativeLayout and ten child views. A caller either inflates a fresh row through inflate, which
 * always ends in bind, or hands an already inflated view to bind. bind looks up every child by id
 * in a fixed order and builds the object only when all ten are found, so a returned binding never
 * holds a null view. The first missing id stops the lookup and is reported in a
 * NullPointerException.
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

/**
 * All fields are final and set once in the constructor, so a binding stays tied to the single view
 * tree it was built from.
 */
public final class ListItemClubLeaderRanksBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView cfIcon;

    @NonNull
    public final ImageView iconPoints;

    @NonNull
    public final ImageView iconRow;

    @NonNull
    public final RelativeLayout iconRowContainer;

    @NonNull
    public final ImageView leaderProfileImg;

    @NonNull
    public final RelativeLayout positionContainer;

    @NonNull
    public final TextView positionValue;

    @NonNull
    public final RelativeLayout textRow;

    @NonNull
    public final TextView userClubName;

    @NonNull
    public final TextView userClubPoints;

    /**
     * Private, so instances come only from bind, after every argument has been checked to be
     * non-null.
     */
    private ListItemClubLeaderRanksBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cfIcon,
            @NonNull ImageView iconPoints, @NonNull ImageView iconRow,
            @NonNull RelativeLayout iconRowContainer, @NonNull ImageView leaderProfileImg,
            @NonNull RelativeLayout positionContainer, @NonNull TextView positionValue,
            @NonNull RelativeLayout textRow, @NonNull TextView userClubName,
            @NonNull TextView userClubPoints) {
        this.rootView = rootView;
        this.cfIcon = cfIcon;
        this.iconPoints = iconPoints;
        this.iconRow = iconRow;
        this.iconRowContainer = iconRowContainer;
        this.leaderProfileImg = leaderProfileImg;
        this.positionContainer = positionContainer;
        this.positionValue = positionValue;
        this.textRow = textRow;
        this.userClubName = userClubName;
        this.userClubPoints = userClubPoints;
    }

    /**
     * Returns the view that was passed to bind, already cast, so callers get the concrete
     * RelativeLayout type.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and never attaches; the caller must add the returned root to a container
     * itself.
     */
    @NonNull
    public static ListItemClubLeaderRanksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemClubLeaderRanksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given, so the inflater can use the parent
        // for the root's layout params but returns the layout's own root rather than the parent,
        // which is what bind expects.
        View root = inflater.inflate(R.layout.list_item_club_leader_ranks, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemClubLeaderRanksBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        // Code after this block runs only through a break; when all ten lookups succeed the method
        // returns from inside it.
        missingId: {
            id = R.id.cfIcon;
            // The order of these checks decides which id is reported when several views are
            // missing.
            ImageView cfIcon = ViewBindings.findChildViewById(rootView, id);
            if (cfIcon == null) {
                break missingId;
            }

            id = R.id.iconPoints;
            ImageView iconPoints = ViewBindings.findChildViewById(rootView, id);
            if (iconPoints == null) {
                break missingId;
            }

            id = R.id.iconRow;
            ImageView iconRow = ViewBindings.findChildViewById(rootView, id);
            if (iconRow == null) {
                break missingId;
            }

            id = R.id.iconRowContainer;
            RelativeLayout iconRowContainer = ViewBindings.findChildViewById(rootView, id);
            if (iconRowContainer == null) {
                break missingId;
            }

            id = R.id.leaderProfileImg;
            ImageView leaderProfileImg = ViewBindings.findChildViewById(rootView, id);
            if (leaderProfileImg == null) {
                break missingId;
            }

            id = R.id.positionContainer;
            RelativeLayout positionContainer = ViewBindings.findChildViewById(rootView, id);
            if (positionContainer == null) {
                break missingId;
            }

            id = R.id.positionValue;
            TextView positionValue = ViewBindings.findChildViewById(rootView, id);
            if (positionValue == null) {
                break missingId;
            }

            id = R.id.textRow;
            RelativeLayout textRow = ViewBindings.findChildViewById(rootView, id);
            if (textRow == null) {
                break missingId;
            }

            id = R.id.userClubName;
            TextView userClubName = ViewBindings.findChildViewById(rootView, id);
            if (userClubName == null) {
                break missingId;
            }

            id = R.id.userClubPoints;
            TextView userClubPoints = ViewBindings.findChildViewById(rootView, id);
            if (userClubPoints == null) {
                break missingId;
            }

            // The cast requires the passed view to be a RelativeLayout; any other root type fails
            // here with a ClassCastException, after every lookup has succeeded.
            return new ListItemClubLeaderRanksBinding((RelativeLayout) rootView, cfIcon, iconPoints,
                    iconRow, iconRowContainer, leaderProfileImg, positionContainer, positionValue,
                    textRow, userClubName, userClubPoints);
        }
        // Example: if cfIcon is found but iconPoints is not, id still holds R.id.iconPoints, so
        // the message names that id and iconRow and the later views are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

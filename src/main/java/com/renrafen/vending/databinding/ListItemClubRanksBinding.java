/*
 * Inflates and binds the list_item_club_ranks layout, exposing its root RelativeLayout and eleven
 * child views as typed final fields. It has the same shape as ListItemClubLeaderRanksBinding, plus
 * one extra RelativeLayout, myUserOverlay. Both inflate overloads funnel into bind, which checks
 * each child in a fixed order and constructs the binding only when none is missing. A missing
 * child ends the lookup at once and surfaces as a NullPointerException naming that view's
 * resource.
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
 * Holds no state beyond the view references, so it can be rebuilt at any time by calling bind
 * again on the same root.
 */
public final class ListItemClubRanksBinding implements ViewBinding {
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

    /**
     * Required like every other child: a row layout without this overlay cannot be bound at all.
     */
    @NonNull
    public final RelativeLayout myUserOverlay;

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
     * Reachable only from bind, which passes the children in the same order as the field list,
     * with myUserOverlay between leaderProfileImg and positionContainer.
     */
    private ListItemClubRanksBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cfIcon,
            @NonNull ImageView iconPoints, @NonNull ImageView iconRow,
            @NonNull RelativeLayout iconRowContainer, @NonNull ImageView leaderProfileImg,
            @NonNull RelativeLayout myUserOverlay, @NonNull RelativeLayout positionContainer,
            @NonNull TextView positionValue, @NonNull RelativeLayout textRow,
            @NonNull TextView userClubName, @NonNull TextView userClubPoints) {
        this.rootView = rootView;
        this.cfIcon = cfIcon;
        this.iconPoints = iconPoints;
        this.iconRow = iconRow;
        this.iconRowContainer = iconRowContainer;
        this.leaderProfileImg = leaderProfileImg;
        this.myUserOverlay = myUserOverlay;
        this.positionContainer = positionContainer;
        this.positionValue = positionValue;
        this.textRow = textRow;
        this.userClubName = userClubName;
        this.userClubPoints = userClubPoints;
    }

    /**
     * Gives back the same instance that bind received, so its identity matches the view that was
     * inflated or passed in.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching; the caller owns adding the returned root to a
     * container.
     */
    @NonNull
    public static ListItemClubRanksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemClubRanksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout's root, whereas
        // true would return the parent; attaching is instead done explicitly below.
        View root = inflater.inflate(R.layout.list_item_club_ranks, parent, false);
        // A true flag with a null parent fails here, since addView is invoked on the parent
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemClubRanksBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        // The labeled block lets each failed lookup jump straight to the error path without
        // nesting the checks.
        missingId: {
            id = R.id.cfIcon;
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

            // Checked sixth; if this view and any later one are both absent, this id is the one
            // reported.
            id = R.id.myUserOverlay;
            RelativeLayout myUserOverlay = ViewBindings.findChildViewById(rootView, id);
            if (myUserOverlay == null) {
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

            // Throws ClassCastException if rootView is not a RelativeLayout, even though every
            // child was found.
            return new ListItemClubRanksBinding((RelativeLayout) rootView, cfIcon, iconPoints,
                    iconRow, iconRowContainer, leaderProfileImg, myUserOverlay, positionContainer,
                    positionValue, textRow, userClubName, userClubPoints);
        }
        // Example: with the first five views present and myUserOverlay absent, id is
        // R.id.myUserOverlay here, and positionContainer through userClubPoints are never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

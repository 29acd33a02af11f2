/*
 * Inflates and binds the list_item_coffee_friend layout, exposing its root RelativeLayout, two
 * images, a name text and a background RelativeLayout as typed final fields. Both inflate
 * overloads end in bind, which looks up the four children in a fixed order and builds the binding
 * only when all are present; the first missing one is reported by resource name in a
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

public final class ListItemCoffeeFriendBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView contactImage;

    @NonNull
    public final TextView contactName;

    @NonNull
    public final ImageView contactSelectedImage;

    @NonNull
    public final RelativeLayout selectedBackground;

    /**
     * Private, so the only route to an instance is bind, after each view has been found.
     */
    private ListItemCoffeeFriendBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView contactImage, @NonNull TextView contactName,
            @NonNull ImageView contactSelectedImage,
            @NonNull RelativeLayout selectedBackground) {
        this.rootView = rootView;
        this.contactImage = contactImage;
        this.contactName = contactName;
        this.contactSelectedImage = contactSelectedImage;
        this.selectedBackground = selectedBackground;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root is neither attached nor sized against a container.
     */
    @NonNull
    public static ListItemCoffeeFriendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemCoffeeFriendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root; attaching, when
        // requested, happens below and then needs a non-null parent.
        View root = inflater.inflate(R.layout.list_item_coffee_friend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemCoffeeFriendBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        missingId: {
            // The layout ids are snake_case while the fields are camelCase, so contact_image binds
            // to contactImage and likewise for the other three.
            id = R.id.contact_image;
            ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
            if (contactImage == null) {
                break missingId;
            }

            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.contact_selected_image;
            ImageView contactSelectedImage = ViewBindings.findChildViewById(rootView, id);
            if (contactSelectedImage == null) {
                break missingId;
            }

            id = R.id.selected_background;
            RelativeLayout selectedBackground = ViewBindings.findChildViewById(rootView, id);
            if (selectedBackground == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws a ClassCastException.
            return new ListItemCoffeeFriendBinding((RelativeLayout) rootView, contactImage,
                    contactName, contactSelectedImage, selectedBackground);
        }
        // Example: if contact_image and contact_name are found but contact_selected_image is not,
        // id holds that third id here and selected_background is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

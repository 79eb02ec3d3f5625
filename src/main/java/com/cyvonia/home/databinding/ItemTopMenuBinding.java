/*
 * Gives typed access to the item_top_menu layout: a ConstraintLayout root holding a
 * NetworkImageView and a COUIHintRedDot. The inflate overloads inflate the layout and pass the
 * root to bind. bind looks up ivMenuItem and then redDot, returning the holder or throwing with
 * the first missing id.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.cyvonia.baseui.widget.NetworkImageView;
import com.cyvonia.home.R;
public final class ItemTopMenuBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final NetworkImageView ivMenuItem;

    @NonNull
    public final COUIHintRedDot redDot;

    private ItemTopMenuBinding(@NonNull ConstraintLayout rootView,
            @NonNull NetworkImageView ivMenuItem, @NonNull COUIHintRedDot redDot) {
        this.rootView = rootView;
        this.ivMenuItem = ivMenuItem;
        this.redDot = redDot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive the root's layout params; addView below attaches it,
        // so it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_top_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopMenuBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        // The lookup searches below rootView; if ivMenuItem is absent, redDot is not searched and
        // the exception names ivMenuItem's resource.
        missingId: {
            id = R.id.ivMenuItem;
            NetworkImageView ivMenuItem = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuItem == null) {
                break missingId;
            }

            id = R.id.redDot;
            COUIHintRedDot redDot = ViewBindings.findChildViewById(rootView, id);
            if (redDot == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // both children were found.
            return new ItemTopMenuBinding((ConstraintLayout) rootView, ivMenuItem, redDot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

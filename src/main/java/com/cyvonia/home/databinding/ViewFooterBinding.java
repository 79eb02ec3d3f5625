/*
 * Gives typed access to the view_footer layout: a ConstraintLayout root with two COUITextView
 * texts and a logo image. The inflate overloads inflate the layout and hand the root to bind. bind
 * looks up desc, icon_logo and name in that order, and builds the holder only when all three
 * exist. Otherwise it throws, naming the first child that is missing.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.home.R;
public final class ViewFooterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final COUITextView desc;

    @NonNull
    public final ImageView iconLogo;

    @NonNull
    public final COUITextView name;

    private ViewFooterBinding(@NonNull ConstraintLayout rootView, @NonNull COUITextView desc,
            @NonNull ImageView iconLogo, @NonNull COUITextView name) {
        this.rootView = rootView;
        this.desc = desc;
        this.iconLogo = iconLogo;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root layout params for that
        // parent; addView then attaches it and needs a non-null parent.
        View root = inflater.inflate(R.layout.view_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFooterBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        // The lookup stops at the first child not found; if desc is present but the logo is
        // absent, name is never searched.
        missingId: {
            id = R.id.desc;
            COUITextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            // The resource id is icon_logo while the field is iconLogo, so a missing logo is
            // reported under icon_logo in the exception.
            id = R.id.icon_logo;
            ImageView iconLogo = ViewBindings.findChildViewById(rootView, id);
            if (iconLogo == null) {
                break missingId;
            }

            id = R.id.name;
            COUITextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast throws ClassCastException
            // after all three children were found.
            return new ViewFooterBinding((ConstraintLayout) rootView, desc, iconLogo, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

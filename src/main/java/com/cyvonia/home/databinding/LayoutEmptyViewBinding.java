/*
 * Gives typed access to the layout_empty_view layout, a LinearLayout root with a status image and
 * a title text. The inflate overloads inflate the layout and pass the root to bind. bind exposes
 * the root twice, as getRoot and as emptyView, and looks up only the two children.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class LayoutEmptyViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final TextView tvTitle;

    private LayoutEmptyViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyView,
            @NonNull ImageView ivStatus, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.ivStatus = ivStatus;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the addView call attaches, so it needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyViewBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        missingId: {
            // emptyView is the root itself, so no lookup can fail for it; a root that is not a
            // LinearLayout throws ClassCastException here, before any child is searched.
            LinearLayout emptyView = (LinearLayout) rootView;

            // ivStatus is checked before tvTitle, so if both are absent the exception names
            // ivStatus's resource.
            id = R.id.ivStatus;
            ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new LayoutEmptyViewBinding((LinearLayout) rootView, emptyView, ivStatus, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

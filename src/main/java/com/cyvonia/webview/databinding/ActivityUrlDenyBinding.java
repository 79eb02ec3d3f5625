/*
 * Binds the inflated activity_url_deny layout, whose top-level view is a RelativeLayout, to a
 * typed holder. Both inflate overloads inflate without attaching, add the view to the parent only
 * when asked, then hand it to bind. bind null-checks and casts the view, and stores the same
 * object twice: privately for getRoot and as the public root field.
 */
package com.cyvonia.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.webview.R;
public final class ActivityUrlDenyBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout root;

    private ActivityUrlDenyBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout root) {
        this.rootView = rootView;
        this.root = root;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUrlDenyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUrlDenyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout's own root rather than the parent, so
        // bind's cast sees the right view.
        View root = inflater.inflate(R.layout.activity_url_deny, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUrlDenyBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a RelativeLayout.
        RelativeLayout root = (RelativeLayout) rootView;

        return new ActivityUrlDenyBinding((RelativeLayout) rootView, root);
    }
}

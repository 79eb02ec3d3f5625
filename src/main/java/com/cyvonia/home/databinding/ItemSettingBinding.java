/*
 * Binds the item_setting layout, whose root FrameLayout is exposed both through getRoot and as
 * containerFl. No child lookups are made, so bind only checks for null and casts the view it is
 * given. The inflate overloads reach the same state through bind.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.home.R;
public final class ItemSettingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout containerFl;

    private ItemSettingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerFl) {
        this.rootView = rootView;
        this.containerFl = containerFl;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent only sizes the root for it; attaching is done by the addView call.
        View root = inflater.inflate(R.layout.item_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingBinding bind(@NonNull View rootView) {
        // A null cast would succeed silently, so this check is the only thing stopping a holder
        // with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // containerFl is the root view itself rather than a child, so content put in it sits
        // directly under the root.
        FrameLayout containerFl = (FrameLayout) rootView;

        return new ItemSettingBinding((FrameLayout) rootView, containerFl);
    }
}

/*
 * Wraps the item_statement_custom_layout layout, whose root is a bare FrameLayout with no bound
 * children, so only getRoot is exposed. The inflate overloads inflate it and pass the root to
 * bind, which just casts it.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oplus.access_card.R;

public final class ItemStatementCustomLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ItemStatementCustomLayoutBinding(@NonNull FrameLayout frameLayout) {
        this.rootView = frameLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemStatementCustomLayoutBinding bind(@NonNull View view) {
        // Null input throws a NullPointerException with the message rootView; a view that is not a
        // FrameLayout fails the cast.
        if (view != null) {
            return new ItemStatementCustomLayoutBinding((FrameLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemStatementCustomLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemStatementCustomLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing false keeps the inflater from returning the parent. The root is attached
        // separately when asked, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_statement_custom_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

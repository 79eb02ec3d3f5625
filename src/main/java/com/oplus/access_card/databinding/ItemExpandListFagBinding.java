/*
 * Binds the item_expand_list_fag layout, a percent-width linear layout containing a text view and
 * a bottom divider. The two inflate overloads inflate the layout without attaching and forward its
 * root to bind. bind resolves both children by ID and either builds the holder or throws naming
 * the missing ID.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.grid.COUIPercentWidthLinearLayout;
import com.google.android.material.divider.MaterialDivider;
import com.oplus.access_card.R;

public final class ItemExpandListFagBinding implements ViewBinding {
    @NonNull
    public final MaterialDivider bottomDivider;
    @NonNull
    public final TextView childText;
    @NonNull
    private final COUIPercentWidthLinearLayout rootView;

    private ItemExpandListFagBinding(@NonNull COUIPercentWidthLinearLayout percentWidthLayout, @NonNull MaterialDivider materialDivider, @NonNull TextView textView) {
        this.rootView = percentWidthLayout;
        this.bottomDivider = materialDivider;
        this.childText = textView;
    }

    @Override
    @NonNull
    public COUIPercentWidthLinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemExpandListFagBinding bind(@NonNull View view) {
        // The divider is looked up first and the text second. viewId tracks the current lookup, so
        // the exception after the chain names the absent view.
        int viewId = R.id.bottom_divider;
        MaterialDivider materialDivider = (MaterialDivider) ViewBindings.findChildViewById(view, viewId);
        if (materialDivider != null) {
            viewId = R.id.child_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (textView != null) {
                // The given view must itself be the COUIPercentWidthLinearLayout root; it is cast,
                // not searched for.
                return new ItemExpandListFagBinding((COUIPercentWidthLinearLayout) view, materialDivider, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static ItemExpandListFagBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemExpandListFagBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with false lets the root take layout params from the parent while
        // still returning the root. The root is added to the parent only when attachToParent is
        // true.
        View inflate = layoutInflater.inflate(R.layout.item_expand_list_fag, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

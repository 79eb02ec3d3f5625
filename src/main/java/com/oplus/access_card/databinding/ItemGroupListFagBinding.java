/*
 * Binds the item_group_list_fag layout: a percent-width relative layout holding a text view, a
 * COUI rotate view and a bottom divider. bind resolves those three children by ID, casts the given
 * view as the root, and throws naming the first missing ID. The inflate overloads inflate
 * unattached and delegate to bind.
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

import com.coui.appcompat.grid.COUIPercentWidthRelativeLayout;
import com.coui.appcompat.rotateview.COUIRotateView;
import com.google.android.material.divider.MaterialDivider;
import com.oplus.access_card.R;

public final class ItemGroupListFagBinding implements ViewBinding {
    @NonNull
    public final MaterialDivider bottomDivider;
    @NonNull
    public final COUIRotateView expandListItemIndicator;
    @NonNull
    public final TextView textView;
    @NonNull
    private final COUIPercentWidthRelativeLayout rootView;

    private ItemGroupListFagBinding(@NonNull COUIPercentWidthRelativeLayout percentWidthLayout, @NonNull MaterialDivider materialDivider, @NonNull COUIRotateView couiRotateView, @NonNull TextView textView) {
        this.rootView = percentWidthLayout;
        this.bottomDivider = materialDivider;
        this.expandListItemIndicator = couiRotateView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public COUIPercentWidthRelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemGroupListFagBinding bind(@NonNull View view) {
        // Lookups run divider, then rotate view, then text. viewId is updated before each, so the
        // message reports the first lookup that returned null; for example, it names
        // expand_list_item_indicator when only the divider exists.
        int viewId = R.id.bottom_divider;
        MaterialDivider materialDivider = (MaterialDivider) ViewBindings.findChildViewById(view, viewId);
        if (materialDivider != null) {
            viewId = R.id.expand_list_item_indicator;
            COUIRotateView couiRotateView = (COUIRotateView) ViewBindings.findChildViewById(view, viewId);
            if (couiRotateView != null) {
                viewId = R.id.textView;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
                if (textView != null) {
                    // The cast of the root to COUIPercentWidthRelativeLayout happens last, after
                    // all three children are found.
                    return new ItemGroupListFagBinding((COUIPercentWidthRelativeLayout) view, materialDivider, couiRotateView, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static ItemGroupListFagBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemGroupListFagBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Attaching is done here rather than by the inflater, so the value passed to bind is
        // always the new root. A true attachToParent with a null viewGroup fails at addView.
        View inflate = layoutInflater.inflate(R.layout.item_group_list_fag, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

/*
 * Wraps the item_chip_with_chip_icon layout, whose only view is a COUIChip root, so the binding
 * exposes nothing beyond getRoot. bind needs no child lookups and just casts the given view.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.coui.appcompat.chip.COUIChip;
import com.oplus.access_card.R;

public final class ItemChipWithChipIconBinding implements ViewBinding {
    @NonNull
    private final COUIChip rootView;

    private ItemChipWithChipIconBinding(@NonNull COUIChip couiChip) {
        this.rootView = couiChip;
    }

    @Override
    @NonNull
    public COUIChip getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemChipWithChipIconBinding bind(@NonNull View view) {
        // A null view throws a NullPointerException with the message rootView; a view that is not
        // a chip throws ClassCastException at the cast.
        if (view != null) {
            return new ItemChipWithChipIconBinding((COUIChip) view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemChipWithChipIconBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemChipWithChipIconBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating unattached returns the chip itself, which bind then wraps. A true
        // attachToParent needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_chip_with_chip_icon, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

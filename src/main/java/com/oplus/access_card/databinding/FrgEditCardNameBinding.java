/*
 * Wraps the frg_edit_card_name layout, whose root is a percent-width linear layout holding a card
 * view, an image, a chip group and a COUI input field. bind resolves the four child views by ID
 * and throws a NullPointerException naming the first absent one. The inflate overloads create the
 * layout and hand its root to bind.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardview.COUICardView;
import com.coui.appcompat.edittext.COUIInputView;
import com.coui.appcompat.grid.COUIPercentWidthLinearLayout;
import com.google.android.material.chip.ChipGroup;
import com.oplus.access_card.R;

public final class FrgEditCardNameBinding implements ViewBinding {
    @NonNull
    public final COUICardView backgroundCardview;
    @NonNull
    public final ImageView itemImageview;
    /**
     * Refers to the same object as rootView, because bind passes the root view for both
     * constructor arguments.
     */
    @NonNull
    public final COUIPercentWidthLinearLayout percentContainer;
    @NonNull
    public final ChipGroup setCardChipGroup;
    @NonNull
    public final COUIInputView setCardName;
    @NonNull
    private final COUIPercentWidthLinearLayout rootView;

    private FrgEditCardNameBinding(@NonNull COUIPercentWidthLinearLayout percentWidthLayout, @NonNull COUICardView couiCardView, @NonNull ImageView imageView, @NonNull COUIPercentWidthLinearLayout percentContainerLayout, @NonNull ChipGroup chipGroup, @NonNull COUIInputView couiInputView) {
        this.rootView = percentWidthLayout;
        this.backgroundCardview = couiCardView;
        this.itemImageview = imageView;
        this.percentContainer = percentContainerLayout;
        this.setCardChipGroup = chipGroup;
        this.setCardName = couiInputView;
    }

    @Override
    @NonNull
    public COUIPercentWidthLinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FrgEditCardNameBinding bind(@NonNull View view) {
        // Lookup order is card view, image, chip group, input view. viewId is set before each
        // lookup, so the thrown message names whichever ID was not found first.
        int viewId = R.id.background_cardview;
        COUICardView couiCardView = (COUICardView) ViewBindings.findChildViewById(view, viewId);
        if (couiCardView != null) {
            viewId = R.id.item_imageview;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId);
            if (imageView != null) {
                // No ID lookup is made for percentContainer; the root view is cast and reused for
                // it, so the root must be a COUIPercentWidthLinearLayout.
                COUIPercentWidthLinearLayout percentWidthLayout = (COUIPercentWidthLinearLayout) view;
                viewId = R.id.set_card_chip_group;
                ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(view, viewId);
                if (chipGroup != null) {
                    viewId = R.id.set_card_name;
                    COUIInputView couiInputView = (COUIInputView) ViewBindings.findChildViewById(view, viewId);
                    if (couiInputView != null) {
                        return new FrgEditCardNameBinding(percentWidthLayout, couiCardView, imageView, percentWidthLayout, chipGroup, couiInputView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static FrgEditCardNameBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FrgEditCardNameBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The attach argument is fixed at false so the returned View is the new root, not the
        // parent. Attaching happens explicitly below, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.frg_edit_card_name, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

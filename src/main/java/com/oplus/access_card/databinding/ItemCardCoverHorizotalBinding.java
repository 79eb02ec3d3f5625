/*
 * Binds the item_card_cover_horizotal layout, a ConstraintLayout holding an NFC card item view and
 * a rounded mask image. bind finds both children by ID, casts the given view as the root, and
 * throws a NullPointerException naming the first ID it could not find. The inflate overloads
 * inflate the layout unattached and pass its root to bind.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.imageview.COUIRoundImageView;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardItemView;

public final class ItemCardCoverHorizotalBinding implements ViewBinding {
    @NonNull
    public final NFCCardItemView itemImgSelectContent;
    @NonNull
    public final COUIRoundImageView maskItemImage;
    @NonNull
    private final ConstraintLayout rootView;

    private ItemCardCoverHorizotalBinding(@NonNull ConstraintLayout constraintLayout, @NonNull NFCCardItemView nfcCardItemView, @NonNull COUIRoundImageView couiRoundImageView) {
        this.rootView = constraintLayout;
        this.itemImgSelectContent = nfcCardItemView;
        this.maskItemImage = couiRoundImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemCardCoverHorizotalBinding bind(@NonNull View view) {
        // The card item is checked before the mask image, so when both are absent the message
        // names itemImgSelectContent.
        int viewId = R.id.itemImgSelectContent;
        NFCCardItemView nfcCardItemView = (NFCCardItemView) ViewBindings.findChildViewById(view, viewId);
        if (nfcCardItemView != null) {
            viewId = R.id.mask_item_image;
            COUIRoundImageView couiRoundImageView = (COUIRoundImageView) ViewBindings.findChildViewById(view, viewId);
            if (couiRoundImageView != null) {
                // The passed view is taken as the root by cast, so bind must receive the layout's
                // top ConstraintLayout rather than one of its children.
                return new ItemCardCoverHorizotalBinding((ConstraintLayout) view, nfcCardItemView, couiRoundImageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static ItemCardCoverHorizotalBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemCardCoverHorizotalBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The third argument is fixed at false so that bind gets the new root. When attachToParent
        // is true the root is then added to viewGroup, which must not be null.
        View inflate = layoutInflater.inflate(R.layout.item_card_cover_horizotal, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

/*
 * Holds typed references for the frg_select_card_cover layout: an NFC card preview, a COUI
 * recycler list, an arrow image, and a retrieve card with its text inside a recovery container,
 * all under a percent-width constraint root. bind checks six child IDs in sequence and constructs
 * the holder only when all resolve; otherwise it throws with the missing ID's resource name. The
 * inflate overloads inflate without attaching, optionally add the root to the parent, then
 * delegate to bind.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;

public final class FrgSelectCardCoverBinding implements ViewBinding {
    @NonNull
    public final ImageView arrowIV;
    @NonNull
    public final NFCCardView coverCard;
    @NonNull
    public final COUIRecyclerView nfcCardImageList;
    /**
     * Same instance as rootView; bind supplies the cast root for both.
     */
    @NonNull
    public final COUIPercentWidthConstraintLayout percentContainer;
    @NonNull
    public final CardView retrieveCv;
    @NonNull
    public final TextView retrieveTV;
    @NonNull
    public final ConstraintLayout viewRecoveryContainer;
    @NonNull
    private final COUIPercentWidthConstraintLayout rootView;

    private FrgSelectCardCoverBinding(@NonNull COUIPercentWidthConstraintLayout percentWidthLayout, @NonNull ImageView imageView, @NonNull NFCCardView nfcCardView, @NonNull COUIRecyclerView couiRecyclerView, @NonNull COUIPercentWidthConstraintLayout percentContainerLayout, @NonNull CardView cardView, @NonNull TextView textView, @NonNull ConstraintLayout constraintLayout) {
        this.rootView = percentWidthLayout;
        this.arrowIV = imageView;
        this.coverCard = nfcCardView;
        this.nfcCardImageList = couiRecyclerView;
        this.percentContainer = percentContainerLayout;
        this.retrieveCv = cardView;
        this.retrieveTV = textView;
        this.viewRecoveryContainer = constraintLayout;
    }

    @Override
    @NonNull
    public COUIPercentWidthConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FrgSelectCardCoverBinding bind(@NonNull View view) {
        // The nested checks stop at the first null result, and viewId holds the ID tried last, so
        // the message after the chain refers to that missing view. Example: if arrowIV and
        // coverCard resolve but nfc_card_image_list does not, the message carries the resource
        // name of nfc_card_image_list.
        int viewId = R.id.arrowIV;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (imageView != null) {
            viewId = R.id.coverCard;
            NFCCardView nfcCardView = (NFCCardView) ViewBindings.findChildViewById(view, viewId);
            if (nfcCardView != null) {
                viewId = R.id.nfc_card_image_list;
                COUIRecyclerView couiRecyclerView = (COUIRecyclerView) ViewBindings.findChildViewById(view, viewId);
                if (couiRecyclerView != null) {
                    // The root cast happens midway through the lookups, so a root of the wrong
                    // type throws ClassCastException only after the first three views are found.
                    COUIPercentWidthConstraintLayout percentWidthLayout = (COUIPercentWidthConstraintLayout) view;
                    viewId = R.id.retrieveCv;
                    CardView cardView = (CardView) ViewBindings.findChildViewById(view, viewId);
                    if (cardView != null) {
                        viewId = R.id.retrieveTV;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
                        if (textView != null) {
                            viewId = R.id.view_recovery_container;
                            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                            if (constraintLayout != null) {
                                // Argument order matters: the constructor takes the root, arrow,
                                // cover card, list, percent container, card view, text and
                                // recovery container, and the root is passed twice.
                                return new FrgSelectCardCoverBinding(percentWidthLayout, imageView, nfcCardView, couiRecyclerView, percentWidthLayout, cardView, textView, constraintLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static FrgSelectCardCoverBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FrgSelectCardCoverBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root layout params from
        // viewGroup while returning the root itself.
        View inflate = layoutInflater.inflate(R.layout.frg_select_card_cover, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

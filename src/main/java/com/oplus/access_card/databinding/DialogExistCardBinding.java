/*
 * Binds the views of the dialog_exist_card layout to typed fields: a scaling card container, a
 * COUI button, an NFC card view and a title text, all under a ConstraintLayout root. Both inflate
 * overloads end in bind, which looks up each required child by ID and builds the holder only when
 * every one is found. Callers read the public fields after construction and get the root through
 * getRoot.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;
import com.oplus.accesscard.nfc_card.card.widget.ScalingFrameLayout;

public final class DialogExistCardBinding implements ViewBinding {
    @NonNull
    public final ScalingFrameLayout cardContainer;
    @NonNull
    public final COUIButton checkBtn;
    @NonNull
    public final NFCCardView dcExistCardIv;
    @NonNull
    public final TextView dcExistCardTitle;
    @NonNull
    private final ConstraintLayout rootView;

    private DialogExistCardBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ScalingFrameLayout scalingFrameLayout, @NonNull COUIButton couiButton, @NonNull NFCCardView nfcCardView, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.cardContainer = scalingFrameLayout;
        this.checkBtn = couiButton;
        this.dcExistCardIv = nfcCardView;
        this.dcExistCardTitle = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogExistCardBinding bind(@NonNull View view) {
        // viewId is overwritten before each lookup, so when a lookup returns null the exception
        // names the ID that was missing. The checks run in a fixed order, so if two views are
        // absent only the first in that order is reported.
        int viewId = R.id.cardContainer;
        ScalingFrameLayout scalingFrameLayout = (ScalingFrameLayout) ViewBindings.findChildViewById(view, viewId);
        if (scalingFrameLayout != null) {
            viewId = R.id.checkBtn;
            COUIButton couiButton = (COUIButton) ViewBindings.findChildViewById(view, viewId);
            if (couiButton != null) {
                viewId = R.id.dc_exist_card_iv;
                NFCCardView nfcCardView = (NFCCardView) ViewBindings.findChildViewById(view, viewId);
                if (nfcCardView != null) {
                    viewId = R.id.dc_exist_card_title;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (textView != null) {
                        // The root itself is cast, not looked up, so the passed view must be the
                        // layout's ConstraintLayout root; any other type throws
                        // ClassCastException.
                        return new DialogExistCardBinding((ConstraintLayout) view, scalingFrameLayout, couiButton, nfcCardView, textView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static DialogExistCardBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogExistCardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed so the root gets layout params from it, but attaching is left false
        // because inflate would then return the parent instead of the new root, which bind needs.
        View inflate = layoutInflater.inflate(R.layout.dialog_exist_card, viewGroup, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null viewGroup; the one-argument overload
            // passes null and false.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

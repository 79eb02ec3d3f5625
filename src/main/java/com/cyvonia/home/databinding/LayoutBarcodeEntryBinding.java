/*
 * Gives typed access to the layout_barcode_entry layout: a COUICardListSelectedItemLayout root
 * with a card, a frame, three image views and a preview text view. Both inflate overloads inflate
 * the layout and hand the root to bind. bind resolves the six children in a fixed order and builds
 * the holder only when all of them exist. Callers holding a view that is already inflated can call
 * bind directly.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.home.R;
public final class LayoutBarcodeEntryBinding implements ViewBinding {
    @NonNull
    private final COUICardListSelectedItemLayout rootView;

    @NonNull
    public final CardView cvResult;

    @NonNull
    public final FrameLayout flResult;

    @NonNull
    public final ImageView ivAdd;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivResult;

    @NonNull
    public final TextView tvPreview;

    private LayoutBarcodeEntryBinding(@NonNull COUICardListSelectedItemLayout rootView,
            @NonNull CardView cvResult, @NonNull FrameLayout flResult, @NonNull ImageView ivAdd,
            @NonNull ImageView ivClear, @NonNull ImageView ivResult, @NonNull TextView tvPreview) {
        this.rootView = rootView;
        this.cvResult = cvResult;
        this.flResult = flResult;
        this.ivAdd = ivAdd;
        this.ivClear = ivClear;
        this.ivResult = ivResult;
        this.tvPreview = tvPreview;
    }

    @Override
    @NonNull
    public COUICardListSelectedItemLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBarcodeEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBarcodeEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params for the root without attaching it; the explicit
        // addView attaches it, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_barcode_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBarcodeEntryBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        // Each id is searched below rootView in field order, stopping at the first miss. For
        // example, if ivClear and tvPreview are both missing, ivAdd is found, the check stops at
        // ivClear, and the exception names ivClear's resource.
        missingId: {
            id = R.id.cvResult;
            CardView cvResult = ViewBindings.findChildViewById(rootView, id);
            if (cvResult == null) {
                break missingId;
            }

            id = R.id.flResult;
            FrameLayout flResult = ViewBindings.findChildViewById(rootView, id);
            if (flResult == null) {
                break missingId;
            }

            id = R.id.ivAdd;
            ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.ivClear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.ivResult;
            ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
            if (ivResult == null) {
                break missingId;
            }

            id = R.id.tvPreview;
            TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
            if (tvPreview == null) {
                break missingId;
            }

            // The cast requires the layout root to be a COUICardListSelectedItemLayout; another
            // type throws ClassCastException even though every child was found.
            return new LayoutBarcodeEntryBinding((COUICardListSelectedItemLayout) rootView, cvResult,
                    flResult, ivAdd, ivClear, ivResult, tvPreview);
        }
        // getResourceName turns the int id into its full package, type and entry name, so the
        // message shows which layout child is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

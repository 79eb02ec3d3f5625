/*
 * Gives typed access to the layout_barcode_member_entry layout: a COUICardListSelectedItemLayout
 * root with a result frame, three image views and a title. The inflate overloads inflate the
 * layout and pass the root to bind. bind resolves the five children in field order and returns the
 * holder only if all are present. Otherwise it throws, naming the first child that is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.home.R;
public final class LayoutBarcodeMemberEntryBinding implements ViewBinding {
    @NonNull
    private final COUICardListSelectedItemLayout rootView;

    @NonNull
    public final FrameLayout flResult;

    @NonNull
    public final ImageView ivAdd;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivResult;

    @NonNull
    public final TextView title;

    private LayoutBarcodeMemberEntryBinding(@NonNull COUICardListSelectedItemLayout rootView,
            @NonNull FrameLayout flResult, @NonNull ImageView ivAdd, @NonNull ImageView ivClear,
            @NonNull ImageView ivResult, @NonNull TextView title) {
        this.rootView = rootView;
        this.flResult = flResult;
        this.ivAdd = ivAdd;
        this.ivClear = ivClear;
        this.ivResult = ivResult;
        this.title = title;
    }

    @Override
    @NonNull
    public COUICardListSelectedItemLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBarcodeMemberEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBarcodeMemberEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent gives the root matching layout params; attaching is left to addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_barcode_member_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBarcodeMemberEntryBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        // Lookups stop at the first miss. For example, with flResult and ivAdd present but ivClear
        // absent, ivResult and title are not searched and the error names ivClear.
        missingId: {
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

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // If all five children were found, the only remaining failure is a ClassCastException
            // when the root is not a COUICardListSelectedItemLayout.
            return new LayoutBarcodeMemberEntryBinding((COUICardListSelectedItemLayout) rootView,
                    flResult, ivAdd, ivClear, ivResult, title);
        }
        // The int id is turned into its full resource name so the exception shows which child is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

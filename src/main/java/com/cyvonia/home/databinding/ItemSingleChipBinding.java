/*
 * Binds the item_single_chip layout, whose only view is a COUIChip root, so the holder carries
 * nothing but that root. The inflate overloads inflate the layout and pass it to bind, which
 * checks for null and casts.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.coui.appcompat.chip.COUIChip;
import com.cyvonia.home.R;
public final class ItemSingleChipBinding implements ViewBinding {
    @NonNull
    private final COUIChip rootView;

    private ItemSingleChipBinding(@NonNull COUIChip rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public COUIChip getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleChipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleChipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attaching manually keeps layout params suited to the
        // parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_single_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleChipBinding bind(@NonNull View rootView) {
        // Without this check a null view would cast without error and produce a holder whose root
        // is null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemSingleChipBinding((COUIChip) rootView);
    }
}

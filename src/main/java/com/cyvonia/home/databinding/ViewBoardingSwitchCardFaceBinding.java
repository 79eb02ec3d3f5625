/*
 * Binds the view_boarding_switch_card_face layout, whose whole content is a BoardingPassCardView
 * root. The holder keeps only that root. bind checks for null and casts, and both inflate
 * overloads end there.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView;
import com.cyvonia.home.R;
public final class ViewBoardingSwitchCardFaceBinding implements ViewBinding {
    @NonNull
    private final BoardingPassCardView rootView;

    private ViewBoardingSwitchCardFaceBinding(@NonNull BoardingPassCardView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public BoardingPassCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBoardingSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBoardingSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent sizes the root without attaching it; attachToParent true relies on a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.view_boarding_switch_card_face, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBoardingSwitchCardFaceBinding bind(@NonNull View rootView) {
        // A null cast would pass silently, so this check keeps a holder from ever wrapping a null
        // root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a BoardingPassCardView throws ClassCastException here.
        return new ViewBoardingSwitchCardFaceBinding((BoardingPassCardView) rootView);
    }
}

/*
 * Wraps the item_manager_card_guide layout so callers reach its Lottie animation view and tips
 * text through fields instead of repeated lookups. Both inflate overloads inflate the layout and
 * then hand the root to bind. Callers that already hold an inflated view can call bind directly.
 * bind finds each required child, fails on the first one absent, and builds a holder whose fields
 * do not change afterwards.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvonia.home.R;
public final class ItemManagerCardGuideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView tips;

    private ItemManagerCardGuideBinding(@NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView animationView, @NonNull TextView tips) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.tips = tips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemManagerCardGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemManagerCardGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can give the root layout params that suit that
        // parent; attaching happens separately below, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_manager_card_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemManagerCardGuideBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        // Children are checked in field order, so if animationView and tips are both absent, the
        // exception names animationView's resource.
        missingId: {
            id = R.id.animationView;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ItemManagerCardGuideBinding((ConstraintLayout) rootView, animationView, tips);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

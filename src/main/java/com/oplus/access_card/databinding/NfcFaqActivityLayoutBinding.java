/*
 * Holds the views of the FAQ screen, either by inflating nfc_faq_activity_layout or by wrapping a
 * given root. bind looks up six children by id in order and throws with the first absent id's
 * resource name; otherwise it builds the holder. The root must be a CoordinatorLayout, and it
 * fills both the field that getRoot returns and percentContainer.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.expandable.COUIExpandableRecyclerView;
import com.coui.appcompat.textview.COUITextView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.access_card.R;

public final class NfcFaqActivityLayoutBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final COUIDividerAppBarLayout actionBar;

    @NonNull
    public final NestedScrollView faqNestedScrollView;

    /**
     * The root itself, not a child found by id, and the same object that getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout percentContainer;

    @NonNull
    public final CardView powerLl;

    @NonNull
    public final COUITextView powerTv;

    @NonNull
    public final COUIExpandableRecyclerView recyclerView;

    @NonNull
    public final COUIToolbar toolbar;

    /**
     * Private so that instances come only from bind, after every lookup has passed.
     */
    private NfcFaqActivityLayoutBinding(@NonNull CoordinatorLayout rootView,
            @NonNull COUIDividerAppBarLayout actionBar,
            @NonNull NestedScrollView faqNestedScrollView,
            @NonNull CoordinatorLayout percentContainer, @NonNull CardView powerLl,
            @NonNull COUITextView powerTv, @NonNull COUIExpandableRecyclerView recyclerView,
            @NonNull COUIToolbar toolbar) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.faqNestedScrollView = faqNestedScrollView;
        this.percentContainer = percentContainer;
        this.powerLl = powerLl;
        this.powerTv = powerTv;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NfcFaqActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NfcFaqActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent supplies layout params without attaching; attachment happens below only
        // when asked, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.nfc_faq_activity_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a CoordinatorLayout containing all six ids; otherwise a ClassCastException
     * or the missing-view NullPointerException is thrown.
     */
    @NonNull
    public static NfcFaqActivityLayoutBinding bind(@NonNull View rootView) {
        int id;
        // A break from any failed lookup skips the constructor and reaches the throw, with id
        // still naming the view that was not found.
        missingId: {
            id = R.id.action_bar;
            COUIDividerAppBarLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.faqNestedScrollView;
            NestedScrollView faqNestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (faqNestedScrollView == null) {
                break missingId;
            }

            // Cast placed after the action bar and scroll view lookups, so a root of another type
            // fails with ClassCastException only once those two were found.
            CoordinatorLayout percentContainer = (CoordinatorLayout) rootView;

            id = R.id.powerLl;
            CardView powerLl = ViewBindings.findChildViewById(rootView, id);
            if (powerLl == null) {
                break missingId;
            }

            id = R.id.powerTv;
            COUITextView powerTv = ViewBindings.findChildViewById(rootView, id);
            if (powerTv == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            COUIExpandableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null views.
            return new NfcFaqActivityLayoutBinding((CoordinatorLayout) rootView, actionBar,
                    faqNestedScrollView, percentContainer, powerLl, powerTv, recyclerView,
                    toolbar);
        }
        // Converts the failing id into its full resource name so the exception says which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

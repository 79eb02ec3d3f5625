/*
 * Wraps the swiping screen's layout, whose root is a click-intercepting constraint layout
 * containing a CoordinatorLayout with the id rootView. bind casts the root, looks up that one
 * child and throws with the id's resource name if it is absent, so both inflate paths either
 * return a complete holder or fail.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.widget.ClickInterceptConstraintLayout;

public final class NfcCardSwipingActivityBinding implements ViewBinding {
    @NonNull
    private final ClickInterceptConstraintLayout rootLayout;

    /**
     * The same object as the root; bind stores the cast root both here and in rootLayout.
     */
    @NonNull
    public final ClickInterceptConstraintLayout ciCtl;

    /**
     * Despite its name, this is a child found by the id rootView, not the layout root, which
     * getRoot returns instead.
     */
    @NonNull
    public final CoordinatorLayout rootView;

    private NfcCardSwipingActivityBinding(@NonNull ClickInterceptConstraintLayout rootLayout,
            @NonNull ClickInterceptConstraintLayout ciCtl, @NonNull CoordinatorLayout rootView) {
        this.rootLayout = rootLayout;
        this.ciCtl = ciCtl;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ClickInterceptConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NfcCardSwipingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NfcCardSwipingActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.nfc_card_swiping_activity, parent, false);
        // The view is attached here rather than by the inflater; a null parent with attachToParent
        // true throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NfcCardSwipingActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before the lookup, so a root of another type fails with
            // ClassCastException before any missing child can be reported.
            ClickInterceptConstraintLayout ciCtl = (ClickInterceptConstraintLayout) rootView;

            id = R.id.rootView;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            return new NfcCardSwipingActivityBinding((ClickInterceptConstraintLayout) rootView, ciCtl,
                    coordinator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

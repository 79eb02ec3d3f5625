/*
 * Binds the code scanner overlay layout to typed references for its cancel button, confirm button
 * and rectifyView, all ImageViews under a ConstraintLayout root. inflate builds the view tree from
 * the layout resource and passes it to bind. bind checks the three ids in order and throws on the
 * first one not found.
 */
package com.cyvonia.mlkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.mlkit.R;
public final class CoverCodeScannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btCancel;

    @NonNull
    public final ImageView btConfirm;

    @NonNull
    public final ImageView rectifyView;

    private CoverCodeScannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btCancel,
                                    @NonNull ImageView btConfirm, @NonNull ImageView rectifyView) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btConfirm = btConfirm;
        this.rectifyView = rectifyView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoverCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoverCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters during inflation. The view is added to it
        // afterwards when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.cover_code_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverCodeScannerBinding bind(@NonNull View rootView) {
        int id;
        // The ids are searched in the order btCancel, btConfirm, rectifyView, and id is set before
        // each search. A break therefore leaves id at the first missing view: if only btConfirm is
        // absent, the message names btConfirm.
        missingId: {
            id = R.id.btCancel;
            ImageView btCancel = ViewBindings.findChildViewById(rootView, id);
            if (btCancel == null) {
                break missingId;
            }

            id = R.id.btConfirm;
            ImageView btConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btConfirm == null) {
                break missingId;
            }

            id = R.id.rectifyView;
            ImageView rectifyView = ViewBindings.findChildViewById(rootView, id);
            if (rectifyView == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout.
            return new CoverCodeScannerBinding((ConstraintLayout) rootView, btCancel, btConfirm,
                    rectifyView);
        }
        // getResourceName turns the numeric id into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Builds a typed holder of the settings screen's views, either by inflating
 * nfc_card_setting_fragment or by wrapping a root that was inflated elsewhere. Both inflate
 * overloads end in bind. bind looks up each required child by resource id in a fixed order, stops
 * at the first one that is absent and throws with that id's resource name. Only when every lookup
 * succeeds does bind call the private constructor, so an instance never holds a null field. The
 * root must be a CoordinatorLayout, and it is stored twice: in the private field that getRoot
 * returns and in the public rootView field.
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
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.access_card.R;

public final class NfcCardSettingFragmentBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind passes the same cast root here and to rootView, so both
     * fields refer to one object.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;

    @NonNull
    public final ConstraintLayout ctl1;

    @NonNull
    public final ConstraintLayout ctlMoreFunc;

    @NonNull
    public final CardView cv1;

    @NonNull
    public final CardView cv2;

    @NonNull
    public final CardView cv3;

    @NonNull
    public final COUISwitch dwSettingNS;

    /**
     * A ConstraintLayout Group, so changing its visibility also changes the visibility of every
     * view it references.
     */
    @NonNull
    public final Group gDoublePressSetting;

    @NonNull
    public final ImageView iv1;

    @NonNull
    public final ImageView iv2;

    @NonNull
    public final ImageView iv3;

    @NonNull
    public final COUIPercentWidthConstraintLayout percentContainer;

    /**
     * Holds the root itself, cast in bind rather than found by id, and is the same object that
     * getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final TextView tv;

    @NonNull
    public final TextView tv1;

    /**
     * Holds a ConstraintLayout, not a TextView, as the typed lookup in bind shows; only layout
     * methods are available on it.
     */
    @NonNull
    public final ConstraintLayout tvDoublePressSetting;

    @NonNull
    public final ConstraintLayout tvDoublePressSetting2;

    @NonNull
    public final TextView tvFAQ;

    @NonNull
    public final TextView tvMoreFunc;

    @NonNull
    public final TextView tvOthers;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvVersionNo;

    @NonNull
    public final View v1;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private NfcCardSettingFragmentBinding(@NonNull CoordinatorLayout rootLayout,
            @NonNull ConstraintLayout ctl1, @NonNull ConstraintLayout ctlMoreFunc,
            @NonNull CardView cv1, @NonNull CardView cv2, @NonNull CardView cv3,
            @NonNull COUISwitch dwSettingNS, @NonNull Group gDoublePressSetting,
            @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
            @NonNull COUIPercentWidthConstraintLayout percentContainer,
            @NonNull CoordinatorLayout rootView, @NonNull TextView tv, @NonNull TextView tv1,
            @NonNull ConstraintLayout tvDoublePressSetting,
            @NonNull ConstraintLayout tvDoublePressSetting2, @NonNull TextView tvFAQ,
            @NonNull TextView tvMoreFunc, @NonNull TextView tvOthers, @NonNull TextView tvVersion,
            @NonNull TextView tvVersionNo, @NonNull View v1) {
        this.rootLayout = rootLayout;
        this.ctl1 = ctl1;
        this.ctlMoreFunc = ctlMoreFunc;
        this.cv1 = cv1;
        this.cv2 = cv2;
        this.cv3 = cv3;
        this.dwSettingNS = dwSettingNS;
        this.gDoublePressSetting = gDoublePressSetting;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.iv3 = iv3;
        this.percentContainer = percentContainer;
        this.rootView = rootView;
        this.tv = tv;
        this.tv1 = tv1;
        this.tvDoublePressSetting = tvDoublePressSetting;
        this.tvDoublePressSetting2 = tvDoublePressSetting2;
        this.tvFAQ = tvFAQ;
        this.tvMoreFunc = tvMoreFunc;
        this.tvOthers = tvOthers;
        this.tvVersion = tvVersion;
        this.tvVersionNo = tvVersionNo;
        this.v1 = v1;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static NfcCardSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null; otherwise parent.addView throws a
     * NullPointerException after inflation has already happened.
     */
    @NonNull
    public static NfcCardSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater derive layout params from it, while false stops the
        // inflater from attaching the view, so the view is added only once, by the addView below.
        View root = inflater.inflate(R.layout.nfc_card_setting_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated tree; rootView must be a CoordinatorLayout that contains every
     * listed id, otherwise a ClassCastException or the missing-view NullPointerException is
     * thrown.
     */
    @NonNull
    public static NfcCardSettingFragmentBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so after a break it names the view that was not
        // found.
        int id;
        // Any break out of this labeled block skips the constructor and falls through to the throw
        // below; lookups run in the written order, so if both cv2 and tv are absent, cv2 is the
        // one reported.
        missingId: {
            id = R.id.ctl1;
            ConstraintLayout ctl1 = ViewBindings.findChildViewById(rootView, id);
            if (ctl1 == null) {
                break missingId;
            }

            id = R.id.ctlMoreFunc;
            ConstraintLayout ctlMoreFunc = ViewBindings.findChildViewById(rootView, id);
            if (ctlMoreFunc == null) {
                break missingId;
            }

            id = R.id.cv1;
            CardView cv1 = ViewBindings.findChildViewById(rootView, id);
            if (cv1 == null) {
                break missingId;
            }

            id = R.id.cv2;
            CardView cv2 = ViewBindings.findChildViewById(rootView, id);
            if (cv2 == null) {
                break missingId;
            }

            id = R.id.cv3;
            CardView cv3 = ViewBindings.findChildViewById(rootView, id);
            if (cv3 == null) {
                break missingId;
            }

            id = R.id.dwSettingNS;
            COUISwitch dwSettingNS = ViewBindings.findChildViewById(rootView, id);
            if (dwSettingNS == null) {
                break missingId;
            }

            id = R.id.gDoublePressSetting;
            Group gDoublePressSetting = ViewBindings.findChildViewById(rootView, id);
            if (gDoublePressSetting == null) {
                break missingId;
            }

            id = R.id.iv1;
            ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
            if (iv1 == null) {
                break missingId;
            }

            id = R.id.iv2;
            ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
            if (iv2 == null) {
                break missingId;
            }

            id = R.id.iv3;
            ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
            if (iv3 == null) {
                break missingId;
            }

            id = R.id.percent_container;
            COUIPercentWidthConstraintLayout percentContainer = ViewBindings.findChildViewById(rootView, id);
            if (percentContainer == null) {
                break missingId;
            }

            // The root itself fills rootView; a root of another type fails here with
            // ClassCastException, but only after the eleven earlier lookups have succeeded.
            CoordinatorLayout rootView_ = (CoordinatorLayout) rootView;

            id = R.id.tv;
            TextView tv = ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tvDoublePressSetting;
            ConstraintLayout tvDoublePressSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvDoublePressSetting == null) {
                break missingId;
            }

            id = R.id.tvDoublePressSetting2;
            ConstraintLayout tvDoublePressSetting2 = ViewBindings.findChildViewById(rootView, id);
            if (tvDoublePressSetting2 == null) {
                break missingId;
            }

            id = R.id.tvFAQ;
            TextView tvFAQ = ViewBindings.findChildViewById(rootView, id);
            if (tvFAQ == null) {
                break missingId;
            }

            id = R.id.tvMoreFunc;
            TextView tvMoreFunc = ViewBindings.findChildViewById(rootView, id);
            if (tvMoreFunc == null) {
                break missingId;
            }

            id = R.id.tvOthers;
            TextView tvOthers = ViewBindings.findChildViewById(rootView, id);
            if (tvOthers == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.tvVersionNo;
            TextView tvVersionNo = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionNo == null) {
                break missingId;
            }

            id = R.id.v1;
            View v1 = ViewBindings.findChildViewById(rootView, id);
            if (v1 == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups returned non-null; the root is cast a
            // second time for the field that getRoot returns.
            return new NfcCardSettingFragmentBinding((CoordinatorLayout) rootView, ctl1, ctlMoreFunc,
                    cv1, cv2, cv3, dwSettingNS, gDoublePressSetting, iv1, iv2, iv3,
                    percentContainer, rootView_, tv, tv1, tvDoublePressSetting,
                    tvDoublePressSetting2, tvFAQ, tvMoreFunc, tvOthers, tvVersion, tvVersionNo, v1);
        }
        // Turns the numeric id into its full resource name (package:id/entry form) so the message
        // is readable; if the id were unknown to these resources, this call would itself throw
        // Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

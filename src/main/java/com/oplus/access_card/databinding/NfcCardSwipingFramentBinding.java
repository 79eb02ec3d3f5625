/*
 * Holds the views of the card swiping layout, either by inflating nfc_card_swiping_frament or by
 * wrapping a given root. bind looks up thirteen required children by id in a fixed order and wraps
 * the included app bar view in its own binding. It calls the constructor only if every child was
 * found; otherwise the first missing id is reported by resource name in a NullPointerException.
 * The root is cast to CoordinatorLayout only when the holder is built, so every child lookup runs
 * before a wrong root type is detected.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.coui.appcompat.textview.COUITextView;
import com.oplus.access_card.R;
import com.cyvonia.nfccard.ui.widget.ConsumeRippleAnimView;
import com.oplus.accesscard.nfc_card.card.widget.NfcConsumeCardsFrame;
import com.oplus.accesscard.nfc_card.card.widget.NfcConsumeScrollContainer;

public final class NfcCardSwipingFramentBinding implements ViewBinding {
    /**
     * Layout root returned by getRoot; unlike the settings holder, no public field repeats it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * A nested binding for the included app bar rather than a plain view, so the app bar's
     * children are reached through this object.
     */
    @NonNull
    public final NxAppbarWithTitleLayoutBinding actionBarLayout;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View bottomLay;

    @NonNull
    public final NfcConsumeScrollContainer cardFrameLay;

    @NonNull
    public final COUITextView goCoverSettingTv;

    @NonNull
    public final ImageView iconRing;

    @NonNull
    public final NfcConsumeCardsFrame nfcConsumeCardFrame;

    @NonNull
    public final COUIPercentWidthConstraintLayout percentContainer;

    @NonNull
    public final CardView retrieveCv;

    @NonNull
    public final COUITextView retrieveTV;

    @NonNull
    public final ConsumeRippleAnimView rippleView;

    @NonNull
    public final LottieAnimationView scanCardLAV;

    @NonNull
    public final TextView scanCardTipsTv;

    @NonNull
    public final LinearLayout tipLay;

    private NfcCardSwipingFramentBinding(@NonNull CoordinatorLayout rootView,
            @NonNull NxAppbarWithTitleLayoutBinding actionBarLayout, @NonNull View bottomLay,
            @NonNull NfcConsumeScrollContainer cardFrameLay,
            @NonNull COUITextView goCoverSettingTv, @NonNull ImageView iconRing,
            @NonNull NfcConsumeCardsFrame nfcConsumeCardFrame,
            @NonNull COUIPercentWidthConstraintLayout percentContainer,
            @NonNull CardView retrieveCv, @NonNull COUITextView retrieveTV,
            @NonNull ConsumeRippleAnimView rippleView, @NonNull LottieAnimationView scanCardLAV,
            @NonNull TextView scanCardTipsTv, @NonNull LinearLayout tipLay) {
        this.rootView = rootView;
        this.actionBarLayout = actionBarLayout;
        this.bottomLay = bottomLay;
        this.cardFrameLay = cardFrameLay;
        this.goCoverSettingTv = goCoverSettingTv;
        this.iconRing = iconRing;
        this.nfcConsumeCardFrame = nfcConsumeCardFrame;
        this.percentContainer = percentContainer;
        this.retrieveCv = retrieveCv;
        this.retrieveTV = retrieveTV;
        this.rippleView = rippleView;
        this.scanCardLAV = scanCardLAV;
        this.scanCardTipsTv = scanCardTipsTv;
        this.tipLay = tipLay;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NfcCardSwipingFramentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NfcCardSwipingFramentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent supplies layout params, while false leaves attaching to the addView
        // below; a null parent with attachToParent true throws a NullPointerException there.
        View root = inflater.inflate(R.layout.nfc_card_swiping_frament, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated tree; rootView must be a CoordinatorLayout that contains all
     * thirteen ids, otherwise a ClassCastException or the missing-view NullPointerException is
     * thrown.
     */
    @NonNull
    public static NfcCardSwipingFramentBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup so that the throw after a break can name it.
        int id;
        // A break anywhere in this block jumps past the constructor to the throw; because the
        // lookups are ordered, a missing actionBarLayout is reported ahead of a missing tip_lay.
        missingId: {
            id = R.id.actionBarLayout;
            View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionBarLayout == null) {
                break missingId;
            }
            // The nested bind runs as soon as its host view is found and before the remaining
            // lookups, so any failure it raises surfaces ahead of later missing ids.
            NxAppbarWithTitleLayoutBinding binding_actionBarLayout = NxAppbarWithTitleLayoutBinding.bind(actionBarLayout);

            // The resource ids use snake case here (bottom_lay) while the field is bottomLay, so
            // search the layout by the id, not by the field name.
            id = R.id.bottom_lay;
            View bottomLay = ViewBindings.findChildViewById(rootView, id);
            if (bottomLay == null) {
                break missingId;
            }

            id = R.id.card_frame_lay;
            NfcConsumeScrollContainer cardFrameLay = ViewBindings.findChildViewById(rootView, id);
            if (cardFrameLay == null) {
                break missingId;
            }

            id = R.id.goCoverSettingTv;
            COUITextView goCoverSettingTv = ViewBindings.findChildViewById(rootView, id);
            if (goCoverSettingTv == null) {
                break missingId;
            }

            id = R.id.iconRing;
            ImageView iconRing = ViewBindings.findChildViewById(rootView, id);
            if (iconRing == null) {
                break missingId;
            }

            id = R.id.nfc_consume_card_frame;
            NfcConsumeCardsFrame nfcConsumeCardFrame = ViewBindings.findChildViewById(rootView, id);
            if (nfcConsumeCardFrame == null) {
                break missingId;
            }

            id = R.id.percent_container;
            COUIPercentWidthConstraintLayout percentContainer = ViewBindings.findChildViewById(rootView, id);
            if (percentContainer == null) {
                break missingId;
            }

            id = R.id.retrieveCv;
            CardView retrieveCv = ViewBindings.findChildViewById(rootView, id);
            if (retrieveCv == null) {
                break missingId;
            }

            id = R.id.retrieveTV;
            COUITextView retrieveTV = ViewBindings.findChildViewById(rootView, id);
            if (retrieveTV == null) {
                break missingId;
            }

            id = R.id.rippleView;
            ConsumeRippleAnimView rippleView = ViewBindings.findChildViewById(rootView, id);
            if (rippleView == null) {
                break missingId;
            }

            id = R.id.scanCardLAV;
            LottieAnimationView scanCardLAV = ViewBindings.findChildViewById(rootView, id);
            if (scanCardLAV == null) {
                break missingId;
            }

            id = R.id.scanCardTipsTv;
            TextView scanCardTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (scanCardTipsTv == null) {
                break missingId;
            }

            id = R.id.tip_lay;
            LinearLayout tipLay = ViewBindings.findChildViewById(rootView, id);
            if (tipLay == null) {
                break missingId;
            }

            // The root cast happens only here, after all lookups; a non-CoordinatorLayout root
            // therefore fails with ClassCastException rather than a missing-view error.
            return new NfcCardSwipingFramentBinding((CoordinatorLayout) rootView, binding_actionBarLayout,
                    bottomLay, cardFrameLay, goCoverSettingTv, iconRing, nfcConsumeCardFrame,
                    percentContainer, retrieveCv, retrieveTV, rippleView, scanCardLAV,
                    scanCardTipsTv, tipLay);
        }
        // Converts the last attempted id into its resource name for the message; an id unknown to
        // these resources would make this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

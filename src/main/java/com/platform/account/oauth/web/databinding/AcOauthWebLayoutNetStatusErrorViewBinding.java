/*
 * Resolves the six child views of the network-status error layout into typed fields, so callers
 * read them directly instead of looking them up again. inflate creates the tree detached, attaches
 * it only when asked, and then calls bind. bind searches the children in a fixed order and builds
 * the binding only when every search succeeds. Otherwise it throws a NullPointerException naming
 * the first ID it could not find.
 */
package com.platform.account.oauth.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.platform.account.oauth.web.R;
/**
 * Typed view references for the ac_oauth_web_layout_net_dorraro_error_view layout; the root must be
 * a RelativeLayout and all six children are required.
 */
public final class AcOauthWebLayoutNetStatusErrorViewBinding implements ViewBinding {

    /**
     * Each public view field is final and set once in the constructor, so a binding keeps pointing
     * at the views it was bound to for its whole life.
     */
    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final ImageView errorLoadingProgressAnim;

    @NonNull
    public final TextView errorLoadingTip;

    @NonNull
    public final LinearLayout errorLoadingView;

    @NonNull
    public final TextView errorOperate;

    @NonNull
    public final ImageView statusImg;

    /**
     * The root is private and reachable only through getRoot, which returns it typed as
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Reached only from bind after all six lookups have succeeded, so every argument is non-null.
     */
    private AcOauthWebLayoutNetStatusErrorViewBinding(@NonNull RelativeLayout rootView,
                                                      @NonNull LinearLayout emptyLayout,
                                                      @NonNull ImageView errorLoadingProgressAnim,
                                                      @NonNull TextView errorLoadingTip,
                                                      @NonNull LinearLayout errorLoadingView,
                                                      @NonNull TextView errorOperate,
                                                      @NonNull ImageView statusImg) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.errorLoadingProgressAnim = errorLoadingProgressAnim;
        this.errorLoadingTip = errorLoadingTip;
        this.errorLoadingView = errorLoadingView;
        this.errorOperate = errorOperate;
        this.statusImg = statusImg;
    }

    @NonNull
    public static AcOauthWebLayoutNetStatusErrorViewBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the throw below reports the ID of the lookup
        // that returned null. For example, if empty_layout, error_loading_progress_anim and
        // error_loading_tip are found but error_loading_view is missing, the message names
        // error_loading_view and the last two lookups never run.
        int id = R.id.empty_layout;
        LinearLayout emptyLayout = ViewBindings.findChildViewById(view, id);
        if (emptyLayout != null) {
            id = R.id.error_loading_progress_anim;
            ImageView errorLoadingProgressAnim = ViewBindings.findChildViewById(view, id);
            if (errorLoadingProgressAnim != null) {
                id = R.id.error_loading_tip;
                TextView errorLoadingTip = ViewBindings.findChildViewById(view, id);
                if (errorLoadingTip != null) {
                    id = R.id.error_loading_view;
                    LinearLayout errorLoadingView = ViewBindings.findChildViewById(view, id);
                    if (errorLoadingView != null) {
                        id = R.id.error_operate;
                        TextView errorOperate = ViewBindings.findChildViewById(view, id);
                        if (errorOperate != null) {
                            id = R.id.status_img;
                            ImageView statusImg = ViewBindings.findChildViewById(view, id);
                            if (statusImg != null) {
                                // The cast throws ClassCastException if the root is not a
                                // RelativeLayout, even after all six children were found.
                                return new AcOauthWebLayoutNetStatusErrorViewBinding((RelativeLayout) view, emptyLayout, errorLoadingProgressAnim, errorLoadingTip, errorLoadingView, errorOperate, statusImg);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static AcOauthWebLayoutNetStatusErrorViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no parent-derived layout params and stays
        // detached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AcOauthWebLayoutNetStatusErrorViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing false for attachToRoot lets the parent shape layout params without attaching, so
        // attaching happens only through addView below when z is true, and that path needs a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.ac_oauth_web_layout_net_dorraro_error_view, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}

/*
 * Binds the ac_oauth_web_fragment_oauth_web layout to typed fields. inflate creates the tree
 * detached, adds it to the given parent only when asked, and hands it to bind. bind resolves the
 * container, the NetStatusErrorView, the toolbar and its divider, and builds the binding only once
 * all four are found. The root must be a LinearLayout, and getRoot returns it.
 */
package com.platform.account.oauth.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.platform.account.oauth.web.R;
import com.platform.account.oauth.web.ui.NetStatusErrorView;

public final class AcOauthWebFragmentOauthWebBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final NetStatusErrorView netStatusView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View toolbarDivider;

    @NonNull
    private final LinearLayout rootView;

    /**
     * This constructor is private, so instances come only from bind, which reaches it only after
     * every lookup has returned a non-null view.
     */
    private AcOauthWebFragmentOauthWebBinding(@NonNull LinearLayout root_layout,
                                              @NonNull RelativeLayout container,
                                              @NonNull NetStatusErrorView netStatusView,
                                              @NonNull Toolbar toolbar,
                                              @NonNull View toolbarDivider) {
        this.rootView = root_layout;
        this.container = container;
        this.netStatusView = netStatusView;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
    }

    @NonNull
    public static AcOauthWebFragmentOauthWebBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the exception below names the first missing view
        // in the order container, net_dorraro_view, toolbar, toolbar_divider.
        int id = R.id.container;
        RelativeLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = R.id.net_dorraro_view;
            NetStatusErrorView netStatusView = ViewBindings.findChildViewById(view, id);
            if (netStatusView != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    id = R.id.toolbar_divider;
                    View toolbarDivider = ViewBindings.findChildViewById(view, id);
                    if (toolbarDivider != null) {
                        // The cast throws ClassCastException if the root is not a LinearLayout,
                        // even when all four children were found.
                        return new AcOauthWebFragmentOauthWebBinding((LinearLayout) view, container, netStatusView, toolbar, toolbarDivider);
                    }
                }
            }
        }
        // For example, if container and net_dorraro_view are found but toolbar is missing, id
        // still holds R.id.toolbar, the divider lookup never runs, and the message names toolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static AcOauthWebFragmentOauthWebBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // The single-argument form has no parent, so the root is neither attached nor given
        // parent-derived layout params.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AcOauthWebFragmentOauthWebBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here, and attaching happens only through addView below, so
        // a true z requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.ac_oauth_web_fragment_oauth_web, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}

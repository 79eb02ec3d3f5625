/*
 * Binds the fragment_webview layout to a holder with typed references to nine required child views
 * plus the RelativeLayout root. Both inflate overloads inflate without attaching, optionally add
 * the view to the parent, then defer to bind. bind looks up each child by ID in a fixed order and
 * builds the holder only after every lookup succeeds. The first ID not found ends the lookup with
 * a NullPointerException that names that resource. The root is stored both privately for getRoot
 * and publicly as root.
 */
package com.cyvonia.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.webview.R;
public final class FragmentWebviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View fragmentDividerLine;

    @NonNull
    public final TextView fragmentTitle;

    @NonNull
    public final RelativeLayout fragmentTitleLayout;

    @NonNull
    public final LinearLayout llErrorview;

    @NonNull
    public final LinearLayout llMenu;

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView subTitle;

    /**
     * Once a ViewStub inflates, it removes itself from the hierarchy, but this field still points
     * at the detached stub object.
     */
    @NonNull
    public final ViewStub vsLoadStatusView;

    @NonNull
    public final ViewStub vsProgress;

    @NonNull
    public final LinearLayout wvContainer;

    private FragmentWebviewBinding(@NonNull RelativeLayout rootView,
            @NonNull View fragmentDividerLine, @NonNull TextView fragmentTitle,
            @NonNull RelativeLayout fragmentTitleLayout, @NonNull LinearLayout llErrorview,
            @NonNull LinearLayout llMenu, @NonNull RelativeLayout root, @NonNull TextView subTitle,
            @NonNull ViewStub vsLoadStatusView, @NonNull ViewStub vsProgress,
            @NonNull LinearLayout wvContainer) {
        this.rootView = rootView;
        this.fragmentDividerLine = fragmentDividerLine;
        this.fragmentTitle = fragmentTitle;
        this.fragmentTitleLayout = fragmentTitleLayout;
        this.llErrorview = llErrorview;
        this.llMenu = llMenu;
        this.root = root;
        this.subTitle = subTitle;
        this.vsLoadStatusView = vsLoadStatusView;
        this.vsProgress = vsProgress;
        this.wvContainer = wvContainer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent. The
        // parent is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.fragment_webview, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebviewBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the code after the labeled block can report
        // which one failed.
        int id;
        // Every failed lookup breaks out of this block. Only the path where all nine children are
        // found reaches the return inside it.
        missingId: {
            id = R.id.fragment_divider_line;
            // Returns null when no view with this ID is found below rootView, which triggers the
            // break.
            View fragmentDividerLine = ViewBindings.findChildViewById(rootView, id);
            if (fragmentDividerLine == null) {
                break missingId;
            }

            id = R.id.fragment_title;
            TextView fragmentTitle = ViewBindings.findChildViewById(rootView, id);
            if (fragmentTitle == null) {
                break missingId;
            }

            id = R.id.fragment_title_layout;
            RelativeLayout fragmentTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentTitleLayout == null) {
                break missingId;
            }

            id = R.id.ll_errorview;
            LinearLayout llErrorview = ViewBindings.findChildViewById(rootView, id);
            if (llErrorview == null) {
                break missingId;
            }

            id = R.id.llMenu;
            LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
            if (llMenu == null) {
                break missingId;
            }

            // The root is not looked up by ID but is the passed-in view itself. A view of another
            // type throws ClassCastException here, after the first five lookups have already run.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.sub_title;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.vs_load_status_view;
            ViewStub vsLoadStatusView = ViewBindings.findChildViewById(rootView, id);
            if (vsLoadStatusView == null) {
                break missingId;
            }

            id = R.id.vs_progress;
            ViewStub vsProgress = ViewBindings.findChildViewById(rootView, id);
            if (vsProgress == null) {
                break missingId;
            }

            id = R.id.wv_container;
            LinearLayout wvContainer = ViewBindings.findChildViewById(rootView, id);
            if (wvContainer == null) {
                break missingId;
            }

            return new FragmentWebviewBinding((RelativeLayout) rootView, fragmentDividerLine,
                    fragmentTitle, fragmentTitleLayout, llErrorview, llMenu, root, subTitle,
                    vsLoadStatusView, vsProgress, wvContainer);
        }
        // For example, if sub_title is absent, id still holds R.id.sub_title and the message ends
        // with its full name in package:id/sub_title form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the webview_error_view layout to a holder of its RelativeLayout root and five required
 * children. Both inflate overloads inflate without attaching, optionally add the view to the
 * parent, then call bind. bind looks up the children by ID in a fixed order and builds the holder
 * only once every lookup succeeds. A missing child raises NullPointerException naming the resource
 * of the first ID not found. netLoadingLayout is not a child but the root itself.
 */
package com.cyvonia.webview.databinding;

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

import com.cyvonia.webview.R;
public final class WebviewErrorViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView emptySettingBtn;

    @NonNull
    public final ImageView errorImage;

    @NonNull
    public final TextView errorOperate;

    @NonNull
    public final RelativeLayout netLoadingLayout;

    @NonNull
    public final TextView tvTitle;

    private WebviewErrorViewBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout emptyLayout, @NonNull TextView emptySettingBtn,
            @NonNull ImageView errorImage, @NonNull TextView errorOperate,
            @NonNull RelativeLayout netLoadingLayout, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.emptySettingBtn = emptySettingBtn;
        this.errorImage = errorImage;
        this.errorOperate = errorOperate;
        this.netLoadingLayout = netLoadingLayout;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebviewErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebviewErrorViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root, not the parent. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.webview_error_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebviewErrorViewBinding bind(@NonNull View rootView) {
        // Records the ID of the current lookup so the error after the labeled block names the one
        // that failed.
        int id;
        // Any null lookup breaks out here. Only when all five children exist does the return
        // inside the block run.
        missingId: {
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.empty_setting_btn;
            TextView emptySettingBtn = ViewBindings.findChildViewById(rootView, id);
            if (emptySettingBtn == null) {
                break missingId;
            }

            id = R.id.error_image;
            ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
            if (errorImage == null) {
                break missingId;
            }

            id = R.id.error_operate;
            TextView errorOperate = ViewBindings.findChildViewById(rootView, id);
            if (errorOperate == null) {
                break missingId;
            }

            // Cast from rootView rather than found by ID, so netLoadingLayout, the private
            // rootView and getRoot's result are one object. A root of another type throws
            // ClassCastException before tvTitle is checked.
            RelativeLayout netLoadingLayout = (RelativeLayout) rootView;

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new WebviewErrorViewBinding((RelativeLayout) rootView, emptyLayout,
                    emptySettingBtn, errorImage, errorOperate, netLoadingLayout, tvTitle);
        }
        // For example, a missing tvTitle leaves id as R.id.tvTitle and the message ends with its
        // package:id/tvTitle name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

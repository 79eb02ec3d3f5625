/*
 * Binds the layout_webview_loading_status_view layout, whose only view is its LoadStatusView root,
 * to a holder. inflate inflates without attaching, adds the view to the parent when asked, and
 * passes it to bind. bind rejects null, casts the view, and stores the same object both privately
 * for getRoot and as the public loadStatusView field.
 */
package com.cyvonia.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.webview.R;
public final class LayoutWebviewLoadingStatusViewBinding implements ViewBinding {
    @NonNull
    private final LoadStatusView rootView;

    @NonNull
    public final LoadStatusView loadStatusView;

    private LayoutWebviewLoadingStatusViewBinding(@NonNull LoadStatusView rootView,
            @NonNull LoadStatusView loadStatusView) {
        this.rootView = rootView;
        this.loadStatusView = loadStatusView;
    }

    @NonNull
    @Override
    public LoadStatusView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWebviewLoadingStatusViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWebviewLoadingStatusViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve the root's layout params. Passing false makes inflate
        // return the LoadStatusView rather than the parent.
        View root = inflater.inflate(
                R.layout.layout_webview_loading_status_view, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutWebviewLoadingStatusViewBinding bind(@NonNull View rootView) {
        // A null cast would not throw, so this check is what stops a null root from being stored
        // in the holder.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LoadStatusView loadStatusView = (LoadStatusView) rootView;

        return new LayoutWebviewLoadingStatusViewBinding((LoadStatusView) rootView, loadStatusView);
    }
}

/*
 * Binds the layout_webview_progress layout, which consists solely of a COUIHorizontalProgressBar,
 * to a holder. inflate inflates detached, appends the view to the parent on request, and hands it
 * to bind. bind null-checks and casts the view once, then keeps that single bar both as the
 * private root behind getRoot and as the public progressbarWebview field.
 */
package com.cyvonia.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.coui.appcompat.progressbar.COUIHorizontalProgressBar;
import com.cyvonia.webview.R;
public final class LayoutWebviewProgressBinding implements ViewBinding {
    @NonNull
    private final COUIHorizontalProgressBar rootView;

    @NonNull
    public final COUIHorizontalProgressBar progressbarWebview;

    private LayoutWebviewProgressBinding(@NonNull COUIHorizontalProgressBar rootView,
            @NonNull COUIHorizontalProgressBar progressbarWebview) {
        this.rootView = rootView;
        this.progressbarWebview = progressbarWebview;
    }

    @NonNull
    @Override
    public COUIHorizontalProgressBar getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWebviewProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWebviewProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach off, inflate returns the progress bar itself rather than the parent, so the
        // cast in bind matches.
        View root = inflater.inflate(R.layout.layout_webview_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutWebviewProgressBinding bind(@NonNull View rootView) {
        // Casting null succeeds in Java, so without this check a null view would produce a holder
        // with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other view type throws ClassCastException.
        COUIHorizontalProgressBar progressbarWebview = (COUIHorizontalProgressBar) rootView;

        return new LayoutWebviewProgressBinding((COUIHorizontalProgressBar) rootView, progressbarWebview);
    }
}

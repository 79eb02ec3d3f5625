/*
 * Binds the photo preview layout to typed references. inflate builds the view tree from the layout
 * resource and hands it to bind. bind looks up the content container and the title text by id, and
 * throws as soon as either is absent. The resulting object keeps the root and both children for
 * the caller.
 */
package com.cyvonia.mlkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.mlkit.R;
public final class ActPhotoPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final TextView tvTitle;

    private ActPhotoPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContent,
                                   @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.flContent = flContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the parent supply layout parameters,
        // and the view is then added by hand. Passing attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.act_photo_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActPhotoPreviewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the first
        // missing view, which goes into the exception message.
        missingId: {
            id = R.id.flContent;
            FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
            if (flContent == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast assumes the root is a FrameLayout; any other root type throws
            // ClassCastException.
            return new ActPhotoPreviewBinding((FrameLayout) rootView, flContent, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the layout_dw_setup_guide layout, a ConstraintLayout with a guide image and a description
 * text. bind looks up the image and then the text by ID, casts the given view as the root, and
 * throws a NullPointerException naming the first missing ID. Both inflate overloads end in bind.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.access_card.R;

public final class LayoutDwSetupGuideBinding implements ViewBinding {
    @NonNull
    public final ImageView ivGuide;
    @NonNull
    public final TextView tvGuideDesc;
    @NonNull
    private final ConstraintLayout rootView;

    private LayoutDwSetupGuideBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.ivGuide = imageView;
        this.tvGuideDesc = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutDwSetupGuideBinding bind(@NonNull View view) {
        // When the image is missing the text is never looked up, so in that case the message
        // always reports iv_guide.
        int viewId = R.id.iv_guide;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (imageView != null) {
            viewId = R.id.tv_guide_desc;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (textView != null) {
                return new LayoutDwSetupGuideBinding((ConstraintLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static LayoutDwSetupGuideBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDwSetupGuideBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating against viewGroup without attaching gives the root the parent's layout params.
        // The root is added afterwards only for a true attachToParent, which needs a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(R.layout.layout_dw_setup_guide, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

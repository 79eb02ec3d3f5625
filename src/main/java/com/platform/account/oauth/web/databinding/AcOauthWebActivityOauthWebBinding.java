/*
 * Wraps the ac_oauth_web_activity_oauth_web layout in typed view references. inflate builds the
 * view tree detached, adds it to a parent only when asked, and then passes it to bind. bind looks
 * up the required fragment container and throws at once if it is absent. The root view must be a
 * FrameLayout.
 */
package com.platform.account.oauth.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.platform.account.oauth.web.R;
public final class AcOauthWebActivityOauthWebBinding implements ViewBinding {

    @NonNull
    public final FragmentContainerView fragmentContainerView;

    @NonNull
    public final FrameLayout rootView;

    private AcOauthWebActivityOauthWebBinding(@NonNull FrameLayout rootView,
                                              @NonNull FragmentContainerView fragmentContainerView,
                                              @NonNull FrameLayout rootView2) {
        // bind passes the same FrameLayout as both rootView and rootView2, so rootLayout and the
        // public rootView point at one view, and getRoot reads rootLayout.
        this.rootLayout = rootView;
        this.fragmentContainerView = fragmentContainerView;
        this.rootView = rootView2;
    }

    @NonNull
    public static AcOauthWebActivityOauthWebBinding bind(@NonNull View view) {
        int id = R.id.fragment_container_view;
        FragmentContainerView findChildViewById = ViewBindings.findChildViewById(view, id);
        if (findChildViewById != null) {
            // The cast throws ClassCastException if the layout root is not a FrameLayout.
            FrameLayout frameLayout = (FrameLayout) view;
            return new AcOauthWebActivityOauthWebBinding(frameLayout, findChildViewById, frameLayout);
        }
        // This is reached only when the container lookup returns null, and the message holds the
        // full resource name of that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static AcOauthWebActivityOauthWebBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent the root gets no parent-derived layout params and stays detached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public static AcOauthWebActivityOauthWebBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing false for attachToRoot lets the parent supply layout params without attaching,
        // so a true z needs a non-null viewGroup for addView.
        View inflate = layoutInflater.inflate(R.layout.ac_oauth_web_activity_oauth_web, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}

/*
 * Binds the view_image_slider layout, a LinearLayout root holding a ViewPager2 and a LinearLayout
 * for indicators, to typed fields. inflate builds the view tree and hands the root to bind, which
 * returns a binding only when both children are found. The binding just exposes the views and sets
 * no adapter or listener.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvonia.baseui.R;

public final class ViewImageSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sliderIndicatorContainer;

  @NonNull
  public final ViewPager2 sliderViewPager;

  private ViewImageSliderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sliderIndicatorContainer, @NonNull ViewPager2 sliderViewPager) {
    this.rootView = rootView;
    this.sliderIndicatorContainer = sliderIndicatorContainer;
    this.sliderViewPager = sliderViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's own root, which bind casts to LinearLayout,
    // while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.view_image_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageSliderBinding bind(@NonNull View rootView) {
    int id = R.id.sliderIndicatorContainer;
    // The indicator container is checked before the pager, so if both are missing the error names
    // sliderIndicatorContainer.
    LinearLayout sliderIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
    if (sliderIndicatorContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.sliderViewPager;
    ViewPager2 sliderViewPager = ViewBindings.findChildViewById(rootView, id);
    if (sliderViewPager == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new ViewImageSliderBinding((LinearLayout) rootView, sliderIndicatorContainer,
        sliderViewPager);
  }
}

/*
 * Binds act_splash under a ConstraintLayout root, finding three children by ID: a COUITextView
 * desc, an ImageView under icon_logo and a COUITextView name. Unlike the other children,
 * commFlContainer is not looked up; it is the root view itself, so getRoot and commFlContainer
 * return the same object. bind throws a NullPointerException naming the first missing ID, and both
 * inflate overloads go through bind.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.home.R;

public final class ActSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout commFlContainer;

  @NonNull
  public final COUITextView desc;

  @NonNull
  public final ImageView iconLogo;

  @NonNull
  public final COUITextView name;

  private ActSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commFlContainer, @NonNull COUITextView desc,
      @NonNull ImageView iconLogo, @NonNull COUITextView name) {
    this.rootView = rootView;
    this.commFlContainer = commFlContainer;
    this.desc = desc;
    this.iconLogo = iconLogo;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // commFlContainer is the root cast to ConstraintLayout, so a root of any other type throws a
      // ClassCastException here, before any lookup and before id is assigned.
      ConstraintLayout commFlContainer = (ConstraintLayout) rootView;

      id = R.id.desc;
      COUITextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The resource ID is icon_logo while the field is iconLogo; a missing view is reported under
      // icon_logo.
      id = R.id.icon_logo;
      ImageView iconLogo = ViewBindings.findChildViewById(rootView, id);
      if (iconLogo == null) {
        break missingId;
      }

      id = R.id.name;
      COUITextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as commFlContainer.
      return new ActSplashBinding((ConstraintLayout) rootView, commFlContainer, desc, iconLogo,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

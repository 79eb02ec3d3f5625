/*
 * Holds typed references to the three views of the my_classics_header layout, which is inflated
 * straight into a parent that the caller must supply. inflate attaches the layout's views to that
 * parent and then passes the parent itself to bind, so the parent becomes the binding's root. bind
 * looks up each required child by id in a fixed order. It then either builds the binding or
 * throws, naming the first id it could not find.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class MyClassicsHeaderBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or whatever view bind received; the three fields below are
   * descendants found under it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final FrameLayout smartHeaderContent;

  private MyClassicsHeaderBinding(@NonNull View rootView, @NonNull ImageView ivArrow,
      @NonNull ProgressBar pbLoading, @NonNull FrameLayout smartHeaderContent) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.pbLoading = pbLoading;
    this.smartHeaderContent = smartHeaderContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MyClassicsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate call below always attaches to the parent, so there is no detached
    // mode; a null parent fails here with the message "parent" rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.my_classics_header, parent);
    // Binding against parent works because the inflated views now sit under it, and
    // findChildViewById searches its descendants.
    return bind(parent);
  }

  @NonNull
  public static MyClassicsHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If ivArrow is found but pbLoading is not, id holds pbLoading's resource, the message names
    // pbLoading, and smartHeaderContent is never searched.
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.smartHeaderContent;
      FrameLayout smartHeaderContent = ViewBindings.findChildViewById(rootView, id);
      if (smartHeaderContent == null) {
        break missingId;
      }

      return new MyClassicsHeaderBinding(rootView, ivArrow, pbLoading, smartHeaderContent);
    }
    // This is reached only through a break; it turns the numeric id into its package:type/name
    // form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_camera_reject_two layout, a LinearLayout root with a COUIButton and a title
 * TextView, to typed fields. inflate builds the tree and defers to bind, which finds both children
 * by id and throws, naming the missing id, when either is absent. The root is held twice,
 * privately for getRoot and publicly as the rootView field, both pointing at the same
 * LinearLayout.
 */
package com.cyvonia.mlkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.mlkit.R;
public final class ViewCameraRejectTwoBinding implements ViewBinding {
  /**
   * Backs getRoot; the trailing underscore keeps it apart from the public rootView field, which
   * bind fills with the same object.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final COUIButton btOpenCameraPms;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  private ViewCameraRejectTwoBinding(@NonNull LinearLayout rootView_,
      @NonNull COUIButton btOpenCameraPms, @NonNull LinearLayout rootView,
      @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.btOpenCameraPms = btOpenCameraPms;
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ViewCameraRejectTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCameraRejectTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; attachment happens in the next step,
    // before bind checks the children.
    View root = inflater.inflate(R.layout.view_camera_reject_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCameraRejectTwoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btOpenCameraPms;
      COUIButton btOpenCameraPms = ViewBindings.findChildViewById(rootView, id);
      if (btOpenCameraPms == null) {
        break missingId;
      }

      // The root itself is the view exposed as rootView, so it is cast rather than looked up. The
      // cast runs only after the button was found, so a missing button reports its id before any
      // cast error.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The first and third arguments are the same LinearLayout, one for getRoot and one for the
      // public field.
      return new ViewCameraRejectTwoBinding((LinearLayout) rootView, btOpenCameraPms, rootView2,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

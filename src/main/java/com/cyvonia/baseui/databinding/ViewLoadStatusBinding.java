/*
 * Gives typed access to the views of the view_load_status layout, whose root is a
 * ConstraintLayout. Callers either inflate the layout through one of the inflate overloads or pass
 * an already inflated root to bind. Both paths end in bind, which looks up seven required child
 * views by ID and throws a NullPointerException naming the first ID it cannot find. The returned
 * object keeps those views in final fields, so it reflects the hierarchy as it was at bind time.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.oplus.anim.EffectiveAnimationView;
import com.cyvonia.baseui.R;
public final class ViewLoadStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOperation;

  @NonNull
  public final EffectiveAnimationView eavLoading;

  @NonNull
  public final Group gStatus;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final COUITextView tvLoading;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ViewLoadStatusBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOperation,
      @NonNull EffectiveAnimationView eavLoading, @NonNull Group gStatus,
      @NonNull ImageView ivStatus, @NonNull COUITextView tvLoading, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOperation = btnOperation;
    this.eavLoading = eavLoading;
    this.gStatus = gStatus;
    this.ivStatus = ivStatus;
    this.tvLoading = tvLoading;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false and added by hand afterwards, so
    // parent still supplies layout parameters without being attached automatically; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_load_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the first missing view, and the code after the block turns that into the error
    // message.
    missingId: {
      id = R.id.btnOperation;
      TextView btnOperation = ViewBindings.findChildViewById(rootView, id);
      if (btnOperation == null) {
        break missingId;
      }

      id = R.id.eavLoading;
      EffectiveAnimationView eavLoading = ViewBindings.findChildViewById(rootView, id);
      if (eavLoading == null) {
        break missingId;
      }

      id = R.id.gStatus;
      Group gStatus = ViewBindings.findChildViewById(rootView, id);
      if (gStatus == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      COUITextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ViewLoadStatusBinding((ConstraintLayout) rootView, btnOperation, eavLoading,
          gStatus, ivStatus, tvLoading, tvStatus, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

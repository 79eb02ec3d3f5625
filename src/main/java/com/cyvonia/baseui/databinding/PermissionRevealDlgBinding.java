/*
 * Binds the permission_reveal_dlg layout, a LinearLayout holding a message text, a title text and
 * an OK COUIButton, to typed fields. Callers inflate the layout or bind an existing root, and both
 * paths end in bind. bind finds the three children in order and either returns a complete binding
 * or throws a NullPointerException naming the first missing id.
 */
package com.cyvonia.baseui.databinding;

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
import com.cyvonia.baseui.R;

/**
 * 权限披露弹窗使用的布局
 */
public final class PermissionRevealDlgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlgMsg;

  @NonNull
  public final TextView dlgTitle;

  @NonNull
  public final COUIButton okBtn;

  private PermissionRevealDlgBinding(@NonNull LinearLayout rootView, @NonNull TextView dlgMsg,
      @NonNull TextView dlgTitle, @NonNull COUIButton okBtn) {
    this.rootView = rootView;
    this.dlgMsg = dlgMsg;
    this.dlgTitle = dlgTitle;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionRevealDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionRevealDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the LinearLayout root instead of the parent. If attachToParent
    // is true the parent is required, since addView is called on it.
    View root = inflater.inflate(R.layout.permission_reveal_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionRevealDlgBinding bind(@NonNull View rootView) {
    int id = R.id.dlg_msg;
    TextView dlgMsg = ViewBindings.findChildViewById(rootView, id);
    if (dlgMsg == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.dlg_title;
    TextView dlgTitle = ViewBindings.findChildViewById(rootView, id);
    if (dlgTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.okBtn;
    COUIButton okBtn = ViewBindings.findChildViewById(rootView, id);
    if (okBtn == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root cast is done last, so a root of another type fails with ClassCastException only
    // after all three child lookups have succeeded.
    return new PermissionRevealDlgBinding((LinearLayout) rootView, dlgMsg, dlgTitle, okBtn);
  }
}

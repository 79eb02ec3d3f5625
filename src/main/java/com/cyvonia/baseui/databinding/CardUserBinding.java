/*
 * Binds the card_user layout: inflate creates it, optionally attaches it to a parent, and passes
 * the root to bind. bind looks up the login button, end container, arrow, avatar, content
 * container and the two user text views by ID, and uses the root itself as cardRoot. Any missing
 * child stops bind with a NullPointerException naming that child's resource ID, so a returned
 * binding always holds all eight public views.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.baseui.R;
import com.cyvonia.baseui.widget.NetworkImageView;

public final class CardUserBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final COUIButton btLogin;

  /**
   * Same object as rootView, cast from it in bind rather than found as a child.
   */
  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  @NonNull
  public final FrameLayout flEnd;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final NetworkImageView ivHead;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvUserID;

  @NonNull
  public final TextView tvUserName;

  private CardUserBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUIButton btLogin, @NonNull COUICardListSelectedItemLayout cardRoot,
      @NonNull FrameLayout flEnd, @NonNull ImageView ivArrow, @NonNull NetworkImageView ivHead,
      @NonNull LinearLayout llContent, @NonNull TextView tvUserID, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.cardRoot = cardRoot;
    this.flEnd = flEnd;
    this.ivArrow = ivArrow;
    this.ivHead = ivHead;
    this.llContent = llContent;
    this.tvUserID = tvUserID;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no container layout params until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means parent may be null only when
    // attachToParent is false; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.card_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardUserBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so after a break it holds the ID of the child
    // that was not found.
    int id;
    missingId: {
      id = R.id.btLogin;
      COUIButton btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      // The root is cast only after btLogin is found, so when the root type is wrong and btLogin
      // is also missing, the NullPointerException is reported rather than a ClassCastException.
      COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;

      id = R.id.flEnd;
      FrameLayout flEnd = ViewBindings.findChildViewById(rootView, id);
      if (flEnd == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivHead;
      NetworkImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvUserID;
      TextView tvUserID = ViewBindings.findChildViewById(rootView, id);
      if (tvUserID == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new CardUserBinding((COUICardListSelectedItemLayout) rootView, btLogin, cardRoot,
          flEnd, ivArrow, ivHead, llContent, tvUserID, tvUserName);
    }
    // The ID becomes a resource name for the message, and only the first missing child, in the
    // lookup order above, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

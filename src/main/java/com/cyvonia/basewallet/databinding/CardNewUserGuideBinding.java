/*
 * Binds the card_new_user_guide layout to typed fields. Either inflate method builds the view tree
 * and passes its root to bind. Bind finds each required child by ID and wraps them, with the
 * CardView root, in one holder whose fields never change afterwards. If any child is missing,
 * binding stops with an exception, so no holder is ever built with a missing view.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.basewallet.R;
public final class CardNewUserGuideBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. Bind casts the root to CardView, so a layout
   * whose top element has another type fails there with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final COUIButton btnAdd;

  @NonNull
  public final ConstraintLayout cardOperate;

  @NonNull
  public final ImageView guidePic;

  @NonNull
  public final TextView title;

  private CardNewUserGuideBinding(@NonNull CardView rootView, @NonNull COUIButton btnAdd,
      @NonNull ConstraintLayout cardOperate, @NonNull ImageView guidePic,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.cardOperate = cardOperate;
    this.guidePic = guidePic;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardNewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container against which to resolve the root's
    // layout attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardNewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below so that bind always gets the new root rather than the parent. A caller
    // passing attachToParent as true must supply a non-null parent.
    View root = inflater.inflate(R.layout.card_new_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardNewUserGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The variable id always holds the last ID tried. After a break it therefore names the first
    // child that was not found, because the four lookups run in this order and stop at the first
    // miss.
    missingId: {
      id = R.id.btnAdd;
      COUIButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.cardOperate;
      ConstraintLayout cardOperate = ViewBindings.findChildViewById(rootView, id);
      if (cardOperate == null) {
        break missingId;
      }

      id = R.id.guidePic;
      ImageView guidePic = ViewBindings.findChildViewById(rootView, id);
      if (guidePic == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CardNewUserGuideBinding((CardView) rootView, btnAdd, cardOperate, guidePic, title);
    }
    // Turns the numeric ID into its resource name, so the message names the missing view rather
    // than showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

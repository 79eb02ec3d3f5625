/*
 * Binds the card_aggregation layout, whose root must be a LinearLayout, to seven typed child
 * views: a button, an operate area, an empty-state picture with its overlay text, an
 * identity-verification view, a RecyclerView and a title. inflate creates the tree and passes its
 * root to bind. bind finds each child beneath that root in a fixed order and either builds the
 * binding or throws, naming the first child it could not find.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.baseui.widget.VerifyIdentityView;
import com.cyvonia.home.R;
public final class CardAggregationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the layout's root class so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final COUIButton button;

  @NonNull
  public final ConstraintLayout cardOperate;

  @NonNull
  public final ImageView emptyPic;

  @NonNull
  public final VerifyIdentityView flVerifyIdentity;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView textOnPic;

  @NonNull
  public final TextView title;

  private CardAggregationBinding(@NonNull LinearLayout rootView, @NonNull COUIButton button,
      @NonNull ConstraintLayout cardOperate, @NonNull ImageView emptyPic,
      @NonNull VerifyIdentityView flVerifyIdentity, @NonNull RecyclerView rv,
      @NonNull TextView textOnPic, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.cardOperate = cardOperate;
    this.emptyPic = emptyPic;
    this.flVerifyIdentity = flVerifyIdentity;
    this.rv = rv;
    this.textOnPic = textOnPic;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAggregationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAggregationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching manually afterwards keeps the
    // inflated root, not the parent, as the view handed to bind. A null parent with attachToParent
    // true throws on addView.
    View root = inflater.inflate(R.layout.card_aggregation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAggregationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Seven lookups run in the order below and the first null result jumps past the return. For
    // example, if emptyPic is found but flVerifyIdentity is not, rv, textOnPic and title are never
    // searched and the error names flVerifyIdentity.
    missingId: {
      id = R.id.button;
      COUIButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cardOperate;
      ConstraintLayout cardOperate = ViewBindings.findChildViewById(rootView, id);
      if (cardOperate == null) {
        break missingId;
      }

      id = R.id.emptyPic;
      ImageView emptyPic = ViewBindings.findChildViewById(rootView, id);
      if (emptyPic == null) {
        break missingId;
      }

      id = R.id.flVerifyIdentity;
      VerifyIdentityView flVerifyIdentity = ViewBindings.findChildViewById(rootView, id);
      if (flVerifyIdentity == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.textOnPic;
      TextView textOnPic = ViewBindings.findChildViewById(rootView, id);
      if (textOnPic == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every @NonNull field is set because this line runs only after all seven lookups returned
      // non-null. The root cast requires the layout's top element to be a LinearLayout.
      return new CardAggregationBinding((LinearLayout) rootView, button, cardOperate, emptyPic,
          flVerifyIdentity, rv, textOnPic, title);
    }
    // The id left from the failed step is turned into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the member card layout: a ConstraintLayout root holding card images, their
 * MaterialCardView containers, an icon, a name label and two ViewStubs. bind looks up the nine
 * required ids in order and throws on the first one it cannot find. inflate creates
 * R.layout.view_card_member, attaches it to a parent only on request, and then hands the root to
 * bind. Callers hold one binding per inflated card and reach the views through its final fields.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cyvonia.basewallet.R;
public final class ViewCardMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field keeps the ViewStub object itself. After ViewStub.inflate() runs, the stub leaves the
   * hierarchy and is replaced by the inflated view, so this field no longer points at what is
   * shown. A second inflate() on it throws IllegalStateException.
   */
  @NonNull
  public final ViewStub bottomPart;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final ImageView cardBackgroundExpand;

  /**
   * Each image is paired with a MaterialCardView wrapper. The cover image has one as well, so
   * shape and elevation are set on the container while the bitmap goes on the ImageView.
   */
  @NonNull
  public final MaterialCardView cardBackgroundExpandContainer;

  @NonNull
  public final ImageView cardCoverImage;

  @NonNull
  public final MaterialCardView cardCoverImageContainer;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView cardName;

  /**
   * Behaves like bottomPart: a ViewStub reference that stays valid only until the stub is
   * inflated, and that can be inflated only once.
   */
  @NonNull
  public final ViewStub errorCardPart;

  private ViewCardMemberBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ViewStub bottomPart, @NonNull final ImageView cardBackground,
      @NonNull final ImageView cardBackgroundExpand,
      @NonNull final MaterialCardView cardBackgroundExpandContainer,
      @NonNull final ImageView cardCoverImage,
      @NonNull final MaterialCardView cardCoverImageContainer, @NonNull final ImageView cardIcon,
      @NonNull final TextView cardName, @NonNull final ViewStub errorCardPart) {
    this.rootView = rootView;
    this.bottomPart = bottomPart;
    this.cardBackground = cardBackground;
    this.cardBackgroundExpand = cardBackgroundExpand;
    this.cardBackgroundExpandContainer = cardBackgroundExpandContainer;
    this.cardCoverImage = cardCoverImage;
    this.cardCoverImageContainer = cardCoverImageContainer;
    this.cardIcon = cardIcon;
    this.cardName = cardName;
    this.errorCardPart = errorCardPart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a ConstraintLayout root that contains all nine ids below. The first id found missing
   * ends the block and is reported by name; the ids after it are never searched.
   */
  @NonNull
  public static ViewCardMemberBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottomPart;
      final ViewStub bottomPart = ViewBindings.findChildViewById(rootView, id);
      if (bottomPart == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      final ImageView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.cardBackgroundExpand;
      final ImageView cardBackgroundExpand = ViewBindings.findChildViewById(rootView, id);
      if (cardBackgroundExpand == null) {
        break missingId;
      }

      id = R.id.cardBackgroundExpandContainer;
      final MaterialCardView cardBackgroundExpandContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardBackgroundExpandContainer == null) {
        break missingId;
      }

      id = R.id.cardCoverImage;
      final ImageView cardCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (cardCoverImage == null) {
        break missingId;
      }

      id = R.id.cardCoverImageContainer;
      final MaterialCardView cardCoverImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardCoverImageContainer == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      final ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.cardName;
      final TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.errorCardPart;
      final ViewStub errorCardPart = ViewBindings.findChildViewById(rootView, id);
      if (errorCardPart == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root of another type causes
      // ClassCastException here and not NullPointerException.
      return new ViewCardMemberBinding((ConstraintLayout) rootView, bottomPart, cardBackground,
          cardBackgroundExpand, cardBackgroundExpandContainer, cardCoverImage,
          cardCoverImageContainer, cardIcon, cardName, errorCardPart);
    }
    // id holds the id whose lookup returned null, because each step assigns it before searching.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardMemberBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardMemberBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed only so layout params fit it. false keeps the return value the layout
    // root, which is what bind expects.
    final View root = inflater.inflate(R.layout.view_card_member, parent, false);
    // A null parent together with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

/*
 * Inflates or wraps a card layout and exposes its CardView root together with a round icon, two
 * image views, a text view and a title ConstraintLayout. bind resolves each child by id in field
 * order and breaks to the error path at the first null. It then passes every reference to the
 * private constructor, whose final fields never change afterwards. The inflate overloads only
 * build the view tree and hand its root to bind.
 */
package com.oplus.access_card.databinding;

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

import com.coui.appcompat.imageview.COUIRoundImageView;
import com.oplus.access_card.R;

/**
 * Binding for view_door_card. Five children are required, and jalreTecParentCV is the root card
 * itself.
 */
public final class ViewJalreTecBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final COUIRoundImageView jalreTecIcon;

  @NonNull
  public final ImageView jalreTecIv;

  @NonNull
  public final ImageView jalreTecKeyIv;

  @NonNull
  public final CardView jalreTecParentCV;

  @NonNull
  public final TextView jalreTecTv;

  @NonNull
  public final ConstraintLayout titleCtl;

  private ViewJalreTecBinding(@NonNull CardView rootView,
      @NonNull COUIRoundImageView jalreTecIcon, @NonNull ImageView jalreTecIv,
      @NonNull ImageView jalreTecKeyIv, @NonNull CardView jalreTecParentCV,
      @NonNull TextView jalreTecTv, @NonNull ConstraintLayout titleCtl) {
    this.rootView = rootView;
    this.jalreTecIcon = jalreTecIcon;
    this.jalreTecIv = jalreTecIv;
    this.jalreTecKeyIv = jalreTecKeyIv;
    this.jalreTecParentCV = jalreTecParentCV;
    this.jalreTecTv = jalreTecTv;
    this.titleCtl = titleCtl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewJalreTecBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card's root layout attributes are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewJalreTecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_door_card, parent, false);
    // Attaching after inflation means the method still returns the card itself; a null parent here
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewJalreTecBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.jalreTecIcon;
      COUIRoundImageView jalreTecIcon = ViewBindings.findChildViewById(rootView, id);
      if (jalreTecIcon == null) {
        break missingId;
      }

      id = R.id.jalreTecIv;
      ImageView jalreTecIv = ViewBindings.findChildViewById(rootView, id);
      if (jalreTecIv == null) {
        break missingId;
      }

      id = R.id.jalreTecKeyIv;
      ImageView jalreTecKeyIv = ViewBindings.findChildViewById(rootView, id);
      if (jalreTecKeyIv == null) {
        break missingId;
      }

      // This cast sits between lookups. A missing icon, jalreTecIv or jalreTecKeyIv is reported
      // first. A root that is not a CardView throws ClassCastException here, even if jalreTecTv or
      // titleCtl is also missing.
      CardView jalreTecParentCV = (CardView) rootView;

      id = R.id.jalreTecTv;
      TextView jalreTecTv = ViewBindings.findChildViewById(rootView, id);
      if (jalreTecTv == null) {
        break missingId;
      }

      // Last check. For example, with every other child present but titleCtl absent, id is
      // R.id.titleCtl when the break fires, and the message ends in id/titleCtl.
      id = R.id.titleCtl;
      ConstraintLayout titleCtl = ViewBindings.findChildViewById(rootView, id);
      if (titleCtl == null) {
        break missingId;
      }

      return new ViewJalreTecBinding((CardView) rootView, jalreTecIcon, jalreTecIv, jalreTecKeyIv,
          jalreTecParentCV, jalreTecTv, titleCtl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

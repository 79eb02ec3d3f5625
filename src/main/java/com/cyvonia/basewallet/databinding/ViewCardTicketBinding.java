/*
 * Binds the ticket card layout: a ScalingFrameLayout root holding a view stub, two images, a
 * linear content container and an event name text. inflate creates the views and hands the root to
 * bind. bind finds each required child by id and builds an immutable holder, or throws naming the
 * first id it cannot find. Callers then reach the views through the public final fields.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.ScalingFrameLayout;
import com.cyvonia.basewallet.R;
public final class ViewCardTicketBinding implements ViewBinding {
  @NonNull
  private final ScalingFrameLayout rootView;

  /**
   * Holds the stub itself; once the stub is inflated it leaves the hierarchy, so this reference no
   * longer stands for what is on screen.
   */
  @NonNull
  public final ViewStub bottomPart;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final LinearLayout contentPartLL;

  @NonNull
  public final TextView eventName;

  private ViewCardTicketBinding(@NonNull ScalingFrameLayout rootView, @NonNull ViewStub bottomPart,
      @NonNull ImageView cardBackground, @NonNull ImageView cardIcon,
      @NonNull LinearLayout contentPartLL, @NonNull TextView eventName) {
    this.rootView = rootView;
    this.bottomPart = bottomPart;
    this.cardBackground = cardBackground;
    this.cardIcon = cardIcon;
    this.contentPartLL = contentPartLL;
    this.eventName = eventName;
  }

  @Override
  @NonNull
  public ScalingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_card_ticket, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardTicketBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so after a break id names the first missing view in
    // this order; for example, if cardBackground and eventName are both absent, only
    // cardBackground is reported.
    missingId: {
      id = R.id.bottomPart;
      ViewStub bottomPart = ViewBindings.findChildViewById(rootView, id);
      if (bottomPart == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      ImageView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.contentPartLL;
      LinearLayout contentPartLL = ViewBindings.findChildViewById(rootView, id);
      if (contentPartLL == null) {
        break missingId;
      }

      id = R.id.eventName;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScalingFrameLayout, even when
      // every child was found.
      return new ViewCardTicketBinding((ScalingFrameLayout) rootView, bottomPart, cardBackground,
          cardIcon, contentPartLL, eventName);
    }
    // getResourceName turns the int id into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

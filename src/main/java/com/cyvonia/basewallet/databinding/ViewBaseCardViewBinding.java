/*
 * Binds the view_base_card_view layout, a CardView root with a background image, an icon and a
 * name label. inflate builds the view tree without letting the inflater attach it, optionally adds
 * it to the parent afterwards, and passes the root to bind. bind looks up the three children by
 * id, fails on the first one absent, and otherwise returns a binding whose fields all come from
 * that one tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class ViewBaseCardViewBinding implements ViewBinding {
  /**
   * This is the same object the inflater returned; getRoot exposes it as a CardView so callers
   * need no cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView cardName;

  private ViewBaseCardViewBinding(@NonNull CardView rootView, @NonNull ImageView cardBackground,
      @NonNull ImageView cardIcon, @NonNull TextView cardName) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.cardIcon = cardIcon;
    this.cardName = cardName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; the explicit addView below is what attaches it when
    // requested.
    View root = inflater.inflate(R.layout.view_base_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseCardViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is cardBackground, cardIcon, cardName. With cardIcon missing, id ends as cardIcon's
    // resource and cardName is never looked up.
    missingId: {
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

      id = R.id.cardName;
      TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      // rootView must be a CardView, or this cast throws ClassCastException after all three
      // children were already found.
      return new ViewBaseCardViewBinding((CardView) rootView, cardBackground, cardIcon, cardName);
    }
    // Reached only after a break, so id names the missing child rather than the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

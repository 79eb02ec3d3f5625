/*
 * Inflates or wraps the view_door_small_card layout and keeps typed references to its CardView
 * root and to the ImageView under id jalreTecIv. inflate builds the view tree and hands it to
 * bind, which checks the image view before the private constructor stores the references.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.access_card.R;

/**
 * Binding for view_door_small_card. jalreTecParentCV is the root card, so jalreTecIv is the only
 * child that must exist.
 */
public final class ViewDoorSmallCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView jalreTecIv;

  @NonNull
  public final CardView jalreTecParentCV;

  private ViewDoorSmallCardBinding(@NonNull CardView rootView, @NonNull ImageView jalreTecIv,
      @NonNull CardView jalreTecParentCV) {
    this.rootView = rootView;
    this.jalreTecIv = jalreTecIv;
    this.jalreTecParentCV = jalreTecParentCV;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDoorSmallCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so layout attributes on the root that need a container to
    // resolve against are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDoorSmallCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_door_small_card, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDoorSmallCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.jalreTecIv;
      ImageView jalreTecIv = ViewBindings.findChildViewById(rootView, id);
      if (jalreTecIv == null) {
        break missingId;
      }

      // The root cast comes after the child check. A missing jalreTecIv is therefore reported
      // before a root of the wrong type would raise ClassCastException.
      CardView jalreTecParentCV = (CardView) rootView;

      return new ViewDoorSmallCardBinding((CardView) rootView, jalreTecIv, jalreTecParentCV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

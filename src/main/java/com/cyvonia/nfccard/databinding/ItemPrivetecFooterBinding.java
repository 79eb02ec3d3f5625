/*
 * Binds the item_privetec_footer layout, whose COUICardListSelectedItemLayout root holds one
 * required text view, tips. inflate creates the tree without attaching it and passes the root to
 * bind, which resolves tips and builds the binding.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.nfccard.R;
/**
 * Binding for item_privetec_footer. getRoot and cardRoot return the same view.
 */
public final class ItemPrivetecFooterBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  @NonNull
  public final TextView tips;

  private ItemPrivetecFooterBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout cardRoot, @NonNull TextView tips) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.tips = tips;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrivetecFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrivetecFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout root, and parent only shapes its layout
    // params. The view is added by hand when attachToParent is true, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_privetec_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrivetecFooterBinding bind(@NonNull View rootView) {
    // Casting first means a root of the wrong type throws ClassCastException before tips is
    // searched.
    COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;
    int id;
    missingId: {
      // id is set before the lookup so the exception after the labeled block can name the view
      // that was absent.
      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new ItemPrivetecFooterBinding((COUICardListSelectedItemLayout) rootView, cardRoot, tips);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

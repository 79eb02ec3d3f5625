/*
 * Binds the frg_archived_card layout to a LoadStatusView, a ClassicsFooter, a RecyclerView of
 * cards and a SmartRefreshLayout under a ConstraintLayout root. inflate creates the view tree and
 * hands it to bind, which resolves the four children in a fixed order and fails fast on the first
 * one absent, so each public field is non-null once an instance exists.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public final class FrgArchivedCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadStatusView lsv;

  @NonNull
  public final ClassicsFooter mcf;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final SmartRefreshLayout srl;

  private FrgArchivedCardBinding(@NonNull ConstraintLayout rootView, @NonNull LoadStatusView lsv,
      @NonNull ClassicsFooter mcf, @NonNull RecyclerView rvCards, @NonNull SmartRefreshLayout srl) {
    this.rootView = rootView;
    this.lsv = lsv;
    this.mcf = mcf;
    this.rvCards = rvCards;
    this.srl = srl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, so after an attaching inflate it is already inside the
    // parent.
    return rootView;
  }

  @NonNull
  public static FrgArchivedCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgArchivedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; the parent
    // only lends layout params.
    View root = inflater.inflate(R.layout.frg_archived_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgArchivedCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lsv;
      // findChildViewById searches the descendants of rootView, so a view is found only if it sits
      // inside the inflated layout.
      LoadStatusView lsv = ViewBindings.findChildViewById(rootView, id);
      if (lsv == null) {
        break missingId;
      }

      id = R.id.mcf;
      ClassicsFooter mcf = ViewBindings.findChildViewById(rootView, id);
      if (mcf == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.srl;
      SmartRefreshLayout srl = ViewBindings.findChildViewById(rootView, id);
      if (srl == null) {
        break missingId;
      }

      return new FrgArchivedCardBinding((ConstraintLayout) rootView, lsv, mcf, rvCards, srl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The labeled-block exit leaves id set to whichever lookup failed, e.g. R.id.srl if only the
    // refresh layout is absent, and getResourceName turns it into a readable name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

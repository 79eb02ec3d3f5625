/*
 * Binds the frg_base_pay_card_detail layout to typed fields for a service card, a card-face
 * container and a LoadStatusView. Inflate builds the tree and passes its root to bind. Bind uses
 * the root directly as ctl1 and finds the four other children by ID, in order. The holder is
 * created only if all four are found. Otherwise a NullPointerException names the first missing ID.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.basewallet.R;
public final class FrgBasePayCardDetailBinding implements ViewBinding {
  /**
   * Root returned by getRoot. It is the same object as ctl1.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Obtained by casting the root view, not by lookup, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final ConstraintLayout ctlService;

  @NonNull
  public final CardView cvService;

  @NonNull
  public final FrameLayout flCardFace;

  @NonNull
  public final LoadStatusView lsv;

  private FrgBasePayCardDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull ConstraintLayout ctlService,
      @NonNull CardView cvService, @NonNull FrameLayout flCardFace, @NonNull LoadStatusView lsv) {
    this.rootView = rootView;
    this.ctl1 = ctl1;
    this.ctlService = ctlService;
    this.cvService = cvService;
    this.flCardFace = flCardFace;
    this.lsv = lsv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgBasePayCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment. The root's layout attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgBasePayCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that the inflater hands back the new root for bind. Attachment, if
    // requested, happens below.
    View root = inflater.inflate(R.layout.frg_base_pay_card_detail, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgBasePayCardDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout ctl1 = (ConstraintLayout) rootView;
    int id;
    // The variable id tracks the lookup in progress. If ctlService and cvService are found but
    // flCardFace is not, id is left at flCardFace and the exception reports it.
    missingId: {
      id = R.id.ctlService;
      ConstraintLayout ctlService = ViewBindings.findChildViewById(rootView, id);
      if (ctlService == null) {
        break missingId;
      }

      id = R.id.cvService;
      CardView cvService = ViewBindings.findChildViewById(rootView, id);
      if (cvService == null) {
        break missingId;
      }

      id = R.id.flCardFace;
      FrameLayout flCardFace = ViewBindings.findChildViewById(rootView, id);
      if (flCardFace == null) {
        break missingId;
      }

      id = R.id.lsv;
      LoadStatusView lsv = ViewBindings.findChildViewById(rootView, id);
      if (lsv == null) {
        break missingId;
      }

      // Reached only when all four children exist. The root is passed both as rootView and as
      // ctl1.
      return new FrgBasePayCardDetailBinding((ConstraintLayout) rootView, ctl1, ctlService,
          cvService, flCardFace, lsv);
    }
    // Builds the message from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the frg_base_pay_card_bill layout to typed fields for a transaction history screen,
 * including a RecyclerView inside a SmartRefreshLayout with custom header and footer, a
 * LoadStatusView and a ConstraintLayout Group. Inflation always goes through bind. Bind takes the
 * root itself as ctl1 and finds the other eleven views by ID, in declaration order. The holder is
 * built only when every lookup succeeds. Otherwise the first missing ID is reported in a
 * NullPointerException.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.basewallet.R;
import com.cyvonia.basewallet.ui.widget.MyClassicsFooter;
import com.cyvonia.basewallet.ui.widget.MyClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FrgBasePayCardBillBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It holds the same object as ctl1, because bind passes the root view
   * into both constructor slots.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by ID. Bind assigns it by casting the root view, so it is the root rather than a
   * child.
   */
  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final CardView cv1;

  @NonNull
  public final FrameLayout flTransactionHistory;

  /**
   * A ConstraintLayout helper, found by ID like any other child view, which bind requires to be
   * present.
   */
  @NonNull
  public final Group gTransactionHistory;

  @NonNull
  public final LoadStatusView lsv;

  @NonNull
  public final MyClassicsFooter mcfTransactionHistory;

  @NonNull
  public final MyClassicsHeader mchTransactionHistory;

  @NonNull
  public final RecyclerView rvTransactionHistory;

  @NonNull
  public final SmartRefreshLayout srlTransactionHistory;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvCheckAll;

  /**
   * Declared as a plain View, so any view type with this ID satisfies the lookup.
   */
  @NonNull
  public final View vDivider;

  private FrgBasePayCardBillBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull CardView cv1,
      @NonNull FrameLayout flTransactionHistory, @NonNull Group gTransactionHistory,
      @NonNull LoadStatusView lsv, @NonNull MyClassicsFooter mcfTransactionHistory,
      @NonNull MyClassicsHeader mchTransactionHistory, @NonNull RecyclerView rvTransactionHistory,
      @NonNull SmartRefreshLayout srlTransactionHistory, @NonNull TextView tv1,
      @NonNull TextView tvCheckAll, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ctl1 = ctl1;
    this.cv1 = cv1;
    this.flTransactionHistory = flTransactionHistory;
    this.gTransactionHistory = gTransactionHistory;
    this.lsv = lsv;
    this.mcfTransactionHistory = mcfTransactionHistory;
    this.mchTransactionHistory = mchTransactionHistory;
    this.rvTransactionHistory = rvTransactionHistory;
    this.srlTransactionHistory = srlTransactionHistory;
    this.tv1 = tv1;
    this.tvCheckAll = tvCheckAll;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgBasePayCardBillBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment. The caller attaches getRoot wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgBasePayCardBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater so that it returns the new root, which bind expects.
    // The parent only supplies layout params.
    View root = inflater.inflate(R.layout.frg_base_pay_card_bill, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgBasePayCardBillBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout ctl1 = (ConstraintLayout) rootView;
    int id;
    // Eleven lookups follow, each storing its ID in id first. A break therefore leaves id at the
    // first missing view, for instance lsv when cv1, flTransactionHistory and gTransactionHistory
    // were all found.
    missingId: {
      id = R.id.cv1;
      CardView cv1 = ViewBindings.findChildViewById(rootView, id);
      if (cv1 == null) {
        break missingId;
      }

      id = R.id.flTransactionHistory;
      FrameLayout flTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (flTransactionHistory == null) {
        break missingId;
      }

      id = R.id.gTransactionHistory;
      Group gTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (gTransactionHistory == null) {
        break missingId;
      }

      id = R.id.lsv;
      LoadStatusView lsv = ViewBindings.findChildViewById(rootView, id);
      if (lsv == null) {
        break missingId;
      }

      id = R.id.mcfTransactionHistory;
      MyClassicsFooter mcfTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (mcfTransactionHistory == null) {
        break missingId;
      }

      id = R.id.mchTransactionHistory;
      MyClassicsHeader mchTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (mchTransactionHistory == null) {
        break missingId;
      }

      id = R.id.rvTransactionHistory;
      RecyclerView rvTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactionHistory == null) {
        break missingId;
      }

      id = R.id.srlTransactionHistory;
      SmartRefreshLayout srlTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (srlTransactionHistory == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvCheckAll;
      TextView tvCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckAll == null) {
        break missingId;
      }

      id = R.id.vDivider;
      // Last lookup. Passing it means all eleven children exist, so the constructor below never
      // receives null.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The same root object is passed twice, once as the private root and once as the public ctl1
      // field.
      return new FrgBasePayCardBillBinding((ConstraintLayout) rootView, ctl1, cv1,
          flTransactionHistory, gTransactionHistory, lsv, mcfTransactionHistory,
          mchTransactionHistory, rvTransactionHistory, srlTransactionHistory, tv1, tvCheckAll,
          vDivider);
    }
    // Turns the failing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

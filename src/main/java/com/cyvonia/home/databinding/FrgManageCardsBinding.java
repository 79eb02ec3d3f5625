/*
 * Inflates the manage-cards screen layout and holds typed references to its thirteen required
 * child views, alongside the ConstraintLayout root. Either inflate overload inflates the layout
 * and hands the tree to bind. bind looks up every child by id, casts the root and passes
 * everything to the private constructor, so a binding exists only when every view was found. bind
 * can also be called directly on a tree inflated elsewhere. All fields are final and set once, so
 * the references stay fixed for the binding's life.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.baseui.widget.VerifyIdentityView;
import com.cyvonia.home.R;
public final class FrgManageCardsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ConstraintLayout rather than
   * the plain View the interface declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUICardListSelectedItemLayout addCardLayout;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final FrameLayout ctlCards;

  @NonNull
  public final LinearLayout ctlHistoryCard;

  /**
   * Holds the stub as found at bind time; ViewStub.inflate removes the stub from its parent, and
   * this field keeps pointing at the stub after that.
   */
  @NonNull
  public final ViewStub emptyView;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final LoadStatusView loadStatusView;

  /**
   * Found through the id manage_add_card; the field name is the camel-case form of that id.
   */
  @NonNull
  public final TextView manageAddCard;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final COUIToolbar toolbar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final VerifyIdentityView verifyIdentityView;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view;
   * the arguments are stored without further checks.
   */
  private FrgManageCardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUICardListSelectedItemLayout addCardLayout, @NonNull Barrier bottomBarrier,
      @NonNull FrameLayout ctlCards, @NonNull LinearLayout ctlHistoryCard,
      @NonNull ViewStub emptyView, @NonNull ImageView iv1, @NonNull LoadStatusView loadStatusView,
      @NonNull TextView manageAddCard, @NonNull RecyclerView recyclerView,
      @NonNull COUIToolbar toolbar, @NonNull TextView tv1, @NonNull TextView tvHint,
      @NonNull VerifyIdentityView verifyIdentityView) {
    this.rootView = rootView;
    this.addCardLayout = addCardLayout;
    this.bottomBarrier = bottomBarrier;
    this.ctlCards = ctlCards;
    this.ctlHistoryCard = ctlHistoryCard;
    this.emptyView = emptyView;
    this.iv1 = iv1;
    this.loadStatusView = loadStatusView;
    this.manageAddCard = manageAddCard;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tv1 = tv1;
    this.tvHint = tvHint;
    this.verifyIdentityView = verifyIdentityView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgManageCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgManageCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView below instead; passing
    // parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.frg_manage_cards, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgManageCardsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of field name and stop at the first miss, so with both
    // toolbar and tvHint absent the error names toolbar only. A view of the wrong class fails at
    // its assignment with ClassCastException instead of reaching the error below.
    missingId: {
      id = R.id.addCardLayout;
      COUICardListSelectedItemLayout addCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (addCardLayout == null) {
        break missingId;
      }

      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.ctlCards;
      FrameLayout ctlCards = ViewBindings.findChildViewById(rootView, id);
      if (ctlCards == null) {
        break missingId;
      }

      id = R.id.ctlHistoryCard;
      LinearLayout ctlHistoryCard = ViewBindings.findChildViewById(rootView, id);
      if (ctlHistoryCard == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ViewStub emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      id = R.id.manage_add_card;
      TextView manageAddCard = ViewBindings.findChildViewById(rootView, id);
      if (manageAddCard == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.verifyIdentityView;
      VerifyIdentityView verifyIdentityView = ViewBindings.findChildViewById(rootView, id);
      if (verifyIdentityView == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException, but only after all thirteen lookups have passed.
      return new FrgManageCardsBinding((ConstraintLayout) rootView, addCardLayout, bottomBarrier,
          ctlCards, ctlHistoryCard, emptyView, iv1, loadStatusView, manageAddCard, recyclerView,
          toolbar, tv1, tvHint, verifyIdentityView);
    }
    // Turns the int id into its resource name for a readable message. This runs only when the
    // block was left through a break, since a full match returns from inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

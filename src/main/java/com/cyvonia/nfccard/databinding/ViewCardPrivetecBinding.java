/*
 * Binds view_card_privetec, whose ScalingFrameLayout root holds the balance and card number views,
 * their tip labels, the card name, an icon and a background image. inflate builds the tree from
 * the layout and passes its root to bind. bind must find all seven children before a binding is
 * made, and getRoot then returns the scaling root.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.baseui.widget.ScalingFrameLayout;
import com.cyvonia.nfccard.R;
/**
 * Binding for view_card_privetec. Its ScalingFrameLayout root holds the balance, card number, name,
 * icon and background views.
 */
public final class ViewCardPrivetecBinding implements ViewBinding {
  @NonNull
  private final ScalingFrameLayout rootView;

  @NonNull
  public final COUITextView balance;

  @NonNull
  public final COUITextView balanceTips;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final COUITextView cardNumber;

  @NonNull
  public final COUITextView cardNumberTips;

  private ViewCardPrivetecBinding(@NonNull ScalingFrameLayout rootView, @NonNull COUITextView balance,
      @NonNull COUITextView balanceTips, @NonNull ImageView cardBackground,
      @NonNull ImageView cardIcon, @NonNull TextView cardName, @NonNull COUITextView cardNumber,
      @NonNull COUITextView cardNumberTips) {
    this.rootView = rootView;
    this.balance = balance;
    this.balanceTips = balanceTips;
    this.cardBackground = cardBackground;
    this.cardIcon = cardIcon;
    this.cardName = cardName;
    this.cardNumber = cardNumber;
    this.cardNumberTips = cardNumberTips;
  }

  @Override
  @NonNull
  public ScalingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardPrivetecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardPrivetecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the ScalingFrameLayout root rather than parent,
    // and parent, when given, only supplies layout params until the add below. That add requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_card_privetec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardPrivetecBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in declaration order, balance first and cardNumberTips last. The first
    // null leaves id on that view, so the exception names it; for example, a layout lacking
    // cardIcon reports R.id.cardIcon even if cardName is also absent.
    missingId: {
      id = R.id.balance;
      // findChildViewById returns the found view typed to the local variable. A view with this id
      // but another class therefore throws ClassCastException at this assignment rather than
      // breaking out.
      COUITextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balanceTips;
      COUITextView balanceTips = ViewBindings.findChildViewById(rootView, id);
      if (balanceTips == null) {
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

      id = R.id.cardName;
      TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      COUITextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.cardNumberTips;
      COUITextView cardNumberTips = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTips == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ScalingFrameLayout only fails after all
      // seven children were found.
      return new ViewCardPrivetecBinding((ScalingFrameLayout) rootView, balance, balanceTips,
          cardBackground, cardIcon, cardName, cardNumber, cardNumberTips);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

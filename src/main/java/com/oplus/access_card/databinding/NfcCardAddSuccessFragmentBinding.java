/*
 * Collects the views of the card-added success fragment into typed fields after inflation. The two
 * inflate overloads funnel into bind, which resolves eleven child ids in a fixed order. If every
 * id is found, bind passes the views positionally to the private constructor; otherwise it throws
 * a NullPointerException naming the first id that failed. The root CoordinatorLayout appears in
 * two fields: the private rootView_ returned by getRoot and the public rootView. Both hold the
 * same reference.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.coui.appcompat.imageview.COUIRoundImageView;
import com.coui.appcompat.itemview.COUIBaseListItemView;
import com.coui.appcompat.textview.COUITextView;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;

public final class NfcCardAddSuccessFragmentBinding implements ViewBinding {
  /**
   * This is returned by getRoot and is the same reference as the public rootView field.
   */
  @NonNull
  private final CoordinatorLayout rootView_;

  @NonNull
  public final COUIButton addFinish;

  @NonNull
  public final COUIRoundImageView addSuccessEncryptImage;

  @NonNull
  public final COUITextView addSuccessEncryptText;

  @NonNull
  public final COUIRoundImageView addSuccessImage;

  @NonNull
  public final COUITextView addSuccessTitle;

  @NonNull
  public final COUIBaseListItemView doubleClickToSwipingCard;

  @NonNull
  public final NFCCardView itemImgSelectContent;

  @NonNull
  public final LinearLayout labelInfo;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final COUIPercentWidthConstraintLayout percentContainer;

  /**
   * bind fills this with the root itself rather than a looked-up child, so it matches getRoot.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final COUIBaseListItemView sampleModelSwipingCard;

  /**
   * Arguments are matched by position only. Several parameters share a type:
   * addSuccessEncryptImage and addSuccessImage are both COUIRoundImageView, labelInfo and
   * menuLayout are both LinearLayout, and the two list items are both COUIBaseListItemView.
   * Because of this, swapping their order here or in bind still compiles but binds the wrong
   * views.
   */
  private NfcCardAddSuccessFragmentBinding(@NonNull CoordinatorLayout rootView_,
      @NonNull COUIButton addFinish, @NonNull COUIRoundImageView addSuccessEncryptImage,
      @NonNull COUITextView addSuccessEncryptText, @NonNull COUIRoundImageView addSuccessImage,
      @NonNull COUITextView addSuccessTitle,
      @NonNull COUIBaseListItemView doubleClickToSwipingCard,
      @NonNull NFCCardView itemImgSelectContent, @NonNull LinearLayout labelInfo,
      @NonNull LinearLayout menuLayout, @NonNull COUIPercentWidthConstraintLayout percentContainer,
      @NonNull CoordinatorLayout rootView,
      @NonNull COUIBaseListItemView sampleModelSwipingCard) {
    this.rootView_ = rootView_;
    this.addFinish = addFinish;
    this.addSuccessEncryptImage = addSuccessEncryptImage;
    this.addSuccessEncryptText = addSuccessEncryptText;
    this.addSuccessImage = addSuccessImage;
    this.addSuccessTitle = addSuccessTitle;
    this.doubleClickToSwipingCard = doubleClickToSwipingCard;
    this.itemImgSelectContent = itemImgSelectContent;
    this.labelInfo = labelInfo;
    this.menuLayout = menuLayout;
    this.percentContainer = percentContainer;
    this.rootView = rootView;
    this.sampleModelSwipingCard = sampleModelSwipingCard;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NfcCardAddSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardAddSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, because attachToRoot is false. The view is added
    // below when attachToParent is true, and a null parent in that case makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.nfc_card_add_success_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardAddSuccessFragmentBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    // Ids are tried in the order written, so a layout missing both add_finish and label_info
    // reports add_finish, and one missing only sample_model_swiping_card passes ten lookups before
    // failing.
    missingId: {
      id = R.id.add_finish;
      COUIButton addFinish = ViewBindings.findChildViewById(rootView, id);
      if (addFinish == null) {
        break missingId;
      }

      id = R.id.add_success_encrypt_image;
      COUIRoundImageView addSuccessEncryptImage = ViewBindings.findChildViewById(rootView, id);
      if (addSuccessEncryptImage == null) {
        break missingId;
      }

      id = R.id.add_success_encrypt_text;
      COUITextView addSuccessEncryptText = ViewBindings.findChildViewById(rootView, id);
      if (addSuccessEncryptText == null) {
        break missingId;
      }

      id = R.id.add_success_image;
      COUIRoundImageView addSuccessImage = ViewBindings.findChildViewById(rootView, id);
      if (addSuccessImage == null) {
        break missingId;
      }

      id = R.id.add_success_title;
      COUITextView addSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (addSuccessTitle == null) {
        break missingId;
      }

      id = R.id.double_click_to_swiping_card;
      COUIBaseListItemView doubleClickToSwipingCard = ViewBindings.findChildViewById(rootView, id);
      if (doubleClickToSwipingCard == null) {
        break missingId;
      }

      id = R.id.itemImgSelectContent;
      NFCCardView itemImgSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectContent == null) {
        break missingId;
      }

      id = R.id.label_info;
      LinearLayout labelInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelInfo == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.percent_container;
      COUIPercentWidthConstraintLayout percentContainer = ViewBindings.findChildViewById(rootView, id);
      if (percentContainer == null) {
        break missingId;
      }

      // The root needs no lookup. This cast runs before the last check, so a root that is not a
      // CoordinatorLayout throws ClassCastException even if sample_model_swiping_card is also
      // missing.
      CoordinatorLayout rootView_ = (CoordinatorLayout) rootView;

      id = R.id.sample_model_swiping_card;
      COUIBaseListItemView sampleModelSwipingCard = ViewBindings.findChildViewById(rootView, id);
      if (sampleModelSwipingCard == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same reference, one for each root field.
      return new NfcCardAddSuccessFragmentBinding((CoordinatorLayout) rootView, addFinish,
          addSuccessEncryptImage, addSuccessEncryptText, addSuccessImage, addSuccessTitle,
          doubleClickToSwipingCard, itemImgSelectContent, labelInfo, menuLayout, percentContainer,
          rootView_, sampleModelSwipingCard);
    }
    // getResourceName returns the id in package:type/entry form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

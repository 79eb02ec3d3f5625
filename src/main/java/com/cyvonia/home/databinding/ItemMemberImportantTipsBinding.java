/*
 * Gives typed access to the item_member_important_tips layout: a COUICardListSelectedItemLayout
 * root holding two text views. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up importantTips and then textContent, builds the holder, or throws naming the
 * first child that could not be found.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.home.R;
public final class ItemMemberImportantTipsBinding implements ViewBinding {
    @NonNull
    private final COUICardListSelectedItemLayout rootView;

    @NonNull
    public final TextView importantTips;

    @NonNull
    public final TextView textContent;

    private ItemMemberImportantTipsBinding(@NonNull COUICardListSelectedItemLayout rootView,
            @NonNull TextView importantTips, @NonNull TextView textContent) {
        this.rootView = rootView;
        this.importantTips = importantTips;
        this.textContent = textContent;
    }

    @Override
    @NonNull
    public COUICardListSelectedItemLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMemberImportantTipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMemberImportantTipsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params matching
        // that parent; the explicit addView below then does the attaching, and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_member_important_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMemberImportantTipsBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required child view that is missing.
        int id;
        // The lookup searches below rootView for each id in turn; if importantTips is missing,
        // textContent is not searched and the error names importantTips.
        missingId: {
            id = R.id.importantTips;
            TextView importantTips = ViewBindings.findChildViewById(rootView, id);
            if (importantTips == null) {
                break missingId;
            }

            id = R.id.textContent;
            TextView textContent = ViewBindings.findChildViewById(rootView, id);
            if (textContent == null) {
                break missingId;
            }

            // Both children were found, so only the root cast can still fail, with
            // ClassCastException if the layout root is a different type.
            return new ItemMemberImportantTipsBinding((COUICardListSelectedItemLayout) rootView, importantTips, textContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

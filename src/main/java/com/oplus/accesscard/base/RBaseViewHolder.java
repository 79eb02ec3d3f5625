/*
 * Row holder that wraps or inflates an item view and lets callers set backgrounds, visibility,
 * check state, images and text on child views by id, returning itself so calls can be chained.
 * Every child lookup goes through findView, which keeps each found view in a per-holder cache so
 * rebinding a recycled row avoids repeated tree searches. Subclasses can opt in to having the item
 * view registered with AccountCache when the holder is built.
 */
package com.oplus.accesscard.base;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.accesscard.utils.AccountCache;

public class RBaseViewHolder<D> extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by view id, filled lazily by findView.
     */
    public SparseArray<View> views;

    public RBaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        // Because this runs inside the constructor, an override of shouldTrackView executes before
        // the subclass's own field initializers.
        if (shouldTrackView()) {
            AccountCache.getInstance().trackView(view);
        }
    }


    public RBaseViewHolder(@LayoutRes int layoutRes, ViewGroup parent) {
        // Inflates with attachToRoot false so the parent's layout params are applied while
        // RecyclerView stays the one that adds the view.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @SuppressWarnings({"unchecked"})
    public <T extends View> T findView(@IdRes int viewId) {
        View v = views.get(viewId);
        // A null result is stored too but still treated as a miss, so an id absent from the layout
        // is searched again on each call.
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, and an id not in the layout yields null.
        return (T) v;
    }

    /**
     * 绑定额外数据
     */
    public void bindExtra(int position, int viewType, String firstRow, D extra){}

    /**
     * @return 默认是false, 子类需要重写该方法，对View阅读范围进行管理
     */
    public boolean shouldTrackView() {
        return false;
    }

    /*View*/
    public RBaseViewHolder setViewBackground(@IdRes int viewId, Drawable background) {
        // Throws NullPointerException when the id is not in the item view, as do the other setters
        // below.
        findView(viewId).setBackground(background);
        return this;
    }

    /*View*/
    public RBaseViewHolder setViewBackgroundColor(@IdRes int viewId, @ColorInt int background) {
        findView(viewId).setBackgroundColor(background);
        return this;
    }

    /*View*/
    public RBaseViewHolder setViewBackgroundResource(@IdRes int viewId, @DrawableRes int background) {
        findView(viewId).setBackgroundResource(background);
        return this;
    }

    public RBaseViewHolder setVisibilityById(@IdRes int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    /*CheckBox*/
    public <T extends CheckBox> RBaseViewHolder setCheckedById(@IdRes int viewId, boolean status) {
        // T is inferred from this assignment, so a view of another type under this id fails here.
        final T v = findView(viewId);
        v.setChecked(status);
        return this;
    }

    /* ImageView */
    public <T extends ImageView> RBaseViewHolder setImageBitmapById(@IdRes int viewId, Bitmap bitmap) {
        final T v = findView(viewId);
        v.setImageBitmap(bitmap);
        return this;
    }

    /* ImageView */
    public <T extends ImageView> RBaseViewHolder setImageDrawableById(@IdRes int viewId, Drawable drawable) {
        final T v = findView(viewId);
        v.setImageDrawable(drawable);
        return this;
    }

    /* ImageView */
    public <T extends ImageView> RBaseViewHolder setImageResourceById(@IdRes int viewId, @DrawableRes int resourceId) {
        final T v = findView(viewId);
        v.setImageResource(resourceId);
        return this;
    }

    /* TextView*/
    public <T extends TextView> RBaseViewHolder setTextResById(@IdRes int viewId,
                                                               @StringRes int strId) {
        final T v = findView(viewId);
        v.setText(strId);
        return this;
    }

    /* TextView*/
    public <T extends TextView> RBaseViewHolder setTextById(@IdRes int viewId, CharSequence text) {
        final T v = findView(viewId);
        v.setText(text);
        return this;
    }

    /* TextView*/
    public <T extends TextView> RBaseViewHolder setTextColorById(@IdRes int viewId, @ColorInt int color) {
        final T v = findView(viewId);
        v.setTextColor(color);
        return this;
    }

    /* TextView*/
    public <T extends TextView> RBaseViewHolder setTextColorStateById(@IdRes int viewId, ColorStateList colors) {
        final T v = findView(viewId);
        v.setTextColor(colors);
        return this;
    }
}

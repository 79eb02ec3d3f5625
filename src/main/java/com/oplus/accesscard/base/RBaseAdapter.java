/*
 * Adapter base for RecyclerView lists that puts header rows first, then data rows, then footer
 * rows, or replaces everything with a single empty or loading row when the data list is empty and
 * the matching layout is registered. getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder all check the same states in the same order, so positions map consistently to
 * view types and bind callbacks. Headers and footers get view types from fixed bases plus their
 * insertion index, and their holders come from ItemViewProvider. Data rows are created and bound
 * by the subclass, with positions shifted past the headers, and grid and staggered-grid managers
 * are made to stretch the special rows across all columns.
 */
package com.oplus.accesscard.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class RBaseAdapter<T> extends RecyclerView.Adapter<RBaseViewHolder<T>> {

  /**
   * Header view types are 100000 plus insertion index and footer types 200000 plus index; a type
   * from getDataItemViewType that equals one of these keys is routed by onCreateViewHolder to that
   * header or footer provider instead of the subclass.
   */
  public final static int headerTypeBase = 100000;
  public final static int footerTypeBase = 200000;
  public final static int emptyViewType = Integer.MAX_VALUE - 1;
  public final static int loadingViewType = Integer.MAX_VALUE - 2;

  /**
   * Held by reference once passed to setData; getDataCount reads its size on every count and
   * position check.
   */
  public List<T> data;
  public final SparseArrayCompat<ItemViewProvider<T>> headerProviders = new SparseArrayCompat<>();
  public final SparseArrayCompat<ItemViewProvider<T>> footerProviders = new SparseArrayCompat<>();
  /**
   * Keyed by emptyViewType or loadingViewType; a present key is what enables that state.
   */
  public final SparseArrayCompat<Integer> specialLayouts = new SparseArrayCompat<>();
  /**
   * Read here only by isLoadingShown: the loading row needs this flag as well as an empty list and
   * a registered loading layout, while footer rows are counted whatever its value.
   */
  public boolean footerEnabled;
  public OnItemClickListener<T> onItemClickListener;
  public OnItemLongClickListener<T> onItemLongClickListener;


  public interface OnItemClickListener<T> {
    void onItemClick(RecyclerView.Adapter<RBaseViewHolder<T>> adapter, RBaseViewHolder<T> vh, View view, int position);
  }

  public interface OnItemLongClickListener<T> {
    boolean onItemLongClick(RecyclerView.Adapter<RBaseViewHolder<T>> adapter, RBaseViewHolder<T> vh, View view, int position);
  }

  /**
   * Supplies a header or footer holder from one source: a prebuilt holder, a ready view, or a
   * layout resource inflated into the parent.
   */
  public static class ItemViewProvider<T> {
    @LayoutRes
    public int layoutRes;
    public View view;
    public RBaseViewHolder<T> holder;


    public ItemViewProvider(@LayoutRes int layoutRes) {
      this.layoutRes = layoutRes;
      this.view = null;
      this.holder = null;
    }

    public ItemViewProvider(View view) {
      this.view = view;
      this.layoutRes = 0;
      this.holder = null;
    }

    public ItemViewProvider(RBaseViewHolder<T> holder) {
      this.view = null;
      this.layoutRes = 0;
      this.holder = holder;
    }

    /**
     * Checks the holder first, then the view, and only then inflates layoutRes; a supplied holder
     * is returned, and a supplied view is wrapped, as the same object on every call.
     */
    public RBaseViewHolder<T> createViewHolder(ViewGroup parent) {
      if (holder != null) {
        return holder;
      }
      if (view != null) {
        return new RBaseViewHolder<T>(view);
      }
      return new RBaseViewHolder<T>(layoutRes, parent);
    }
  }

  public RBaseAdapter() {
    data = new ArrayList<>();
  }

  /**
   * A null list is ignored and the previous list kept; the list is stored by reference and nothing
   * is notified here, so the change shows only once the caller notifies the adapter.
   */
  public void setData(List<T> data) {
    if (data != null) {
      this.data = data;
    }
  }

  @Override
  public int getItemCount() {
    // Example: with 2 headers, 5 data items and 1 footer the count is 8; with no data and an empty
    // layout it is 1, whatever the header and footer counts.
    if (isEmptyShown()) {
      return 1;
    }
    if (isLoadingShown()) {
      return 1;
    }
    return getHeaderCount() + getFooterCount() + getDataCount();
  }

  @Override
  public int getItemViewType(int position) {
    // Empty is checked before loading, so when both layouts are set and the data is empty the
    // loading row is not shown.
    if (isEmptyShown()) {
      return emptyViewType;
    }
    if (isLoadingShown()) {
      return loadingViewType;
    }
    if (isHeaderPosition(position)) {
      // Headers start at position 0, so the position is the index into headerProviders; keys were
      // added in increasing order, so index 1 maps to type 100001.
      return headerProviders.keyAt(position);
    }
    if (isFooterPosition(position)) {
      // Example: with 2 headers and 5 data items, position 7 gives footer index 0 and type 200000.
      return footerProviders.keyAt(position - getHeaderCount() - getDataCount());
    }
    // The subclass receives the index into data, not the adapter position.
    return getDataItemViewType(position - getHeaderCount());
  }

  @Override
  public final RBaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
    final RBaseViewHolder<T> holder;
    // Resolves view types: header and footer maps, then the empty and loading states, then the
    // subclass.
    final ItemViewProvider<T> headerProvider = headerProviders.get(viewType);
    if (headerProvider != null) {
      return headerProvider.createViewHolder(parent);
    }
    final ItemViewProvider<T> footerProvider = footerProviders.get(viewType);
    if (footerProvider != null) {
      return footerProvider.createViewHolder(parent);
    }
    if (isEmptyShown()) {
      // The empty and loading branches go by the current state, not the viewType argument; the
      // layout lookup is non-null because isEmptyShown and isLoadingShown require it.
      return new RBaseViewHolder<T>(specialLayouts.get(emptyViewType), parent);
    }
    if (isLoadingShown()) {
      return new RBaseViewHolder<T>(specialLayouts.get(loadingViewType), parent);
    }
    holder = onCreateItemViewHolder(parent, viewType);
    return holder;
  }

  public void addHeaderLayout(@LayoutRes int layout) {
    // The key is the base plus the current size, so keys stay consecutive while entries are only
    // added, and each new header goes after the existing ones.
    headerProviders.put(headerTypeBase + headerProviders.size(),
        new ItemViewProvider<T>(layout));
  }

  public void addHeaderView(View view) {
    headerProviders.put(headerTypeBase + headerProviders.size(),
        new ItemViewProvider<T>(view));
  }

  public void addHeaderHolder(RBaseViewHolder<T> holder) {
    headerProviders.put(headerTypeBase + headerProviders.size(),
        new ItemViewProvider<T>(holder));
  }

  public void addFooterLayout(@LayoutRes int layout) {
    // Numbered like headers, starting at footerTypeBase.
    footerProviders.put(footerTypeBase + footerProviders.size(),
        new ItemViewProvider<T>(layout));
  }

  public void addFooterView(View view) {
    footerProviders.put(footerTypeBase + footerProviders.size(),
        new ItemViewProvider<T>(view));
  }

  public void addFooterHolder(RBaseViewHolder<T> holder) {
    footerProviders.put(footerTypeBase + footerProviders.size(),
        new ItemViewProvider<T>(holder));
  }

  public void setEmptyLayout(@LayoutRes int layout) {
    specialLayouts.put(emptyViewType, layout);
  }

  public void setLoadingLayout(@LayoutRes int layout) {
    specialLayouts.put(loadingViewType, layout);
  }

  public void setFooterEnabled(boolean footerEnabled) {
    this.footerEnabled = footerEnabled;
  }

  public List<T> getData() {
    return data;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    // Takes effect only if a layout manager is already set when the adapter is attached.
    final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    if (manager instanceof GridLayoutManager) {
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
      // The previous lookup is kept so ordinary data rows still get the span size it would have
      // given, or 1 when there was none.
      final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // Example: with a span count of 3, a header, footer, empty or loading row, or a
          // full-span data row returns 3 and takes the whole line.
          if (isHeaderPosition(position) || isFooterPosition(position)) {
            return gridLayoutManager.getSpanCount();
          }
          if (isEmptyShown() || isLoadingShown()) {
            return gridLayoutManager.getSpanCount();
          }
          if (isFullSpanPosition(position)) {
            return gridLayoutManager.getSpanCount();
          }
          return originalLookup == null ? 1 : originalLookup.getSpanSize(position);
        }
      });
    }
  }

  @Override
  public void onViewAttachedToWindow(RBaseViewHolder holder) {
    // Staggered grids have no span lookup, so the same rows are marked full span on their layout
    // params as they attach; other kinds of layout params are left untouched.
    final int position = holder.getAdapterPosition();
    if (isHeaderPosition(position) || isFooterPosition(position)
        || isEmptyShown() || isLoadingShown() || isFullSpanPosition(position)) {
      final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
      if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
        final StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
        slp.setFullSpan(true);
      }
    }
  }

  @Override
  public final void onBindViewHolder(RBaseViewHolder<T> holder, int position) {
    // Special rows go to the overridable hooks with the raw adapter position and get no click
    // listeners.
    if (isEmptyShown()) {
      this.onBindEmptyView(holder, position, holder.getItemViewType());
      return;
    }
    if (isLoadingShown()) {
      this.onBindLoadingView(holder, position, holder.getItemViewType());
      return;
    }
    if (isHeaderPosition(position)) {
      this.onBindHeaderView(holder, position, holder.getItemViewType());
      return;
    }
    if (isFooterPosition(position)) {
      this.onBindFooterView(holder, position, holder.getItemViewType());
      return;
    }
    // itemPosition is fixed at bind time, and listeners are installed only if one was registered
    // before this bind, so a listener set later reaches a row only after it is bound again.
    int itemPosition = position - getHeaderCount();
    onBindItemView(holder, itemPosition, holder.getItemViewType());
    if (onItemClickListener != null) {
      holder.itemView.setOnClickListener(view -> onItemClicked(holder, itemPosition, view));
    }
    if (onItemLongClickListener != null) {
      holder.itemView.setOnLongClickListener(view -> onItemLongClicked(holder, itemPosition, view));
    }
  }

  public int getDataItemViewType(int position) {
    return 0;
  }

  /**
   * Reads the listener once into a local and passes holder.itemView as the view, not the view
   * argument.
   */
  public final void onItemClicked(RBaseViewHolder holder, int position, View view) {
    final OnItemClickListener<T> listener = onItemClickListener;
    if (listener != null) {
      listener.onItemClick(this, holder, holder.itemView, position);
    }
  }

  public final boolean onItemLongClicked(RBaseViewHolder holder, int position, View view) {
    final OnItemLongClickListener<T> listener = onItemLongClickListener;
    // Returns false when no listener is set, leaving the long press unconsumed.
    return listener != null && listener.onItemLongClick(this, holder, holder.itemView, position);
  }

  public void setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
    onItemClickListener = listener;
  }

  public void setOnItemLongClickListener(@Nullable OnItemLongClickListener<T> listener) {
    onItemLongClickListener = listener;
  }

  public final boolean isEmptyShown() {
    // True only when an empty layout was registered and the data list has no items; headers and
    // footers do not count.
    return specialLayouts.get(emptyViewType) != null
          && getDataCount() == 0;
  }

  public final boolean isLoadingShown() {
    return specialLayouts.get(loadingViewType) != null
          && getDataCount() == 0
          && footerEnabled;
  }

  public final boolean isHeaderPosition(int position) {
    return position < getHeaderCount();
  }

  public final boolean isFooterPosition(int position) {
    // Every position past the headers and data counts as footer, so the answer is meaningful only
    // for positions below getItemCount.
    return position >= getHeaderCount() + getDataCount();
  }

  /**
   * Override to make chosen adapter positions span every column in grid and staggered layouts.
   */
  public boolean isFullSpanPosition(int position) {
    return false;
  }

  public int getFooterCount() {
    return footerProviders.size();
  }

  public int getHeaderCount() {
    return headerProviders.size();
  }

  public int getDataCount() {
    return data.size();
  }

  /**
   * Called for data rows only, with the type returned by getDataItemViewType.
   */
  public abstract RBaseViewHolder<T> onCreateItemViewHolder(ViewGroup parent, int viewType);

  public void onBindEmptyView(RBaseViewHolder<T> holder, int position, int viewType) {
  }

  public void onBindLoadingView(RBaseViewHolder<T> holder, int position, int viewType) {
  }

  public void onBindFooterView(RBaseViewHolder<T> holder, int position, int viewType) {
  }

  public void onBindHeaderView(RBaseViewHolder<T> holder, int position, int viewType) {
  }

  /**
   * position is the index into data, already shifted past the headers.
   */
  public abstract void onBindItemView(RBaseViewHolder<T> holder, int position, int viewType);
}

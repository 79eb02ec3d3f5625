// Stand-in for the COUI UI kit's COUIExpandableRecyclerView (OEM library, not served): a RecyclerView
// whose adapter (b_2) lists groups and, under each expanded group, its children; a click on a group
// goes to the group-click listener and, unless that consumes it, expands or collapses the group.
package com.coui.appcompat.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class COUIExpandableRecyclerView extends RecyclerView {

    public interface OnGroupClickListener {
        boolean onGroupClick(COUIExpandableRecyclerView parent, View view, int groupPosition, long id);
    }

    private OnGroupClickListener groupClickListener;

    public COUIExpandableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public COUIExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    void onGroupClicked(b_2 adapter, View view, int groupPosition) {
        if (groupClickListener != null
                && groupClickListener.onGroupClick(this, view, groupPosition, groupPosition)) {
            return;
        }
        adapter.toggleGroup(groupPosition);
    }

    /** The expandable adapter: groups, each with its children shown while the group is expanded. */
    public abstract static class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_CHILD = 1;

        private final Set<Integer> expandedGroups = new HashSet<>();
        private RecyclerView recyclerView;

        /** Creates a child's holder. */
        public abstract RecyclerView.ViewHolder a(ViewGroup parent, int itemType);

        /** Called after the item at a flat list position is bound. */
        public abstract void b(RecyclerView.ViewHolder holder, int flatListPos);

        /** Binds a group. */
        public abstract void c(int groupPosition, boolean isExpanded, RecyclerView.ViewHolder holder);

        /** Binds a child. */
        public abstract void d(int groupPosition, int childPosition, boolean isLastChild, RecyclerView.ViewHolder holder);

        /** Called when a holder is recycled. */
        public abstract void h(RecyclerView.ViewHolder holder, RecyclerView recyclerView);

        /** Creates a group's holder. */
        public abstract RecyclerView.ViewHolder i(ViewGroup parent, int itemType);

        public abstract Object getChild(int groupPosition, int childPosition);

        public abstract int getChildrenCount(int groupPosition);

        public abstract Object getGroup(int groupPosition);

        public abstract int getGroupCount();

        public void onGroupCollapsed(int groupPosition) {
        }

        public void onGroupExpanded(int groupPosition) {
        }

        public boolean isGroupExpanded(int groupPosition) {
            return expandedGroups.contains(groupPosition);
        }

        void toggleGroup(int groupPosition) {
            if (expandedGroups.remove(groupPosition)) {
                onGroupCollapsed(groupPosition);
            } else {
                expandedGroups.add(groupPosition);
                onGroupExpanded(groupPosition);
            }
            notifyDataSetChanged();
        }

        /** {group, child} of a flat position; child is -1 for the group row itself. */
        private int[] locate(int flatPosition) {
            int pos = 0;
            for (int g = 0; g < getGroupCount(); g++) {
                if (pos == flatPosition) {
                    return new int[]{g, -1};
                }
                pos++;
                if (isGroupExpanded(g)) {
                    int children = getChildrenCount(g);
                    if (flatPosition < pos + children) {
                        return new int[]{g, flatPosition - pos};
                    }
                    pos += children;
                }
            }
            throw new IndexOutOfBoundsException("flat position " + flatPosition);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int g = 0; g < getGroupCount(); g++) {
                count += 1 + (isGroupExpanded(g) ? getChildrenCount(g) : 0);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_GROUP ? i(parent, viewType) : a(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int[] at = locate(position);
            final int group = at[0];
            if (at[1] < 0) {
                c(group, isGroupExpanded(group), holder);
                holder.itemView.setOnClickListener(v -> {
                    if (recyclerView instanceof COUIExpandableRecyclerView) {
                        ((COUIExpandableRecyclerView) recyclerView).onGroupClicked(this, v, group);
                    } else {
                        toggleGroup(group);
                    }
                });
            } else {
                d(group, at[1], at[1] == getChildrenCount(group) - 1, holder);
            }
            b(holder, position);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            h(holder, recyclerView);
        }
    }
}

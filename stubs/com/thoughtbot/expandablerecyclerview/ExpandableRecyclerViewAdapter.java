// Stand-in for thoughtbot expandable-recycler-view's ExpandableRecyclerViewAdapter (not served): a RecyclerView adapter
// over groups with child items, all groups collapsed at first; a click on a group row shows or hides its children.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    protected ExpandableList expandableList;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than GROUP builds a child row in this stub, while the library's
        // adapter throws IllegalArgumentException for a type that is neither GROUP nor CHILD.
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] pos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.groups.get(pos[0]);
        if (pos[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            if (expandableList.expandedGroupIndexes[pos[0]]) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, pos[1]);
        }
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position)[1] < 0 ? GROUP : CHILD;
    }

    /** Toggles the group whose header is at flatPos; returns whether it was expanded before. */
    @Override
    public boolean onGroupClick(int flatPos) {
        // Unlike the library, no outside group-click listener is told of the click here, and only
        // the toggle is done.
        int group = expandableList.getUnflattenedPosition(flatPos)[0];
        boolean wasExpanded = expandableList.expandedGroupIndexes[group];
        int childCount = expandableList.groups.get(group).getItemCount();
        expandableList.expandedGroupIndexes[group] = !wasExpanded;
        notifyItemChanged(flatPos);
        if (wasExpanded) {
            notifyItemRangeRemoved(flatPos + 1, childCount);
        } else {
            notifyItemRangeInserted(flatPos + 1, childCount);
        }
        return wasExpanded;
    }
}

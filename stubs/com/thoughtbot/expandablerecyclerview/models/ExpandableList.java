// Stand-in for thoughtbot expandable-recycler-view's ExpandableList (not served): the groups and which of them are
// expanded; maps a row of the flat (shown) list to its group and child. A group shows its header row, plus one row
// per item while expanded.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /** Returns {group index, child index}; the child index is -1 for a group's header row. */
    public int[] getUnflattenedPosition(int flatPos) {
        int remaining = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            int count = numberOfVisibleItemsInGroup(i);
            if (remaining < count) {
                return new int[]{i, remaining - 1};
            }
            remaining -= count;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPos);
    }

    public int getFlattenedGroupIndex(int group) {
        int index = 0;
        for (int i = 0; i < group; i++) {
            index += numberOfVisibleItemsInGroup(i);
        }
        return index;
    }
}

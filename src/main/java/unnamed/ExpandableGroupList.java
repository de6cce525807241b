package unnamed;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * The groups of an expandable list and which of them are expanded; maps between a position in the
 * flat (shown) list and a group/child position. A group shows one header row, plus one row per
 * item while expanded.
 */
public class ExpandableGroupList {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroups;

    public ExpandableGroupList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroups = new boolean[groups.size()];
    }

    private int visibleCount(int groupPos) {
        return expandedGroups[groupPos] ? groups.get(groupPos).getItemCount() + 1 : 1;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatListPos) {
        int remaining = flatListPos;
        for (int i = 0; i < groups.size(); i++) {
            int count = visibleCount(i);
            if (remaining == 0) {
                return ExpandableListPosition.obtainWithPosition(GROUP, i, -1, flatListPos);
            } else if (remaining < count) {
                return ExpandableListPosition.obtainWithPosition(CHILD, i, remaining - 1, flatListPos);
            }
            remaining -= count;
        }
        throw new RuntimeException("Unknown state");
    }

    public int getFlattenedGroupIndex(ExpandableListPosition pos) {
        int index = 0;
        for (int i = 0; i < pos.groupPos; i++) {
            index += visibleCount(i);
        }
        return index;
    }
}

/*
 * Holds a position in an expandable list as four ints and hands out instances from a shared pool.
 * obtainWithPosition takes an instance from obtain and sets all four fields; obtain reuses a
 * pooled instance when one exists and otherwise allocates one. Equality and hashing cover all four
 * fields.
 */
package unnamed;

import java.util.ArrayList;

public class ExpandableListPosition {
    /**
     * Shared across threads; obtain locks on this list while it checks and removes.
     */
    public static ArrayList<ExpandableListPosition> pool = new ArrayList<>(5);
    public int childPos;
    public int flatListPos;
    public int groupPos;
    public int type;

    public static ExpandableListPosition obtainWithPosition(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition obtain = obtain();
        obtain.type = type;
        obtain.groupPos = groupPos;
        obtain.childPos = childPos;
        obtain.flatListPos = flatListPos;
        return obtain;
    }

    public static ExpandableListPosition obtain() {
        synchronized (pool) {
            // An empty pool is the normal case on a first call; an instance taken from the pool is
            // zeroed by recycle before reuse.
            if (pool.size() <= 0) {
                return new ExpandableListPosition();
            }
            ExpandableListPosition remove = pool.remove(0);
            remove.recycle();
            return remove;
        }
    }

    /**
     * Resets every field to 0; it does not put the instance back into the pool.
     */
    public final void recycle() {
        this.flatListPos = 0;
        this.childPos = 0;
        this.groupPos = 0;
        this.type = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ExpandableListPosition expandableListPosition = (ExpandableListPosition) obj;
        if (this.groupPos != expandableListPosition.groupPos) {
            return false;
        }
        if (this.childPos != expandableListPosition.childPos) {
            return false;
        }
        if (this.flatListPos != expandableListPosition.flatListPos) {
            return false;
        }
        return this.type == expandableListPosition.type;
    }

    @Override
    public int hashCode() {
        // Example: groupPos 1, childPos 2, flatListPos 3 and type 0 give ((1*31+2)*31+3)*31+0 =
        // 31806.
        return (((((this.groupPos * 31) + this.childPos) * 31) + this.flatListPos) * 31) + this.type;
    }

    @Override
    public String toString() {
        return "ExpandableListPosition{groupPos=" + this.groupPos + ", childPos=" + this.childPos + ", flatListPos=" + this.flatListPos + ", type=" + this.type + '}';
    }
}

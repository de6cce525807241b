/*
 * Keeps key-value pairs in insertion order in a doubly linked list of Node objects from eldest to
 * tail, with linear lookup by key. Entries can be removed while iterating. Every iterator handed
 * out is registered in mIterators, and remove tells each registered iterator about the node before
 * unlinking it, so iterators step past it using its still-intact links. Ascending and descending
 * iterators stop at the end fixed when they were created, while ForwardIterator follows live links
 * and also sees later appends.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> eldest;
    /**
     * Weak keys let an iterator drop out of this registry once nothing else references it.
     */
    public WeakHashMap<RemoveListener<K, V>, Boolean> mIterators = new WeakHashMap<>();
    /**
     * append increments this, and remove decrements it only when the key was found.
     */
    public int mSize = 0;
    public Node<K, V> tail;

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Walks from eldest to the tail as it stands now, so entries appended later are not
        // reached.
        AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(this.eldest, this.tail);
        this.mIterators.put(ascendingIterator, false);
        return ascendingIterator;
    }

    @SuppressWarnings(value = {"unchecked", "rawtypes"})
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) o;
        // Sizes are compared first, so the pairwise walk runs only for equal sizes; both iterators
        // get registered in their own maps.
        if (size() != safeIterableMap.size()) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object next = it2.next();
            if ((entry != null || next != null) && (entry == null || !entry.equals(next))) {
                return false;
            }
        }
        // Equal only when both walks end together and every pair of entries matched in order.
        return (it.hasNext() || it2.hasNext()) ? false : true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums entry hashes, so the result does not depend on order even though equals does.
        for (Map.Entry next : this) {
            hash += next.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            builder.append(it.next().toString());
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public SafeIterableMap() {
    }

    /**
     * Serves as both the entry and the list link; key and value are final and setValue throws, so
     * replacing a value means removing the key and appending it again, which moves it to the tail.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            // Key and value must be non-null here and in hashCode, or a NullPointerException is
            // thrown.
            return this.key.equals(node.key) && this.value.equals(node.value);
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public V setValue(V obj) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }

        public final K key;
        public final V value;
    }

    /**
     * Walks from next toward end, with the direction set by the subclass through stepForward and
     * stepBack, and adjusts both when its map removes a node.
     */
    public abstract static class SafeIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemoveListener<K, V> {
        public Node<K, V> end;
        public Node<K, V> next;

        public SafeIterator(Node<K, V> node, Node<K, V> node2) {
            this.end = node2;
            this.next = node;
        }

        public final Node<K, V> advance() {
            Node<K, V> node;
            Node<K, V> node2 = this.next;
            Node<K, V> node3 = this.end;
            // Reaching end, or having no end after a removal, returns null and so ends the
            // iteration.
            if (node2 == node3 || node3 == null) {
                node = null;
            } else {
                node = stepForward(node2);
            }
            return node;
        }

        @Override
        public boolean hasNext() {
            return this.next != null;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // The only node still to be visited is being removed, so the iterator becomes
            // exhausted.
            if (this.end == node && node == this.next) {
                this.next = null;
                this.end = null;
            }
            Node<K, V> node2 = this.end;
            if (node2 == node) {
                // The end moves one step back toward the start; e.g. ascending over A,B,C with C
                // removed makes B the end.
                this.end = stepBack(node2);
            }
            if (this.next == node) {
                // Uses the removed node's links, which remove has not cleared yet; e.g. ascending
                // with next B and end C, removing B makes next C.
                this.next = advance();
            }
        }

        public abstract Node<K, V> stepBack(Node<K, V> node);

        public abstract Node<K, V> stepForward(Node<K, V> node);

        @Override
        public Map.Entry<K, V> next() {
            // Moves next on before returning the current node, so removing the returned entry
            // right away does not disturb the walk.
            Node<K, V> node = this.next;
            this.next = advance();
            return node;
        }
    }

    /**
     * Starts at the tail and ends at eldest; stepping forward follows prev links.
     */
    public static class DescendingIterator<K, V> extends SafeIterator<K, V> {
        public DescendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public Node<K, V> stepBack(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Starts at eldest and ends at the tail, following next links.
     */
    public static class AscendingIterator<K, V> extends SafeIterator<K, V> {
        public AscendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public Node<K, V> stepBack(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Always adds at the tail without checking for an existing key; putIfAbsent makes that check.
     */
    public Node<K, V> append(K key, V v) {
        Node<K, V> node = new Node<>(key, v);
        this.mSize++;
        Node<K, V> node2 = this.tail;
        if (node2 == null) {
            this.eldest = node;
            this.tail = node;
            return node;
        }
        node2.next = node;
        node.prev = node2;
        this.tail = node;
        return node;
    }

    /**
     * Linear scan from eldest using equals on the stored keys; returns null when no key matches.
     */
    public Node<K, V> find(K key) {
        Node<K, V> node = this.eldest;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    public Map.Entry<K, V> eldest() {
        return this.eldest;
    }

    public Map.Entry<K, V> newest() {
        return this.tail;
    }

    /**
     * An existing key keeps its value, which is returned; a new key is appended and null returned.
     */
    public V putIfAbsent(K key, V v) {
        Node<K, V> find = find(key);
        if (find != null) {
            return find.value;
        }
        append(key, v);
        return null;
    }

    public V remove(K key) {
        Node<K, V> find = find(key);
        if (find == null) {
            return null;
        }
        this.mSize--;
        // Listeners run before the links below change, so each iterator can still move off the
        // removed node through its prev and next.
        if (!this.mIterators.isEmpty()) {
            for (RemoveListener<K, V> onNodeRemoved : this.mIterators.keySet()) {
                onNodeRemoved.onNodeRemoved(find);
            }
        }
        // Unlinking moves eldest or tail when the node sat at either end; e.g. removing A from A,B
        // makes B the eldest.
        Node node = find.prev;
        if (node != null) {
            node.next = find.next;
        } else {
            this.eldest = find.next;
        }
        Node node2 = find.next;
        if (node2 != null) {
            node2.prev = node;
        } else {
            this.tail = node;
        }
        find.next = null;
        find.prev = null;
        return find.value;
    }

    public int size() {
        return this.mSize;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator descendingIterator = new DescendingIterator(this.tail, this.eldest);
        this.mIterators.put(descendingIterator, false);
        return descendingIterator;
    }

    /**
     * Starts before the first entry and reads links at each step, so it also reaches entries
     * appended during the walk.
     */
    public SafeIterableMap<K, V>.ForwardIterator iteratorWithAdditions() {
        ForwardIterator forwardIterator = new ForwardIterator();
        this.mIterators.put(forwardIterator, false);
        return forwardIterator;
    }

    public class ForwardIterator implements Iterator<Map.Entry<K, V>>, RemoveListener<K, V> {
        public Node<K, V> current;
        /**
         * True before the first next call, and again when removing current leaves nothing before
         * it.
         */
        public boolean beforeStart = true;

        public ForwardIterator() {
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            Node<K, V> node2 = this.current;
            if (node == node2) {
                // Steps back so that the following next call lands on the node after the removed
                // one; with no previous node it restarts from eldest.
                this.current = node2.prev;
                this.beforeStart = this.current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (!this.beforeStart) {
                Node<K, V> node = this.current;
                // Reads current.next at call time, so an entry appended after current counts as a
                // next entry.
                return node != null && node.next != null;
            } else if (SafeIterableMap.this.eldest != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.current = SafeIterableMap.this.eldest;
            } else {
                Node<K, V> node = this.current;
                this.current = node != null ? node.next : null;
            }
            return this.current;
        }
    }

    public interface RemoveListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }
}

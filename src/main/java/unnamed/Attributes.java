/*
 * Keeps attribute key/value pairs in two parallel arrays whose first size slots are live, growing
 * them on demand. Keys made of "/" plus at least one more character are internal: stored and found
 * by key like any other, but skipped by iteration, size() and HTML output. put replaces a value in
 * place or appends a new pair, and removal shifts later pairs down so live slots stay contiguous.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import org.jsoup.SerializationException;

public class Attributes implements Iterable<Attribute>, Cloneable {
    /**
     * Shared zero-length array, so a new instance allocates nothing until its first add;
     * ensureCapacity replaces it rather than writing into it.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    public String[] keys = EMPTY_STRINGS;
    public String[] values = EMPTY_STRINGS;
    /**
     * Count of live pairs, internal ones included, unlike size(), which skips them.
     */
    public int size = 0;

    /**
     * These static helpers let the anonymous iterator reach the enclosing instance's count,
     * removal and internal-key test.
     */
    public static int getSize(Attributes attributes)
    {
        return attributes.size;
    }
    public static void removeIndex(Attributes a, int i) {
        a.removeAtKeyIndex(i);
    }
    public static boolean isInternal(Attributes a,String key) {
        return a.isInternalKey(key);
    }
    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
    /**
     * Pads with null or truncates: copyOf({"a"}, 3) gives {"a", null, null}, copyOf({"a","b","c"},
     * 2) gives {"a","b"}.
     */
    public static String[] copyOf(String[] original, int size) {
        String[] result = new String[size];
        System.arraycopy(original, 0, result, 0, Math.min(original.length, size));
        return result;
    }
    public static String internalKey(String key) {
        return "/" + key;
    }
    /**
     * Appends without checking for an existing key, so it can create duplicates; put is the path
     * that replaces.
     */
    public Attributes add(String key, String value) {
        this.ensureCapacity(this.size + 1);
        keys[this.size] = key;
        this.values[this.size] = value;
        ++this.size;
        return this;
    }

    public final void ensureCapacity(int minCapacity) {
        Validate.c(minCapacity >= this.size);
        int curCap = keys.length;
        if (curCap >= minCapacity) {
            return;
        } else {
            // Capacity 0 or 1 grows to 2; otherwise to twice the live count, raised to minCapacity
            // if that is still short. Example: size 4, capacity 4, minCapacity 5 gives 8.
            int newCapacity = curCap >= 2 ? this.size * 2 : 2;
            if (minCapacity > newCapacity) {
                newCapacity = minCapacity;
            }

            keys = copyOf(keys, newCapacity);
            values = copyOf(values, newCapacity);
        }
    }
    /**
     * Arrays.equals compares whole arrays, capacity slack included, and by position, so the same
     * pairs in another order are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            Attributes that = (Attributes)o;
            if (this.size != that.size) {
                return false;
            } else if (!Arrays.equals(this.keys, that.keys)) {
                return false;
            } else {
                return Arrays.equals(this.values, that.values);
            }
        } else {
            return false;
        }
    }

    @Override
    public Attributes clone() {
        Attributes clone;
        try {
            clone = (Attributes)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        clone.size = this.size;
        this.keys = copyOf(this.keys, this.size);
        this.values = copyOf(this.values, this.size);
        return clone;
    }

    /**
     * Built from the same three parts as equals, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        int result = this.size;
        result = 31 * result + Arrays.hashCode(this.keys);
        result = 31 * result + Arrays.hashCode(this.values);
        return result;
    }

    public String get(String key) {
        int i = this.indexOfKey(key);
        // Returns "" both for a missing key and for a key stored with a null value.
        return i == -1 ? "" : nullToEmpty(this.values[i]);
    }
    @Override
    public Iterator<Attribute> iterator() {
        return new Iterator<Attribute>() {
            public int i = 0;

            // Advances i past internal keys, so it must run before each next; next reads slot i
            // unchecked and could return an internal pair otherwise.
            @Override
            public boolean hasNext() {
                // skip internal keys
                while(this.i < getSize(Attributes.this) && isInternal(Attributes.this, Attributes.this.keys[this.i])) {
                    ++this.i;
                }

                return this.i < getSize(Attributes.this);
            }

            @Override
            public Attribute next() {
                Attribute attr = new Attribute(Attributes.this.keys[this.i], Attributes.this.values[this.i], Attributes.this);
                ++this.i;
                return attr;
            }

            @Override
            public void remove() {
                // Steps i back to the pair just returned and deletes it; the following pair shifts
                // into that slot and is visited next.
                removeIndex(Attributes.this, --this.i);
            }
        };
    }
    public String html() {
        StringBuilder sb = StringUtil.a();

        try {
            this.appendHtml(sb, (new Document("")).J());
        } catch (IOException e) {
            // IOException is rethrown as jsoup's unchecked SerializationException, so html()
            // declares no checked exception.
            throw new SerializationException(e);
        }

        return StringUtil.f(sb);
    }

    public final void appendHtml(Appendable accum, Document.OutputSettings out) throws IOException {
        int sz = this.size;

        for(int i = 0; i < sz; ++i) {
            if (!isInternalKey(this.keys[i])) {
                String key = this.keys[i];
                String val = this.values[i];
                accum.append(' ').append(key);
                // Each visible pair becomes a space and the key, plus ="escaped value" when
                // Attribute.i returns false; a null value is written as empty.
                if (!Attribute.i(key, val, out)) {
                    accum.append("=\"");
                    Entities.d(accum, val == null ? "" : val, out, true, false, false);
                    accum.append('"');
                }
            }
        }

    }

    /**
     * Linear, case-sensitive scan returning the first match, or -1 when absent.
     */
    public int indexOfKey(String key) {
        Validate.g(key);

        for(int i = 0; i < this.size; ++i) {
            if (key.equals(this.keys[i])) {
                return i;
            }
        }

        return -1;
    }

    public final boolean isInternalKey(String key) {
        // "/" alone and null are not internal; "/x" is.
        return key != null && key.length() > 1 && key.charAt(0) == '/';
    }

    public Attributes put(String key, String value) {
        Validate.g(key);
        int i = this.indexOfKey(key);
        if (i != -1) {
            this.values[i] = value;
        } else {
            this.add(key, value);
        }

        return this;
    }

    /**
     * Example: size 5, i = 1 gives shifted 3, so slots 2..4 move to 1..3, then slot 4 is nulled
     * and size becomes 4, keeping the slack null.
     */
    public final void removeAtKeyIndex(int i) {
        Validate.a(i >= this.size);
        int shifted = this.size - i - 1;
        if (shifted > 0) {
            System.arraycopy(this.keys, i + 1, this.keys, i, shifted);
            System.arraycopy(this.values, i + 1, this.values, i, shifted);
        }

        --this.size;
        this.keys[this.size] = null;
        this.values[this.size] = null;
    }

    public int size() {
        int s = 0;

        // Recounts on each call, so it costs one pass over the live pairs.
        for(int i = 0; i < this.size; ++i) {
            if (!this.isInternalKey(this.keys[i])) {
                ++s;
            }
        }

        return s;
    }

    @Override
    public String toString() {
        return this.html();
    }

    public boolean hasKey(String key) {
        return this.indexOfKey(key) != -1;
    }
}

/*
 * Each instance builds one text: forClass opens it, the add calls append name=value pairs in
 * order, and toString closes it with "}".
 */
package unnamed;

/**
 * Builds a text such as "SubLine{timeStart=1, textLines=[a]}" from a class name and named values.
 */
public class ToStringHelpers {
    private final StringBuilder text;
    /**
     * Keeps the ", " separator off the first pair, so one pair gives "Name{a=1}".
     */
    private boolean first = true;

    private ToStringHelpers(Class<?> type) {
        text = new StringBuilder(type.getSimpleName()).append('{');
    }

    public static ToStringHelpers forClass(Class<?> type) {
        return new ToStringHelpers(type);
    }

    public ToStringHelpers addLong(String name, long value) {
        // The long is boxed and goes through addObject, so it prints in its decimal form.
        return addObject(name, value);
    }

    public ToStringHelpers addObject(String name, Object value) {
        if (!first) {
            text.append(", ");
        }
        first = false;
        text.append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return text + "}";
    }
}

/*
 * Returns the Throwable stored in an ErrorHolder by calling its getError.
 */
package unnamed;

public final class ThrowableHelper {
    public static Throwable unwrap(ErrorHolder holder) {
        return holder.getError();
    }
}

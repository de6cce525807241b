/*
 * Declares no fields or methods, so it carries no behaviour.
 */
package unnamed;

public class TouchHelper {
}

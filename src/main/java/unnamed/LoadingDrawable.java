package unnamed;

/**
 * The loading spinner of the progress dialogs (the same spinner as SpinnerDrawable).
 */
public class LoadingDrawable extends SpinnerDrawable {
}

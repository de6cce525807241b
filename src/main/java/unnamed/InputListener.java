package unnamed;

/**
 * The TV search's name for InputCallback: receives the text typed into a CustomDialogFragment.
 */
public interface InputListener extends InputCallback {
}

package unnamed;

/**
 * Receives the text typed into an InputDialogFragment when its OK button is pressed.
 */
public interface InputCallback {
    void onInput(String input);
}

package unnamed;

/**
 * Answers of a message, update or permission dialog: its button, its cancel button, and its
 * closing.
 */
public interface UpdateDialogListener {
    void onAccept();

    void onCancel();

    void dismiss();
}

/*
 * Builds an AlertDialog around a numeric text field. OK passes the typed text to inputCallback,
 * and Cancel has no handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for one line of text (a year) and hands it to the input callback on OK; the caller decides
 * when to dismiss.
 */
public class InputDialogFragment extends DialogFragment {
    /**
     * Must be set through setInputCallback before the user presses OK, because the OK handler
     * calls it directly.
     */
    public InputCallback inputCallback;

    public void setInputCallback(InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        // The number input type limits the keyboard to digits, but the field can still be empty,
        // so the callback may receive "".
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("Year");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Input year")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The text is read at click time, so the callback gets exactly what the
                        // field held when OK was pressed.
                        inputCallback.onInput(input.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}

package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * The TV search's year dialog: InputDialogFragment with the positive button labelled by the
 * caller (for example "Done").
 */
public class CustomDialogFragment extends InputDialogFragment {
    public String buttonText;

    private static final String STATE_BUTTON_TEXT = "buttonText";

    public CustomDialogFragment() {
    }

    public CustomDialogFragment(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_BUTTON_TEXT, buttonText);
    }

    public void setInputListener(InputListener listener) {
        setInputCallback(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (buttonText == null && savedInstanceState != null) {
            buttonText = savedInstanceState.getString(STATE_BUTTON_TEXT);
        }
        final AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(buttonText);
            }
        });
        return dialog;
    }
}

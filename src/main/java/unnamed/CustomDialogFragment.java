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

    public CustomDialogFragment(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setInputListener(InputListener listener) {
        setInputCallback(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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

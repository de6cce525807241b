// Stand-in for bigkoo pickerview's OptionsPickerView under the name the app imports (not served): a dialog with a title,
// a wheel of options and two buttons; the positive button reports the chosen index.
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionPicker {

    public interface OnValueSelectedListener {
        void onValueSelected(int index, int secondIndex, int thirdIndex);
    }

    private final Dialog dialog;
    private final TextView title;
    private final NumberPicker wheel;
    private final Button positiveButton;
    private final Button negativeButton;
    private OnValueSelectedListener listener;

    public OptionPicker(Activity activity) {
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        root.addView(title);
        wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only one wheel exists, so the second and third indices are always reported
                    // as 0, whereas the library's options picker can show up to three linked
                    // wheels and report a separate index for each.
                    listener.onValueSelected(wheel.getValue(), 0, 0);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
    }

    public void setItems(List<String> items) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.toArray(new String[0]));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setPositiveText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(CharSequence text) {
        negativeButton.setText(text);
    }

    public View getPositiveButton() {
        return positiveButton;
    }

    public View getNegativeButton() {
        return negativeButton;
    }

    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setSelectedIndex(int index) {
        wheel.setValue(index);
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}

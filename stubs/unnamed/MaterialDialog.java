// Stand-in for material-dialogs' MaterialDialog (served, but built against android.support, which can't load here): a
// small working dialog on the framework's AlertDialog with the members the app calls: a Builder for title, content,
// up to three buttons with their callbacks, a dismiss listener, a background colour and the title's gravity.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Wraps the platform AlertDialog and supports only the builder options shown here, so the
 * library's other builder features, such as lists, input fields and custom views, do nothing or do
 * not exist.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public MaterialDialog(final Builder builder) {
        super(builder.context);
        if (builder.titleGravity != null) {
            TextView titleView = new TextView(builder.context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, builder.context.getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, 0);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setGravity(builder.titleGravity.gravity);
            titleView.setText(builder.title);
            setCustomTitle(titleView);
        } else {
            setTitle(builder.title);
        }
        setMessage(builder.content);
        addButton(BUTTON_POSITIVE, builder.positiveText, builder.onPositive, DialogAction.POSITIVE);
        addButton(BUTTON_NEGATIVE, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE);
        addButton(BUTTON_NEUTRAL, builder.neutralText, builder.onNeutral, DialogAction.NEUTRAL);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.backgroundColorRes != 0) {
            getWindow().setBackgroundDrawableResource(builder.backgroundColorRes);
        }
    }

    private void addButton(int which, CharSequence text, final SingleButtonCallback callback, final DialogAction action) {
        if (text == null) {
            return;
        }
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        });
    }

    public static class Builder {
        public final Context context;
        public CharSequence title;
        public CharSequence content;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public CharSequence neutralText;
        public SingleButtonCallback onPositive;
        public SingleButtonCallback onNegative;
        public SingleButtonCallback onNeutral;
        public DialogInterface.OnDismissListener dismissListener;
        public int backgroundColorRes;
        public DialogGravity titleGravity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder titleGravity(DialogGravity gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}

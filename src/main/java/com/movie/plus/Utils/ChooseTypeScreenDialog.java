package com.movie.plus.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.modyolo.appletv.R;

import unnamed.AppSettings;

/**
 * Asks whether the device is a phone or a tablet / Android TV, stores the answer as the TV-mode
 * setting and closes; the caller's dismiss listener acts on the stored choice.
 */
public class ChooseTypeScreenDialog extends Dialog {
    public final Activity activity;

    public ChooseTypeScreenDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_type_screen);
        TextView phone = findViewById(R.id.txtTypePhone);
        TextView tv = findViewById(R.id.txtTypeTv);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        if (AppSettings.getInstance(activity).isChooseTypeScreen(activity)) {
            tv.requestFocus();
        } else {
            phone.requestFocus();
        }
    }

    public void choose(boolean tvMode) {
        AppSettings.getInstance(activity).setChooseTypeScreen(activity, tvMode);
        dismiss();
    }
}

/*
 * Shows three buttons labelled in the stored language: 12-hour, 24-hour and cancel. Either clock
 * choice writes its value to the time-format preference and then calls OnUpdateNowClick with the
 * dialog, while cancel writes nothing and calls OnUpdateSkipClick. The dialog never dismisses
 * itself, so closing it is left to the listener.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

/**
 * Chooses the 12- or 24-hour clock; the choice is stored ("12" or "24") before the listener is
 * told, and cancelling keeps the stored one.
 */
public class TimeFormatDlg extends MyDialog {

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }

    public TimeFormatDlg(Context context, int type, DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_time_format);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // Labels come from the words of the language at the stored position in the cached app
        // info, so they follow the user's language choice.
        WordModels wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(), sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        ((TextView) findViewById(R.id.txt_header)).setText(wordModels.getTime_format());
        Button btn_12 = findViewById(R.id.btn_12);
        Button btn_24 = findViewById(R.id.btn_24);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_12.setText(wordModels.get_12_hour_format());
        btn_24.setText(wordModels.get_24_hour_format());
        btn_cancel.setText(wordModels.getCancel());
        btn_12.setOnClickListener(v -> {
            // Written before the callback, so a listener that reads the preference sees "12" and
            // not the old value.
            sharedPreferenceHelper.setSharedPreferenceTimeFormat("12");
            listener.OnUpdateNowClick(this);
        });
        btn_24.setOnClickListener(v -> {
            sharedPreferenceHelper.setSharedPreferenceTimeFormat("24");
            listener.OnUpdateNowClick(this);
        });
        btn_cancel.setOnClickListener(v -> listener.OnUpdateSkipClick(this));
    }
}

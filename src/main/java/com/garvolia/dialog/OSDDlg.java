/*
 * Shows the current audio delay under the header word for the stored language, and changes it by
 * one second per press.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.utils.Utils;

/**
 * Sets the audio delay in whole seconds with minus and plus; each change goes to the listener at
 * once, since the player closes the dialog by itself after a few seconds.
 */
public class OSDDlg extends MyDialog {

    public interface OSDDlgListener {
        void OnValueChanged(Dialog dialog, long value);
    }

    /**
     * The delay as now shown; each press changes it before the text and the listener are updated,
     * so the listener always gets the number on screen.
     */
    private long value;

    public OSDDlg(Context context, long value, OSDDlgListener listener) {
        super(context);
        setContentView(R.layout.dlg_osd);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.value = value;
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        ((TextView) findViewById(R.id.txt_header)).setText(Utils.getWordModelFromAppInfo(
                sharedPreferenceHelper.getSharedPreferenceAppInfo(), sharedPreferenceHelper.getSharedPreferenceLanguagePos()).getAudio_delay());
        TextView txt_value = findViewById(R.id.txt_value);
        txt_value.setText(value + " s");
        // No limit is applied: starting at 0, minus gives -1 and shows "-1 s".
        findViewById(R.id.btn_minus).setOnClickListener(v -> {
            this.value--;
            txt_value.setText(this.value + " s");
            // The dialog does not close itself here; the listener gets it along with the new
            // value.
            listener.OnValueChanged(this, this.value);
        });
        findViewById(R.id.btn_plus).setOnClickListener(v -> {
            this.value++;
            txt_value.setText(this.value + " s");
            listener.OnValueChanged(this, this.value);
        });
    }
}

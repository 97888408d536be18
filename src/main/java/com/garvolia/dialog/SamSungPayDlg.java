/*
 * Shows a purchase dialog where the user types a MAC address and presses a pay button. A non-empty
 * entry is handed, with the dialog itself, to the DialogUpdateListener supplied by the caller. The
 * constructor builds WordModels from the stored app info and language position, inflates the
 * layout, and wires the button and a TextWatcher on the MAC field. The watcher itself only logs.
 * setChangedText strips colons, formats the rest through Utils.getChangedString, writes it back to
 * the field and registers the watcher again.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

import es.dmoral.toasty.Toasty;

public class SamSungPayDlg extends MyDialog {
    AppInfoModel appInfoModel;
    Button btn_pay;
    EditText txt_mac;
    WordModels wordModels = new WordModels();
    /**
     * Checked first in afterTextChanged; while true, that callback returns at once.
     */
    boolean is_ignore = false;
    TextWatcher textWatcher;
    SharedPreferenceHelper sharedPreferenceHelper;

    public SamSungPayDlg(Context context, DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_samsung_pay);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        txt_mac = findViewById(R.id.txt_mac);
        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setText("Buy for 7.99EUR");
        // The check uses isEmpty without trimming, so input made only of spaces passes and is sent
        // as typed.
        btn_pay.setOnClickListener(view -> {
            if(txt_mac.getText().toString().isEmpty()) {
                Toasty.error(context, "Please put Mac address!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is not dismissed here; it is passed to the callback so the caller can
            // close it once the payment step is handled.
            listener.OnUpdateNowClick(SamSungPayDlg.this, txt_mac.getText().toString());
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("macBeforeChanged", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("macChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (is_ignore)
                    return;
            }
        };
        txt_mac.addTextChangedListener(textWatcher);
    }

    /**
     * set the changed text
     *
     * @param str old Mac address
     */
    private void setChangedText(String str) {
        Log.e("macAfterChanged", str);
        // Colons are removed before formatting, so "AA:BB:CC" reaches Utils.getChangedString as
        // "AABBCC".
        String strChanged = Utils.getChangedString(str.replaceAll(":", ""));
        txt_mac.setText(strChanged);
        Log.e("Original", str);
        Log.e("Formatted", strChanged);
        // TextView keeps every watcher it is given, so each call here adds one more registration
        // of textWatcher.
        txt_mac.addTextChangedListener(textWatcher);
    }

    /**
     * Implemented by the caller to receive the dialog and the raw MAC text when the pay button is
     * accepted.
     */
    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, String txtMac);
    }
}

/*
 * Builds the PIN dialog from dlg_pin with the caller's labels; both buttons hand the current text
 * of the PIN field to the listener, which decides what the PIN means and when to close.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.garvolia.MyDialog;
import com.garvolia.R;

/**
 * Asks for the parental PIN; the listener gets the dialog and what was typed, and dismisses it.
 */
public class PinDlg extends MyDialog {

    public interface DlgPinListener {
        void OnYesClick(Dialog dlg, String pin);

        void OnCancelClick(Dialog dlg, String pin);
    }

    public PinDlg(Context context, String okText, String cancelText, DlgPinListener listener) {
        super(context);
        setContentView(R.layout.dlg_pin);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText txt_pin = findViewById(R.id.txt_pin);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
        // The text is read at click time, so the listener gets whatever is typed then, possibly an
        // empty string; the dialog does no checking of its own.
        btn_ok.setOnClickListener(v -> listener.OnYesClick(this, txt_pin.getText().toString()));
        btn_cancel.setOnClickListener(v -> listener.OnCancelClick(this, txt_pin.getText().toString()));
    }
}

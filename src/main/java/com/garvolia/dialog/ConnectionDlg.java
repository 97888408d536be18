/*
 * Builds a two-button dialog from dlg_connection with the caller's message and button labels, and
 * passes each click to the listener together with the dialog, which stays open until the listener
 * dismisses it.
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

/**
 * Asks a yes/no question; the listener closes it.
 */
public class ConnectionDlg extends MyDialog {

    public interface DialogConnectionListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }

    public ConnectionDlg(Context context, DialogConnectionListener listener, String message, String yes, String no) {
        super(context);
        setContentView(R.layout.dlg_connection);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.txt_message)).setText(message);
        Button btn_yes = findViewById(R.id.btn_ok);
        Button btn_no = findViewById(R.id.btn_cancel);
        btn_yes.setText(yes);
        btn_no.setText(no);
        btn_yes.setOnClickListener(v -> listener.OnYesClick(this));
        btn_no.setOnClickListener(v -> listener.OnNoClick(this));
    }
}

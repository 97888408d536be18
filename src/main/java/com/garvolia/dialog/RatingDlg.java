/*
 * Shows a rating prompt with three buttons, Later, Rate and No, and each calls its own listener
 * method with this dialog. The dialog neither closes itself nor handles keys, so the listener has
 * to close it.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.garvolia.MyDialog;
import com.garvolia.R;

public class RatingDlg extends MyDialog {

    public interface DialogUpdateListener {
        void OnRateNowClick(Dialog dialog);

        void OnRateLaterClick(Dialog dialog);

        void OnRateNoClick(Dialog dialog);
    }

    public RatingDlg(Context context, final DialogUpdateListener listener) {
        super(context);

        setContentView(R.layout.dlg_rate);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        findViewById(R.id.btn_later).setOnClickListener(view -> listener.OnRateLaterClick(RatingDlg.this));
        findViewById(R.id.btn_rate).setOnClickListener(view -> listener.OnRateNowClick(RatingDlg.this));
        findViewById(R.id.btn_no).setOnClickListener(view -> listener.OnRateNoClick(RatingDlg.this));
    }
}

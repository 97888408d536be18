/*
 * Asks whether to resume playback at a saved position or start over, and shows the position as a
 * timer string. OK leads to the yes callback, and Cancel and Back lead to the no callback. Each of
 * these paths closes the dialog.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

public class PositionDlg extends MyDialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();

    private TextView textView, textView2, txt_position;
    private Button btn_ok, btn_cancel;
    /**
     * Kept as a field because the Back handler calls it after the constructor has returned.
     */
    PositionDlgListener listener;

    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }

    public PositionDlg(Context context, long position, final PositionDlgListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_position);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        textView = findViewById(R.id.textView);
        textView2 = findViewById(R.id.textView2);
        txt_position = findViewById(R.id.txt_position);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        textView.setText(wordModels.getResume());
        textView2.setText(wordModels.getResume_plyaback_from_ast_position());
        btn_ok.setText(wordModels.getResume());
        btn_cancel.setText(wordModels.getStart_over());

        // The position is passed to Utils.milliSecondsToTimer and the result is shown. Adding it
        // to an empty string makes it a String for setText.
        txt_position.setText("" + Utils.milliSecondsToTimer(position));

        // Both buttons close the dialog before they call the listener.
        btn_ok.setOnClickListener(view -> {
            dismiss();
            listener.OnYesClick(PositionDlg.this);
        });

        btn_cancel.setOnClickListener(view -> {
            dismiss();
            listener.OnNoClick(PositionDlg.this);
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back counts as start over. OnNoClick runs first and the dialog closes after, the
            // reverse of the buttons' order.
            listener.OnNoClick(PositionDlg.this);
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

}

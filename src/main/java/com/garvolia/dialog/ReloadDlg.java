/*
 * Asks whether to reload the portal, with the title, prompt and button labels taken from the word
 * model for the stored language. OK calls the now callback and Cancel calls the skip callback. The
 * dialog does not close itself, so the listener must dismiss it.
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
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

public class ReloadDlg extends MyDialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();

    TextView txt_title, txt_reload;
    Button btn_ok, btn_cancel;

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }

    public ReloadDlg(Context context, final DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_reload);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored app info and language position pick the word model that gives all four labels
        // below.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        txt_title = findViewById(R.id.txt_title);
        txt_reload = findViewById(R.id.txt_reload);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_title.setText(wordModels.getReload_portal());
        txt_reload.setText(wordModels.getWould_you_like_to_reload_portal());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());

        // Each button only passes this dialog to the listener.
        findViewById(R.id.btn_cancel).setOnClickListener(view -> listener.OnUpdateSkipClick(ReloadDlg.this));
        findViewById(R.id.btn_ok).setOnClickListener(view -> listener.OnUpdateNowClick(ReloadDlg.this));
    }
}

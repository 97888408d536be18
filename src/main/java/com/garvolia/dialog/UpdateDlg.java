/*
 * Shows a two-button update prompt whose texts come from localized words built out of stored app
 * info and the saved language position. The constructor does all the setup, and each button
 * dismisses the dialog before reporting the choice to the caller's listener.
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

public class UpdateDlg extends MyDialog {

    WordModels wordModels = new WordModels();
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    TextView txt_new;
    Button btn_skip;
    Button btn_update;

    /**
     * Callback the caller supplies; each method receives this dialog, already dismissed.
     */
    public interface DialogUpdateListener {
        void OnUpdateSkipClick(Dialog dialog);

        void OnUpdateNowClick(Dialog dialog);
    }

    public UpdateDlg(Context context, final DialogUpdateListener listener) {
        super(context);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.dlg_update);
        // The transparent window background leaves only the layout's drawn content visible,
        // instead of the default window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels=Utils.getWordModelFromAppInfo(appInfoModel,sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        txt_new=findViewById(R.id.txt_new);
        btn_skip=findViewById(R.id.dlg_update_skip_btn);
        btn_update=findViewById(R.id.dlg_update_now_btn);

        txt_new.setText(wordModels.getNew_software_update_available());
        btn_skip.setText(wordModels.getSkip());
        btn_update.setText(wordModels.getUpdate_now());

        // The listener must not be null, since both click handlers call it without a check.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(v -> {
            dismiss();
            listener.OnUpdateSkipClick(UpdateDlg.this);
        });

        findViewById(R.id.dlg_update_now_btn).setOnClickListener(v -> {
            dismiss();
            listener.OnUpdateNowClick(UpdateDlg.this);
        });
    }
}

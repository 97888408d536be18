/*
 * Shows a read-only account summary from stored preferences. The saved app info gives the
 * localized label, the expiry date and the trial flag, and the preference helper gives the MAC
 * address and the username. Every view is filled once in the constructor, so the dialog shows the
 * stored values as they were when it was built. Back and D-pad center both close it.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

public class AccountDlg extends MyDialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();

    TextView txt_exp_date, user, txt_mac, user_account;
    TextView account_state;

    public interface DialogMacListener {
        void OnYesClick(Dialog dialog);
    }

    public AccountDlg(final Context context, final DialogMacListener listener) {
        super(context);
        setContentView(R.layout.dlg_account);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        txt_exp_date = findViewById(R.id.txt_expire);
        user_account = findViewById(R.id.user_account);
        // Replaces the default word model with one picked by the stored language position, so the
        // label follows the saved language.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        user_account.setText(wordModels.getUser_account());
        txt_mac = findViewById(R.id.mac);
        // The MAC is shown upper-cased; a stored value of ab:cd appears as AB:CD.
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress().toUpperCase());
        account_state = findViewById(R.id.txt_active);
        // Any exception raised while reading or showing the expiry date makes the field show the
        // text unlimited instead.
        try {
            txt_exp_date.setText(appInfoModel.getExpiredDate());
        } catch (Exception ex) {
            txt_exp_date.setText("unlimited");
        }

        // Only an is_trial value of exactly 1 counts as trial, and 0 or any other value shows
        // Active. The same test below gives trial a gray background and every other value red.
        if (appInfoModel.getIs_trial() == 1)
            account_state.setText("Trial");
        else
            account_state.setText("Active");

        user = findViewById(R.id.user);
        user.setText(sharedPreferenceHelper.getSharedPreferenceUsername());
        if (appInfoModel.getIs_trial() != 1)
            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.red));
        else
            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key-down only, so one press closes the dialog once. The event still goes on to
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}

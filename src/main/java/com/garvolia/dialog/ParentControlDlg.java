/*
 * Changes the parental-control PIN through three fields: current PIN, new PIN and confirmation.
 * The update-listener constructor does all the setup, reads the stored PIN once, and checks and
 * saves the new PIN itself before it reports to its listener. The PIN-listener constructor builds
 * on that setup and replaces both button handlers, so its listener gets the three raw entries
 * instead. A text watcher on the confirm field clears it as soon as four characters are typed that
 * don't match the new PIN.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

public class ParentControlDlg extends MyDialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();

    TextView txt_header, parent_pass, net_pass, confirm_pass;
    Button btn_ok, btn_cancel;

    /**
     * The stored PIN as read at construction. A PIN saved later does not reach this field.
     */
    private String old_pass;
    private String new_pass;

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int type);

        void OnUpdateSkipClick(Dialog dialog, int type);
    }

    public interface DlgParentListener {
        void OnUpdateClick(Dialog dialog, String pin, String newPin, String confirmPin);

        void OnCancelClick(Dialog dialog);
    }

    /**
     * The PIN change as the home screen asks for it: OK hands the three entries to the listener,
     * which checks them and saves the new PIN.
     */
    public ParentControlDlg(final Context context, final DlgParentListener listener) {
        // Runs the full setup with no update listener, then rebinds both buttons. The rebinding
        // has to follow, because the chained constructor's handlers call the listener passed to
        // it, which is null here. The watcher on the confirm field stays in place.
        this(context, (DialogUpdateListener) null);
        EditText txt_pass = findViewById(R.id.txt_old_pass);
        EditText txt_new_pass = findViewById(R.id.txt_new_pass);
        EditText txt_pass_confirm = findViewById(R.id.txt_pass_confirm);
        // OK passes the current, new and confirm texts on unchanged. Nothing is checked or saved
        // here.
        btn_ok.setOnClickListener(view -> listener.OnUpdateClick(this, txt_pass.getText().toString(),
                txt_new_pass.getText().toString(), txt_pass_confirm.getText().toString()));
        btn_cancel.setOnClickListener(view -> listener.OnCancelClick(this));
    }

    public ParentControlDlg(final Context context, final DialogUpdateListener listener) {
        super(context);

        setContentView(R.layout.dlg_parent);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        txt_header = findViewById(R.id.txt_header);
        parent_pass = findViewById(R.id.parent_pass);
        net_pass = findViewById(R.id.net_pass);
        confirm_pass = findViewById(R.id.confirm_pass);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_header.setText(wordModels.getParent_control());
        parent_pass.setText(wordModels.getParent_pass());
        net_pass.setText(wordModels.getNet_pass());
        confirm_pass.setText(wordModels.getConfirm_password());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());


        EditText txt_pass = findViewById(R.id.txt_old_pass);
        EditText txt_new_pass = findViewById(R.id.txt_new_pass);
        EditText txt_pass_confirm = findViewById(R.id.txt_pass_confirm);

        // Read once here and compared with the current-PIN field when OK is pressed.
        old_pass = sharedPreferenceHelper.getSharedPreferencePinCode();

        txt_pass_confirm.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                new_pass = txt_new_pass.getText().toString();
                // The comparison ignores case. With a new PIN of 1234, typing 1235 into the
                // confirm field shows the toast at the fourth character and empties the field,
                // while 12 is left alone because it has fewer than four characters. Setting the
                // empty text calls this watcher again, but its length of 0 stops it.
                if (!txt_pass_confirm.getText().toString().equalsIgnoreCase(new_pass)) {
                    if(txt_pass_confirm.getText().toString().length()==4) {
                        Toast.makeText(getContext(), "Please confirm again", Toast.LENGTH_SHORT).show();
                        txt_pass_confirm.setText("");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Cancel reports type 0 and does not close the dialog.
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {

            listener.OnUpdateSkipClick(ParentControlDlg.this, 0);
        });

        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // A wrong current PIN empties that field and nothing is reported to the listener.
            if (!txt_pass.getText().toString().equalsIgnoreCase(old_pass)) {
                Toast.makeText(this.getContext(), "Please confirm old password again", Toast.LENGTH_SHORT).show();
                txt_pass.setText("");
            } else {
                // The new PIN is saved only when it has four characters and the confirm field
                // matches it.
                new_pass = txt_new_pass.getText().toString();
                if (new_pass.length() == 4 && new_pass.equalsIgnoreCase(txt_pass_confirm.getText().toString())) {
                    sharedPreferenceHelper.setSharedPreferencePinCode(new_pass);
                }
                // Reports type 1 whether or not the new PIN was saved. A new PIN of 123 is not
                // saved, but the listener is still called.
                listener.OnUpdateNowClick(ParentControlDlg.this, 1);
            }

        });
    }

}

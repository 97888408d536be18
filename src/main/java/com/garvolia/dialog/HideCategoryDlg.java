/*
 * Lets the user pick categories to hide from a list of names whose checked state starts from the
 * given flags. The list adapter holds the checked state: row clicks toggle it, Select All checks
 * every row, and the adapter's callback reports changes to the listener. Each of the three buttons
 * tells the listener first and then acts, and OK and Cancel also close the dialog. D-pad left and
 * right move focus from the list to OK or Cancel, so a remote can reach the buttons.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.activity.home.HideCategoryListAdapter;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

public class HideCategoryDlg extends MyDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();

    TextView txt_header;
    Button btn_ok, btn_all, btn_cancel;

    /**
     * Holds the checked state of each row. This dialog changes it only through toggleChecked and
     * allChecked.
     */
    private HideCategoryListAdapter adapter;

    Context context;
    DialogSearchListener listener;

    public interface DialogSearchListener {
        void OnItemClick(Dialog dialog, int position, boolean isChecked);

        void OnOkClick(Dialog dialog);

        void OnSelectAllClick(Dialog dialog);

        void OnCancelClick(Dialog dialog);
    }

    public HideCategoryDlg(final Context context, String[] datas, boolean[] hides, final DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dlg_hide_category);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView categoryList = findViewById(R.id.category_list);
        // Focus starts on the list, so the D-pad moves through the categories first.
        categoryList.requestFocus();

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        // get views from findviewbyid
        btn_ok = findViewById(R.id.btn_ok);
        btn_all = findViewById(R.id.btn_select_all);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_header = findViewById(R.id.txt_header);

        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());
        btn_all.setText(wordModels.getSelect_all());
        txt_header.setText(wordModels.getSelect_categories_you_want_to_hide());

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_select_all).setOnClickListener(this);

        // The callback passes this dialog, the row position and the new checked state to the
        // listener whenever the adapter calls it, and it returns false each time.
        adapter = new HideCategoryListAdapter(context, datas, hides, (position, isChecked) -> {
            listener.OnItemClick(HideCategoryDlg.this, position, isChecked);
            return false;
        });
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key action is not checked, so the focus moves below run on both key-down and key-up
        // of the same press.
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Focus moves only while the list itself has focus: right goes to Cancel, left
                // goes to OK. The event is passed on afterwards either way.
                if (this.getCurrentFocus().getId() == R.id.category_list) {
                    findViewById(R.id.btn_cancel).requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (this.getCurrentFocus().getId() == R.id.category_list) {
                    findViewById(R.id.btn_ok).requestFocus();
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // OK and Cancel tell the listener first and then close the dialog, so the listener
            // gets the dialog while it is still showing.
            case R.id.btn_ok: {
                listener.OnOkClick(HideCategoryDlg.this);
                dismiss();
                break;
            }
            // The listener runs before the adapter checks all rows, so it sees the old checked
            // states.
            case R.id.btn_select_all: {
                listener.OnSelectAllClick(HideCategoryDlg.this);
                adapter.allChecked();
                break;
            }
            case R.id.btn_cancel: {
                listener.OnCancelClick(HideCategoryDlg.this);
                dismiss();
                break;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row click flips that row's checked state in the adapter.
        adapter.toggleChecked(position);
    }
}

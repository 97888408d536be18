/*
 * Shows a titled list of setting labels and reports the tapped row's index to a
 * DialogSettingListner, leaving the meaning of each index and the dismissing to the caller. The
 * menu key closes the dialog.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.activity.home.SettingListAdapter;

import java.util.List;

public class SettingDlg extends MyDialog implements AdapterView.OnItemClickListener {
    /**
     * The caller maps the reported position back onto the list it supplied.
     */
    public interface DialogSettingListner {
        void OnItemClick(Dialog dialog, int position);
    }
    DialogSettingListner listner;
    TextView txt_header;
    List<String> datas;
    public SettingDlg(Context context, String title, List<String> list, DialogSettingListner clickListener) {
        super(context);
        listner = clickListener;
        setContentView(R.layout.dlg_settting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Kept alongside the adapter, which is given the same list object.
        datas = list;
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(title);
        ListView setting_list = findViewById(R.id.setting_list);
        SettingListAdapter adapter = new SettingListAdapter(context, list);
        setting_list.setAdapter(adapter);
        setting_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only the index is passed, so the listener must know the order of the list it gave.
        listner.OnItemClick(SettingDlg.this, position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Acts only on the key-down event, so one press dismisses once, and the event still goes
        // to the default handling afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    dismiss();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

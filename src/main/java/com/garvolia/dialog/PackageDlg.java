/*
 * Shows a header and a list of package names, and reports the position of a clicked row to the
 * listener. A click does not close the dialog; the listener or the Back key closes it.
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
import com.garvolia.activity.live.PackageListAdapter;

import java.util.List;

public class PackageDlg extends MyDialog implements AdapterView.OnItemClickListener {
    DialogPackageListener listener;
    List<String> datas;

    public interface DialogPackageListener {
        void OnItemClick(Dialog dialog, int position);
    }

    public PackageDlg(Context context, String header, List<String> packages, DialogPackageListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_package);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the caller's list reference, the same one given to the adapter, so positions sent
        // to the listener index into that list.
        this.datas = packages;

        ListView packageList = findViewById(R.id.package_list);
        packageList.setAdapter(new PackageListAdapter(context, datas));
        packageList.setOnItemClickListener(this);
        ((TextView) findViewById(R.id.txt_header)).setText(header);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list view.
        listener.OnItemClick(this, position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down closes the dialog without calling the listener.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

}

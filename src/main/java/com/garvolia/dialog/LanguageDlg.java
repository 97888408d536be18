/*
 * A dialog listing languages through LangListAdapter, built entirely in its constructor. Tapping a
 * row passes that row's position to the OnButtonClickListener and closes the dialog. The list
 * first scrolls to the language at lang_pos.
 */
package com.garvolia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.activity.home.LangListAdapter;
import com.garvolia.models.LanguageModel;

import java.util.List;

public class LanguageDlg extends MyDialog {

    public TextView txt_header;
    public ListView lang_list;

    public LangListAdapter adapter;
    public OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onOkClick(int lang_pos);
    }

    public LanguageDlg(@NonNull Context context, String header, String str_ok, String str_cancel,
                      List<LanguageModel> languageModels, int lang_pos, OnButtonClickListener listener) {
        super(context);
        setContentView(R.layout.dlg_language);
        // A transparent window background hides the default dialog frame, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.listener = listener;

        txt_header=findViewById(R.id.txt_header);
        lang_list=findViewById(R.id.lang_list);

        Button btn_ok=findViewById(R.id.btn_ok);
        Button btn_cancel=findViewById(R.id.btn_cancel);

        txt_header.setText(header);
        // A tapped language is applied at once; both buttons then only close the dialog.
        btn_ok.setText(str_ok);
        btn_cancel.setText(str_cancel);
        btn_ok.setOnClickListener(v -> dismiss());
        btn_cancel.setOnClickListener(v -> dismiss());
        adapter =new LangListAdapter(context, languageModels);
        lang_list.setAdapter(adapter);
        // The position indexes languageModels in the order the adapter shows them.
        lang_list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onOkClick(position);
            dismiss();
        });
        // setSelection only scrolls to and highlights the current language; the listener fires
        // only on a tap.
        lang_list.setSelection(lang_pos);
        lang_list.requestFocus();
    }
}

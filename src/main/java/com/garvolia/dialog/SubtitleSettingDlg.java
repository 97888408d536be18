/*
 * Lets the user edit subtitle preferences: on or off, size, text colour and background colour.
 * Each change is stored at once through SharedPreferenceHelper, and the
 * sendSubtitleChangedListener is told so the player can apply it. The constructor loads translated
 * labels, wires every row and button, and ends with setSubtitleData, which fills the switch, size
 * label and colour swatches from stored values. setSendSubtitleListener must be called before the
 * user interacts, because the toggle row, size buttons and colour confirmations call the listener
 * directly. On television devices colours are picked in a dialog seeded from the stored colour;
 * elsewhere an anchored popup is used.
 */
package com.garvolia.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import top.defaults.colorpicker.ColorPickerPopup;

public class SubtitleSettingDlg extends MyDialog {
    private WordModels wordModels = new WordModels();
    Activity activity;

    RelativeLayout relative_enable, relative_color, relative_background;
    RelativeLayout relative_subtitle_color, relative_background_color;

    TextView txt_enable, txt_subtitle_size, txt_title_size, txt_subtitle_color, txt_subtitle_bg_color;
    ImageButton image_subtitle_minus, image_subtitle_plus;
    SwitchCompat switch_button_subtitle;

    /**
     * Local copy of the stored enable flag, reloaded by setSubtitleData and flipped by the enable
     * row.
     */
    boolean is_enabled = false;

    /**
     * Null until setSendSubtitleListener is called; every handler below dereferences it.
     */
    sendSubtitleChangedListener listener;

    SharedPreferenceHelper sharedPreferenceHelper;

    Context context;

    public SubtitleSettingDlg(Context context, Activity activity) {
        super(context);
        setContentView(R.layout.dlg_subtitle_setting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.activity = activity;
        this.context = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(), sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        relative_enable = findViewById(R.id.relative_enable);
        relative_color = findViewById(R.id.relative_color);
        relative_background = findViewById(R.id.relative_background);

        relative_subtitle_color = findViewById(R.id.relative_subtitle_color);
        relative_background_color = findViewById(R.id.relative_background_color);

        txt_enable = findViewById(R.id.txt_enable);
        txt_enable.setText(wordModels.getEnable_subtitles());
        txt_subtitle_size = findViewById(R.id.txt_subtitle_size);
        txt_subtitle_size.setText(wordModels.getSubtitel_size());
        txt_title_size = findViewById(R.id.txt_title_size);
        txt_subtitle_color = findViewById(R.id.txt_subtitle_color);
        txt_subtitle_color.setText(wordModels.getSubtitel_color());
        txt_subtitle_bg_color = findViewById(R.id.txt_subtitle_bg_color);
        txt_subtitle_bg_color.setText(wordModels.getSubtitel_background());
        image_subtitle_minus = findViewById(R.id.image_subtitle_minus);
        image_subtitle_plus = findViewById(R.id.image_subtitle_plus);

        switch_button_subtitle = findViewById(R.id.switch_button_subtitle);

        // Flips the local flag, mirrors it on the switch, stores it and notifies. setChecked also
        // fires the switch's own listener when the state changes, so the same value is stored
        // twice.
        relative_enable.setOnClickListener(view -> {
            is_enabled = !is_enabled;
            switch_button_subtitle.setChecked(is_enabled);
            sharedPreferenceHelper.setSharedPreferenceSubtitleEnable(is_enabled);
            listener.onSubtitleChanged();
        });

        // A direct toggle of the switch is saved here, but no onSubtitleChanged call is made on
        // this path.
        switch_button_subtitle.setOnCheckedChangeListener((compoundButton, b) -> sharedPreferenceHelper.setSharedPreferenceSubtitleEnable(b));

        image_subtitle_minus.setOnClickListener(view -> {
            // Lowers the size by 10 only when it is at least 20, so 20 becomes 10 and 10 stays 10.
            // The listener and labels are refreshed even when nothing changed.
            if (sharedPreferenceHelper.getSharedPreferenceSubtitleSize() >= 20) {
                sharedPreferenceHelper.setSharedPreferenceSubtitleSize(sharedPreferenceHelper.getSharedPreferenceSubtitleSize() - 10);
            }
            listener.onSubtitleChanged();
            setSubtitleData();
        });

        image_subtitle_plus.setOnClickListener(view -> {
            // Raises the size by 10 only when it is at most 190, so 190 becomes 200 and 200 stays
            // 200.
            if (sharedPreferenceHelper.getSharedPreferenceSubtitleSize() <= 190) {
                sharedPreferenceHelper.setSharedPreferenceSubtitleSize(sharedPreferenceHelper.getSharedPreferenceSubtitleSize() + 10);
            }
            listener.onSubtitleChanged();
            setSubtitleData();
        });

        // The row and its colour swatch open the same text-colour picker.
        relative_color.setOnClickListener(view -> {
            showColorPicker(view);
        });

        relative_subtitle_color.setOnClickListener(view -> {
            showColorPicker(view);
        });

        // The row and its swatch both open the background picker.
        relative_background.setOnClickListener(view -> {
            showBgColorPicker(view);
        });

        relative_background_color.setOnClickListener(view -> {
            showBgColorPicker(view);
        });

        setSubtitleData();
    }

    /**
     * Show Text Color Picker
     * @param v anchor view for the popup picker
     */
    private void showColorPicker(View v) {
        // On television the picker dialog is seeded from the stored colour; the popup branch below
        // always starts from a fixed colour instead.
        if (FlixApp.checkIsTelevision(context)) {
            int defColor = sharedPreferenceHelper.getSharedPreferenceSubtitleColor();
            // Only red, green and blue are taken, so the text-colour picker is seeded without the
            // stored alpha.
            int r = Color.red(defColor);
            int g = Color.green(defColor);
            int b = Color.blue(defColor);
            final ColorPicker cp = new ColorPicker(activity, r, g, b);
            // Passes the stored background colour, the counterpart of the colour being edited, to
            // the picker's setBgColor.
            cp.setBgColor(sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor());
            cp.show();
            final Button okColor = cp.findViewById(R.id.okColorButton);
            // Confirming stores the picked colour, tints the swatch, notifies the listener and
            // closes the picker.
            okColor.setOnClickListener(view -> {
                relative_subtitle_color.setBackgroundColor(cp.getColor());
                sharedPreferenceHelper.setSharePreferenceSubtitleColor(cp.getColor());
                listener.onSubtitleChanged();
                cp.dismiss();
            });
        } else {
            // The popup is anchored on the tapped view and starts at white with the alpha slider
            // off, whatever colour is stored.
            new ColorPickerPopup.Builder(context)
                    .initialColor(Color.WHITE)
                    .enableBrightness(true)
                    .enableAlpha(false)
                    .okTitle("Choose")
                    .cancelTitle("Cancel")
                    .showIndicator(true)
                    .showValue(true)
                    .build()
                    .show(v, new ColorPickerPopup.ColorPickerObserver() {
                        @Override
                        public void onColorPicked(int color) {
                            // Same three effects as the television branch: tint the swatch, store
                            // the colour, notify.
                            relative_subtitle_color.setBackgroundColor(color);
                            sharedPreferenceHelper.setSharePreferenceSubtitleColor(color);
                            listener.onSubtitleChanged();
                        }
                    });
        }
    }

    /**
     * Show Background Color Picker
     * @param v anchor view for the popup picker
     */
    private void showBgColorPicker(View v) {
        if (FlixApp.checkIsTelevision(context)) {
            int defColor = sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor();
            int r = Color.red(defColor);
            int g = Color.green(defColor);
            int b = Color.blue(defColor);
            // Alpha is kept here, unlike the text colour, so a translucent stored background is
            // the picker's starting value.
            int a = Color.alpha(defColor);
            final ColorPicker cp = new ColorPicker(activity, a, r, g, b);
            // Passes the stored text colour to the background picker's setBgColor, mirroring the
            // text-colour picker.
            cp.setBgColor(sharedPreferenceHelper.getSharedPreferenceSubtitleColor());
            cp.show();
            final Button okColor = cp.findViewById(R.id.okColorButton);
            okColor.setOnClickListener(view -> {
                relative_background_color.setBackgroundColor(cp.getColor());
                sharedPreferenceHelper.setSharedPreferenceSubtitleBgColor(cp.getColor());
                listener.onSubtitleChanged();
                cp.dismiss();
            });
        } else {
            // Starts from transparent with the alpha slider on, so a see-through background can be
            // chosen.
            new ColorPickerPopup.Builder(context)
                    .initialColor(Color.TRANSPARENT) // Set initial color
                    .enableBrightness(true) // Enable brightness slider or not
                    .enableAlpha(true) // Enable alpha slider or not
                    .okTitle("Choose")
                    .cancelTitle("Cancel")
                    .showIndicator(true)
                    .showValue(true)
                    .build()
                    .show(v, new ColorPickerPopup.ColorPickerObserver() {
                        @Override
                        public void onColorPicked(int color) {
                            // Tints the swatch, stores the colour and notifies, as in the
                            // television branch.
                            relative_background_color.setBackgroundColor(color);
                            sharedPreferenceHelper.setSharedPreferenceSubtitleBgColor(color);
                            listener.onSubtitleChanged();
                        }
                    });
        }
    }

    /**
     * init the view from the loaded data from Shared Preferences
     */
    private void setSubtitleData() {
        // Reads every value back from preferences, so after a size button it shows the stored
        // result rather than a locally computed one.
        is_enabled = sharedPreferenceHelper.getSharedPreferenceSubtitleEnable();
        // Fires the switch listener when the state changes, which writes the same stored value
        // back.
        switch_button_subtitle.setChecked(is_enabled);
        // Displays the raw stored number with a " pt" suffix, for example "30 pt".
        txt_title_size.setText(sharedPreferenceHelper.getSharedPreferenceSubtitleSize() + " pt");
        relative_subtitle_color.setBackgroundColor(sharedPreferenceHelper.getSharedPreferenceSubtitleColor());
        relative_background_color.setBackgroundColor(sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor());
    }

    /**
     * Implemented by the player screen to reapply subtitle style after any stored change.
     */
    public interface sendSubtitleChangedListener {
        void onSubtitleChanged();
    }

    /**
     * Needs to be called before the dialog is used, since the click handlers call the listener
     * directly.
     */
    public void setSendSubtitleListener(sendSubtitleChangedListener l) {
        this.listener = l;
    }
}

// Stand-in for the material colour-picker dialog library, which no registry serves: a dialog with
// a slider per channel (alpha when given), a preview on the given background and an OK button
// (R.id.okColorButton) that the caller handles.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.garvolia.R;

public class ColorPicker extends Dialog {
    private final int[] argb;
    private final boolean withAlpha;
    private int bgColor = Color.BLACK;
    private View preview;

    public ColorPicker(Activity activity, int r, int g, int b) {
        super(activity);
        argb = new int[]{255, r, g, b};
        withAlpha = false;
    }

    public ColorPicker(Activity activity, int a, int r, int g, int b) {
        super(activity);
        argb = new int[]{a, r, g, b};
        withAlpha = true;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public int getColor() {
        return Color.argb(argb[0], argb[1], argb[2], argb[3]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.setBackgroundColor(bgColor);
        preview = new View(getContext());
        preview.setBackgroundColor(getColor());
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        for (int channel = withAlpha ? 0 : 1; channel < 4; channel++) {
            final int c = channel;
            SeekBar slider = new SeekBar(getContext());
            slider.setMax(255);
            slider.setProgress(argb[c]);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[c] = progress;
                    preview.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(slider);
        }
        Button ok = new Button(getContext());
        ok.setId(R.id.okColorButton);
        ok.setText(android.R.string.ok);
        layout.addView(ok);
        setContentView(layout);
    }
}

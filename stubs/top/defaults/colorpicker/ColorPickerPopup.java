// Stand-in for the colour-picker popup library (top.defaults.colorpicker), which no registry
// serves: a dialog with red, green, blue (and alpha when enabled) sliders, a preview and the hex
// value, whose OK hands the colour to the observer.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPopup {
    private final Builder builder;

    private ColorPickerPopup(Builder builder) {
        this.builder = builder;
    }

    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);
    }

    public void show(View anchor, ColorPickerObserver observer) {
        Context context = builder.context;
        int start = builder.initialColor;
        int[] argb = {builder.alpha ? Color.alpha(start) : 255, Color.red(start), Color.green(start), Color.blue(start)};
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        View preview = new View(context);
        TextView value = new TextView(context);
        Runnable update = () -> {
            int color = Color.argb(argb[0], argb[1], argb[2], argb[3]);
            preview.setBackgroundColor(color);
            value.setText(String.format("#%08X", color));
        };
        if (builder.indicator) layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        if (builder.value) layout.addView(value);
        for (int channel = builder.alpha ? 0 : 1; channel < 4; channel++) {
            final int c = channel;
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            slider.setProgress(argb[c]);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[c] = progress;
                    update.run();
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
        update.run();
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(builder.okTitle, (dialog, which) -> observer.onColorPicked(Color.argb(argb[0], argb[1], argb[2], argb[3])))
                .setNegativeButton(builder.cancelTitle, null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private int initialColor;
        private boolean alpha;
        private boolean indicator;
        private boolean value;
        private String okTitle;
        private String cancelTitle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        /** The brightness is set with the three colour sliders. */
        public Builder enableBrightness(boolean enable) {
            // The enable flag is ignored and no brightness control is ever added, unlike the
            // library, where this option toggles a brightness slider in the picker.
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            alpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            indicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            value = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}

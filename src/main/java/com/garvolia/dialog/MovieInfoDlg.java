/*
 * Shows a movie's title, description and poster, with the poster loaded from a URL through Glide.
 * Back closes it.
 */
package com.garvolia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolia.MyDialog;
import com.garvolia.R;

public class MovieInfoDlg extends MyDialog {

    private ImageView movie_image;
    private TextView movie_title,movie_description;

    public MovieInfoDlg(Context context, String title, String description, String image_url) {
        super(context);
        setContentView(R.layout.dlg_movie_info);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        movie_image = findViewById(R.id.movie_image);
        movie_title = findViewById(R.id.txt_name);
        movie_description = findViewById(R.id.txt_description);

        movie_title.setText(title);
        movie_description.setText(description);
        // If the Glide call throws while the request is set up, the bundled default background is
        // loaded into the same view.
        try {
            Glide.with(context).load(image_url).into(movie_image);
        } catch(Exception ex) {
            Glide.with(context).load(R.drawable.default_bg).into(movie_image);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key-down only. The event still goes to the default handling after the dismiss.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}

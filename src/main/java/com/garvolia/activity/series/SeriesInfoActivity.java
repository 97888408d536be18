/*
 * Shows the details of one series and offers favorite, trailer and watch-season actions. onCreate
 * loads the localized labels from the stored app info. It then resolves the series list through
 * GetRealmModels: either all series or one category, chosen by the intent extras "is_all" and
 * "category". It picks the entry at "sub_pos" from that list. vod_model and the detail views are
 * filled only when the list is non-empty, and the click handlers read vod_model. Play forwards the
 * same extras to SeasonActivity, so that screen can resolve the same list and position.
 */
package com.garvolia.activity.series;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.activity.movie.TrailerPlayer;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class SeriesInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private Button btn_fav, btn_play, btn_trailer;
    private ImageView movie_image;
    private SeriesModel vod_model;
    private TextView txt_name, txt_description, txt_release, txt_age, txt_director, txt_length, txt_cast,
            txt_rating, release, director, age, length, cast;
    private RatingBar ratingBar;
    private CategoryModel categoryModel;
    private List<SeriesModel> seriesModels;
    /**
     * is_all and sub_pos come from the intent and are passed on unchanged when play is pressed.
     */
    private boolean is_all = false;
    private int sub_pos = 0;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    /**
     * This default instance is replaced in onCreate by the words for the stored language position,
     * before any label is set.
     */
    WordModels wordModels = new WordModels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnOnStrictMode();
        setContentView(R.layout.activity_movie_info);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The language position stored in preferences selects which translated word set supplies
        // every label on this screen.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        movie_image = findViewById(R.id.movie_image);
        txt_name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);
        release = findViewById(R.id.release);
        director = findViewById(R.id.director);
        age = findViewById(R.id.age);
        length = findViewById(R.id.length);
        cast = findViewById(R.id.cast);

        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());

        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setText(wordModels.getWatch_season());
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_trailer.setText(wordModels.getTrailer());

        // The poster is a quarter of the screen width with a 1.4 aspect; on a 1920px screen that
        // is 480 × 672.
        int img_width = (int) (FlixApp.SCREEN_WIDTH / 4f);
        ViewGroup.LayoutParams layoutParams = movie_image.getLayoutParams();
        layoutParams.width = img_width;
        layoutParams.height = (int) (layoutParams.width * 1.4);
        movie_image.setLayoutParams(layoutParams);
        // Without a "sub_pos" extra the first series is shown; without "is_all" the category extra
        // decides the list.
        is_all = getIntent().getBooleanExtra("is_all", false);
        sub_pos = getIntent().getIntExtra("sub_pos", 0);

        if (is_all) {
            seriesModels = GetRealmModels.getAllSeries(this);
        } else {
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
            seriesModels = GetRealmModels.getSeriesByCategory(this,
                    sharedPreferenceHelper.getSharedPreferenceISM3U(),
                    sharedPreferenceHelper.getSharedPreferenceSeriesOrder(),
                    categoryModel);
        }
    // A position past the end falls back to the first series; for example, sub_pos 7 with 5 series
    // becomes 0. An empty list gives size − 1 = −1, so sub_pos becomes 0, and the next check then
    // skips filling the screen.
    if (sub_pos>seriesModels.size()-1)sub_pos=0;
        if (seriesModels.size() > 0) {
            vod_model = seriesModels.get(sub_pos);
            // The catch only handles exceptions thrown while the request is set up; load failures
            // are handled by error(), which shows the default poster.
            try {
                Glide.with(this).load(vod_model.getStream_icon()).error(R.drawable.default_series).into(movie_image);
            } catch (Exception e) {
                Glide.with(this).load(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
            }
            ImageView img_background = findViewById(R.id.image_background);
            try {
                Glide.with(this)
                        .load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(img_background);
            } catch (Exception e) {
                Glide.with(this).load(R.drawable.background).into(img_background);
            }

            // Both calls read vod_model, so they must run after it is assigned inside this
            // non-empty branch.
            setAddFavText();
            setModelInfo();
            FullSceenCall();
        }
    }

    //Full screen with the navigation bar hidden
    public void FullSceenCall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive mode hides the navigation bar while the user interacts with the screen, not
        // only until the first touch.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Copies the series fields into the detail views; the rating fills both the text label, turned
     * into a string by concatenation, and the rating bar.
     */
    private void setModelInfo() {
        txt_name.setText(vod_model.getName());
        txt_description.setText(vod_model.getPlot());
        txt_cast.setText(vod_model.getCast());
        txt_director.setText(vod_model.getDirector());
        txt_release.setText(vod_model.getReleaseDate());
        txt_rating.setText("" + vod_model.getRating());
        ratingBar.setRating(vod_model.getRating());
        // The trailer button is made visible here only when a YouTube value exists; this method
        // never hides it.
        if (vod_model.getYoutube() != null && !vod_model.getYoutube().isEmpty()) {
            btn_trailer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_fav:
                addToFav();
                break;
            case R.id.btn_play:
                // SeasonActivity gets the same list-selection extras; the category is added only
                // for category lists, because lists with is_all set ignore it.
                Intent intent = new Intent(this, SeasonActivity.class);
                intent.putExtra("sub_pos", sub_pos);
                intent.putExtra("is_all", is_all);
                if (!is_all) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", categoryModel);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.btn_trailer:
                // A missing or empty link gives an error toast instead of opening the player.
                String youtubeLink = vod_model.getYoutube();
                if (youtubeLink != null && !youtubeLink.isEmpty()) {
                    watchYoutubeVideo(youtubeLink);
                } else {
                    Toasty.error(this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void watchYoutubeVideo(String id) {
        Intent intent = new Intent(this, TrailerPlayer.class);
        // The value from getYoutube is passed unchanged as the "youtubeKey" extra.
        intent.putExtra("youtubeKey", id);
        startActivity(intent);
    }

    private void addToFav() {
        // Favorites are toggled by series name, so a model without a name cannot be added.
        if (vod_model != null && vod_model.getName() != null) {
            GetRealmModels.setFavSeries(this, vod_model.getName());
            setAddFavText();
        }
    }

    private void setAddFavText() {
        // The button label follows vod_model's favorite flag at the moment of the call.
        if (vod_model.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the activity on key down, and the event is still passed to the superclass
        // afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void turnOnStrictMode() {
    }
}

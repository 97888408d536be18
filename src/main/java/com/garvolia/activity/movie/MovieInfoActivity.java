/*
 * Shows the details of one movie, picked by position from either the full movie list or one
 * category's list in local storage, and offers play, favorite and trailer actions. onCreate fills
 * the labels from the localized word model, picks the movie, loads the poster and background with
 * Glide and, unless the stored ISM3U flag is set, starts getMovieInfo. That request fills
 * movieInfoResponse asynchronously, and setModelInfo copies it into the detail views. Until then
 * the field is null, so the play and trailer handlers check it before use. Play opens an in-app
 * player or an external app, chosen by a stored preference.
 */
package com.garvolia.activity.movie;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.MovieInfoResponse;
import com.garvolia.models.MovieModel;
import com.garvolia.models.WordModels;
import com.garvolia.remote.RetroClass;
import com.garvolia.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One click listener serves the back, favorite, trailer and play buttons, which onClick tells
 * apart by view id.
 */
public class MovieInfoActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_fav, btn_trailer, btn_play;
    ImageButton btn_back;
    private TextView txt_release, txt_rating, txt_age, txt_length, txt_director, txt_cast, txt_description;
    /**
     * The selected movie; it stays null when the source list is empty, so handlers that read it
     * check it first.
     */
    private MovieModel vod_model;
    /**
     * Set only by the getMovieInfo callback; null until a response arrives, and never set when the
     * ISM3U flag is on.
     */
    private MovieInfoResponse movieInfoResponse;
    private RatingBar ratingBar;
    private String stream_id;
    SharedPreferenceHelper sharedPreferenceHelper;
    private CategoryModel categoryModel;
    /**
     * Index into the chosen list; it is forwarded to the in-app player with is_all and the
     * category so the player can rebuild the same list and find the same movie.
     */
    private int selected_pos = 0;
    private boolean is_all = false;

    /**
     * Placeholder instance; onCreate replaces it with the model for the stored language before any
     * label is set.
     */
    WordModels wordModels = new WordModels();
    AppInfoModel appInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnOnStrictMode();
        setContentView(R.layout.activity_movie_info);
        // Keeps the display awake and hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Every localized label and button text below comes from this model, picked by the stored
        // language position.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        ImageView imageView = findViewById(R.id.movie_image);
        TextView name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        // Lets a long description scroll inside its own view instead of growing the layout.
        txt_description.setMovementMethod(new ScrollingMovementMethod());
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);

        TextView release = findViewById(R.id.release);
        TextView director = findViewById(R.id.director);
        TextView age = findViewById(R.id.age);
        TextView length = findViewById(R.id.length);
        TextView cast = findViewById(R.id.cast);

        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());

        ratingBar = findViewById(R.id.rating_bar);
        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_back = findViewById(R.id.btn_back);

        btn_back.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_play.setText(wordModels.getPlay());
        btn_trailer.setText(wordModels.getTrailer());

        // Poster is a quarter of the screen wide with a 1.4 height ratio; for a 1920 px screen
        // that is 480 x 672, and the int casts drop any fraction.
        int width = (int) (FlixApp.SCREEN_WIDTH / 4.0f);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (layoutParams.width * 1.4);
        imageView.setLayoutParams(layoutParams);

        // A missing extra falls back to the first movie.
        selected_pos = getIntent().getIntExtra("movie_pos", 0);
        List<MovieModel> list;

        // The is_all extra picks the full movie list; otherwise the list comes from the passed
        // category, filtered and ordered by the stored ISM3U flag and VOD order.
        if (getIntent().getBooleanExtra("is_all", false)) {
            is_all = true;
            list = GetRealmModels.getAllMovies(this);
        } else {
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
            list = GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
        }

        // An out-of-range position falls back to 0; for example position 5 with 3 movies becomes
        // 0. With an empty list, size - 1 is -1, so the position also resets, but the check below
        // still skips the lookup.
        if (selected_pos > list.size() - 1) {
            selected_pos = 0;
        }

        // An empty list leaves vod_model null and skips all movie-dependent setup, including the
        // info request.
        if (list.size() > 0) {
            vod_model = list.get(selected_pos);
            stream_id = vod_model.getStream_id();
            name.setText(vod_model.getName());

            // default_bg shows while loading and on a load error; the catch loads the same bundled
            // drawable if starting the remote load throws.
            try {
                Glide.with(MovieInfoActivity.this).load(vod_model.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(imageView);
            } catch (Exception e) {
                Glide.with(MovieInfoActivity.this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(imageView);
            }

            // Must run after vod_model is set, because the label depends on the movie's favorite
            // flag.
            setAddFavText();

            ImageView imageBg = findViewById(R.id.image_background);
            // Screen background comes from the stored theme URL, with the bundled background as
            // placeholder and fallback.
            try {
                Glide.with(MovieInfoActivity.this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(imageBg);
            } catch (Exception e) {
                Glide.with(MovieInfoActivity.this).load(R.drawable.background).into(imageBg);
            }

            // Details are fetched only when the ISM3U flag is off; otherwise the detail fields
            // keep their layout defaults and the trailer button is never revealed.
            if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                getMovieInfo();
            }
        }
    }

    //Fullscreen Call Method
    public void FullSceenCall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive mode with hidden navigation. Called from onResume so these flags are applied
        // again each time the screen returns to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void getMovieInfo() {

        // Asynchronous request using the stored server URL, username and password plus this
        // movie's stream_id. On Android, Retrofit delivers the callbacks on the main thread, so
        // the views can be updated directly.
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(), stream_id).enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // body() is null for an unsuccessful response; setModelInfo then throws, and the
                // catch leaves the detail views unchanged.
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                } catch (Exception ignored) {}
            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });
    }

    private void setModelInfo() {
        // Copies each info field into its text view; the rating is shown both as text and on the
        // rating bar.
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_age.setText(movieInfoResponse.getInfo().getAge());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());

        // The trailer button is made visible only for a non-empty trailer value; nothing here
        // hides it again.
        if (movieInfoResponse.getInfo().getYoutube_trailer() != null && !movieInfoResponse.getInfo().getYoutube_trailer().isEmpty()) {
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
                // With no movie selected, play does nothing.
                if (vod_model == null) {
                    break;
                }
                // The movie is recorded as recently watched before any player starts.
                GetRealmModels.setRecentMovies(this, vod_model.getStream_id());

                // The stream URL is built from the movie, the stored credentials and the ISM3U
                // flag; only the external-player branches use it.
                String vod_url = Constants.getMovieUrl(vod_model, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                // 0 selects the in-app player, 1 and 2 select external apps; any other value does
                // nothing.
                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                Intent intent;
                switch (external_player) {
                    case 0:
                        // TV devices get the TV player activity, other devices the standard one.
                        if (FlixApp.checkIsTelevision(this)) {
                            intent = new Intent(MovieInfoActivity.this, VideoPlayTVActivity.class);
                        } else {
                            intent = new Intent(MovieInfoActivity.this, VideoPlayActivity.class);
                        }
                        intent.putExtra("movie_pos", selected_pos);
                        intent.putExtra("is_episode", false);
                        intent.putExtra("is_all", is_all);

                        // Falls back to the localized "no information" text when details never
                        // arrived.
                        if (movieInfoResponse != null && movieInfoResponse.getInfo() != null) {
                            intent.putExtra("description", movieInfoResponse.getInfo().getDescription());
                        } else {
                            intent.putExtra("description", wordModels.getNo_information());
                        }

                        // The category is null when is_all is set; the player gets it either way.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", categoryModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;

                    case 1:
                        // A null result means the app for option 1 was not found, so the user is
                        // offered its store page instead.
                        Utils.MXPackageInfo packageinfo = Utils.getMXPackageInfo(this);
                        if (packageinfo != null) {
                            externalMXplayer(packageinfo.packageName, packageinfo.activityName, vod_url);
                        } else {
                            showExternalPlayerDialog(external_player);
                        }
                        break;

                    case 2:
                        // Same pattern for option 2: launch if found, otherwise offer the install
                        // dialog.
                        if (Utils.getVlcPackageInfo(this) != null) {
                            externalvlcplayer(vod_url, vod_model.getName());
                        } else {
                            showExternalPlayerDialog(external_player);
                        }
                        break;

                    default:
                        break;
                }

                break;

            case R.id.btn_trailer:
                // Both a missing response and an empty trailer value show the same "no trailer"
                // error toast.
                if (movieInfoResponse != null && movieInfoResponse.getInfo() != null) {
                    String trailer_url = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (trailer_url != null && !trailer_url.isEmpty()) {
                        watchYoutubeVideo(trailer_url);
                    } else {
                        Toasty.error(MovieInfoActivity.this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toasty.error(MovieInfoActivity.this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    private void externalMXplayer(String packagename, String activityname, String url) {
        try {
            // Explicit component plus an HLS MIME type hands the stream to the given package and
            // activity. ActivityNotFoundException is caught, so nothing happens if that activity
            // cannot be started.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packagename);
            intent.setClassName(packagename, activityname);
            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
        }
    }

    private void externalvlcplayer(String url, String name) {
        Uri vlcuri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");

        // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before they are
        // set.
        vlcIntent.setDataAndTypeAndNormalize(vlcuri, "video/*");
        vlcIntent.putExtra("title", name);//Passing name
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000L);//Passing resume point
        // An explicit component sends the intent straight to that package's video player activity,
        // together with the title, start flag and position extras above.
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player()).setCancelable(false).setPositiveButton(wordModels.getOk(),
                (dialog, which) -> {
                    // The store page is picked by the same preference value that failed to find an
                    // installed player.
                    Intent launchnexplayerintent = null;
                    switch (external_player) {
                        case 1:
                            launchnexplayerintent = new Intent(Intent.ACTION_VIEW).setData(
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            break;
                        case 2:
                            launchnexplayerintent = new Intent(Intent.ACTION_VIEW).setData(
                                    Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            break;
                    }
                    startActivity(launchnexplayerintent);
                }).setNegativeButton(wordModels.getCancel(), (dialog, which) -> dialog.cancel());
        // The dialog is built first so that its window can be adjusted before and after it is
        // shown.
        final AlertDialog alert = builder.create();
        // After the dialog closes, the dialog window gets the immersive flags again.
        alert.setOnDismissListener(dialogInterface -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        // The window is made non-focusable while it is shown, so showing the dialog does not bring
        // back the system bars; the immersive flags are copied onto the dialog's own decor view.
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        alert.show();
        // Focusability is restored after show so the dialog's buttons can take input, including
        // remote or D-pad navigation.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    //Open Youtube Video
    private void watchYoutubeVideo(String id) {
        // The trailer value is passed as-is under the youtubeKey extra; TrailerPlayer interprets
        // it.
        Intent intent = new Intent(MovieInfoActivity.this, TrailerPlayer.class);
        intent.putExtra("youtubeKey", id);
        startActivity(intent);
    }

    private void addToFav() {
        // Requires a movie with a stream_id. The label is refreshed after the storage call so it
        // follows the movie's favorite flag.
        if (vod_model != null && vod_model.getStream_id() != null) {
            GetRealmModels.setFavMovies(this, vod_model.getStream_id());
            setAddFavText();
        }
    }

    private void setAddFavText() {
        // The label offers removal when the movie is already a favorite, and addition otherwise.
        if (vod_model.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    private void turnOnStrictMode() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen settings are applied again on every resume.
        FullSceenCall();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key press closes the screen on key down; the event still goes to the superclass
        // afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

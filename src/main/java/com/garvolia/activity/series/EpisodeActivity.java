/*
 * Shows one season's episodes in a five-column grid and hands the chosen episode to a player.
 * onCreate reads the season and series names from the launching intent. In M3U mode it loads the
 * episodes through GetRealmModels, otherwise it uses the current-episode list stored in
 * preferences, and passes the full list to setAdapter. The adapter starts with only the first
 * page, and its load-more callback pulls further pages from the same list through getSubList. A
 * click resolves the episode URL and, by the external-player preference, starts the built-in
 * player, MX Player or VLC, or offers the store listing when that app is absent.
 */
package com.garvolia.activity.series;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.activity.movie.VideoPlayActivity;
import com.garvolia.activity.movie.VideoPlayTVActivity;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EpisodeActivity extends AppCompatActivity {
    private RecyclerView episode_grid;
    /**
     * Full episode list for the season; the adapter holds only the pages loaded so far, but
     * because pages are appended in order, an adapter position is also an index into this list.
     */
    private List<EpisodeModel> episodeModelList;
    private EpisodeGridAdapter adapter;
    /**
     * Localised UI strings, replaced in onCreate with the set for the saved language position and
     * used for the install-player dialog text.
     */
    WordModels wordModels = new WordModels();
    private TextView txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    private String season_name;
    private String series_name;

    ImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_episode);
        // StrictMode here detects all thread and VM policy violations but only logs them, so they
        // never crash the screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder().penaltyLog().detectAll();
        StrictMode.setVmPolicy(builder.build());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        txt_name = findViewById(R.id.txt_name);
        episode_grid = findViewById(R.id.episode_grid);
        episodeModelList = new ArrayList<>();
        // Both names may be null if the intent lacks them, since getStringExtra returns null for a
        // missing key; they are forwarded unchanged to the built-in player.
        season_name = getIntent().getStringExtra("season_name");
        series_name = getIntent().getStringExtra("series_name");

        // M3U mode queries episodes by series and season name; otherwise the stored
        // current-episode list is used, and the two names serve only for the title and the player
        // extras.
        if(sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            episodeModelList = GetRealmModels.getEpisodesBySeason(this, series_name, season_name);
        } else {
            episodeModelList = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
        }

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> finish());
        txt_name.setText(season_name);
        ImageView background_image =findViewById(R.id.image_background);
        // If Glide throws while starting the themed load, the bundled background is loaded
        // instead; failures after the request starts fall back to the error drawable.
        try {
            Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(background_image);
        } catch (Exception ignored) {
            Glide.with(this).load(R.drawable.background).into(background_image);
        }

        setAdapter(episodeModelList);
        FullSceenCall();
    }
    /**
     * Re-applies full screen and keep-screen-on, then hides the navigation bar with sticky
     * immersive mode so the bars reappear only briefly after a swipe.
     */
    public void FullSceenCall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View v = getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void setAdapter(final List<EpisodeModel> vodVos) {
        // The layout manager must be set before the adapter is built, because the adapter's
        // constructor attaches its load-more scroll listener only when it finds a
        // GridLayoutManager.
        episode_grid.setLayoutManager(new GridLayoutManager(this, 5));
        // The callback fires with is_clicked 0 on focus and 1 on click, and only a click starts
        // playback; the adapter is seeded with page 0 alone.
        this.adapter = new EpisodeGridAdapter(getSubList(vodVos, 0), this, episode_grid, (vodVo, position, is_clicked) -> {
            if(is_clicked == 1) {
                // The series is recorded as recent before any player is chosen, even when the
                // external player then turns out to be missing.
                GetRealmModels.setRecentSeries(this, series_name);
                EpisodeModel vod = episodeModelList.get(position);
                String episode_url = Constants.getSeriesUrl(vod, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                // 0 selects the built-in player, 1 MX Player and 2 VLC; any other value does
                // nothing.
                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                switch (external_player) {
                    case 0:
                        if (FlixApp.checkIsTelevision(this)) {
                            // The built-in players get the episode position and both names rather
                            // than the URL, and the television or handheld activity is picked by
                            // device type.
                            Intent intent1 = new Intent(this, VideoPlayTVActivity.class);
                            intent1.putExtra("is_episode", true);
                            intent1.putExtra("episode_pos", position);
                            intent1.putExtra("season_name", season_name);
                            intent1.putExtra("series_name", series_name);
                            startActivity(intent1);
                        }
                        else {
                            Intent intent1 = new Intent(this, VideoPlayActivity.class);
                            intent1.putExtra("is_episode", true);
                            intent1.putExtra("episode_pos", position);
                            intent1.putExtra("season_name", season_name);
                            intent1.putExtra("series_name", series_name);
                            startActivity(intent1);
                        }
                        break;
                    case 1:
                        // A null package info means no MX Player install was found, so the user is
                        // offered the store listing instead.
                        Utils.MXPackageInfo mxPackageInfo = Utils.getMXPackageInfo(this);
                        if (mxPackageInfo != null) {
                            externalMXplayer(mxPackageInfo.packageName, mxPackageInfo.activityName, episode_url);
                        } else {
                            showExternalPlayerDialog(external_player);
                        }
                        break;
                    case 2:
                        if (Utils.getVlcPackageInfo(this) != null) {
                            externalvlcplayer(episode_url, vod.getTitle());
                        } else {
                            showExternalPlayerDialog(external_player);
                        }
                        break;
                }
            }
            return null;
        });
        // Each load-more request is served synchronously from the in-memory list, so loading is
        // cleared at once; a short final page leaves the adapter count off a page multiple, which
        // stops further requests.
        adapter.setOnLoadMoreListener(current_page -> {
            adapter.insertData(getSubList(vodVos, current_page), true);
            adapter.setLoaded();
        });
        episode_grid.setAdapter(adapter);
    }

    /**
     * Sends the URL as an HLS playlist to the detected MX Player activity; if that activity cannot
     * be started, the tap is ignored.
     */
    private void externalMXplayer(String pkg_name, String act_name, String vod_url) {
        try {
            Uri parse = Uri.parse(vod_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pkg_name);
            intent.setClassName(pkg_name, act_name);
            intent.setDataAndType(parse, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the URL in VLC's video player component with the episode title, normalising the data
     * and type before sending.
     */
    private void externalvlcplayer(String vod_url, String vod_title) {
        Uri parse = Uri.parse(vod_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("org.videolan.vlc");
        intent.setDataAndTypeAndNormalize(parse, "video/*");
        intent.putExtra("title", vod_title);
        intent.putExtra("from_start", true);
        intent.putExtra("position", 90000L);
        intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(intent);
    }

    /**
     * Asks the user to install the missing player; OK opens its store page, chosen by the same
     * player number the click handler used.
     */
    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(wordModels.getInstall_external_player());
        builder1.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, id) -> {
                    Intent intent;
                    switch (external_player) {
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            break;
                        default:
                            intent = null;
                            break;
                    }
                    startActivity(intent);
                })

                .setNegativeButton(wordModels.getCancel(), (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder1.create();
        // On dismiss, the non-focusable and immersive flags are applied to the dialog window
        // again.
        alert.setOnDismissListener(dialog -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });

        // The window stays non-focusable while it is shown, with the immersive flags on its decor
        // view, so showing it does not bring back the system bars; focus is restored right after
        // show so the buttons accept input.
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        alert.show();
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    // Returns the given page of episodes, 50 per page
    private List<EpisodeModel> getSubList(List<EpisodeModel> vodVos, int page_no) {
        // Worked example with a page size of 50 and 120 episodes: page 1 returns indices 50 to 99,
        // page 2 returns indices 100 to 119, and page 3 returns an empty list. Non-empty results
        // are views backed by the source list, which the adapter copies.
        if (vodVos.size() <= page_no * Constants.LOAD_MORE) {
            return new ArrayList<>();
        }

        if (vodVos.size() <= ((page_no + 1) * Constants.LOAD_MORE)) {
            return vodVos.subList(page_no * Constants.LOAD_MORE, vodVos.size());
        }
        return vodVos.subList(page_no * Constants.LOAD_MORE, (page_no + 1) * Constants.LOAD_MORE);
    }

}

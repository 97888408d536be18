/*
 * Plays one movie or one series episode at a time full screen with ExoPlayer, picking it by index
 * from a list that onCreate loads according to the intent extras. Each title goes through
 * playMovie or playEpisode: they release the current player, build one MediaItem from the stream
 * URL and pass it to playVideo. playVideo builds a new player, and seekToPosition then prepares
 * it, either at once or after asking whether to resume a stored position. Releasing the player
 * stores that position under the current title, so title must still name the old item when a
 * release runs. Remote keys and taps open an overlay fragment whose numbered events seek, switch
 * items, open track, ratio and subtitle dialogs or exit. Handler countdowns close the overlays
 * after a few idle seconds, and onResume rebuilds a player that onPause or onStop released.
 */
package com.garvolia.activity.movie;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Pair;
import android.util.Rational;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvolia.R;
import com.garvolia.activity.series.ShowEpisodesDlgTVFragment;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.dialog.MovieInfoDlg;
import com.garvolia.dialog.OSDDlg;
import com.garvolia.dialog.PackageDlg;
import com.garvolia.dialog.PositionDlg;
import com.garvolia.dialog.SubtitleSettingDlg;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.PositionModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import es.dmoral.toasty.Toasty;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoPlayTVActivity extends AppCompatActivity {
    ImageView app_video_replay_icon;

    // Saved instance state keys.
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * Built in the static block with ACCEPT_ORIGINAL_SERVER, so cookies are kept only from the
     * server that set them; onCreate makes it the process-wide CookieHandler.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    /**
     * Created in onCreate only on API 26 and above; pictureInPictureMode checks the same level
     * before using it, so it is never touched while null.
     */
    private PictureInPictureParams.Builder pictureInPictureParams;

    /**
     * Null whenever no stream is loaded: releaseMediaPlayer sets it to null and playVideo builds a
     * new instance, so code that may run between the two checks for null first.
     */
    public SimpleExoPlayer player;
    StyledPlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    private List<MediaItem> mediaItems;
    private DefaultTrackSelector trackSelector;
    /**
     * Outlives each player: playVideo gives it to every new DefaultTrackSelector, and
     * showSubtitleSettingDlg replaces it when the subtitle switch changes.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Reset to null for each new player, so onTracksChanged treats the first track list as new and
     * shows its unsupported-track toasts once.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    AspectRatioFrameLayout video_surface_frame;

    /**
     * One handler runs all three countdowns (movie overlay, episode overlay, audio-delay dialog);
     * the lifecycle methods clear every pending tick at once with
     * removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();
    Runnable episodeTicker;

    private ShowEpisodesDlgTVFragment episodesDlgFragment;

    private List<EpisodeModel> episodeModels;

    String cont_url = "";
    String title = "";
    String description = "";
    String image_url = "";
    /**
     * Seconds for one seek step: seekForward and seekRewind add 30, use it as 30000 ms and set it
     * back to 0, so each call moves exactly 30 seconds.
     */
    int duration = 0;
    /**
     * Seconds left before the movie overlay closes; startTimer sets 7 and runNextTicker lowers it
     * by one each second.
     */
    int maxTime;
    /**
     * Same countdown for the episode overlay, started at 5 by hideEpisodeTimer.
     */
    int hide_time;
    /**
     * Row highlighted in the open ratio dialog; it becomes current_resolution only when OK is
     * pressed.
     */
    int selected_item = 0;

    /**
     * Read from the "is_episode" extra; it decides which list, overlay and play method are used
     * everywhere in the activity.
     */
    private boolean is_episode = false;

    Runnable mTicker;

    /**
     * Index into episodeModels or movieModels of the title now playing; the overlay's next and
     * previous events and the end-of-playback handler move it.
     */
    private int selected_pos = 0;

    WordModels wordModels = new WordModels();
    AppInfoModel appInfoModel;

    SharedPreferenceHelper sharedPreferenceHelper;
    String[] resolutions;
    /**
     * Items for the current title before the download and permission checks; playMovie and
     * playEpisode replace it, and onResume hands it to playVideo again after the player was
     * released.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    /**
     * Error layout that onPlayerError shows and playVideo hides again.
     */
    LinearLayout def_lay;

    private ShowMovieInfoDlgTVFragment movieInfoDlgFragment;
    private List<MovieModel> movieModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);

        // Both StrictMode policies only log: detectAll reports every check, such as disk or
        // network use on the main thread, but penaltyLog never stops the work.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                penaltyLog().
                detectAll().
                build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build();
        StrictMode.setVmPolicy(vmPolicy);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        // Order matters: showResolutionDlg treats index 0 as fill to the screen, 1 as the video's
        // own ratio and 2 to 5 as the fixed ratios listed here.
        resolutions = new String[]{wordModels.getAutomatic(), wordModels.getDefault_resolution(), "16:9", "16:10", "4:3", "3:2"};

        // Menu order matches the item_pos cases in showSettingDlg: 0 subtitles, 1 audio track, 2
        // screen ratio, 3 audio delay.
        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getSubtitle());
        pkg_datas.add(wordModels.getAudio_track());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getAudio_delay());

        video_surface_frame = findViewById(R.id.video_surface_frame);
        app_video_replay_icon = findViewById(R.id.app_video_replay_icon);
        playerView = findViewById(R.id.player_view);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParams = new PictureInPictureParams.Builder();
        }

        // The stock controller is off because the overlay fragments and dispatchKeyEvent provide
        // all controls.
        playerView.setUseController(false);
        // Embedded styles are ignored, so the stored colour, background and text size apply to
        // every subtitle track; showSubtitleSettingDlg rebuilds the same style after the user
        // changes it.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(
                sharedPreferenceHelper.getSharedPreferenceSubtitleColor(),
                sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor(),
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_NONE,
                Color.TRANSPARENT,
                null);
        playerView.getSubtitleView().setStyle(captionStyleCompat);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, sharedPreferenceHelper.getSharedPreferenceSubtitleSize());

        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();

        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // The shared manager is installed only if another handler is the default, so later
        // creations of this activity keep the same one.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // Renderer index 2 (the text renderer: DemoUtil builds video, audio, text, ...) is disabled
        // when subtitles are turned off; showSubTracksList opens the track dialog for the same
        // index 2, so the two must change together.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).setRendererDisabled(2, !sharedPreferenceHelper.getSharedPreferenceSubtitleEnable()).build();

        // A tap on the video toggles the overlay that fits the content: it closes the overlay if
        // shown, otherwise opens it in its non-centred form.
        video_surface_frame.setOnClickListener(v -> {
            if (is_episode) {
                if (episodesDlgFragment != null && episodesDlgFragment.isAdded()) {
                    episodesDlgFragment.dismiss();
                } else {
                    showEpisodesDlg(false);
                }
            } else {
                if (movieInfoDlgFragment != null && movieInfoDlgFragment.isAdded()) {
                    movieInfoDlgFragment.dismiss();
                } else {
                    showMovieInfoDlg(false);
                }
            }
        });

        def_lay = findViewById(R.id.def_lay);

        is_episode = getIntent().getBooleanExtra("is_episode", false);

        boolean isAll = getIntent().getBooleanExtra("is_all", false);

        if (is_episode) {
            // For M3U logins the episodes come from the Realm database by series and season name;
            // otherwise the list kept in shared preferences is used.
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                episodeModels = GetRealmModels.getEpisodesBySeason(this, getIntent().getStringExtra("series_name"), getIntent().getStringExtra("season_name"));
            } else {
                episodeModels = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
            }
            selected_pos = getIntent().getIntExtra("episode_pos", 0);
            playEpisode(selected_pos);
        } else {

            // "is_all" loads every movie; otherwise the movies of the passed category are loaded
            // in the stored sort order.
            if (isAll){
                movieModels = GetRealmModels.getAllMovies(this);
            }else{
                CategoryModel categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
                movieModels = GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
            }

            description = getIntent().getStringExtra("description");
            selected_pos = getIntent().getIntExtra("movie_pos", 0);

            // An index past the list closes the player. Example: with 3 movies the last valid
            // index is 2, so movie_pos 3 finishes; an empty list gives a bound of -1, so every
            // index finishes.
            if (selected_pos > movieModels.size()-1){
                finish();
            }else {
                playMovie(selected_pos);
            }
        }
        FullScreencall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause or onStop released the player; coming back builds it again for the same title.
        if (player == null && !InitMediaItems.isEmpty()) {
            playVideo(InitMediaItems);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released in onPause; newer versions can stay visible
        // while paused in multi-window, so onStop releases it instead. Clearing the handler stops
        // any running overlay countdown.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Counterpart of onPause for API 24 and above; onResume rebuilds the player from
        // InitMediaItems afterwards.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseMediaPlayer returns at once when the player is already null, so calling it again
        // after onStop does nothing.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a new player for the given items and starts it. Nothing is prepared here:
     * seekToPosition prepares the player, possibly only after the user answers the resume prompt,
     * so no media loads until then.
     */
    private void playVideo(List<MediaItem> InitMediaItems) {
        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }
        toggleFullscreen(true);

        // An empty list means createMediaItems found a blocking problem (cleartext, storage
        // permission or DRM) and already showed a message, finished or asked for permission, so no
        // player is built.
        mediaItems = createMediaItems(InitMediaItems);
        if (mediaItems.isEmpty()) {
            return;
        }

        boolean preferExtensionDecoders = true;
        RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

        // A new track selector per player, seeded with the saved parameters so the subtitle
        // renderer stays on or off as stored.
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);
        lastSeenTrackGroupArray = null;

        player = new SimpleExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // The last reported video size feeds the "default resolution" choice in showResolutionDlg.
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                player_width = width;
                player_height = height;
            }
        });
        // With handleAudioFocus true the player requests audio focus and reacts when another app
        // takes it.
        player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
        player.setPlayWhenReady(true);

        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // resetPosition true starts at the beginning; a stored resume point is applied afterwards
        // by seekToPosition.
        player.setMediaItems(mediaItems, /* resetPosition= */ true);

        seekToPosition();
    }

    /**
     * getCurrentPosition returns -1 when nothing is stored. With a stored position a PositionDlg
     * asks first: yes seeks there and then prepares, no prepares from the start and opens the
     * overlay; without one the player is prepared and the overlay opened at once.
     */
    private void seekToPosition() {
        if (getCurrentPosition(title) != -1){
            PositionDlg positionDlg = new PositionDlg(this,getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    // The player can be released while the prompt is open, for example by onStop,
                    // so both answers check for null first.
                    if (player != null) {
                        player.seekTo(getCurrentPosition(title));
                        player.prepare();
                    }
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    if (player != null) {
                        player.prepare();
                        if (is_episode) {
                            if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                                showEpisodesDlg(false);
                            }
                        }else{
                            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                                showMovieInfoDlg(false);
                            }
                        }
                    }
                }
            });
            positionDlg.show();
        }else{
            player.prepare();
            if (is_episode) {
                if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                    showEpisodesDlg(false);
                }
            }else{
                if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                    showMovieInfoDlg(false);
                }
            }
        }
    }

    /**
     * Returns the stored resume time in milliseconds for the first entry whose name matches
     * ignoring case, or -1. releaseMediaPlayer inserts at index 0, so the first match is the
     * newest entry.
     */
    private long getCurrentPosition(String name){
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel positionModel : positionModels){
            if (positionModel.getName().equalsIgnoreCase(name)){
                return positionModel.getTime();
            }
        }
        return -1;
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on a copy of the window attributes; setAttributes writes the
     * change back to the window.
     */
    private void toggleFullscreen(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Runs when the user leaves with Home. All countdowns are cleared first so none fires on a
     * closed overlay. On a TV the player is released; elsewhere on API 24 and above the overlay is
     * closed and pictureInPictureMode is called, which enters picture-in-picture only on API 26
     * and above.
     */
    @Override
    protected void onUserLeaveHint() {
        handler.removeCallbacksAndMessages(null);
        if (FlixApp.checkIsTelevision(this)){
            releaseMediaPlayer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInPictureInPictureMode()) {
                if (is_episode) {
                    if (episodesDlgFragment != null && episodesDlgFragment.isAdded()) {
                        episodesDlgFragment.dismiss();
                    }
                } else {
                    if (movieInfoDlgFragment != null && movieInfoDlgFragment.isAdded()) {
                        movieInfoDlgFragment.dismiss();
                    }
                }
                pictureInPictureMode();
            }
        }
        super.onUserLeaveHint();
    }

    /**
     * Saves a resume point for the current title, then frees the player; with no player it does
     * nothing. Because the entry uses title, callers must release before they change title.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }

        // Only positions past 5 minutes (300000 ms) and at least 60 s before the end are stored.
        // Example: at 1800000 ms of 5400000 ms, pro = 1800000 * 100 / 5400000 = 33 and time =
        // 1800000; at 20000 ms nothing is saved.
        if (player.getContentPosition() > 60 * 5 * 1000) {
            if (player.getContentPosition() + (60 * 1000) < player.getDuration()) {
                PositionModel positionModel = new PositionModel();
                positionModel.setName(title);
                positionModel.setPro((int) ((player.getContentPosition() * 100) / player.getDuration()));
                positionModel.setTime(player.getContentPosition());
                // Older entries with the same name are removed and saved first, then the list is
                // read again, so the new entry at index 0 is the only one for this title.
                checkAddedRecent(positionModel);
                List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
                positionModels.add(0, positionModel);
                sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
            }
        }

        player.release();
        player = null;
        // The track selector belongs to the released player; the track dialogs return early while
        // it is null.
        trackSelector = null;
    }

    /**
     * Removes every stored entry whose name equals the given one exactly (case-sensitive) and
     * stores the list without them.
     */
    private void checkAddedRecent(PositionModel positionModel) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        Iterator<PositionModel> positionModelIterator = positionModels.iterator();
        while (positionModelIterator.hasNext()) {
            PositionModel showModel1 = positionModelIterator.next();
            if (showModel1.getName().equals(positionModel.getName())) {
                positionModelIterator.remove();
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void updateButtonVisibility() {

    }

    /**
     * Restarts the movie overlay countdown; removing the pending tick first keeps a single chain
     * of ticks alive. The overlay's focus listener calls it, so any navigation inside the overlay
     * postpones closing.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * Trace: the first run happens at once with maxTime 7, lowers it to 6 and posts the next tick;
     * ticks at 1 to 6 seconds bring it to 0, and the tick at 7 seconds dismisses the overlay and
     * hides the system bars. No tick is posted after that.
     */
    private void startTimer() {
        maxTime = 7;
        mTicker = () -> {
            if (maxTime < 1) {
                if (movieInfoDlgFragment != null && movieInfoDlgFragment.isAdded()) {
                    movieInfoDlgFragment.dismiss();
                    FullScreencall();
                }
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    /**
     * postAtTime on uptimeMillis plus 1000 runs the same Runnable one second later on this
     * handler, which is what lets removeCallbacks cancel it.
     */
    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Same restart for the episode overlay; called when it is shown and from the fragment's focus
     * listener.
     */
    private void hideEpisodeDlg() {
        handler.removeCallbacks(episodeTicker);
        hideEpisodeTimer();
    }

    /**
     * With hide_time 5 the episode overlay closes about 5 seconds after the last restart,
     * following the same trace as startTimer.
     */
    private void hideEpisodeTimer() {
        hide_time = 5;
        episodeTicker = () -> {
            if (hide_time < 1) {
                if (episodesDlgFragment != null && episodesDlgFragment.isAdded()) {
                    episodesDlgFragment.dismiss();
                    FullScreencall();
                }
            } else {
                runNextEpisodeTicker();
            }
        };
        episodeTicker.run();
    }

    private void runNextEpisodeTicker() {
        hide_time--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(episodeTicker, next);
    }

    /**
     * Every exit path releases the player here first, which stores the resume point, then moves to
     * the launcher task.
     */
    @Override
    public void finish() {
        releaseMediaPlayer();
        Utils.navToLauncherTask(this);
        super.finish();
    }

    /**
     * Acts only on key-down events. Play/pause and centre toggle playback and open the overlay
     * centred; rewind, fast forward and the down, left and right keys are consumed and only open
     * the overlay, whose own controls seek; menu, F1 and red open the settings menu and still
     * reach super. Any exception is printed and the event passed on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (player != null) {
                            player.setPlayWhenReady(!player.getPlayWhenReady());
                        }
                        if (is_episode) {
                            if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                                showEpisodesDlg(true);
                            }
                        }else{
                            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                                showMovieInfoDlg(true);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (is_episode) {
                            if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                                showEpisodesDlg(false);
                            }
                        }else{
                            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                                showMovieInfoDlg(false);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_PROG_RED:
                        showSettingDlg();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Removes any earlier overlay tagged "fragment_alert" in its own transaction, then shows a new
     * one for the current list and index; is_center selects the overlay's centred form.
     */
    private void showEpisodesDlg(boolean is_center) {
        if (is_episode) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag("fragment_alert");
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            episodesDlgFragment = ShowEpisodesDlgTVFragment.newInstance(episodeModels, selected_pos, is_center);
            // Picking an episode closes the overlay and restarts playback only when a different
            // index was chosen.
            episodesDlgFragment.setSelectedEpisodeListener(position -> {
                episodesDlgFragment.dismiss();
                if (selected_pos != position) {
                    selected_pos = position;
                    releaseMediaPlayer();
                    playEpisode(selected_pos);
                }
            });

            // Event codes: 1 forward 30 s, 2 next, 3 back 30 s, 4 previous, 5 audio tracks, 6
            // subtitle tracks, 7 screen ratio, 8 pause, 9 hide system bars, 10 exit, 11 subtitle
            // style.
            episodesDlgFragment.setSelectedEventListener(position -> {
                switch (position) {
                    case 1:
                        seekForward();
                        break;
                    case 2:
                        // Next and previous wrap around: with 10 episodes, next from index 9 goes
                        // to 0 and previous from 0 goes to 9.
                        if (selected_pos < episodeModels.size() - 1) {
                            selected_pos++;
                        } else {
                            selected_pos = 0;
                        }
                        playEpisode(selected_pos);
                        // The new episode starts at 0, so the overlay's seek bar is reset to match
                        // before it closes.
                        if (episodesDlgFragment.seekBar != null) {
                            episodesDlgFragment.seekBar.setProgress(0);
                        }
                        episodesDlgFragment.dismiss();
                        break;
                    case 3:
                        seekRewind();
                        break;
                    case 4:
                        if (selected_pos > 0) {
                            selected_pos--;
                        } else {
                            selected_pos = episodeModels.size() - 1;
                        }
                        playEpisode(selected_pos);
                        if (episodesDlgFragment.seekBar != null) {
                            episodesDlgFragment.seekBar.setProgress(0);
                        }
                        episodesDlgFragment.dismiss();
                        break;
                    case 5:
                        showAudioTracksList();
                        episodesDlgFragment.dismiss();
                        break;
                    case 6:
                        showSubTracksList();
                        episodesDlgFragment.dismiss();
                        break;
                    case 7:
                        showResolutionDlg();
                        episodesDlgFragment.dismiss();
                        break;
                    case 8:
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        break;
                    case 9:
                        FullScreencall();
                        break;
                    case 10:
                        releaseMediaPlayer();
                        Utils.navToLauncherTask(this);
                        finish();
                        break;
                    case 11:
                        showSubtitleSettingDlg();
                        episodesDlgFragment.dismiss();
                        break;
                }
            });

            // Each focus change inside the overlay restarts its 5 second auto-close.
            episodesDlgFragment.setFocusedEventListener(this::hideEpisodeDlg);

            episodesDlgFragment.show(fm, "fragment_alert");
            hideEpisodeDlg();
        }
    }

    /**
     * Movie counterpart under the tag "fragment_vod"; the overlay gets only the title, and its
     * focus listener restarts the 7 second close timer.
     */
    private void showMovieInfoDlg(boolean is_center) {
        if (!is_episode) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag("fragment_vod");
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            movieInfoDlgFragment = ShowMovieInfoDlgTVFragment.newInstance(title, is_center);
            movieInfoDlgFragment.setFocusedEventListener(this::updateTimer);

            // Same event codes as the episode overlay, except that 8 opens the info dialog instead
            // of pausing.
            movieInfoDlgFragment.setSelectedEventListener(position -> {
                switch (position) {
                    case 1:
                        seekForward();
                        break;
                    case 2:
                        // Wraps like the episode list: with 4 movies, next from index 3 goes to 0
                        // and previous from 0 goes to 3.
                        if (selected_pos < movieModels.size() - 1) {
                            selected_pos++;
                        } else {
                            selected_pos = 0;
                        }
                        playMovie(selected_pos);
                        if (movieInfoDlgFragment.seekBar != null) {
                            movieInfoDlgFragment.seekBar.setProgress(0);
                        }
                        movieInfoDlgFragment.dismiss();
                        break;
                    case 3:
                        seekRewind();
                        break;
                    case 4:
                        if (selected_pos > 0) {
                            selected_pos--;
                        } else {
                            selected_pos = movieModels.size() - 1;
                        }
                        playMovie(selected_pos);
                        if (movieInfoDlgFragment.seekBar != null) {
                            movieInfoDlgFragment.seekBar.setProgress(0);
                        }
                        movieInfoDlgFragment.dismiss();
                        break;
                    case 5:
                        showAudioTracksList();
                        movieInfoDlgFragment.dismiss();
                        break;
                    case 6:
                        showSubTracksList();
                        movieInfoDlgFragment.dismiss();
                        break;
                    case 7:
                        showResolutionDlg();
                        movieInfoDlgFragment.dismiss();
                        break;
                    case 8:
                        showInfoDlg();
                        break;
                    case 9:
                        FullScreencall();
                        break;
                    case 10:
                        releaseMediaPlayer();
                        finish();
                        break;
                    case 11:
                        showSubtitleSettingDlg();
                        movieInfoDlgFragment.dismiss();
                        break;
                }
            });

            movieInfoDlgFragment.show(fm, "fragment_vod");
            updateTimer();
        }
    }

    /**
     * After the subtitle dialog reports a change, the stored colour, background and size are
     * applied again, and renderer 2 is switched on or off through new parameters. The parameters
     * are also kept in the field so the next player starts with them. The block runs only while a
     * player and view exist.
     */
    private void showSubtitleSettingDlg() {
        SubtitleSettingDlg subtitleSettingDlg = new SubtitleSettingDlg(this,this);
        subtitleSettingDlg.setSendSubtitleListener(() -> {
            if (playerView != null && player != null) {
                playerView.getSubtitleView().setApplyEmbeddedStyles(false);
                CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(
                        sharedPreferenceHelper.getSharedPreferenceSubtitleColor(),
                        sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor(),
                        Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_NONE,
                        Color.TRANSPARENT,
                        null);
                playerView.getSubtitleView().setStyle(captionStyleCompat);
                playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, sharedPreferenceHelper.getSharedPreferenceSubtitleSize());
                trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).setRendererDisabled(2, !sharedPreferenceHelper.getSharedPreferenceSubtitleEnable()).build();
                trackSelector.setParameters(trackSelectorParameters);

            }
        });
        subtitleSettingDlg.show();
    }

    /**
     * Shows title, the description from the intent and the poster set by playMovie.
     */
    private void showInfoDlg() {
        MovieInfoDlg movieInfoDlg = new MovieInfoDlg(VideoPlayTVActivity.this, title, description,image_url);
        movieInfoDlg.show();
    }

    /**
     * Release comes before title changes because releaseMediaPlayer stores the resume point under
     * title; in this order the old episode's position is saved under its own name.
     */
    private void playEpisode(int selected_pos) {
        releaseMediaPlayer();
        title = episodeModels.get(selected_pos).getTitle();
        cont_url = Constants.getSeriesUrl(episodeModels.get(selected_pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        InitMediaItems = new ArrayList<>();
        // The content type is inferred from the URL; HLS, DASH and SmoothStreaming get their
        // adaptive MIME type, and any other URL gets null, leaving DefaultMediaSourceFactory to
        // play it as a progressive stream.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(cont_url), ""));
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(cont_url)).setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build()).setMimeType(mimeType);
        InitMediaItems.add(builder.build());
        playVideo(InitMediaItems);
    }

    /**
     * Same steps for a movie, with release first for the same reason; it also sets image_url for
     * the info dialog.
     */
    private void playMovie(int selected_pos) {
        releaseMediaPlayer();
        InitMediaItems = new ArrayList<>();
        cont_url = Constants.getMovieUrl(movieModels.get(selected_pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        title = movieModels.get(selected_pos).getName();
        image_url = movieModels.get(selected_pos).getStream_icon();
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(cont_url), ""));
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(cont_url)).setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build()).setMimeType(mimeType);
        InitMediaItems.add(builder.build());
        playVideo(InitMediaItems);
    }

    /**
     * Jumps 30 seconds ahead. Example: at 100000 ms of 3600000 ms the target is 130000; when the
     * whole duration is below 30000 ms, such as 20000, it seeks to 19990, 10 ms before the end.
     */
    public void seekForward() {
        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            this.duration += 30;
            if (duration < this.duration * 1000) {
                player.seekTo(duration - 10);
            } else {
                player.seekTo(position + this.duration * 1000L);
            }
            this.duration = 0;
        }
    }

    /**
     * Jumps 30 seconds back. Example: at 95000 ms it seeks to 65000; at 20000 ms, less than 30000
     * in, it seeks to 1 ms.
     */
    public void seekRewind() {
        if (player != null) {
            long position = player.getCurrentPosition();
            duration += 30;
            if (position < duration * 1000) {
                player.seekTo(1);
            } else {
                player.seekTo(position - duration * 1000L);
            }
            duration = 0;
        }
    }

    /**
     * Settings menu; item_pos follows the pkg_datas order set in onCreate. The audio-delay entry
     * opens OSDDlg with the current delay in seconds and starts a countdown that closes it after 5
     * seconds.
     */
    private void showSettingDlg() {
        new PackageDlg(VideoPlayTVActivity.this, wordModels.getSelect_menu(), pkg_datas, (dialog, item_pos) -> {
            dialog.dismiss();
            switch (item_pos) {
                case 0:
                    showSubTracksList();
                    break;
                case 1:
                    showAudioTracksList();
                    break;
                case 2:
                    showResolutionDlg();
                    break;
                case 3:
                    osdDlg = new OSDDlg(VideoPlayTVActivity.this, delay_time / 1000, (dialog1, episode_num) -> {
                        if (player != null) {
                            // The chosen seconds are stored as milliseconds, for example 3 becomes
                            // 3000, and the change is kept only while a player exists.
                            delay_time = episode_num * 1000L;
                        }
                    });
                    osdDlg.show();
                    delayTimer();
                    break;
            }
        }).show();
    }

    /**
     * Delay chosen in OSDDlg, in milliseconds; OSDDlg receives it divided by 1000.
     */
    Runnable delayTicker;
    private long delay_time;

    private void delayTimer() {
        handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    int delay_max;
    private OSDDlg osdDlg;

    /**
     * Same countdown pattern as startTimer, starting at 5, so the delay dialog closes about 5
     * seconds after delayTimer runs.
     */
    private void updateDelayTimer() {
        delay_max = 5;
        delayTicker = () -> {
            if (delay_max < 1) {
                if (osdDlg.isShowing()) {
                    osdDlg.dismiss();
                }
            } else {
                runNextDelayTicker();
            }
        };
        delayTicker.run();
    }

    private void runNextDelayTicker() {
        delay_max--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(delayTicker, next);
    }

    /**
     * Opens the library's track picker for renderer 1, the audio renderer. With no player it
     * returns; before the player has mapped its tracks getCurrentMappedTrackInfo is null and a "no
     * audio" toast shows instead.
     */
    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModels.getAudio_track();
            int rendererIndex = 1;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // Adaptive selection is allowed for a video renderer, or for audio when the stream has
            // no video tracks; otherwise the picker allows one track only.
            boolean allowAdaptiveSelections = rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog dialog = builder.build();
            dialog.setOnDismissListener(
                    dialogInterface -> {
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    });
            // The dialog is shown while its window is non-focusable so the system bars stay
            // hidden; focus is returned right after show so the remote can move through the list.
            // The dismiss listener sets the same flags again.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as showAudioTracksList for renderer index 2, the one that onCreate and
     * showSubtitleSettingDlg enable or disable.
     */
    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModels.getSubtitle();
            int rendererIndex = 2;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // Adaptive selection is allowed only if this renderer is video, or text in a stream
            // with no video tracks.
            boolean allowAdaptiveSelections = rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_TEXT && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog dialog = builder.build();
            dialog.setOnDismissListener(
                    dialogInterface -> {
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Index of the active choice in resolutions; it starts at 1, the video's own ratio, which
     * matches the RESIZE_MODE_FIT that playVideo sets.
     */
    int current_resolution = 1;
    /**
     * Video size from the last onVideoSizeChanged; both stay 0 until a size is reported.
     */
    private int player_width;
    private int player_height;
    List<String> pkg_datas;

    private void showResolutionDlg() {

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayTVActivity.this);
        builder.setTitle(wordModels.getResolution());
        selected_item = current_resolution;
        // Picking a row only updates selected_item; OK copies it into current_resolution and
        // applies it, and Cancel leaves everything as it was.
        builder.setSingleChoiceItems(resolutions, current_resolution, (dialogInterface, i) -> selected_item = i);
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            current_resolution = selected_item;
            switch (current_resolution) {
                case 0:
                    video_surface_frame.setAspectRatio(FlixApp.SCREEN_WIDTH / FlixApp.SCREEN_HEIGHT);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 1:
                    // Uses the reported video size, so 1920 x 1080 gives 1.777 with FIT; while no
                    // size is reported the height is 0 and the ratio 0 is passed.
                    video_surface_frame.setAspectRatio(player_height == 0 ? 0 : ((float) player_width) / player_height);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    break;
                case 2:
                    // The fixed ratios use FILL, so the frame takes that shape and the video is
                    // stretched to fill it.
                    video_surface_frame.setAspectRatio(16f / 9f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 3:
                    video_surface_frame.setAspectRatio(16f / 10f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 4:
                    video_surface_frame.setAspectRatio(4f / 3f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 5:
                    video_surface_frame.setAspectRatio(3f / 2f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
            }
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(
                dialogInterface -> {
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * For each item, a download that the tracker holds for the same URI replaces the item's URI,
     * media id, cache key, MIME type, stream keys and DRM data with the downloaded copy's; other
     * items pass through unchanged. checkNotNull throws if an item has no playback properties.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : InitMediaItems) {
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder.setMediaId(downloadRequest.id).setUri(downloadRequest.uri).setCustomCacheKey(downloadRequest.customCacheKey).setMimeType(downloadRequest.mimeType).setStreamKeys(downloadRequest.streamKeys).setDrmKeySetId(downloadRequest.keySetId).setDrmLicenseRequestHeaders(getDrmRequestHeaders(item));
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * Checks items in order and returns an empty list at the first one that cannot play: no
     * cleartext permission or unsupported DRM shows a toast and finishes, a storage permission
     * request returns empty without finishing. playVideo stops when it receives the empty list.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems) {
        List<MediaItem> mediaItems = createMediaItems(InitMediaItems, DemoUtil.getDownloadTracker(/* context= */ this));
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            // Returns true when it had to request read permission for a local file, so playback
            // does not start this time.
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                // DRM needs API 18, and the device's framework DRM must support the item's scheme
                // UUID.
                if (Util.SDK_INT < 18) {
                    showToast(R.string.error_drm_unsupported_before_api_18);
                    finish();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    showToast(R.string.error_drm_unsupported_scheme);
                    finish();
                    return Collections.emptyList();
                }
            }
        }
        return mediaItems;
    }

    /**
     * DRM request headers of the item, or null when it has no DRM configuration; used when a
     * download replaces the item.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the navigation bar in sticky immersive mode, so a swipe shows it only briefly; the
     * overlay countdowns call it after closing an overlay.
     */
    public void FullScreencall() {
        View v = getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // At the end the player is released and the next item starts. On the last item the
            // index is not advanced, so the same title starts again. No resume point is saved
            // here, since the position is within the final minute.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                if (is_episode) {
                    if (selected_pos < episodeModels.size() - 1) {
                        selected_pos += 1;
                    }
                    playEpisode(selected_pos);
                }else{
                    if (selected_pos < movieModels.size() - 1) {
                        selected_pos += 1;
                    }
                    playMovie(selected_pos);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Any playback error releases the player and shows the error layout; choosing another
            // item calls playVideo, which hides it, and onResume also rebuilds because player is
            // null.
            releaseMediaPlayer();
            def_lay.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            // Reference comparison, so the unsupported-track toasts show once per new track list
            // rather than on every selection change.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_TEXT) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_text);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Turns a playback error into the text the player view shows. Only decoder start-up failures
     * in a renderer get specific text; everything else keeps the generic message, and the first
     * pair element is always 0.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was chosen: the decoder query failed, a
                    // secure decoder was required, or none exists for the MIME type. Otherwise the
                    // named decoder failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Enters picture-in-picture with a fixed 16:9 window on API 26 and above; below that it does
     * nothing.
     */
    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calculate the aspect ratio of the PiP screen.
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);
            this.enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }
}

/*
 * Plays one movie or series episode at a time from a list passed in the launch intent, and builds
 * a new ExoPlayer instance for every title. onCreate loads the episode or movie list and calls
 * playEpisode or playMovie. Those methods put a one-item MediaItem list in InitMediaItems and pass
 * it to playVideo, which builds the player; seekToPosition then either offers to resume from a
 * saved position or prepares playback at once. releaseMediaPlayer saves the position into the
 * preference list that getCurrentPosition reads, and it runs on pause or stop, on every title
 * change and on finish. Remote keys and taps open an overlay fragment whose item positions route
 * to seek, track, aspect-ratio, subtitle and navigation actions, and tickers posted on one Handler
 * auto-dismiss those overlays. The is_episode flag picks the list, the overlay and the action
 * router used everywhere.
 */
package com.garvolia.activity.movie;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.res.Configuration;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvolia.R;
import com.garvolia.activity.series.ShowEpisodesDlgFragment;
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
import com.google.android.exoplayer2.source.MediaSourceFactory;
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

@SuppressWarnings("deprecation")
public class VideoPlayActivity extends AppCompatActivity {

    /**
     * Built by playVideo and set back to null by releaseMediaPlayer, so most callers check it for
     * null before use.
     */
    public SimpleExoPlayer player;
    StyledPlayerView playerView;
    /**
     * Index into resolutions for the aspect-ratio dialog; 1 is the entry that follows the video's
     * own ratio and matches the RESIZE_MODE_FIT set in playVideo.
     */
    int current_resolution = 1;
    ImageView app_video_replay_icon;
    Handler handler = new Handler();
    String cont_url = "";
    String title = "";
    String description = "";
    String image_url = "";
    /**
     * Seek step in seconds; seekForward and seekRewind add 30 to it, seek, and reset it to 0, so
     * each press moves exactly 30 seconds.
     */
    int duration = 0;
    private boolean is_episode = false;
    private boolean is_create = true;
    /**
     * Index into episodeModels when is_episode is set, otherwise into movieModels; next, previous
     * and end-of-playback handling all move it.
     */
    private int selected_pos = 0;
    /**
     * Choice held while the aspect-ratio dialog is open; it is copied into current_resolution only
     * when OK is pressed, so Cancel leaves the ratio unchanged.
     */
    int selected_item = 0;
    private DataSource.Factory dataSourceFactory;
    private List<MovieModel> movieModels;
    private List<EpisodeModel> episodeModels;
    private DefaultTrackSelector trackSelector;
    /**
     * Reset to null for each new player, so the first onTracksChanged of every title always runs
     * the unsupported-track checks.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * Outlives player rebuilds: playVideo applies it to each new DefaultTrackSelector, so the
     * subtitle on/off choice carries over to the next title.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Audio delay in milliseconds; it is stored when OSDDlg reports a value in seconds and shown
     * back to it divided by 1000.
     */
    private long delay_time;
    AspectRatioFrameLayout video_surface_frame;
    LinearLayout def_lay;
    private PictureInPictureParams.Builder pictureInPictureParams;
    /**
     * Last video width and height from onVideoSizeChanged, used for the aspect-ratio entry at
     * index 1.
     */
    private int player_width;
    private int player_height;
    /**
     * Labels for the aspect-ratio dialog; the order matches the cases in showResolutionDlg (0
     * automatic, 1 default, then four fixed ratios).
     */
    String[] resolutions;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();
    /**
     * Items of the title now loaded; playEpisode and playMovie replace the list, and onResume
     * replays it after the player was released.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    private List<MediaItem> mediaItems;
    /**
     * Settings menu labels in the order showSettingDlg expects: 0 subtitle, 1 audio track, 2
     * screen ratio, 3 audio delay.
     */
    List<String> pkg_datas;
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    private ShowEpisodesDlgFragment episodesDlgFragment;
    private ShowMovieInfoDlgFragment movieInfoDlgFragment;
    private OSDDlg osdDlg;
    static {
        // One cookie manager shared by the whole class; it stores cookies only for the host that
        // sent them.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Sets up the window, localized labels, subtitle styling and track parameters, then loads the
     * episode or movie list named by the intent extras and starts the chosen entry. Playback
     * starts during onCreate, before the first onResume; onResume does nothing then because player
     * is already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        // Both StrictMode policies only log what they detect, so violations on the main thread or
        // in the VM never crash the player.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        // Built here because the labels come from the language chosen in preferences, which is
        // only readable once the helper exists.
        resolutions = new String[]{wordModels.getAutomatic(), wordModels.getDefault_resolution(), "16:9", "16:10", "4:3", "3:2"};
        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getSubtitle());
        pkg_datas.add(wordModels.getAudio_track());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getAudio_delay());
        video_surface_frame = findViewById(R.id.video_surface_frame);
        app_video_replay_icon = findViewById(R.id.app_video_replay_icon);
        playerView = findViewById(R.id.player_view);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The builder is only created on API 26 and up; pictureInPictureMode checks the same level
        // before using it.
        if (Build.VERSION.SDK_INT >= 26) {
            pictureInPictureParams = new PictureInPictureParams.Builder();
        }
        // The built-in controller is turned off; every control goes through the overlay fragments
        // and dispatchKeyEvent.
        playerView.setUseController(false);
        // Embedded styles are ignored so the color, background and size saved in preferences
        // decide how subtitles look.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(sharedPreferenceHelper.getSharedPreferenceSubtitleColor(),
                sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor(), CaptionStyleCompat.EDGE_TYPE_NONE, CaptionStyleCompat.EDGE_TYPE_NONE, CaptionStyleCompat.EDGE_TYPE_NONE, null);
        playerView.getSubtitleView().setStyle(captionStyleCompat);
        // The size is fixed in points, so it does not follow the system font scale.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, sharedPreferenceHelper.getSharedPreferenceSubtitleSize());
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // Sets the process-wide default only when another handler is in place, so recreating the
        // activity does not install it again.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // renderer index 2 carries the subtitles (DemoUtil builds video, audio, text, ...)
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this)
                .setRendererDisabled(2, !sharedPreferenceHelper.getSharedPreferenceSubtitleEnable())
                .build();
        // A tap on the video toggles the overlay that fits the content type: it dismisses the
        // overlay when shown, or opens it uncentered.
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
        boolean is_all = getIntent().getBooleanExtra("is_all", false);
        if (is_episode) {
            // With an M3U source the season's episodes are read from the local database by series
            // and season name; otherwise the list saved in preferences is used.
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                episodeModels = GetRealmModels.getEpisodesBySeason(this, getIntent().getStringExtra("series_name"), getIntent().getStringExtra("season_name"));
            } else {
                episodeModels = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
            }
            selected_pos = getIntent().getIntExtra("episode_pos", 0);
            playEpisode(selected_pos);
        } else {
            // is_all plays from the full movie list; without it the list is narrowed to the
            // category passed as a serializable extra, in the saved VOD order.
            if (is_all) {
                movieModels = GetRealmModels.getAllMovies(this);
            } else {
                CategoryModel category = (CategoryModel) getIntent().getSerializableExtra("category");
                movieModels = GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), category);
            }
            description = getIntent().getStringExtra("description");
            selected_pos = getIntent().getIntExtra("movie_pos", 0);
            // An index past the end closes the activity. For example, a list of 3 with movie_pos 3
            // gives 3 > 2 and finishes; an empty list with pos 0 gives 0 > -1 and also finishes.
            if (selected_pos > movieModels.size() - 1) {
                finish();
            } else {
                playMovie(selected_pos);
            }
        }
        // Hides the navigation bar in sticky immersive mode once playback has been set up.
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
        // Up to API 23 the player is released in onPause; from API 24 it waits for onStop, because
        // an activity in multi-window or picture-in-picture can be paused yet still visible.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            // Removing every callback stops all three overlay tickers, so none fires after the
            // player is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // releaseMediaPlayer returns at once when onStop or onPause already released the player.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a new player for the given items and hands control to seekToPosition, which decides
     * when prepare is called. Callers release any old player first, because this method overwrites
     * player without releasing it.
     */
    private void playVideo(List<MediaItem> mediaItems) {
        // def_lay is shown by onPlayerError; it is hidden whenever a new attempt starts.
        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }
        toggleFullscreen(true);
        this.mediaItems = createMediaItems(mediaItems);
        // An empty list means createMediaItems stopped, either finishing the activity or waiting
        // on a permission prompt. No player is built, so onResume will call here again while
        // InitMediaItems is non-empty.
        if (this.mediaItems.isEmpty()) {
            return;
        }
        boolean preferExtensionDecoders = true;
        // Extension decoders are preferred over platform codecs where DemoUtil's factory offers
        // both.
        RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
        MediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);
        // Cleared so the new player's first track report is always checked.
        lastSeenTrackGroupArray = null;
        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .build();
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // The video size is kept for the "default" aspect-ratio choice in
                // showResolutionDlg. It stays 0 until the first size report, and picking that
                // ratio before then leaves the frame unscaled.
                player_width = videoWidth;
                player_height = videoHeight;
            }
        });
        // Passing true lets the player handle audio focus, pausing or ducking when another app
        // takes it.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        // Playback starts as soon as prepare has loaded enough, whether prepare is called at once
        // or after the resume dialog.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // resetPosition true starts from the default position; a saved position is applied later
        // by seekToPosition.
        player.setMediaItems(this.mediaItems, true);
        seekToPosition();
    }

    /**
     * Looks up a saved position by title (-1 means none). With one, a dialog asks whether to
     * resume: Yes seeks and prepares, No prepares from the start and opens the overlay. Without
     * one it prepares at once and opens the overlay.
     */
    private void seekToPosition() {
        if (getCurrentPosition(title) != -1) {
            PositionDlg positionDlg = new PositionDlg(this, getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    // The dialog can outlive the player, for example when the activity is stopped
                    // while it is open, so both buttons check for null.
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
                        } else {
                            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                                showMovieInfoDlg(false);
                            }
                        }
                    }
                }
            });
            positionDlg.show();
        } else {
            // player is always set here, because playVideo builds it just before calling this
            // method.
            player.prepare();
            if (is_episode) {
                if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                    showEpisodesDlg(false);
                }
            } else {
                if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                    showMovieInfoDlg(false);
                }
            }
        }
    }

    /**
     * Scans the saved list in order and returns the time of the first entry whose name matches
     * ignoring case, or -1 if none does. New entries go in at index 0, so the first match is the
     * newest one.
     */
    private long getCurrentPosition(String movie_name) {
        List<PositionModel> recentModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        long current_position = -1;
        for (int i = 0; i < recentModels.size(); i++) {
            PositionModel item = recentModels.get(i);
            if (item.getName().equalsIgnoreCase(movie_name)) {
                current_position = item.getTime();
                break;
            }
        }
        return current_position;
    }

    /**
     * Sets or clears FLAG_FULLSCREEN by rewriting the window attributes; playVideo is the only
     * caller here and always passes true.
     */
    private void toggleFullscreen(boolean enableFullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (enableFullscreen) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(attributes);
    }

    /**
     * On a TV the player is released once the user leaves. Elsewhere, on API 24 and up when not
     * already in picture-in-picture, the open overlay is dismissed and picture-in-picture is
     * requested; pictureInPictureMode acts only on API 26 and up, so on 24 and 25 only the overlay
     * is closed.
     */
    @Override
    protected void onUserLeaveHint() {
        // Pending tickers are cancelled first so no overlay dismissal runs after the user has
        // left.
        handler.removeCallbacksAndMessages(null);
        if (FlixApp.checkIsTelevision(this)) {
            releaseMediaPlayer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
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
        super.onUserLeaveHint();
    }

    /**
     * Saves the position of the title now playing under the title field, then releases the player.
     * Callers must run it before title changes, or the position would be saved under the next
     * title's name.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        // remember the position once past five minutes, unless less than a minute is left
        if (player.getContentPosition() > 5 * 60 * 1000 && player.getContentPosition() + 60 * 1000 < player.getDuration()) {
            // Example: a 6,000,000 ms title stopped at 2,400,000 ms is past 300,000 and 2,460,000
            // < 6,000,000, so it is saved with pro = 2,400,000 * 100 / 6,000,000 = 40. At the
            // natural end the position is within a minute of the duration, so nothing is saved.
            PositionModel recentModel = new PositionModel();
            recentModel.setName(title);
            recentModel.setPro((int) (player.getContentPosition() * 100 / player.getDuration()));
            recentModel.setTime(player.getContentPosition());
            // Earlier entries with the same exact name are removed and saved first; the list is
            // then read again so the insert at index 0 works on the pruned copy.
            checkAddedRecent(recentModel);
            List<PositionModel> models = sharedPreferenceHelper.getSharedPreferencePositionModel();
            models.add(0, recentModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(models);
        }
        // trackSelector is nulled along with player, so the track dialogs return early until a new
        // player exists.
        player.release();
        player = null;
        trackSelector = null;
    }

    /**
     * Removes every saved entry whose name equals the given one exactly, then writes the list
     * back. The iterator's remove is used so the list can be changed during the loop.
     */
    private void checkAddedRecent(PositionModel recentModel) {
        List<PositionModel> models = sharedPreferenceHelper.getSharedPreferencePositionModel();
        Iterator<PositionModel> iter = models.iterator();
        while (iter.hasNext()) {
            PositionModel model = iter.next();
            if (model.getName().equals(recentModel.getName())) {
                iter.remove();
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(models);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Seconds left before the movie overlay auto-dismisses, and the self-reposting runnable that
     * counts them down.
     */
    int maxTime;
    Runnable mTicker;

    /**
     * Cancels any pending tick before starting again, so only one countdown chain runs. It is
     * called when the overlay opens and on each focus change inside it, so any navigation gives
     * another full 7 seconds.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * The first run happens at once. Trace: 7 becomes 6 and a run is posted 1 s later, and so on
     * until the run at about 7 s sees 0, dismisses the overlay if it is still added, and restores
     * immersive mode.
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
     * Posts at an uptime deadline, which does not advance while the device is in deep sleep.
     */
    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Countdown state for the episodes overlay; it works like maxTime and mTicker but starts from
     * 5 seconds.
     */
    int hide_time;
    Runnable episodeTicker;

    /**
     * Restarts the episodes overlay's 5-second countdown after cancelling the pending tick; it
     * runs when the overlay opens and on every focus change inside it.
     */
    private void hideEpisodeDlg() {
        handler.removeCallbacks(episodeTicker);
        hideEpisodeTimer();
    }

    /**
     * Runs the first tick at once; the overlay is dismissed about 5 seconds later unless a focus
     * event restarts the count.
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
     * Every exit route saves the position through releaseMediaPlayer and calls
     * Utils.navToLauncherTask before the activity closes.
     */
    @Override
    public void finish() {
        releaseMediaPlayer();
        Utils.navToLauncherTask(this);
        super.finish();
    }

    /**
     * Handles only key-down events. Play/pause and D-pad center toggle playback and open the
     * overlay centered; left, right, down, rewind and fast-forward open it uncentered; both groups
     * are consumed. Menu, F1 and red open the settings menu and are still passed on. Any exception
     * is printed and the event falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // The overlay opens even without a player, for example after a playback
                        // error.
                        if (player != null) {
                            player.setPlayWhenReady(!player.getPlayWhenReady());
                        }
                        if (is_episode) {
                            if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                                showEpisodesDlg(true);
                            }
                        } else {
                            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isAdded()) {
                                showMovieInfoDlg(true);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        if (is_episode) {
                            if (episodesDlgFragment == null || !episodesDlgFragment.isAdded()) {
                                showEpisodesDlg(false);
                            }
                        } else {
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
     * Opens a new episodes overlay; it does nothing for movies. A fragment still tagged
     * "fragment_alert" is removed in its own transaction first, so only one overlay is attached.
     */
    private void showEpisodesDlg(boolean is_center) {
        if (is_episode) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("fragment_alert");
            if (prev != null) {
                ft.remove(prev);
                ft.addToBackStack(null);
                ft.commit();
            }
            episodesDlgFragment = ShowEpisodesDlgFragment.newInstance(episodeModels, selected_pos, is_center);
            // Picking the episode already playing only closes the overlay; another pick releases
            // the player and starts that episode. playEpisode releases as well, and that second
            // call returns at once.
            episodesDlgFragment.setSelectedEpisodeListener(pos -> {
                episodesDlgFragment.dismiss();
                if (selected_pos != pos) {
                    selected_pos = pos;
                    releaseMediaPlayer();
                    playEpisode(pos);
                }
            });
            // Button presses go to showEventDlg and focus moves restart the auto-hide countdown.
            episodesDlgFragment.setSelectedEventListener(this::showEventDlg);
            episodesDlgFragment.setFocusedEventListener(this::hideEpisodeDlg);
            episodesDlgFragment.show(fragmentManager, "fragment_alert");
            hideEpisodeDlg();
        }


    }

    /**
     * Opens a new movie overlay; it does nothing for episodes. It replaces any fragment tagged
     * "fragment_vod" and maps the overlay's item positions to actions: 1 and 3 seek, 2 and 4
     * change title, 5 to 7 and 11 open dialogs, 8 shows details, 9 restores immersive mode and 10
     * exits.
     */
    private void showMovieInfoDlg(boolean is_center) {
        if (!is_episode) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("fragment_vod");
            if (prev != null) {
                ft.remove(prev);
                ft.addToBackStack(null);
                ft.commit();
            }
            movieInfoDlgFragment = ShowMovieInfoDlgFragment.newInstance(title, is_center);
            movieInfoDlgFragment.setFocusedEventListener(this::updateTimer);
            movieInfoDlgFragment.setSelectedEventListener(position -> {
                switch (position) {
                    case 1:
                        seekForward();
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
                    case 11:
                        showSubtitleSettingDlg();
                        movieInfoDlgFragment.dismiss();
                        break;
                    case 3:
                        seekRewind();
                        break;
                    case 2:
                        // Next wraps around: with 4 movies, position 3 goes to 0. Previous below
                        // does the reverse, so position 0 goes to 3.
                        if (selected_pos < movieModels.size() - 1) {
                            selected_pos++;
                        } else {
                            selected_pos = 0;
                        }
                        playMovie(selected_pos);
                        // The overlay's progress bar is reset to 0 because the new title starts
                        // from its beginning, or from the point chosen in the resume dialog.
                        if (movieInfoDlgFragment.seekBar != null) {
                            movieInfoDlgFragment.seekBar.setProgress(0);
                        }
                        movieInfoDlgFragment.dismiss();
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
                    case 8:
                        showInfoDlg();
                        break;
                    case 10:
                        // finish also runs releaseMediaPlayer; that call returns at once because
                        // the player is already null.
                        releaseMediaPlayer();
                        finish();
                        break;
                    case 9:
                        FullScreencall();
                        break;
                }
            });
            movieInfoDlgFragment.show(fragmentManager, "fragment_vod");
            // The 7-second auto-dismiss starts as soon as the overlay is shown.
            updateTimer();
        }
    }

    /**
     * After the subtitle settings are saved, the caption style is rebuilt and renderer 2 is
     * re-enabled or disabled on the live selector. Nothing happens when no player exists.
     */
    private void showSubtitleSettingDlg() {
        SubtitleSettingDlg subtitleSettingDlg = new SubtitleSettingDlg(this, this);
        subtitleSettingDlg.setSendSubtitleListener(() -> {
            if (playerView != null && player != null){
                playerView.getSubtitleView().setApplyEmbeddedStyles(false);
                CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(sharedPreferenceHelper.getSharedPreferenceSubtitleColor(),
                        sharedPreferenceHelper.getSharedPreferenceSubtitleBgColor(), CaptionStyleCompat.EDGE_TYPE_NONE, CaptionStyleCompat.EDGE_TYPE_NONE, CaptionStyleCompat.EDGE_TYPE_NONE, null);
                playerView.getSubtitleView().setStyle(captionStyleCompat);
                playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, sharedPreferenceHelper.getSharedPreferenceSubtitleSize());

                // A new parameter set is built from defaults, so it replaces the live parameters,
                // including overrides chosen in the track dialogs, with defaults plus the subtitle
                // flag. It is also kept in the field so the next player starts with it.
                trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this)
                        .setRendererDisabled(2, !sharedPreferenceHelper.getSharedPreferenceSubtitleEnable())
                        .build();
                trackSelector.setParameters(trackSelectorParameters);
            }
        });
        subtitleSettingDlg.show();
    }

    /**
     * Action router for the episodes overlay, using the movie overlay's numbers. The differences:
     * 8 pauses playback instead of showing details, and next or previous move through
     * episodeModels with wrap-around, so with 5 episodes, position 4 goes to 0.
     */
    private void showEventDlg(int position) {
        switch (position) {
            case 1:
                seekForward();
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
            case 11:
                showSubtitleSettingDlg();
                episodesDlgFragment.dismiss();
                break;
            case 3:
                seekRewind();
                break;
            case 2:
                if (selected_pos < episodeModels.size() - 1) {
                    selected_pos++;
                } else {
                    selected_pos = 0;
                }
                playEpisode(selected_pos);
                if (episodesDlgFragment.seekBar != null) {
                    episodesDlgFragment.seekBar.setProgress(0);
                }
                episodesDlgFragment.dismiss();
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
                // finish also calls Utils.navToLauncherTask, so on this route it runs twice.
                Utils.navToLauncherTask(this);
                finish();
                break;
        }
    }

    /**
     * Shows the stored title, description and image. description comes from the intent once in
     * onCreate and image_url is only set by playMovie, so episodes show whatever those fields last
     * held.
     */
    private void showInfoDlg() {
        MovieInfoDlg movieInfoDlg = new MovieInfoDlg(this, title, description, image_url);
        movieInfoDlg.show();
    }

    /**
     * Releases the current player before title is overwritten, so the outgoing title's position is
     * saved under its own name. The stream URL is built from the episode and the saved
     * credentials; the type inferred from the URI picks an adaptive MIME type, or none for other
     * streams, and is passed to setMimeType.
     */
    private void playEpisode(int pos) {
        releaseMediaPlayer();
        title = episodeModels.get(pos).getTitle();
        cont_url = Constants.getSeriesUrl(episodeModels.get(pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        // A new list, not a cleared one, so the old list passed to an earlier playVideo is never
        // changed.
        InitMediaItems = new ArrayList<>();
        @C.ContentType int type = Util.inferContentType(Uri.parse(cont_url), "");
        String drm_scheme = Util.getAdaptiveMimeTypeForContentType(type);
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(cont_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(drm_scheme);
        InitMediaItems.add(builder.build());
        playVideo(InitMediaItems);
    }

    /**
     * Works like playEpisode for a movie; it also records the poster URL for the details dialog.
     */
    private void playMovie(int pos) {
        releaseMediaPlayer();
        InitMediaItems = new ArrayList<>();
        cont_url = Constants.getMovieUrl(movieModels.get(pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        title = movieModels.get(pos).getName();
        image_url = movieModels.get(pos).getStream_icon();
        @C.ContentType int type = Util.inferContentType(Uri.parse(cont_url), "");
        String drm_scheme = Util.getAdaptiveMimeTypeForContentType(type);
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(cont_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(drm_scheme);
        InitMediaItems.add(builder.build());
        playVideo(InitMediaItems);
    }

    /**
     * The local duration is the title's length in ms and hides the field, so the field is read as
     * this.duration, the step in seconds. Example: position 60,000 and length 3,600,000 is not <
     * 30,000, so it seeks to 90,000. A title shorter than 30,000 ms jumps to 10 ms before its end.
     */
    public void seekForward() {
        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            this.duration = this.duration + 30;
            if (duration < (this.duration * 1000)) {
                this.player.seekTo(duration - 10);
            } else {
                this.player.seekTo(position + ((long) this.duration * 1000));
            }
            this.duration = 0;
        }

    }

    /**
     * Goes back 30 seconds, or to 1 ms when less than that has played. Example: position 20,000 <
     * 30,000 seeks to 1; position 95,000 seeks to 65,000.
     */
    public void seekRewind() {
        if (player != null) {
            long position = player.getCurrentPosition();
            this.duration = this.duration + 30;
            if (position < (this.duration * 1000)) {
                this.player.seekTo(1);
            } else {
                this.player.seekTo(position - ((long) this.duration * 1000));
            }
            this.duration = 0;
        }
    }

    /**
     * The menu dialog is dismissed before its action runs. Choice 3 opens the audio-delay OSD with
     * the current delay in seconds (2000 ms shows as 2); a reported 3 is stored as 3000 ms, but
     * only while a player exists. The OSD closes on its own after 5 seconds.
     */
    private void showSettingDlg() {
        PackageDlg packageDlg = new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, (dialog, position) -> {
            dialog.dismiss();
            switch (position) {
                case 0:
                    showSubTracksList();
                    break;
                case 2:
                    showResolutionDlg();
                    break;
                case 1:
                    showAudioTracksList();
                    break;
                case 3:
                    osdDlg = new OSDDlg(VideoPlayActivity.this, delay_time / 1000, (osdDialog, episode_num) -> {
                        if (player != null) {
                            delay_time = episode_num * 1000;
                        }
                    });
                    osdDlg.show();
                    delayTimer();
                    break;
            }
        });
        packageDlg.show();
    }

    /**
     * Cancels any pending delay tick and starts a new 5-second countdown, so only one chain runs.
     */
    private void delayTimer() {
        handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    int delay_max;
    Runnable delayTicker;

    /**
     * Ticks like the overlay timers; at zero it dismisses the OSD only if it is still showing,
     * because the user may already have closed it.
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
     * Opens the track picker for renderer 1. It returns silently without a player; the mapped info
     * is null until the player has mapped tracks, and a "no audio" toast is shown in that case.
     */
    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModels.getAudio_track();
            // Renderer index 1 is taken as the audio renderer, just as index 2 is the subtitle
            // one.
            int rendererType = mappedTrackInfo.getRendererType(1);
            // Adaptive multi-track selection is allowed only when this renderer handles video, or
            // handles audio in a stream with no video tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, 1);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            final Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            // The window is made non-focusable before show so that showing it does not bring back
            // the system bars, and it gets the same immersive flags as the activity.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            // Focus is given back after show so the D-pad can move through the track list.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like showAudioTracksList for renderer 2: text renderers may use adaptive selection
     * only in a stream without video tracks, and a "no subtitle" toast is shown when no mapped
     * info exists.
     */
    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModels.getSubtitle();
            int rendererType = mappedTrackInfo.getRendererType(2);
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, 2);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            final Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        } else {
            Toasty.error(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Single-choice dialog that preselects current_resolution and applies the choice only on OK.
     * Index 0 uses the screen's width-to-height ratio and 1 the video's own size, for example
     * 1920x800 gives 2.4. Indexes 2 to 5 force fixed ratios such as 4:3 = 1.333; every case but 1
     * also switches to RESIZE_MODE_FILL.
     */
    private void showResolutionDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
        builder.setTitle(wordModels.getResolution());
        selected_item = current_resolution;
        builder.setSingleChoiceItems(resolutions, current_resolution, (dialog, which) -> selected_item = which);
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            current_resolution = selected_item;
            switch (current_resolution) {
                case 0:
                    video_surface_frame.setAspectRatio(FlixApp.SCREEN_WIDTH / FlixApp.SCREEN_HEIGHT);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 1:
                    video_surface_frame.setAspectRatio(player_height == 0 ? 0 : (float) player_width / player_height);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    break;
                case 2:
                    video_surface_frame.setAspectRatio(16.0f / 9.0f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 3:
                    video_surface_frame.setAspectRatio(16.0f / 10.0f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 4:
                    video_surface_frame.setAspectRatio(4.0f / 3.0f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case 5:
                    video_surface_frame.setAspectRatio(3.0f / 2.0f);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
            }
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        // The dismiss listener and the flags around show keep the navigation bar hidden while the
        // dialog opens and closes, as in the track dialogs.
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * For each item, looks up a download by its URI. When one exists the item is rebuilt to point
     * at the downloaded copy, with its id, cache key, MIME type, stream keys and DRM key set,
     * keeping the item's own DRM headers. Items without a download are kept as they are.
     * checkNotNull throws if an item has no URI; items from playEpisode and playMovie always set
     * one.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> initMediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : initMediaItems) {
            DownloadRequest downloadRequest =
                    downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(downloadRequest.id)
                        .setUri(downloadRequest.uri)
                        .setCustomCacheKey(downloadRequest.customCacheKey)
                        .setMimeType(downloadRequest.mimeType)
                        .setStreamKeys(downloadRequest.streamKeys)
                        .setDrmKeySetId(downloadRequest.keySetId)
                        .setDrmLicenseRequestHeaders(getDrmRequestHeaders(item));
                mediaItems.add(builder.build());

            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * Checks each item after the download substitution and returns an empty list to stop
     * playVideo. Cleartext not permitted, DRM before API 18 or an unsupported DRM scheme show a
     * toast and finish. A pending storage-permission request returns empty without finishing, so
     * onResume can try again later.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> initMediaItems) {
        List<MediaItem> mediaItems = createMediaItems(initMediaItems, DemoUtil.getDownloadTracker(this));
        for (int i = 0; i < mediaItems.size(); i++) {

            MediaItem mediaItem = mediaItems.get(i);

            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration =
                    Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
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
     * Returns the DRM license headers of the item, or null when it has no DRM configuration.
     */
    private static @Nullable
    Map<String, String> getDrmRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Uses the application context; the callers in createMediaItems finish the activity right
     * after showing the toast.
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void updateButtonVisibility() {
    }

    /**
     * Sticky immersive mode hides the navigation bar; a swipe shows it for a moment, and it hides
     * again without code here.
     */
    public void FullScreencall() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    /**
     * Always asks for a 16:9 window, whatever the video's own size. The builder exists here
     * because onCreate creates it under the same API 26 check.
     */
    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= 26) {
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }

    /**
     * Reacts to player events: it moves on at the end of a title, shows the error layout on
     * failure, and warns about unsupported tracks.
     */
    private class PlayerEventListener implements Player.EventListener {
        /**
         * At the end the player is released, and nothing is saved because the position is within a
         * minute of the end. The next entry then plays, or the same one again when it is the last:
         * with 3 episodes, position 2 stays 2.
         */
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                if (is_episode) {
                    if (selected_pos < episodeModels.size() - 1) {
                        selected_pos++;
                    }
                    playEpisode(selected_pos);
                } else {
                    if (selected_pos < movieModels.size() - 1) {
                        selected_pos++;
                    }
                    playMovie(selected_pos);
                }
            }
        }

        /**
         * The failed player is released and def_lay is shown; playVideo hides it on the next
         * attempt.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            releaseMediaPlayer();
            def_lay.setVisibility(View.VISIBLE);
        }

        /**
         * The identity check skips repeated reports of the same track groups, so each warning
         * toast appears once per change. A toast appears for each track type whose tracks exist
         * but none can be played.
         */
        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_TEXT)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_text);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Maps renderer decoder-setup failures to specific messages and returns the generic message
     * for anything else. A null codecInfo means no decoder was chosen: the cause is a failed
     * decoder query, a need for a secure decoder, or no decoder for the MIME type. Otherwise the
     * named decoder could not be created. The error code returned is always 0.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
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
}

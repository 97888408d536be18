/*
 * Runs the live TV screen: a channel list for one category beside a preview player, a short
 * program guide for the highlighted channel, an on-screen info bar, and a catch-up mode that swaps
 * the channel list for a day-by-day program list. Two indexes drive everything: channel_pos
 * follows the list highlight and picks whose guide is fetched, while preview_pos is the channel
 * that actually plays; a click, a search pick or number entry brings them together. Playback,
 * guide fetches, number entry and the info bar timeout each go through a Handler ticker that
 * counts down before acting, and callers remove the pending ticker before restarting it so only
 * the last request fires. The flags is_full and is_catch decide what clicks, list events and
 * remote keys do, and setFull re-lays out the screen each time is_full changes.
 */
package com.garvolia.activity.live;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.activity.home.ExtendExoplayerFragment;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.dialog.PackageDlg;
import com.garvolia.dialog.PinDlg;
import com.garvolia.dialog.SearchDlg;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CatchUpEpg;
import com.garvolia.models.CatchUpEpgResponse;
import com.garvolia.models.CatchupModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.WordModels;
import com.garvolia.remote.RetroClass;
import com.garvolia.utils.Utils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for clicks, list clicks and selections, and both seek bars, so each
 * handler switches on the view id or on the is_full and is_catch flags.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Replaced by a fresh instance in each playVideo; this first instance is never loaded, so
     * calls made before the first playback reach an unattached fragment.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();

    ProgressBar progressBar;

    //preview
    TextView firstTime, firstTitle, secondTime, secondTitle, thirdTime, thirdTitle, fourthTime, fourthTitle;
    TextView txt_category, txt_channel_name, channel_name, program_time;
    ImageView channel_image;
    RelativeLayout ly_surface;

    // list
    ListView channel_list;
    MainListAdapter adapter;

    HorizontalGridView date_list;
    ProgramsAdapter programsAdapter;
    DateAdapter dateAdapter;

    ImageView image_back;
    ImageButton image_play, image_next, image_previous, image_ratio;
    ImageView image_favorite;


    LinearLayout ly_program;

    private Button btn_back, btn_catch, btn_fav, btn_search;

    ConstraintLayout main_lay, bright_lay, volume_lay;
    private SeekBar channel_seekbar;
    SeekBar volume_seekbar;
    SeekBar bright_seekbar;
    int maxVolumeLevel;
    int volumePercent;
    int volumeLevel;
    public static TextView txt_resolution;

    /**
     * Index into resolutions, kept between dialogs so the choice list opens on the last applied
     * entry; selected_item holds the pending tap until OK is pressed.
     */
    int current_resolution = 0;
    String[] resolutions;
    int selected_item = 0;

    SharedPreferenceHelper sharedPreferenceHelper;

    Context context = null;
    AppInfoModel appInfoModel;

    /**
     * channels is the list shown by adapter and is sorted in place by getChannelSort; epgEvents is
     * the program list the catch-up list currently shows, so its indexes line up with list
     * positions in catch-up mode.
     */
    List<EPGChannel> channels = new ArrayList<>();
    List<CatchUpEpg> epgEvents = new ArrayList<>();
    List<CatchupModel> catchupModels = new ArrayList<>();
    /**
     * Short guide of the channel last fetched by getEpg, kept so the preview slots and the info
     * bar can be redrawn after leaving catch-up.
     */
    List<CatchUpEpg> epgModelList;
    EPGChannel sel_model;
    /**
     * channel_pos follows the highlighted row and preview_pos the channel that plays; program_pos
     * and pro_playing_pos are the highlighted and playing rows in catch-up, with -1 meaning none
     * yet; move_pos is the channel number typed on the remote.
     */
    int channel_pos = 0, preview_pos = -1, program_pos = 0, pro_playing_pos = -1, move_pos = 0;
    int category_pos;
    int maxTime;
    int brightness;


    /**
     * key collects typed digits until moveTimer acts; contentUri and mStream_id are set together
     * just before a channel plays, and catch-up URLs reuse mStream_id.
     */
    String category_name, contentUri = "", mStream_id, key = "";

    /**
     * Created with the activity on the main thread, so every ticker below runs there and may touch
     * views; onDestroy clears all of them.
     */
    Handler handler = new Handler();
    /**
     * moveTicker waits out number entry, epgTicker delays guide fetches, mTicker hides the info
     * bar and playTicker delays playback; each is rebuilt by its starter method.
     */
    Runnable moveTicker, epgTicker, mTicker, playTicker;

    /**
     * is_system_setting keeps the write-settings screen from opening more than once while this
     * activity lives; is_create lets onResume skip the resume that directly follows onCreate.
     */
    boolean is_system_setting = false;
    boolean is_full = false;
    boolean is_catch = false;
    boolean is_create = true;
    boolean isInPipMode = false;

    /**
     * Formats a day label of day number, short month and year; the same text is the catch-up day
     * key and is compared with today's date, so grouping and lookup must share this formatter.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    /**
     * Countdowns read by the tickers; each starter method resets its own before the first run.
     */
    int epg_time, moveTime, play_time;

    WordModels wordModels = new WordModels();
    /**
     * Option menu labels, indexed to match the cases in showPackageDlg: 0 favorite, 1 search, 2
     * screen ratio.
     */
    List<String> pkg_datas;
    int sort_pos = 0;

    AudioManager audioManager;

    TextView num_txt;

    private ImageView image_fav;

    private TextView txt_current_title, txt_next_title;
    private TextView txt_start, txt_end;

    private TextView info_name, txt_channel_dec;
    private View include;
    private ImageView info_image;

    private TextView txt_time, txt_title, txt_name;
    boolean is_fav_clicked = false;

    /**
     * Only created on Android O and later, where picture-in-picture parameters exist;
     * pictureInPictureMode checks the same version before using it.
     */
    private PictureInPictureParams.Builder pictureInPictureParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both policies detect every check but only log, so a violation never stops the screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setVmPolicy(vmPolicy);

        setContentView(R.layout.activity_live);
        //hide nav bar &status bar

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Localized labels picked by the saved language index; the user-facing words on this
        // screen come from this model.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        // Order matters: the dialog passes the chosen index straight to the player fragment, 0 for
        // automatic and 1 for the default, then the fixed ratios.
        resolutions = new String[]{wordModels.getAutomatic(), wordModels.getDefault_resolution(), "16:9", "16:10", "4:3", "3:2"};

        context = getApplicationContext();

        Constants.getTimeFormat(LiveActivity.this);

        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), LiveActivity.this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParams = new PictureInPictureParams.Builder();
        }

        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getFavorite());
        pkg_datas.add(wordModels.getSearch());
        pkg_datas.add(wordModels.getScreen_ratio());


        progressBar = findViewById(R.id.progress_bar);

        image_back = findViewById(R.id.image_back);
        image_previous = findViewById(R.id.image_previous);
        image_play = findViewById(R.id.image_play);
        image_next = findViewById(R.id.image_next);
        image_favorite = findViewById(R.id.image_favorite);
        image_ratio = findViewById(R.id.image_ratio);

        image_back.setOnClickListener(this);
        image_previous.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_favorite.setOnClickListener(this);
        image_ratio.setOnClickListener(this);


        bright_lay = findViewById(R.id.bright_lay);
        volume_lay = findViewById(R.id.volume_lay);

        volume_seekbar = findViewById(R.id.volume_seekbar);
        volume_seekbar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volume_seekbar.setMax(100);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Converts the stream level to the 0 to 100 bar, e.g. level 5 of 15 gives 33; the float
        // cast avoids integer division, which would give 0.
        volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
        volume_seekbar.setProgress(volumePercent);

        bright_seekbar = findViewById(R.id.bright_seekbar);
        bright_seekbar.setMax(255);
        // Reads the system brightness, 0 if the setting is absent, on the same 0 to 255 scale the
        // bar uses.
        brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        bright_seekbar.setProgress(brightness);
        bright_seekbar.setOnSeekBarChangeListener(this);

        txt_resolution = findViewById(R.id.txt_resolution);

        // A television gets no touch controls; the remote keys handled in dispatchKeyEvent take
        // their place.
        if (FlixApp.checkIsTelevision(this)) {
            //television
            volume_lay.setVisibility(View.GONE);
            bright_lay.setVisibility(View.GONE);

            image_play.setVisibility(View.GONE);
            image_next.setVisibility(View.GONE);
            image_previous.setVisibility(View.GONE);
            image_favorite.setVisibility(View.GONE);
            image_ratio.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the back icon's space in the layout.
            image_back.setVisibility(View.INVISIBLE);

        }

        sort_pos = sharedPreferenceHelper.getSharedPreferenceSort();


        main_lay = findViewById(R.id.main_lay);


        ly_program = findViewById(R.id.ly_program);
        channel_list = findViewById(R.id.channel_list);
        channel_list.setOnItemClickListener(this);
        channel_list.setOnItemSelectedListener(this);

        date_list = findViewById(R.id.date_list);

        txt_category = findViewById(R.id.txt_category);

        // Defaults to 1 when no extra is passed; the index must exist in
        // FlixApp.live_categories_filter or the lookup below throws.
        category_pos = getIntent().getIntExtra("category_pos", 1);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);

        category_name = FlixApp.live_categories_filter.get(category_pos).getName();
        // Names may carry a prefix before the marker; the piece after the first marker, up to any
        // second one, is shown.
        if (category_name.contains("!@#%")) {
            String[] separated_name = category_name.split("!@#%");
            category_name = separated_name[1];
        }
        txt_category.setText(category_name);


        txt_channel_name = findViewById(R.id.txt_channel_name);
        firstTime = findViewById(R.id.txt_firstTime);
        firstTitle = findViewById(R.id.txt_firstTitle);
        secondTime = findViewById(R.id.secondTime);
        secondTitle = findViewById(R.id.secondTitle);
        thirdTime = findViewById(R.id.thirdTime);
        thirdTitle = findViewById(R.id.thirdTitle);
        fourthTime = findViewById(R.id.fourthTime);
        fourthTitle = findViewById(R.id.fourthTitle);

        channel_image = findViewById(R.id.channel_image);
        channel_name = findViewById(R.id.channel_name);
        program_time = findViewById(R.id.program_time);
        num_txt = findViewById(R.id.txt_num);

        btn_fav = findViewById(R.id.btn_fav);
        btn_catch = findViewById(R.id.btn_catch);
        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);

        btn_fav.setText(wordModels.getFavorite());
        btn_catch.setText(wordModels.getCatch_up());
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());


        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        findViewById(R.id.btn_catch).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);


        //app  bar
        include = findViewById(R.id.info);
        include.setVisibility(View.GONE);
        info_name = findViewById(R.id.info_name);
        txt_current_title = findViewById(R.id.txt_current_dec);
        txt_next_title = findViewById(R.id.txt_next_dec);
        txt_title = findViewById(R.id.txt_title);
        txt_name = findViewById(R.id.txt_name);
        txt_channel_dec = findViewById(R.id.txt_channel_dec);
        channel_seekbar = findViewById(R.id.channel_seekbar);
        info_image = findViewById(R.id.info_image);
        image_fav = findViewById(R.id.image_star);

        txt_start = findViewById(R.id.txt_start);
        txt_end = findViewById(R.id.txt_end);


        txt_time = findViewById(R.id.txt_time);
        txt_time.setText(Constants.clockFormat.format(new Date()));


        FullScreencall();

        // Loads the channels of the chosen category; an empty or null result stops setup here
        // after a toast.
        List<EPGChannel> channelList = GetRealmModels.getChannelByCategory(LiveActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), FlixApp.live_categories_filter.get(category_pos));

        channels = channelList;

        if (channels == null || channels.size() == 0) {
            Toasty.error(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The recent category keeps the order it is stored in; every other category is sorted by
        // the saved sort choice.
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equalsIgnoreCase(Constants.recent_id)) {
            getChannelSort(channels);
        }

        // A channel index past the end of this list falls back to the first row.
        if (channel_pos > channels.size() - 1) {
            channel_pos = 0;
        }

        adapter = new MainListAdapter(this, channels);
        channel_list.setAdapter(adapter);

        // Runs onItemClick for the start row: preview_pos is still -1 and is_full still false at
        // this point, so it starts playback and the guide fetch instead of switching to full view.
        channel_list.performItemClick(channel_list.getAdapter().getView(channel_pos, null, null), channel_pos, channel_list.getAdapter().getItemId(channel_pos));

        preview_pos = channel_pos;
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        channel_list.setItemChecked(channel_pos, true);
        // Callers may open the screen straight into full view; setFull then also shows the info
        // bar.
        is_full = getIntent().getBooleanExtra("is_full", false);
        setFull();

        ImageView imageView = findViewById(R.id.image_background);
        try {
            // Falls back to the bundled background both while loading and on a load error; the
            // catch covers Glide throwing during setup.
            Glide.with(LiveActivity.this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(imageView);
        } catch (Exception e) {
            Glide.with(LiveActivity.this).load(R.drawable.background).into(imageView);

        }

    }

    /**
     * Debounces guide fetches: epg_time starts at 1, the first run lowers it to 0 and posts the
     * ticker 250 ms later, and that second run calls getEpg. Callers remove epgTicker first, so
     * scrolling through rows fetches only the row reached last.
     */
    private void getEpgTimer() {

        epg_time = 1;

        epgTicker = () -> {
            // Repeat until ready
            if (epg_time == 0) {
                handler.removeCallbacks(epgTicker);
                getEpg();
            } else {
                runNextEpgTicker();
            }
        };
        epgTicker.run();

    }

    private void runNextEpgTicker() {
        epg_time--;
        long next = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(epgTicker, next);
    }

    /**
     * Fetches the short guide for the highlighted row (channel_pos), not the playing one. Retrofit
     * delivers the callback on the main thread, so showEpgInfo may update views; a missing body, a
     * missing or empty list, a failure or an exception before the call each end in
     * showEpgInfo(null), which blanks the slots.
     */
    private void getEpg() {

        try {
            String stream_id = channels.get(channel_pos).getStream_id();

            Call<CatchUpEpgResponse> catchUpEpgArrayCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id);
            catchUpEpgArrayCall.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(@NonNull Call<CatchUpEpgResponse> call, @NonNull Response<CatchUpEpgResponse> response) {
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() <= 0) {
                        showEpgInfo(null);
                    } else {
                        showEpgInfo(response.body().getEpg_listings());
                    }


                }

                @Override
                public void onFailure(@NonNull Call<CatchUpEpgResponse> call, @NonNull Throwable t) {
                    showEpgInfo(null);
                }
            });
        } catch (Exception e) {
            showEpgInfo(null);

        }
    }

    /**
     * Swaps the player fragment into its container; commitAllowingStateLoss lets the swap go
     * through even after the activity state has been saved.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.exo_fragment, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sorts in place by the saved choice: 0 by channel number, 1 by name A to Z, 2 by name Z to A;
     * other values leave the order as it is. Collections.sort is stable, so equal keys keep their
     * stored order.
     */
    private void getChannelSort(List<EPGChannel> channels) {

        switch (sort_pos) {
            case 0:
                Collections.sort(channels, (a1, b1) -> {
                    // A number that does not parse counts as 0, so such channels sort with any
                    // channel 0 ahead of positive numbers; e.g. nums "12", "x", "3" order as x, 3,
                    // 12.
                    int channel_1 = 0;
                    int channel_2 = 0;
                    try {
                        channel_1 = Integer.parseInt(a1.getNum());
                    } catch (Exception ignored) {

                    }
                    try {
                        channel_2 = Integer.parseInt(b1.getNum());
                    } catch (Exception ignored) {

                    }
                    return Integer.compare(channel_1, channel_2);
                });
                break;
            case 1:
                // String.compareTo is case sensitive, so names starting with capitals sort before
                // names starting in lower case.
                Collections.sort(channels, (a, b) -> a.getName().compareTo(b.getName()));
                break;
            case 2:
                Collections.sort(channels, (a12, b12) -> b12.getName().compareTo(a12.getName()));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!is_create) {
            releaseMediaPlayer();
            playVideo();
        } else {
            is_create = false;
        }
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        if (FlixApp.checkIsTelevision(LiveActivity.this)) {
            releaseMediaPlayer();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                is_full = true;
                setFull();
                include.setVisibility(View.GONE);
                pictureInPictureMode();
            }
        }

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        isInPipMode = isInPictureInPictureMode;
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets or clears the window's full-screen flag on its current attributes; the change takes
     * effect only once the attributes are written back.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    private void releaseMediaPlayer() {
        exoPlayerFragment.releaseMediaPlayer();
    }

    @Override
    public void onStop() {
        // Playback stops whenever the screen is hidden; onResume recreates it.
        super.onStop();
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending ticker so none runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();

    }

    // hide the navigation bar in sticky immersive mode
    public void FullScreencall() {
        // Hides the navigation bar; the sticky flag lets a swipe show it briefly before it hides
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Loads the whole guide for mStream_id, the last played channel, for catch-up. The spinner
     * stays until getCatchupModels hides it, or until an empty result, failure or exception hides
     * it here, each of which also resets epgEvents to an empty list.
     */
    private void getFullEpg() {
        progressBar.setVisibility(View.VISIBLE);

        try {
            Call<CatchUpEpgResponse> catchUpEpgArrayCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_full_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id);
            catchUpEpgArrayCall.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(@NonNull Call<CatchUpEpgResponse> call, @NonNull Response<CatchUpEpgResponse> response) {
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() == 0) {
                        epgEvents = new ArrayList<>();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(LiveActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                    } else {
                        epgEvents = response.body().getEpg_listings();
                        getCatchupModels(epgEvents);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<CatchUpEpgResponse> call, @NonNull Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LiveActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                    epgEvents = new ArrayList<>();

                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "No EPG", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            epgEvents = new ArrayList<>();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The surface cycles three states: split layout goes full with the info bar; full with
            // the bar hidden shows the bar; full with the bar shown hides it and returns to the
            // split layout.
            case R.id.ly_surface:
                if (!is_full) {
                    is_full = true;
                    setFull();
                    listTimer();
                } else {
                    if (include.getVisibility() == View.GONE) {
                        include.setVisibility(View.VISIBLE);
                        listTimer();
                    } else {
                        include.setVisibility(View.GONE);
                        is_full = false;
                        setFull();
                    }
                }
                break;
            // Steps back one level for the overlay and the full view; this case never leaves the
            // screen.
            case R.id.image_back:

                if (include.getVisibility() == View.VISIBLE) {
                    include.setVisibility(View.GONE);
                }
                if (is_full) {
                    is_full = false;
                    setFull();
                }
                break;
            // Enters catch-up: the channel list's adapter is swapped for an empty program list and
            // the preview slots shrink to the three views setDescription reuses. Both lists are
            // filled when getFullEpg returns.
            case R.id.btn_catch:
                is_catch = true;
                btn_catch.setVisibility(View.GONE);
                btn_fav.setVisibility(View.GONE);
                ly_program.setVisibility(View.VISIBLE);
                firstTitle.setVisibility(View.GONE);
                thirdTitle.setVisibility(View.GONE);
                thirdTime.setVisibility(View.GONE);
                fourthTime.setVisibility(View.GONE);
                fourthTitle.setVisibility(View.GONE);

                // Picking a day makes its events the list that onItemClick and onItemSelected
                // index into, so epgEvents and the program adapter change together.
                dateAdapter = new DateAdapter(new ArrayList<>(), (model,position) -> {
                    epgEvents = model.getEpgEvents();
                    programsAdapter.setEpgModels(model.getEpgEvents());
                    return null;
                });

                date_list.setAdapter(dateAdapter);

                programsAdapter = new ProgramsAdapter(this, new ArrayList<>());
                channel_list.setAdapter(programsAdapter);

                getFullEpg();
                break;

            case R.id.btn_fav:
            case R.id.image_favorite:
                ControlFav();
                break;

            case R.id.btn_search:
                showSearchDlg(channels);
                break;

            // Ignored in full view. In catch-up it restores the channel list, reselects the
            // playing row and restarts that channel, since a catch-up program may have replaced
            // it; otherwise it leaves the screen, and the finish override also releases the player
            // and goes to the launcher task.
            case R.id.btn_back:

                if (is_full) {
                    break;
                }

                if (is_catch) {
                    is_catch = false;
                    progressBar.setVisibility(View.GONE);
                    btn_catch.setVisibility(View.VISIBLE);
                    btn_fav.setVisibility(View.VISIBLE);
                    ly_program.setVisibility(View.GONE);

                    firstTitle.setVisibility(View.VISIBLE);
                    thirdTitle.setVisibility(View.VISIBLE);
                    thirdTime.setVisibility(View.VISIBLE);
                    fourthTime.setVisibility(View.VISIBLE);
                    fourthTitle.setVisibility(View.VISIBLE);

                    channel_list.setAdapter(adapter);
                    channel_list.requestFocus();

                    channel_list.setSelection(preview_pos);
                    channel_list.setItemChecked(preview_pos, true);


                    releaseMediaPlayer();
                    handler.removeCallbacks(playTicker);
                    PlayTimer();
                    printEpgData(epgModelList);
                } else {
                    releaseMediaPlayer();
                    Utils.navToLauncherTask(LiveActivity.this);
                    finish();
                }
                break;

            // Toggles playWhenReady on the current player and shows the matching icon; nothing
            // happens before a player exists.
            case R.id.image_play:
                if (exoPlayerFragment == null || exoPlayerFragment.player == null) {
                    return;
                }
                if (exoPlayerFragment.player.getPlayWhenReady()) {
                    exoPlayerFragment.player.setPlayWhenReady(false);
                    image_play.setBackgroundResource(R.drawable.ic_play_bg);
                } else {
                    exoPlayerFragment.player.setPlayWhenReady(true);
                    image_play.setBackgroundResource(R.drawable.ic_pause_bg);
                }
                break;
            // Channel stepping works only in full view; nextChannel and previousChannel check this
            // too.
            case R.id.image_previous:
                if (is_full) {
                    previousChannel();
                }
                break;
            case R.id.image_next:
                if (is_full) {
                    nextChannel();
                }
                break;

            case R.id.image_ratio:
                showResolutionDlg();
                break;
            default:
                break;
        }


    }

    /**
     * Posting runs the selection after work already queued on the main thread, such as a pending
     * layout of the list.
     */
    private void scrollToLast(ListView mListView, int index) {
        // scroll the list to the given position
        mListView.post(() -> mListView.setSelection(index));
    }

    /**
     * In full view clicks do nothing. In catch-up a click plays that program; in channel mode it
     * plays that channel, and clicking what already plays switches to full view instead of
     * restarting it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (is_full) {
            return;
        }
        if (is_catch) {
            if (pro_playing_pos >= 0) {
                // The playing program is recognized by its stop timestamp, so any row with the
                // same end time counts as already playing.
                if (epgEvents.size() > pro_playing_pos && epgEvents.get(pro_playing_pos).getStop_timestamp() == epgEvents.get(i).getStop_timestamp()) {
                    ly_surface.setVisibility(View.VISIBLE);
                    is_full = true;
                    setFull();
                    return;
                }
            }

            if (epgEvents.size() > 0) {
                program_pos = i;
                pro_playing_pos = i;

                // Catch-up URLs are built for mStream_id, the channel that last played, whatever
                // channel row was highlighted before catch-up opened.
                contentUri = epgEvents.get(i).getUrl(sharedPreferenceHelper.getSharedPreferenceServerUrl(), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id);
                releaseMediaPlayer();
                playVideo();
            }

        } else {
            if (preview_pos >= 0) {
                // The playing channel is recognized by a case-insensitive name match, so two
                // channels with the same name count as one here.
                if (channels.get(preview_pos).getName().equalsIgnoreCase(channels.get(i).getName())) {
                    ly_surface.setVisibility(View.VISIBLE);
                    is_full = true;
                    setFull();
                    return;
                }
            }

            // Every position field moves to the clicked row; playback waits for the play ticker
            // while the guide is fetched at once.
            channel_pos = i;
            epg_pos = i;
            preview_pos = i;
            adapter.selectItem(i);

            releaseMediaPlayer();
            handler.removeCallbacks(playTicker);
            PlayTimer();
            getEpg();

        }
    }


    int epg_pos;

    /**
     * Moving the highlight never plays anything. In catch-up it describes the highlighted program;
     * in channel mode it shows the row's name and restarts the 250 ms guide delay, while
     * preview_pos stays on the channel that plays.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (is_full) {
            return;
        }
        if (is_catch) {
            program_pos = i;

            setDescription(epgEvents.get(i));
        } else {
            channel_pos = i;
            txt_channel_name.setText(channels.get(channel_pos).getName());


            handler.removeCallbacks(epgTicker);
            getEpgTimer();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Delays playChannel by one 50 ms step: play_time starts at 1, the first run lowers it to 0
     * and posts the ticker, and the second run plays. It does not cancel an earlier ticker itself,
     * so callers remove playTicker first.
     */
    private void PlayTimer() {
        play_time = 1;

        playTicker = () -> {
            // Repeat until ready
            if (play_time == 0) {
                playChannel();
            } else {
                runNextPlayTicker();
            }
        };

        playTicker.run();
    }

    private void runNextPlayTicker() {
        play_time--;
        long next = SystemClock.uptimeMillis() + 50;
        handler.postAtTime(playTicker, next);
    }

    /**
     * Callbacks can arrive after the screen started finishing, and are dropped then. The star on
     * the favorite button follows channel_pos, the row whose guide was fetched.
     */
    private void showEpgInfo(List<CatchUpEpg> epgModels) {
        if (LiveActivity.this.isFinishing()) {
            return;
        }
        epgModelList = epgModels;


        if (channels.get(channel_pos).is_favorite()) {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_select, 0, 0, 0);
        } else {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        printEpgData(epgModels);


    }

    /**
     * Fills up to four upcoming program slots. Times are parsed as "yyyy-MM-dd HH:mm:ss", shifted
     * by Constants.SERVER_OFFSET and shown as "HH:mm ~ HH:mm". Slots beyond the list size keep
     * their previous text; only a null or empty list clears all four.
     */
    private void printEpgData(List<CatchUpEpg> epgModels) {
        if (epgModels == null || epgModels.size() <= 0) {
            firstTime.setText("");
            firstTitle.setText("");

            secondTime.setText("");
            secondTitle.setText("");

            thirdTime.setText("");
            thirdTitle.setText("");

            fourthTime.setText("");
            fourthTitle.setText("");
            return;
        }

        // Start and end are parsed from the server's text form, shifted by SERVER_OFFSET
        // milliseconds and shown as hours and minutes; e.g. a start of 20:00 with an offset of one
        // hour shows 21:00. Titles pass through Utils.decode64String before display.
        firstTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(0).getStart()).getTime() + Constants.SERVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(0).getEnd()).getTime() + Constants.SERVER_OFFSET));
        firstTitle.setText(Utils.decode64String(epgModels.get(0).getTitle()));
        // A slot without an entry is blanked, so a shorter list never leaves a program from an
        // earlier channel on screen.
        if (epgModels.size() > 1) {
            secondTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(1).getStart()).getTime() + Constants.SERVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(1).getEnd()).getTime() + Constants.SERVER_OFFSET));
            secondTitle.setText(Utils.decode64String(epgModels.get(1).getTitle()));
        } else {
            secondTime.setText("");
            secondTitle.setText("");
        }
        if (epgModels.size() > 2) {

            thirdTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(2).getStart()).getTime() + Constants.SERVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(2).getEnd()).getTime() + Constants.SERVER_OFFSET));
            thirdTitle.setText(Utils.decode64String(epgModels.get(2).getTitle()));
        } else {
            thirdTime.setText("");
            thirdTitle.setText("");
        }

        if (epgModels.size() > 3) {
            fourthTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(3).getStart()).getTime() + Constants.SERVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModels.get(3).getEnd()).getTime() + Constants.SERVER_OFFSET));
            fourthTitle.setText(Utils.decode64String(epgModels.get(3).getTitle()));
        } else {
            fourthTime.setText("");
            fourthTitle.setText("");
        }
    }

    /**
     * Toggles the favorite of the highlighted row. The icons and menu label are set from the state
     * before the toggle, so a current favorite gets the empty icon and the add label. An empty
     * list and the category identified by Constants.xxx_category_id are left alone.
     */
    private void ControlFav() {
        if (channels.size() == 0) {
            return;
        }

        if (FlixApp.live_categories_filter.get(category_pos).getId().equals(Constants.xxx_category_id)) {
            return;
        }

        if (channels.get(channel_pos).is_favorite()) {
            pkg_datas.set(0, wordModels.getAdd_to_favorite());
            image_favorite.setImageResource(R.drawable.ic_favorite_white);
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            pkg_datas.set(0, wordModels.getRemove_favorites());
            image_favorite.setImageResource(R.drawable.ic_favorite_fill);

            btn_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_select, 0, 0, 0);
        }

        // The stored favorite is changed by stream id, not by list position.
        GetRealmModels.setFavChannels(LiveActivity.this, channels.get(channel_pos).getStream_id());
        adapter.selectItem(channel_pos);

        is_fav_clicked = true;

    }

    /**
     * The picked channel is found by case-insensitive name in the given list; if none matches,
     * channel_pos stays where it was and that row plays. The match becomes both the highlighted
     * and the playing row and starts after the play delay.
     */
    private void showSearchDlg(List<EPGChannel> channels) {
        SearchDlg searchDlg = new SearchDlg(this, channels, (dialog, sel_Channel) -> {
            dialog.dismiss();

            // Hides the navigation bar again once the dialog is gone.
            FullScreencall();

            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getName().equalsIgnoreCase(sel_Channel.getName())) {
                    channel_pos = i;
                    break;
                }
            }

            scrollToLast(channel_list, channel_pos);

            epg_pos = channel_pos;
            preview_pos = channel_pos;
            channel_list.setItemChecked(channel_pos, true);

            releaseMediaPlayer();
            handler.removeCallbacks(playTicker);
            PlayTimer();
        });

        searchDlg.show();
    }

    /**
     * Opened by the menu keys outside catch-up. Entry 0's label names the action a press would
     * take for the highlighted row's current state.
     */
    private void showPackageDlg() {
        //show Option dialog
        if (channels.size() == 0) {
            return;
        }

        if (channels.get(channel_pos).is_favorite()) {
            pkg_datas.set(0, wordModels.getRemove_favorites());
        } else {
            pkg_datas.set(0, wordModels.getAdd_to_favorite());
        }

        PackageDlg packageDlg = new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, (dialog, position) -> {
            switch (position) {
                case 0:
                    ControlFav();
                    break;
                case 1:
                    showSearchDlg(channels);
                    break;

                case 2:
                    // Only the ratio entry dismisses the menu itself before opening the next
                    // dialog.
                    dialog.dismiss();
                    showResolutionDlg();
                    break;

            }
        });

        packageDlg.show();
    }


    /**
     * A tap only records selected_item, which is not reset when the dialog opens; OK copies it to
     * current_resolution and sends it to the player fragment, while Cancel keeps the old value.
     */
    private void showResolutionDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getResolution());
        builder.setSingleChoiceItems(resolutions, current_resolution, (dialog, which) -> selected_item = which);
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {

            current_resolution = selected_item;


            exoPlayerFragment.setResolution(current_resolution);
        });

        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();

        // The same flags are applied to the dialog's window again when it closes.
        dialog.setOnDismissListener(dialog1 -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        });

        // Not focusable while shown, so the dialog window does not take focus while the immersive
        // flags are applied to it; clearing the flag after show lets it take key and touch input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Groups the guide into days by each event's start, formatted with simpleDateFormat. A new
     * group starts whenever the day text changes, so the input must be in time order; e.g. days A,
     * A, B, A yield three groups A, B, A.
     */
    private void getCatchupModels(List<CatchUpEpg> epgModels) {
        catchupModels = new ArrayList<>();
        List<CatchUpEpg> sameModels = new ArrayList<>();
        String cur_data = null;

        for (CatchUpEpg model : epgModels) {

            Calendar calendar = Calendar.getInstance();
            // Start timestamps are in seconds; the 1000L multiplier scales them to milliseconds in
            // long arithmetic.
            calendar.setTimeInMillis(model.getStart_timestamp() * 1000L);
            String mDay = simpleDateFormat.format(calendar.getTime());
            if (cur_data == null) {
                cur_data = mDay;
                sameModels = new ArrayList<>();
            }
            if (!mDay.equals(cur_data)) {
                CatchupModel cat_model = new CatchupModel();
                cat_model.setName(cur_data);
                cat_model.setEpgEvents(sameModels);
                catchupModels.add(cat_model);
                cur_data = mDay;
                sameModels = new ArrayList<>();
            }
            // An event is added after any group switch, so the event that starts a new day is the
            // first in the new group.
            sameModels.add(model);
        }

        // add the last day's group
        if (cur_data != null) {
            CatchupModel cat_model = new CatchupModel();
            cat_model.setName(cur_data);
            cat_model.setEpgEvents(sameModels);
            catchupModels.add(cat_model);
        }

        //for daily Catchup
        progressBar.setVisibility(View.GONE);

        // The day list is set even when no groups were built, which clears any earlier days.
        dateAdapter.setList(catchupModels);

        if (catchupModels.size() > 0) {
            // Opens on today's group, or the first group if today has none; the first event of
            // that day fills the description.
            List<CatchUpEpg> epgList = catchupModels.get(getCurrentDatePosition(catchupModels)).getEpgEvents();
            epgEvents = epgList;
            programsAdapter.setEpgModels(epgList);
            dateAdapter.setList(catchupModels);
            date_list.smoothScrollToPosition(getCurrentDatePosition(catchupModels));
            date_list.setSelectedPosition(getCurrentDatePosition(catchupModels));
            setDescription(epgList.get(0));


        }


    }

    /**
     * Returns the first group whose label equals today's label, ignoring case, and 0 when none
     * does, which looks the same as a match on the first group.
     */
    private int getCurrentDatePosition(List<CatchupModel> catchupModels) {
        int pos = 0;
        for (int i = 0; i < catchupModels.size(); i++) {
            String date = simpleDateFormat.format(new Date());
            String day = catchupModels.get(i).getName();
            if (date.equalsIgnoreCase(day)) {
                pos = i;
                break;
            }
        }

        return pos;
    }


    /**
     * In catch-up the preview area shows one program: firstTime holds its title, secondTime its
     * time range and secondTitle its description; channel name and icon come from the row at
     * preview_pos.
     */
    private void setDescription(CatchUpEpg event) {

        if (event != null) {
            secondTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", event.getStart()).getTime() + Constants.SERVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", event.getEnd()).getTime() + Constants.SERVER_OFFSET));
            firstTime.setText(Utils.decode64String(event.getTitle()));
            secondTitle.setText(Utils.decode64String(event.getDescription()));
        } else {
            secondTime.setText("-");
            firstTime.setText(wordModels.getNo_information());

            secondTitle.setText("");
        }

        channel_name.setText(channels.get(preview_pos).getName());
        try {
            Glide.with(LiveActivity.this).load(channels.get(preview_pos).getStream_icon()).into(channel_image);
        } catch (Exception e) {
            Glide.with(LiveActivity.this).load(R.drawable.icon).into(channel_image);
        }

        program_time.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", event.getStart()).getTime() + Constants.SERVER_OFFSET));
    }


    /**
     * Plays the row at preview_pos, adding it to the recent channels first, even if a PIN is then
     * refused.
     */
    private void playChannel() {

        //add Recent channels

        GetRealmModels.setRecentChannels(LiveActivity.this, channels.get(preview_pos).getStream_id());

        // mStream_id is the stream that getFullEpg and catch-up program URLs are built from.
        // Catch-up therefore always refers to the last channel that played. It and contentUri are
        // kept only once the channel plays, so a refused PIN leaves the last ones.
        String stream_id = channels.get(preview_pos).getStream_id();

        String uri = Constants.getLiveChannelUrl(channels.get(preview_pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        Runnable play = () -> {
            mStream_id = stream_id;
            contentUri = uri;
            playVideo();
        };

        // A PIN is asked only when the channel belongs to the category identified by
        // Constants.xxx_category_id while another category is open; inside that category it plays
        // directly.
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equalsIgnoreCase(Constants.xxx_category_id) && channels.get(preview_pos).getCategory_id().equalsIgnoreCase(Constants.xxx_category_id)) {
            // show pin dialog

            PinDlg pinDlg = new PinDlg(this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                @Override
                public void OnYesClick(Dialog dialog, String pin) {
                    dialog.dismiss();

                    // The entered PIN is compared with the saved one ignoring case.
                    if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                        play.run();

                    } else {
                        Toasty.error(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void OnCancelClick(Dialog dialog, String pin) {
                    dialog.dismiss();
                }
            });

            pinDlg.show();
        } else {
            play.run();
        }

        // Focus goes back to the channel list once playback starts or the dialog is shown.
        channel_list.requestFocus();

    }


    /**
     * Fills the info bar from the playing channel (preview_pos) and the first two entries of
     * epgModelList, the last fetched short guide. Missing data falls back to the localized
     * no-information text; an exception part way leaves the fields already set and defaults for
     * the rest.
     */
    private void showInfoDlg() {
        if (channels.size() == 0) {
            return;
        }
        include.setVisibility(View.VISIBLE);
        int progress = 0;
        // Defaults shown when the guide gives nothing.
        String name = "", c_title = wordModels.getNo_information(), n_title = wordModels.getNo_information(), c_title_description = wordModels.getNo_information();
        boolean is_star = false;
        String c_icon = "";

        is_star = channels.get(preview_pos).is_favorite();
        name = channels.get(preview_pos).getName();
        c_icon = channels.get(preview_pos).getStream_icon();


        // With no guide an empty event is used, so the fields read inside the try come from a
        // blank model.
        CatchUpEpg epgModel = new CatchUpEpg();
        if (epgModelList != null && epgModelList.size() > 0) {
            epgModel = epgModelList.get(0);
        }


        if (epgModel != null) {
            try {
                txt_start.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModel.getStart()).getTime() + Constants.SERVER_OFFSET));
                txt_end.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModel.getEnd()).getTime() + Constants.SERVER_OFFSET));
                c_title = Utils.decode64String(epgModel.getTitle());
                n_title = epgModelList.size() > 1 ? Utils.decode64String(epgModelList.get(1).getTitle()) : wordModels.getNo_information();
                c_title_description = Utils.decode64String(epgModel.getDescription());
                if (c_title_description.isEmpty()) {
                    c_title_description = wordModels.getNo_information();
                }

                // Progress stays 0 in catch-up, where the guide's current program is not what
                // plays.
                if (!is_catch) {
                    progress = epgModel.getProgress();
                }
            } catch (Exception e) {
                Log.e("error", "error");
            }
        }
        // Also covers a title that decodes to empty text.
        if (c_title.isEmpty()) {
            c_title = wordModels.getNo_information();
        }


        info_name.setText(name);
        txt_current_title.setText(c_title);
        txt_next_title.setText(n_title);
        txt_title.setText(c_title);
        txt_name.setText(name);
        txt_channel_dec.setText(c_title_description);
        // The bar runs from 0 to 100, the same scale getProgress is shown on here.
        channel_seekbar.setMax(100);
        channel_seekbar.setProgress(progress);

        try {
            Glide.with(this).load(c_icon).into(info_image);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.icon).into(info_image);
        }

        if (is_star) {
            image_fav.setVisibility(View.VISIBLE);
            image_favorite.setImageResource(R.drawable.ic_favorite_fill);
        } else {
            image_fav.setVisibility(View.GONE);
            image_favorite.setImageResource(R.drawable.ic_favorite_white);

        }
    }

    /**
     * Builds a one-item playlist from contentUri and loads a new player fragment in place of the
     * old one. The MIME type is inferred from the URI's path, so a URL ending in .m3u8 is given
     * the HLS type; every item gets the fixed title "title".
     */
    private void playVideo() {
        // Requests the full-screen window flag before every playback, whatever the value of
        // is_full.
        toggleFullscreen(true);

        List<MediaItem> mediaItemList = new ArrayList<>();
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(contentUri)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType);
        mediaItemList.add(builder.build());

        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItemList, this);
        loadFragment(exoPlayerFragment);

    }

    /**
     * Every exit through finish, including the colored keys and the back button, releases the
     * player and moves to the launcher task before closing.
     */
    @Override
    public void finish() {
        releaseMediaPlayer();
        Utils.navToLauncherTask(this);
        super.finish();
    }


    /**
     * Only key-down events are handled. A case either breaks to super or returns early, and
     * returning early keeps the default handling, such as back closing the screen, from running.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                // Digits build a channel number in key, and a leading 0 is ignored. If the number
                // exceeds the count of all stored channels, entry resets; otherwise the one-second
                // moveTimer restarts, so the jump happens a second after the last digit. E.g. with
                // 250 channels, typing 2, 5, 1 clears at 251.
                case KeyEvent.KEYCODE_0:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }

                    if (key.isEmpty()) {
                        break;
                    }
                    key += "0";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        num_txt.setText("");
                        key = "";
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }

                    break;
                // Same steps as the other digits; only 0 has the leading-zero check.
                case KeyEvent.KEYCODE_1:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;

                case KeyEvent.KEYCODE_2:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "2";

                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();

                    break;
                case KeyEvent.KEYCODE_3:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                case KeyEvent.KEYCODE_4:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                case KeyEvent.KEYCODE_5:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "5";

                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                case KeyEvent.KEYCODE_6:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                case KeyEvent.KEYCODE_7:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "7";

                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                case KeyEvent.KEYCODE_8:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "8";

                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }

                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                case KeyEvent.KEYCODE_9:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    key += "9";

                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                        break;
                    }
                    handler.removeCallbacks(moveTicker);
                    num_txt.setText(key);
                    moveTimer();
                    break;
                // In full view up moves to the next row and down to the previous one.
                case KeyEvent.KEYCODE_DPAD_UP:

                    if (is_full) {
                        nextChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        previousChannel();
                    } else {
                        // In the list, down on the last row wraps to the first through
                        // jumpChannel; on other rows the key goes on to super and the list moves
                        // itself.
                        if (channel_pos == channels.size() - 1) {
                            jumpChannel(1);
                        }

                    }
                    break;
                // The menu keys open the options menu outside catch-up.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_PROG_RED:
                    if (!is_catch) {
                        showPackageDlg();
                    }

                    break;
                // These keys close the screen with result code 1; the two groups differ only in
                // the value of the "blue" extra.
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    //return is blue
                    Intent intent_blue = new Intent();
                    intent_blue.putExtra("blue", "blue");
                    setResult(1, intent_blue);
                    finish();
                    break;

                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    //return is not blue
                    Intent intent_no_blue = new Intent();
                    intent_no_blue.putExtra("blue", "no blue");
                    setResult(1, intent_no_blue);
                    finish();
                    break;

                // Only in full view: toggles playback and shows the info bar for five seconds.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (is_full && exoPlayerFragment != null && exoPlayerFragment.player != null) {
                        exoPlayerFragment.player.setPlayWhenReady(!exoPlayerFragment.player.getPlayWhenReady());
                        showInfoDlg();
                        listTimer();
                    }
                    break;

                // Page keys jump 15 rows in the list and are ignored in full view.
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (!is_full) {
                        jumpChannel(-15);
                    }
                    break;

                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (!is_full) {
                        jumpChannel(15);
                    }
                    break;

                // Channel keys step one channel in full view, or 15 rows in the list.
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (is_full) {
                        previousChannel();
                    } else {
                        jumpChannel(-15);
                    }
                    break;

                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (is_full) {
                        nextChannel();
                    } else {
                        jumpChannel(15);
                    }
                    break;
                // Favorite toggling from the remote is ignored in catch-up.
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_PROG_YELLOW:

                    if (!is_catch) {
                        ControlFav();
                    }
                    break;

                // Back steps out one level per press: overlay, then full view, then catch-up, each
                // time returning without super so the screen stays open. Only from the plain
                // channel list does it reach super and leave.
                case KeyEvent.KEYCODE_BACK:

                    if (include.getVisibility() == View.VISIBLE) {
                        include.setVisibility(View.GONE);
                        return false;
                    }

                    if (is_full) {
                        is_full = false;
                        setFull();
                        return false;
                    } else if (is_catch) {
                        is_catch = false;
                        btn_catch.setVisibility(View.VISIBLE);
                        btn_fav.setVisibility(View.VISIBLE);
                        ly_program.setVisibility(View.GONE);

                        firstTitle.setVisibility(View.VISIBLE);
                        thirdTitle.setVisibility(View.VISIBLE);
                        thirdTime.setVisibility(View.VISIBLE);
                        fourthTime.setVisibility(View.VISIBLE);
                        fourthTitle.setVisibility(View.VISIBLE);

                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();

                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);


                        releaseMediaPlayer();
                        handler.removeCallbacks(playTicker);
                        PlayTimer();
                        printEpgData(epgModelList);
                        return false;
                    }
                    break;

                // Volume keys change the volume here and return true so the system does not change
                // it a second time; the bar is then synced to the new level.
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
                    volume_seekbar.setProgress(volumePercent);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
                    volume_seekbar.setProgress(volumePercent);

                    return true;

                // Center in full view returns to the list and hides the overlay; in the list it
                // passes on to super.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        is_full = false;
                        setFull();
                        include.setVisibility(View.GONE);
                        return false;
                    }
                    break;
                // Left from the catch-up button moves focus back to the list and consumes the key.
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    if (btn_catch.hasFocus()) {
                        channel_list.requestFocus();
                        return true;
                    }
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves the highlight by i rows, clamped to the ends and wrapping only when it already sits on
     * an end: with 40 rows, +15 from row 30 gives 39, +15 from 39 gives 0, and -15 from 0 gives
     * 39. It fetches the guide after the usual delay but does not play.
     */
    private void jumpChannel(int i) {
        if (i > 0) {
            if (channel_pos == channels.size() - 1) {
                channel_pos = 0;
            } else {
                channel_pos = Math.min(channel_pos + i, channels.size() - 1);
            }

        } else {
            if (channel_pos == 0) {
                channel_pos = channels.size() - 1;
            } else {
                channel_pos = Math.max(channel_pos + i, 0);
            }
        }

        channel_list.setItemsCanFocus(true);
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
    }

    /**
     * Waits one second before acting on the typed number: moveTime starts at 2, the first run
     * lowers it to 1 and posts itself 1000 ms later, and that run looks up the channel. Each digit
     * removes the pending ticker first, restarting the wait.
     */
    private void moveTimer() {

        moveTime = 2;

        moveTicker = () -> {
            // Repeat until ready
            if (moveTime == 1) {

                // This matches the typed number against each channel's own num field, not against
                // list positions. A channel with a non-numeric num never matches.
                sel_model = null;
                for (int i = 0; i < channels.size(); i++) {
                    int k = 0;
                    try {
                        k = Integer.parseInt(channels.get(i).getNum());
                    } catch (Exception ignored) {

                    }

                    if (k == move_pos) {
                        sel_model = channels.get(i);
                        channel_pos = i;
                        break;
                    }
                }

                // sel_model is reset before the lookup, so an unmatched number is reported.
                if (sel_model == null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);

                    Toasty.error(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // On a match the row becomes both highlighted and playing; guide and playback each
                // restart through their delays, and in full view the info bar shows for five
                // seconds.
                key = "";
                num_txt.setText("");
                num_txt.setVisibility(View.GONE);

                preview_pos = channel_pos;

                channel_list.setSelection(preview_pos);
                channel_list.requestFocus();
                channel_list.setItemChecked(channel_pos, true);
                channel_list.setSelection(channel_pos);

                handler.removeCallbacks(epgTicker);
                getEpgTimer();
                releaseMediaPlayer();
                handler.removeCallbacks(playTicker);
                PlayTimer();


                handler.removeCallbacks(mTicker);
                if (is_full) {
                    showInfoDlg();
                    listTimer();
                }


            } else {
                moveNextTicker();
            }
        };

        moveTicker.run();
    }

    private void moveNextTicker() {
        moveTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(moveTicker, next);
    }

    /**
     * Steps the playing channel one row down without wrapping: on the last row it stays and
     * restarts that channel. Guide, playback and info bar restart the same way as in
     * previousChannel.
     */
    private void nextChannel() {

        if (!is_full || is_catch) {
            return;
        }

        releaseMediaPlayer();

        if (preview_pos < channels.size() - 1) {
            preview_pos += 1;
        }
        channel_pos = preview_pos;
        channel_list.requestFocus();
        channel_list.setItemChecked(preview_pos, true);
        channel_list.setSelection(preview_pos);

        releaseMediaPlayer();
        handler.removeCallbacks(playTicker);
        PlayTimer();


        handler.removeCallbacks(epgTicker);
        getEpgTimer();


        handler.removeCallbacks(mTicker);
        showInfoDlg();
        listTimer();


    }

    /**
     * Mirror of nextChannel; on the first row it stays and restarts the same channel.
     */
    private void previousChannel() {
        if (!is_full || is_catch) {
            return;
        }
        releaseMediaPlayer();

        if (preview_pos > 0) {
            preview_pos -= 1;
        }
        channel_pos = preview_pos;
        channel_list.requestFocus();
        channel_list.setItemChecked(preview_pos, true);
        channel_list.setSelection(preview_pos);


        releaseMediaPlayer();
        handler.removeCallbacks(playTicker);
        PlayTimer();

        handler.removeCallbacks(epgTicker);
        getEpgTimer();

        handler.removeCallbacks(mTicker);
        showInfoDlg();
        listTimer();

    }

    /**
     * Moves three layout guidelines through a cloned ConstraintSet applied to main_lay: 0, 1.0 and
     * 0 for the full-size player, 0.42, 0.60 and 0.10 for the split layout. Full view also shows
     * the info bar with its five-second timeout and hides the side buttons; the split view brings
     * them back, except the catch-up and favorite buttons while in catch-up, and reselects the
     * playing row.
     */
    private void setFull() {

        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay);

        if (is_full) {
            set.setGuidelinePercent(R.id.guideline5, 0f);
            set.setGuidelinePercent(R.id.guideline6, 1.00f);
            set.setGuidelinePercent(R.id.guideline7, 0f);
        } else {
            set.setGuidelinePercent(R.id.guideline5, 0.42f);
            set.setGuidelinePercent(R.id.guideline6, 0.60f);
            set.setGuidelinePercent(R.id.guideline7, 0.10f);
        }

        set.applyTo(main_lay);

        if (is_full) {
            showInfoDlg();
            listTimer();
            btn_catch.setVisibility(View.GONE);
            btn_fav.setVisibility(View.GONE);
            // for Back button
            findViewById(R.id.btn_back).setVisibility(View.GONE);
        } else {

            if (!is_catch) {
                btn_fav.setVisibility(View.VISIBLE);
                btn_catch.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            channel_list.requestFocus();
            channel_list.setSelection(preview_pos);
            channel_list.setItemChecked(preview_pos, true);
        }
    }

    /**
     * Hides the info bar after about five seconds: maxTime starts at 5, each run lowers it by one
     * and posts the next run a second later, so runs see 5, 4, 3, 2 and 1 before the run that sees
     * 0 hides the bar.
     */
    private void listTimer() {

        maxTime = 5;

        // mTicker is replaced on each call, and the old one is removed first, so two countdowns
        // do not overlap.
        handler.removeCallbacks(mTicker);
        mTicker = () -> {
            // Repeat until ready
            if (maxTime < 1) {
                include.setVisibility(View.GONE);
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }


    /**
     * Only user drags act. The volume bar maps 0 to 100 back to stream steps with integer
     * division, e.g. 50 of max 15 gives 7. The brightness bar needs Android M or later and
     * write-settings permission; without it the permission screen opens once, and with it the
     * system mode is set to manual, the system value written and the window brightness set to
     * progress/255, e.g. 128 gives about 0.50.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.volume_seekbar:
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int progress_value = (maxVolumeLevel * progress) / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress_value, 0);
                    break;

                case R.id.bright_seekbar:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!Settings.System.canWrite(this)) {
                            if (!is_system_setting) {
                                is_system_setting = true;
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        } else {
                            Log.e("progress", "" + progress);
                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                            Window window = getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.screenBrightness = (float) progress / 255;
                            window.setAttributes(layoutParams);
                        }
                    }

                    break;

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Requests a 16:9 picture-in-picture window; on versions before O nothing happens.
     */
    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }

}

/*
 * Runs a live TV screen that lists one category's channels, plays the chosen channel in an
 * embedded ExoPlayer fragment, shows short program guide data beside it, and offers a catch-up
 * mode that lists a channel's past programs grouped by day. Focus and clicks on channel_list drive
 * it: onItemSelected tracks the focused row in channel_pos and fetches its guide after a short
 * delay, while onItemClick moves preview_pos, the playing row, and starts playback after a shorter
 * delay. The flag is_full switches the layout between a windowed preview and full screen through
 * ConstraintSet guidelines, and is_catch swaps channel_list's adapter between channels and
 * programs. Every timer is a Runnable posted on the one shared Handler, and each is cancelled with
 * removeCallbacks before it is restarted. Remote keys in dispatchKeyEvent mirror the touch
 * controls and add number entry, page jumps and color-key actions.
 */
package com.garvolia.activity.live;

import android.annotation.SuppressLint;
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
 * The activity is its own listener for view clicks, list clicks, list focus and both seekbars, so
 * each callback below decides what to do from a view id or a list position together with the
 * is_full and is_catch flags.
 */
@SuppressLint("NotifyDataSetChanged")
public class LiveTVActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    ProgressBar progressBar;
    /**
     * Starts as an unattached instance, so releaseMediaPlayer has something to call before the
     * first playVideo; playVideo replaces it with a new fragment on every start.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    public static TextView txt_resolution;
    String[] resolutions;
    /**
     * current_resolution is the index into resolutions that was last confirmed; selected_item only
     * holds the radio choice while the dialog is open, so Cancel leaves current_resolution
     * unchanged.
     */
    int current_resolution = 0, selected_item = 0;
    MainListAdapter adapter;

    Context context = null;
    /**
     * The channels of the current category, in sorted order; its positions are the same positions
     * channel_list uses while the channel adapter is attached.
     */
    List<EPGChannel> channels = new ArrayList<>();
    /**
     * In catch-up mode, the programs of the selected day; positions from channel_list index into
     * it while programsAdapter is attached.
     */
    List<CatchUpEpg> epgEvents = new ArrayList<>();
    List<CatchupModel> catchupModels = new ArrayList<>();

    TextView program_time;
    TextView firstTime;
    TextView firstTitle;
    TextView secondTime;
    TextView secondTitle;
    TextView thirdTime;
    TextView thirdTitle;
    TextView fourthTime;
    TextView fourthTitle;

    ImageView channel_image;
    TextView channel_name;

    ConstraintLayout main_lay;
    HorizontalGridView date_list;
    TextView txt_category;
    TextView txt_channel_name;
    TextView num_txt;
    String category_name;
    /**
     * channel_pos is the focused row and is used by getEpg, ControlFav and the number pad;
     * preview_pos is the channel that plays. It starts at -1, so the first click always starts
     * playback. pro_playing_pos is the catch-up program that plays, and move_pos is the number
     * typed on the keypad.
     */
    int channel_pos = 0, preview_pos = -1, program_pos = 0, pro_playing_pos = -1, move_pos = 0, category_pos, epg_pos;

    ListView channel_list;

    /**
     * contentUri is the URL that playVideo plays; key buffers the digits typed on the remote until
     * moveTimer acts on them.
     */
    String contentUri = "", key = "";
    Handler handler = new Handler();
    /**
     * is_create stays true until the first onResume, so playback is not rebuilt right after
     * onCreate has started it; is_system_setting makes sure the write-settings screen opens at
     * most once per activity instance.
     */
    boolean is_system_setting = false, is_full = false, is_catch = false, is_create = true, isInPipMode = false;
    private PictureInPictureParams.Builder pictureInPictureParams;
    ImageButton image_previous, image_play, image_next, image_ratio;
    ImageView image_favorite;
    RelativeLayout ly_surface;
    ConstraintLayout bright_lay, volume_lay;
    SeekBar volume_seekbar, bright_seekbar;
    LinearLayout ly_program;
    private Button btn_back, btn_search, btn_fav, btn_catch;
    ImageView image_back;

    //Include
    private View include;
    private TextView info_name, txt_current_title, txt_next_title, txt_title, txt_name, txt_channel_dec, txt_start, txt_end;
    private TextView txt_time;
    private ImageView info_image, image_fav;
    private SeekBar channel_seekbar;

    /**
     * Countdown values for the four Handler tickers: playback start, guide fetch, overlay hide and
     * number entry.
     */
    int play_time, epg_time, maxTime, moveTime;
    Runnable playTicker, epgTicker, mTicker, moveTicker;
    ProgramsAdapter programsAdapter;
    EPGChannel sel_model;
    DateAdapter dateAdapter;
    AudioManager audioManager;
    int volumeLevel, maxVolumeLevel, volumePercent;
    int brightness;
    /**
     * Menu labels in a fixed order, matching PackageDlg positions 0 to 2; index 0 is rewritten to
     * add or remove depending on the channel's favorite state.
     */
    List<String> pkg_datas;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * The last short guide list received for the focused channel; it stays in place while catch-up
     * mode is open, so leaving catch-up can print it again.
     */
    List<CatchUpEpg> epgModelList;
    /**
     * Stream id of the channel that last started playing; getFullEpg and catch-up URLs use it
     * instead of the focused row.
     */
    String mStream_id;
    /**
     * Formats dates as day labels; those labels both name the catch-up groups and let
     * getCurrentDatePosition find today.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    int sort_pos = 0;
    WordModels wordModels = new WordModels();
    AppInfoModel appInfoModel;
    boolean is_fav_clicked = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and before any findViewById below.
        super.onCreate(savedInstanceState);
        // Both StrictMode policies only log, so violations show up in logcat and do not crash the
        // app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        setContentView(R.layout.activity_live);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The stored app info and language index choose the WordModels that supply every visible
        // label below, including the first two resolution names.
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        int lang_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePos();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, lang_pos);
        resolutions = new String[]{wordModels.getAutomatic(), wordModels.getDefault_resolution(), "16:9", "16:10", "4:3", "3:2"};
        context = getApplicationContext();
        Constants.getTimeFormat(this);
        List<String> invisible_ids = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
        Constants.getLiveFilter(invisible_ids, this);

        // The picture-in-picture builder exists only on API 26 and up; pictureInPictureMode checks
        // the same level before using it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        // Seekbar range is fixed at 0 to 100 and mapped onto the stream's own range. Example:
        // volume level 7 of max 15 gives 7 / 15 × 100 = 46.67, truncated to 46.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volume_seekbar.setMax(100);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
        volume_seekbar.setProgress(volumePercent);

        bright_seekbar = findViewById(R.id.bright_seekbar);
        bright_seekbar.setMax(255);
        // System brightness is read as 0 to 255, the same range as the seekbar; 0 is used when the
        // setting can't be read.
        brightness = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
        bright_seekbar.setProgress(brightness);
        bright_seekbar.setOnSeekBarChangeListener(this);
        txt_resolution = findViewById(R.id.txt_resolution);

        // On a television the touch controls, volume and brightness panels are hidden, and
        // navigation relies on dispatchKeyEvent.
        if (FlixApp.checkIsTelevision(this)) {
            volume_lay.setVisibility(View.GONE);
            bright_lay.setVisibility(View.GONE);
            image_play.setVisibility(View.GONE);
            image_next.setVisibility(View.GONE);
            image_previous.setVisibility(View.GONE);
            image_favorite.setVisibility(View.GONE);
            image_ratio.setVisibility(View.GONE);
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

        // category_pos indexes FlixApp.live_categories_filter, which Constants.getLiveFilter
        // prepared above; the default is 1 when no extra is sent.
        category_pos = getIntent().getIntExtra("category_pos", 1);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);

        category_name = FlixApp.live_categories_filter.get(category_pos).getName();

        // For a name that contains the separator "!@#%", only the piece after the first separator
        // is shown.
        if (category_name.contains("!@#%")) {
            String[] cat_names = category_name.split("!@#%");
            category_name = cat_names[1];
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

        //info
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
        Date today = new Date();
        txt_time.setText(Constants.clockFormat.format(today));

        FullScreencall();
        // The source flag chosen in preferences decides how GetRealmModels loads the channels of
        // the selected category.
        channels = GetRealmModels.getChannelByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), FlixApp.live_categories_filter.get(category_pos));

        // Without channels, onCreate returns here, so the adapter, the first playback and the
        // layout setup below never run.
        if (channels == null || channels.size() == 0) {
            Toasty.error(LiveTVActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The category whose id is Constants.recent_id keeps the order GetRealmModels returned;
        // every other category is sorted by the stored sort option.
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equalsIgnoreCase(Constants.recent_id)) {
            getChannelSort(channels);
        }

        // A channel_pos past the end, for example 12 in a list of 10, falls back to the first
        // channel.
        if (channel_pos > channels.size() - 1) {
            channel_pos = 0;
        }
        adapter = new MainListAdapter(this, channels);
        channel_list.setAdapter(adapter);
        // This synthetic click goes through onItemClick. As preview_pos is still -1 and is_full is
        // still false, it takes the branch that plays the channel and fetches its guide.
        channel_list.performItemClick(channel_list.getAdapter().getView(channel_pos, null, null),
                channel_pos, channel_list.getAdapter().getItemId(channel_pos));
        // preview_pos is set again after the click, so it matches channel_pos even if onItemClick
        // returned early.
        preview_pos = channel_pos;
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        channel_list.setItemChecked(channel_pos, true);
        // is_full is read after the click, so the first channel is always started in windowed
        // mode; setFull then applies the requested layout.
        is_full = getIntent().getBooleanExtra("is_full", false);

        setFull();

        ImageView background = findViewById(R.id.image_background);
        // If Glide throws while starting the themed background load, the bundled drawable is
        // loaded instead; a failed download falls back through the error drawable.
        try {
            Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(background);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.background).into(background);
        }
    }

    /**
     * Debounces guide fetches: epg_time starts at 1, the first run counts it down to 0 and posts
     * the ticker 250 ms later, and that second run calls getEpg. Scrolling quickly through the
     * list restarts this, so only the row that stays focused is fetched.
     */
    private void getEpgTimer() {
        epg_time = 1;
        epgTicker = () -> {
            if (epg_time == 0) {
                handler.removeCallbacks(epgTicker);
                getEpg();
                return;
            }
            runNextEpgTicker();
        };
        epgTicker.run();
    }

    /**
     * Uses uptime, not wall clock, because Handler.postAtTime expects uptimeMillis.
     */
    private void runNextEpgTicker() {
        epg_time--;
        long nextTime = (SystemClock.uptimeMillis() + 250);
        handler.postAtTime(epgTicker, nextTime);
    }

    /**
     * Fetches the short guide for the focused row (channel_pos), not the playing one. An empty
     * body, a failed call or an exception thrown while building the call all end in
     * showEpgInfo(null), which blanks the guide slots.
     */
    private void getEpg() {

        try {
            String stream_id = channels.get(channel_pos).getStream_id();
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                    .get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(),
                            sharedPreferenceHelper.getSharedPreferencePassword(), stream_id)
                    .enqueue(new Callback<CatchUpEpgResponse>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() <= 0) {
                                showEpgInfo(null);
                            } else {
                                showEpgInfo(response.body().getEpg_listings());
                            }
                        }

                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                            showEpgInfo(null);
                        }
                    });

        } catch (Exception e) {
            showEpgInfo(null);
        }

    }

    /**
     * Replaces whatever player fragment is in exo_fragment. commitAllowingStateLoss lets this run
     * from onResume or a network callback even after the state has been saved.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Sorts in place. Case 0 compares channel numbers as integers, so "10" comes after "9", and a
     * number that doesn't parse counts as 0. Cases 1 and 2 use String.compareTo, which is
     * case-sensitive. Any other sort_pos leaves the order unchanged.
     */
    private void getChannelSort(List<EPGChannel> live_categories) {
        switch (sort_pos) {
            case 0: // By channel number
                Collections.sort(live_categories, (o1, o2) -> {
                    int num1 = 0;
                    int num2 = 0;
                    try {
                        num1 = Integer.parseInt(o1.getNum());
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        num2 = Integer.parseInt(o2.getNum());
                    } catch (Exception e) {
                        //ignored
                    }

                    return Integer.compare(num1, num2);
                });
                break;
            case 1: // A - Z
                Collections.sort(live_categories, (o1, o2) -> o1.getName().compareTo(o2.getName()));
                break;
            case 2: // Z - A
                Collections.sort(live_categories, (o1, o2) -> o2.getName().compareTo(o1.getName()));
                break;
        }
    }

    /**
     * onStop releases the player, so each later resume builds a new player from contentUri. The
     * first resume after onCreate only clears is_create, because onCreate has already started
     * playback.
     */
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


    /**
     * Hides the navigation bar with sticky immersive mode, so a swipe shows the bars only for a
     * moment.
     */
    public void FullScreencall() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Fetches the full guide for mStream_id, the channel that last played. On success
     * getCatchupModels groups the events and hides the spinner; on every empty or failed path
     * epgEvents becomes an empty list, so catch-up clicks do nothing.
     */
    private void getFullEpg() {

        progressBar.setVisibility(View.VISIBLE);
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_full_epg(
                    sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(),
                    mStream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() == 0) {
                        epgEvents = new ArrayList<>();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(LiveTVActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                    } else {
                        epgEvents = response.body().getEpg_listings();
                        getCatchupModels(epgEvents);
                    }

                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LiveTVActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                    epgEvents = new ArrayList<>();
                }
            });

        } catch (Exception e) {
            Toast.makeText(LiveTVActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            epgEvents = new ArrayList<>();
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // Each branch also depends on is_full and is_catch; the surface and image_back branches
        // are the ones that switch between windowed and full screen.
        switch (v.getId()) {
            case R.id.btn_back:
                // Back is ignored in full screen. In catch-up mode it restores the channel list
                // and restarts the last live channel. Otherwise it leaves the activity.
                if (!is_full) {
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

                        // Reattaching the channel adapter makes list positions index channels
                        // again, and the checked row goes back to the playing channel.
                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();
                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);

                        releaseMediaPlayer();
                        handler.removeCallbacks(playTicker);
                        // Playback restarts through PlayTimer from preview_pos, and printEpgData
                        // refills the slots from the cached short guide, because catch-up mode
                        // reused those views.
                        PlayTimer();
                        printEpgData(epgModelList);
                    } else {
                        releaseMediaPlayer();
                        Utils.navToLauncherTask(this);
                        finish();
                    }

                }
                break;
            case R.id.btn_search:

                showSearchDlg(channels);
                break;
            case R.id.btn_catch:
                // Catch-up mode keeps the current player and swaps channel_list to an empty
                // program adapter; getFullEpg fills the day list and the programs when the
                // response arrives.
                is_catch = true;
                btn_catch.setVisibility(View.GONE);
                btn_fav.setVisibility(View.GONE);
                ly_program.setVisibility(View.VISIBLE);

                firstTitle.setVisibility(View.GONE);
                thirdTitle.setVisibility(View.GONE);
                thirdTime.setVisibility(View.GONE);
                fourthTime.setVisibility(View.GONE);
                fourthTitle.setVisibility(View.GONE);

                // Picking a day replaces epgEvents too, so later list positions keep indexing the
                // programs that are shown.
                dateAdapter = new DateAdapter(new ArrayList<>(), (catchupModel, integer) -> {
                    epgEvents = catchupModel.getEpgEvents();
                    programsAdapter.setEpgModels(catchupModel.getEpgEvents());
                    return null;
                });
                date_list.setAdapter(dateAdapter);

                programsAdapter = new ProgramsAdapter(LiveTVActivity.this, new ArrayList<>());
                channel_list.setAdapter(programsAdapter);

                getFullEpg();

                break;
            case R.id.btn_fav:
            case R.id.image_favorite:
                ControlFav();
                break;
            case R.id.image_ratio:
                showResolutionDlg();
                break;
            case R.id.image_previous:
                if (is_full) {
                    previousChannel();
                }
                break;
            case R.id.image_play:
                // Toggles playWhenReady and switches the icon to match; nothing happens before a
                // player exists.
                if (exoPlayerFragment != null && exoPlayerFragment.player != null) {
                    if (exoPlayerFragment.player.getPlayWhenReady()) {
                        exoPlayerFragment.player.setPlayWhenReady(false);
                        image_play.setBackgroundResource(R.drawable.ic_play_bg);
                    } else {
                        exoPlayerFragment.player.setPlayWhenReady(true);
                        image_play.setBackgroundResource(R.drawable.ic_pause_bg);
                    }
                }
                break;
            case R.id.image_next:
                if (is_full) {
                    nextChannel();
                }
                break;
            case R.id.image_back:
                // Closes the info overlay and, in full screen, goes back to the windowed layout.
                if (include.getVisibility() == View.VISIBLE) {
                    include.setVisibility(View.GONE);
                }
                if (is_full) {
                    is_full = false;
                    setFull();
                }
                break;
            case R.id.ly_surface:
                // The first tap on the surface goes to full screen. In full screen, a tap shows
                // the info overlay for about five seconds, and a tap while it is shown closes it
                // and leaves full screen.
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

        }
    }


    /**
     * Posting defers setSelection until the list has handled pending layout, for example after the
     * search dialog closes.
     */
    private void scrollToLast(final ListView listView, final int position) {
        listView.post(() -> listView.setSelection(position));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are handled only in the windowed layout; in full screen the list is hidden behind
        // the player.
        if (!is_full) {
            if (is_catch) {
                // Tapping the program that is already playing, matched by stop timestamp, goes to
                // full screen instead of restarting the stream.
                if (pro_playing_pos >= 0) {

                    if (epgEvents.size() > pro_playing_pos && epgEvents.get(pro_playing_pos).getStop_timestamp() == epgEvents.get(position).getStop_timestamp()) {
                        ly_surface.setVisibility(View.VISIBLE);
                        is_full = true;
                        setFull();
                        return;
                    }

                }
                if (epgEvents.size() > 0) {
                    program_pos = position;
                    pro_playing_pos = position;
                    // The catch-up URL is built from the tapped event, the server credentials and
                    // mStream_id. mStream_id is the stream id of the last channel that played, not
                    // from the focused row.
                    contentUri = epgEvents.get(position).getUrl(sharedPreferenceHelper.getSharedPreferenceServerUrl(),
                            sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id);
                    releaseMediaPlayer();
                    playVideo();
                }

            } else {
                // Channels are matched by name, ignoring case, so tapping the playing channel, or
                // any channel with the same name, opens full screen instead of restarting.
                if (preview_pos >= 0 && channels.get(preview_pos).getName().equalsIgnoreCase(channels.get(position).getName())) {
                    ly_surface.setVisibility(View.VISIBLE);
                    is_full = true;
                    setFull();
                } else {
                    // The row becomes both focused and playing. Playback starts through the 50 ms
                    // PlayTimer so repeated taps replace one another, and the guide is fetched
                    // directly, without the 250 ms delay.
                    channel_pos = position;
                    epg_pos = position;
                    preview_pos = position;
                    adapter.selectItem(position);

                    releaseMediaPlayer();
                    handler.removeCallbacks(playTicker);
                    PlayTimer();
                    getEpg();
                }

            }

        }

    }


    /**
     * Focus alone never starts playback: in catch-up mode it shows the focused program's details,
     * and on the channel list it updates the title and schedules a delayed guide fetch for that
     * row.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!is_full) {
            if (is_catch) {
                program_pos = position;
                setDescription(epgEvents.get(position));
            } else {
                channel_pos = position;
                txt_channel_name.setText(channels.get(position).getName());

                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Same countdown as getEpgTimer, but with a 50 ms step: the first run sets play_time to 0 and
     * posts itself, and the second run calls playChannel.
     */
    private void PlayTimer() {
        play_time = 1;
        playTicker = () -> {
            if (play_time == 0) {
                playChannel();
                return;
            }
            runNextPlayTicker();
        };
        playTicker.run();
    }

    private void runNextPlayTicker() {
        play_time--;
        long nextTime = (SystemClock.uptimeMillis() + 50);
        handler.postAtTime(playTicker, nextTime);
    }

    @SuppressLint("SetTextI18n")
    private void showEpgInfo(List<CatchUpEpg> epgList) {
        if (isFinishing()) {
            return;
        }
        epgModelList = epgList;
        if (channels.get(channel_pos).is_favorite()) {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_select, 0, 0, 0);
        } else {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        printEpgData(epgList);
    }

    @SuppressLint("SetTextI18n")
    private void printEpgData(List<CatchUpEpg> epgList) {
        if (epgList == null || epgList.size() <= 0) {
            firstTime.setText("");
            firstTitle.setText("");
            secondTime.setText("");
            secondTitle.setText("");
            thirdTime.setText("");
            thirdTitle.setText("");
            fourthTime.setText("");
            fourthTitle.setText("");
        } else {
            // Times are parsed as "yyyy-MM-dd HH:mm:ss", shifted by SERVER_OFFSET milliseconds, and
            // shown as "HH:mm ~ HH:mm".
            long time1 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(0).getStart()).getTime() + Constants.SERVER_OFFSET;
            long time2 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(0).getEnd()).getTime() + Constants.SERVER_OFFSET;
            firstTime.setText(Utils.getDateFromMillisecond("HH:mm", time1)+ " ~ " + Utils.getDateFromMillisecond("HH:mm", time2));
            firstTitle.setText(Utils.decode64String(epgList.get(0).getTitle()));

            if (epgList.size() > 1) {
                long time3 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(1).getStart()).getTime() + Constants.SERVER_OFFSET;
                long time4 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(1).getEnd()).getTime() + Constants.SERVER_OFFSET;
                secondTime.setText(Utils.getDateFromMillisecond("HH:mm", time3) + " ~ " + Utils.getDateFromMillisecond("HH:mm", time4));
                secondTitle.setText(Utils.decode64String(epgList.get(1).getTitle()));
            } else {
                secondTime.setText("");
                secondTitle.setText("");
            }

            if (epgList.size() > 2) {
                long time5 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(2).getStart()).getTime() + Constants.SERVER_OFFSET;
                long time6 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(2).getEnd()).getTime() + Constants.SERVER_OFFSET;
                thirdTime.setText(Utils.getDateFromMillisecond("HH:mm", time5) + " ~ " + Utils.getDateFromMillisecond("HH:mm", time6));
                thirdTitle.setText(Utils.decode64String(epgList.get(2).getTitle()));
            } else {
                thirdTime.setText("");
                thirdTitle.setText("");
            }

            if (epgList.size() > 3) {
                long time7 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(3).getStart()).getTime() + Constants.SERVER_OFFSET;
                long time8 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(3).getEnd()).getTime() + Constants.SERVER_OFFSET;
                fourthTime.setText(Utils.getDateFromMillisecond("HH:mm", time7) + " ~ " + Utils.getDateFromMillisecond("HH:mm", time8));
                fourthTitle.setText(Utils.decode64String(epgList.get(3).getTitle()));
            } else {
                fourthTime.setText("");
                fourthTitle.setText("");
            }
        }
    }


    /**
     * Favorites can't be changed while the category with id Constants.xxx_category_id is listed.
     * The icons and the menu label are set from the state before the GetRealmModels.setFavChannels
     * call, showing the opposite of the current is_favorite value; then the adapter row is
     * refreshed.
     */
    private void ControlFav() {
        if (channels.size() == 0) {
            return;
        }
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equals(Constants.xxx_category_id)) {

            if (channels.get(channel_pos).is_favorite()) {
                pkg_datas.set(0, wordModels.getAdd_to_favorite());
                image_favorite.setImageResource(R.drawable.ic_favorite_white);
                btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                pkg_datas.set(0, wordModels.getRemove_favorites());
                image_favorite.setImageResource(R.drawable.ic_favorite_fill);
                btn_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_select, 0, 0, 0);
            }
            GetRealmModels.setFavChannels(this, channels.get(channel_pos).getStream_id());
            adapter.selectItem(channel_pos);
            is_fav_clicked = true;

        }

    }


    /**
     * The dialog returns a channel object; its position is found again by case-insensitive name,
     * and if no name matches, channel_pos stays as it was. The match then becomes the playing
     * channel through the 50 ms PlayTimer.
     */
    private void showSearchDlg(List<EPGChannel> channels) {
        SearchDlg dlg = new SearchDlg(this, channels, (dialog, sel_Channel) -> {
            dialog.dismiss();
            FullScreencall();
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getName().equalsIgnoreCase(sel_Channel.getName())) {
                    channel_pos = i;
                    break;
                }
            }
            scrollToLast(channel_list, channel_pos);
            preview_pos = channel_pos;
            epg_pos = channel_pos;
            channel_list.setItemChecked(channel_pos, true);
            releaseMediaPlayer();
            handler.removeCallbacks(playTicker);
            PlayTimer();

        });
        dlg.show();
    }

    /**
     * Opens the menu: index 0 toggles the favorite, 1 opens search and 2 opens the resolution
     * dialog. Only the resolution choice closes the menu here.
     */
    private void showPackageDlg() {
        if (channels.size() == 0) {
            return;
        }
        if (channels.get(channel_pos).is_favorite()) {
            pkg_datas.set(0, wordModels.getRemove_favorites());
        } else {
            pkg_datas.set(0, wordModels.getAdd_to_favorite());
        }
        PackageDlg dlg = new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, (dialog, position) -> {
            switch (position) {
                case 0:
                    ControlFav();
                    break;
                case 1:
                    showSearchDlg(channels);
                    break;
                case 2:
                    dialog.dismiss();
                    showResolutionDlg();
                    break;
            }

        });
        dlg.show();
    }

    /**
     * Choices take effect only on OK, through exoPlayerFragment.setResolution with the index into
     * resolutions: 0 automatic, 1 default, then 16:9, 16:10, 4:3 and 3:2.
     */
    private void showResolutionDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog1;
        builder.setTitle(wordModels.getResolution());

        builder.setSingleChoiceItems(resolutions, current_resolution, (dialog, which) -> selected_item = which);
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            current_resolution = selected_item;
            exoPlayerFragment.setResolution(current_resolution);
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        dialog1 = builder.create();
        dialog1.setOnDismissListener(dialogInterface -> {
            dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog1.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        // The window is given the immersive flags while it is not focusable, then made focusable
        // again after show so it can take key and touch input; the dismiss listener repeats the
        // flags on the way out.
        dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog1.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog1.show();
        dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    @SuppressLint("SetTextI18n")
    private void getCatchupModels(List<CatchUpEpg> epgEventList) {

        catchupModels = new ArrayList<>();
        // This local category_name shadows the field and holds the label of the day group still
        // being built.
        String category_name = null;
        List<CatchUpEpg> epgModels = new ArrayList<>();
        for (CatchUpEpg epgEvent : epgEventList) {

            Calendar cal = Calendar.getInstance();
            // Timestamps are in seconds; multiplying by 1000L keeps the product in long arithmetic
            // before it becomes milliseconds.
            cal.setTimeInMillis(epgEvent.getStart_timestamp() * 1000L);
            String cat_name = simpleDateFormat.format(cal.getTime());

            if (category_name == null) {
                epgModels = new ArrayList<>();
                category_name = cat_name;
            }

            if (cat_name.equals(category_name)) {
                epgModels.add(epgEvent);
            } else {

                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(category_name);
                catchupModel.setEpgEvents(epgModels);
                catchupModels.add(catchupModel);
                epgModels = new ArrayList<>();
                category_name = cat_name;
                epgModels.add(epgEvent);
            }
        }
        // the last day's programs are still pending after the loop
        if (category_name != null) {
            CatchupModel catchupModel = new CatchupModel();
            catchupModel.setName(category_name);
            catchupModel.setEpgEvents(epgModels);
            catchupModels.add(catchupModel);
        }
        progressBar.setVisibility(View.GONE);
        dateAdapter.setList(catchupModels);

        // Today's group is selected when present, otherwise the first group, and the first program
        // of that day fills the details panel.
        if (catchupModels.size() > 0) {
            int position = getCurrentDatePosition(catchupModels);
            List<CatchUpEpg> programs = catchupModels.get(position).getEpgEvents();
            epgEvents = programs;
            programsAdapter.setEpgModels(programs);
            dateAdapter.setList(catchupModels);
            date_list.smoothScrollToPosition(getCurrentDatePosition(catchupModels));
            date_list.setSelectedPosition(getCurrentDatePosition(catchupModels));
            setDescription(programs.get(0));
        }
    }

    /**
     * Compares today's label with each group name, ignoring case, and returns 0 when no group is
     * today.
     */
    private int getCurrentDatePosition(List<CatchupModel> catchupModels) {
        for (int i = 0; i < catchupModels.size(); i++) {
            String cat_name = simpleDateFormat.format(new Date());
            if (cat_name.equalsIgnoreCase(catchupModels.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reuses the guide slot views for catch-up details: firstTime shows the title, secondTime the
     * time range and secondTitle the description. The channel name and icon come from preview_pos.
     */
    private void setDescription(CatchUpEpg epgEvent) {
        if (epgEvent != null) {
            long time1 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",epgEvent.getStart()).getTime() + Constants.SERVER_OFFSET;
            long time2 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",epgEvent.getEnd()).getTime() + Constants.SERVER_OFFSET;
            secondTime.setText(Utils.getDateFromMillisecond("HH:mm",time1) + " ~ " + Utils.getDateFromMillisecond("HH:mm",time2));
            firstTime.setText(Utils.decode64String(epgEvent.getTitle()));
            secondTitle.setText(Utils.decode64String(epgEvent.getDescription()));
        } else {
            secondTime.setText("-");
            firstTime.setText(wordModels.getNo_information());
            secondTitle.setText("");
        }
        channel_name.setText(channels.get(preview_pos).getName());

        try {
            Glide.with(this).load(channels.get(preview_pos).getStream_icon()).into(channel_image);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.icon).into(channel_image);
        }
        // The start time is computed again from the event for the small program time label,
        // shifted by the same offset.
        long time = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",epgEvent.getStart()).getTime() + Constants.SERVER_OFFSET;
        program_time.setText(Utils.getDateFromMillisecond("HH:mm",time));
    }

    /**
     * Reads everything from preview_pos. The URL comes from Constants.getLiveChannelUrl with the
     * stored credentials and source flag, and the play runnable stores stream id and URL only when
     * it runs.
     */
    private void playChannel() {

        GetRealmModels.setRecentChannels(LiveTVActivity.this, channels.get(preview_pos).getStream_id());
        // The stream id and URL are kept only once the channel plays, so a refused PIN leaves the
        // last ones for onResume and catch-up.
        String stream_id = channels.get(preview_pos).getStream_id();

        String uri = Constants.getLiveChannelUrl(channels.get(preview_pos), sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        Runnable play = () -> {
            mStream_id = stream_id;
            contentUri = uri;
            playVideo();
        };

        // A PIN is asked only when a channel of the category with id Constants.xxx_category_id
        // plays from another listed category. The entered PIN is compared with the stored one,
        // ignoring case; a wrong PIN shows an error and a cancel only closes the dialog.
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equalsIgnoreCase(Constants.xxx_category_id)) {
            if (channels.get(preview_pos).getCategory_id().equalsIgnoreCase(Constants.xxx_category_id)) {
                new PinDlg(LiveTVActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                    @Override
                    public void OnYesClick(Dialog dialog, String pin_code) {
                        dialog.dismiss();
                        if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                            play.run();
                        } else {
                            Toasty.error(LiveTVActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void OnCancelClick(Dialog dialog, String pin_code) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                play.run();
            }
        } else {
            play.run();
        }
        // Focus goes back to the list after a start, so D-pad keys act on channel_list.
        channel_list.requestFocus();

    }

    @SuppressLint("SetTextI18n")
    private void showInfoDlg() {
        if (channels.size() == 0) {
            return;
        }
        include.setVisibility(View.VISIBLE);
        String current_program = wordModels.getNo_information();
        String next_program = wordModels.getNo_information();
        String information = wordModels.getNo_information();

        boolean is_fav = channels.get(preview_pos).is_favorite();

        String program_name = channels.get(preview_pos).getName();
        String image = channels.get(preview_pos).getStream_icon();
        // Starts as an empty event, so with no guide data the try block below is still entered.
        CatchUpEpg epgModel = new CatchUpEpg();

        if (epgModelList != null && epgModelList.size() > 0) {
            epgModel = epgModelList.get(0);
        }

        int pro = 0;

        try {
            if (epgModel != null) {

                long time1 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",epgModel.getStart()).getTime() + Constants.SERVER_OFFSET;
                long time2 = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",epgModel.getEnd()).getTime() + Constants.SERVER_OFFSET;
                txt_start.setText(Utils.getDateFromMillisecond("HH:mm",time1));
                txt_end.setText(Utils.getDateFromMillisecond("HH:mm",time2));
                current_program = Utils.decode64String(epgModel.getTitle());

                // The next program title comes from the second event; with only one event the
                // fallback text remains.
                if (epgModelList.size() > 1) {
                    next_program = Utils.decode64String(epgModelList.get(1).getTitle());
                }
                information = Utils.decode64String(epgModel.getDescription());

                if (information.isEmpty()) {
                    information = wordModels.getNo_information();
                }

                if (!is_catch) {
                    pro = epgModel.getProgress();
                }
            }
        } catch (Exception e) {
            Log.e("error", "error");
        }

        if (current_program.isEmpty()) {
            current_program = wordModels.getNo_information();
        }

        info_name.setText(program_name);
        txt_current_title.setText(current_program);
        txt_next_title.setText(next_program);
        txt_title.setText(current_program);
        txt_name.setText(program_name);
        txt_channel_dec.setText(information);
        channel_seekbar.setMax(100);
        channel_seekbar.setProgress(pro);

        try {
            Glide.with(this).load(image).into(info_image);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.icon).into(info_image);
        }

        if (is_fav) {
            image_fav.setVisibility(View.VISIBLE);
            image_favorite.setImageResource(R.drawable.ic_favorite_fill);
        } else {
            image_fav.setVisibility(View.GONE);
            image_favorite.setImageResource(R.drawable.ic_favorite_white);
        }
    }

    /**
     * Builds one MediaItem from contentUri. ExoPlayer's Util infers the stream type from the URI
     * and gives an adaptive MIME type for DASH, HLS or SmoothStreaming, and null otherwise, which
     * leaves detection to the player.
     */
    private void playVideo() {
        toggleFullscreen(true);
        List<MediaItem> mediaItems = new ArrayList<>();
        Uri uri = Uri.parse(contentUri);
        int type = Util.inferContentType(uri, "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(type);

        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                .setMimeType(mimeType);

        mediaItems.add(builder.build());

        // A new fragment is created for each start; callers release the old player first, so two
        // players don't run at once.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems, this);
        loadFragment(exoPlayerFragment);

    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (FlixApp.checkIsTelevision(this)) {
            releaseMediaPlayer();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    !isInPictureInPictureMode()) {
                is_full = true;
                setFull();
                include.setVisibility(View.GONE);
                pictureInPictureMode();
            }
        }

    }


    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Stores the picture-in-picture state before calling super.
        this.isInPipMode = isInPictureInPictureMode;
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void releaseMediaPlayer() {
        exoPlayerFragment.releaseMediaPlayer();
    }

    /**
     * Releases the player whenever the activity is no longer visible; onResume builds it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks and messages stops every pending ticker, so none of them runs
        // against views of a destroyed activity.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Moves three guidelines in a clone of main_lay's constraints and applies them. Full screen
     * uses 0, 1.0 and 0; the windowed layout uses 0.42, 0.6 and 0.1. Full screen also shows the
     * info overlay on a timer and hides the side buttons.
     */
    private void setFull() {
        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay);

        if (is_full) {
            set.setGuidelinePercent(R.id.guideline5, 0f);
            set.setGuidelinePercent(R.id.guideline6, 1.0f);
            set.setGuidelinePercent(R.id.guideline7, 0f);
        } else {
            set.setGuidelinePercent(R.id.guideline5, 0.42f);
            set.setGuidelinePercent(R.id.guideline6, 0.6f);
            set.setGuidelinePercent(R.id.guideline7, 0.1f);
        }
        set.applyTo(main_lay);
        if (is_full) {
            showInfoDlg();
            listTimer();
            btn_catch.setVisibility(View.GONE);
            btn_fav.setVisibility(View.GONE);
            findViewById(R.id.btn_back).setVisibility(View.GONE);

        } else {
            // In catch-up mode, favorite and catch-up stay hidden after leaving full screen.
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
     * Calling this again while a ticker is pending resets maxTime to 5 and replaces the pending
     * ticker, so the delay starts over.
     */
    private void listTimer() {
        // Ticks once a second from 5: the first run lowers it to 4 at once, and after five more
        // ticks it reaches 0 and hides the overlay, about five seconds after the call.
        maxTime = 5;
        handler.removeCallbacks(mTicker);
        mTicker = () -> {
            if (maxTime < 1) {
                include.setVisibility(View.GONE);
                return;
            }
            runNextTicker();
        };
        mTicker.run();
    }

    private void runNextTicker() {
        maxTime--;
        long nextTime = (SystemClock.uptimeMillis() + 1000);
        handler.postAtTime(mTicker, nextTime);
    }

    @Override
    public void finish() {
        releaseMediaPlayer();
        Utils.navToLauncherTask(this);
        super.finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only key-down events are acted on. Most branches fall through to super, so the focused
        // view still gets the key; branches that return true or false stop it from going further.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_PROG_RED:
                    if (!is_catch) showPackageDlg();
                    break;
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (!is_catch) ControlFav();
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    // Page keys jump 15 rows in the list and are ignored in full screen.
                    if (!is_full) {
                        jumpChannel(-15);
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (!is_full) {
                        jumpChannel(15);
                    }
                    break;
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
                // In full screen, D-pad down and up step to the previous and next channel. In the
                // list, down on the last row wraps to the first.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        previousChannel();
                    } else {
                        if (channel_pos == channels.size() - 1) {
                            jumpChannel(1);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (is_full) {
                        nextChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // D-pad left from the catch-up button moves focus into the channel list and
                    // consumes the key.
                    if (btn_catch.hasFocus()) {

                        channel_list.requestFocus();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        is_full = false;
                        setFull();
                        include.setVisibility(View.GONE);
                        // Returning false skips super, so the center press only leaves full screen
                        // and doesn't reach the focused row.
                        return false;
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (is_full) {
                        if (exoPlayerFragment != null && exoPlayerFragment.player != null) {
                            exoPlayerFragment.player.setPlayWhenReady(!exoPlayerFragment.player.getPlayWhenReady());
                            showInfoDlg();
                            listTimer();
                        }

                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back closes layers one at a time: first the info overlay, then full screen,
                    // then catch-up mode. Each of these returns false so super doesn't finish the
                    // activity; only with none of them open does back reach super.
                    if (include.getVisibility() == View.VISIBLE) {
                        include.setVisibility(View.GONE);
                        return false;
                    } else if (is_full) {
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

                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume keys set the system volume and move the seekbar to the new
                    // percentage. Returning true keeps the system from also handling the key.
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
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE:

                    // The blue and green keys both finish with result code 1 and differ only in
                    // the value stored under the "blue" extra.
                    Intent intent = new Intent();
                    intent.putExtra("blue", "no blue");
                    setResult(1, intent);
                    finish();

                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    Intent intent1 = new Intent();
                    intent1.putExtra("blue", "blue");
                    setResult(1, intent1);
                    finish();
                    break;

                case KeyEvent.KEYCODE_0:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    // A zero is added only after another digit, so a leading zero is ignored.
                    if (!key.isEmpty()) {
                        key += "0";
                        move_pos = Integer.parseInt(key);
                        // Typed numbers are checked against the count of all channels, not just
                        // this category. Any value above that count resets the entry; with 120
                        // channels, typing 1, 2, 5 resets at 125. This also keeps key short enough
                        // for Integer.parseInt.
                        if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        } else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_9:
                    if (num_txt.getVisibility() == View.GONE) {
                        num_txt.setVisibility(View.VISIBLE);
                    }
                    // Each digit restarts moveTimer, so the lookup runs about one second after the
                    // last digit.
                    key += "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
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
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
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
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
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
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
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
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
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
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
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
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves channel_pos by i with wraparound at both ends. With 40 rows: at 30, +15 clamps to 39;
     * at 39, +15 wraps to 0; at 5, -15 clamps to 0; at 0, -15 wraps to 39. Only focus and the
     * guide change; nothing starts playing.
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

    //Channel Number Move
    private void moveTimer() {
        // moveTime starts at 2: the first run lowers it to 1 and posts the ticker one second
        // later, and that run looks the number up.
        moveTime = 2;
        moveTicker = () -> {
            if (moveTime == 1) {
                sel_model = null;
                // The number is matched against each channel's parsed getNum in the current
                // category, and the first match wins.
                for (int i = 0; i < channels.size(); i++) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(channels.get(i).getNum());
                    } catch (Exception e) {
                        // a non-numeric number never matches
                    }
                    if (num == move_pos) {
                        sel_model = channels.get(i);
                        channel_pos = i;
                        break;
                    }
                }
                // sel_model is reset before the lookup, so an unmatched number is reported.
                if (sel_model != null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    // A found channel becomes both focused and playing: its guide is fetched after
                    // the 250 ms delay and playback starts after the 50 ms delay.
                    preview_pos = channel_pos;
                    channel_list.setSelection(channel_pos);
                    channel_list.requestFocus();

                    channel_list.setItemChecked(channel_pos, true);
                    channel_list.setSelection(channel_pos);

                    handler.removeCallbacks(epgTicker);
                    getEpgTimer();

                    releaseMediaPlayer();
                    handler.removeCallbacks(playTicker);
                    PlayTimer();
                    handler.removeCallbacks(mTicker);

                    // Cancelling mTicker before this keeps an older overlay timer from hiding the
                    // info panel that was just shown.
                    if (is_full) {
                        showInfoDlg();
                        listTimer();
                    }

                } else {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    Toasty.error(LiveTVActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                }

                return;
            }
            moveNextTicker();
        };
        moveTicker.run();
    }


    private void moveNextTicker() {
        moveTime--;
        long nextTime = (SystemClock.uptimeMillis() + 1000);
        handler.postAtTime(moveTicker, nextTime);
    }

    /**
     * Works only in full screen and outside catch-up mode. It stops at the last channel and
     * doesn't wrap, so at the end the same channel starts again.
     */
    private void nextChannel() {
        if (is_full && !is_catch) {

            releaseMediaPlayer();
            if (preview_pos < channels.size() - 1) {
                preview_pos++;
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

    }

    /**
     * Mirrors nextChannel: it stops at index 0, then restarts playback, the guide fetch and the
     * info overlay timer for preview_pos.
     */
    private void previousChannel() {

        if (is_full && !is_catch) {
            releaseMediaPlayer();
            if (preview_pos > 0) {
                preview_pos--;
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

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied; setProgress calls from code, such as after volume keys, are
        // skipped.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.volume_seekbar:
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Converts percent back to a stream level with integer division. Example: 46%
                    // with max 15 gives 46 × 15 / 100 = 690 / 100 = 6.
                    int setVolumeLevel = progress * maxVolumeLevel / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolumeLevel, 0);
                    break;
                case R.id.bright_seekbar:
                    // On API 23 and up, writing brightness needs the write-settings permission;
                    // the first drag without it opens that settings screen once, and later drags
                    // do nothing until permission is granted. Below API 23 this branch changes
                    // nothing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        boolean set_settings = android.provider.Settings.System.canWrite(this);
                        if (!set_settings) {
                            if (!is_system_setting) {
                                is_system_setting = true;
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        } else {
                            Log.e("progress", progress + "");
                            // Automatic brightness is switched to manual first, so the new system
                            // value applies.
                            android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);

                            Window localWindow = getWindow();
                            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
                            // The window brightness takes a fraction from 0 to 1: for example,
                            // progress 128 gives 128 / 255 ≈ 0.50.
                            float f = progress / 255.0F;
                            localLayoutParams.screenBrightness = f;
                            localWindow.setAttributes(localLayoutParams);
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

    private void pictureInPictureMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Picture-in-picture opens with a fixed 16:9 ratio, whatever the stream's actual
            // shape; on API 24 and 25 this method does nothing.
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }
}

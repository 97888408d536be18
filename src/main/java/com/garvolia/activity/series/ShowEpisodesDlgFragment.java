/*
 * Shows a full-screen control overlay on top of the video player activity: an episode strip, play
 * and seek buttons, a position seek bar and, on non-TV devices, volume and brightness sliders and
 * a back button. Most actions are not carried out here but sent as integer codes to the
 * SelectedEvent listener, episode picks go to SelectedEpisode, and focus gains, item selection and
 * slider changes ping FocusedEvent. Play/pause, seeking and the time display call the host's
 * player field directly, so the host must be a VideoPlayActivity. Two handlers run timed work:
 * mHandler refreshes the time labels and seek bar, and handler repeats fast forward or rewind
 * while a button is held. The three listeners must be set before the dialog is shown, since
 * callbacks use them without null checks.
 */
package com.garvolia.activity.series;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.garvolia.MyDlgFragment;
import com.garvolia.R;
import com.garvolia.activity.movie.VideoPlayActivity;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.FocusStatus;
import com.garvolia.models.EpisodeModel;
import com.garvolia.service.OnSwipeTouchListener;
import com.garvolia.utils.Utils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class ShowEpisodesDlgFragment extends MyDlgFragment implements View.OnFocusChangeListener, View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


    private HListView episodeList;
    private EpisodeListAdapter adapter;
    private List<EpisodeModel> episodeModels;
    /**
     * Index of the episode highlighted and scrolled to when the view is built; its title is shown
     * only when it is inside episodeModels.
     */
    private int episode_pos = 0;
    private ImageView image_audio, image_switch, image_track, image_play, image_forward, image_rewind;
    private ImageView image_next, image_previous, image_subtitle, btn_back, image_episode;
    /**
     * Play state read once in onCreateView to pick the first play/pause icon; onClick reads the
     * state again each time.
     */
    boolean is_playing = false;
    public SeekBar seekBar;
    private SeekBar volume_seekBar;
    private SeekBar bright_seekBar;
    private TextView txt_start_time;
    private TextView txt_end_time;
    private FocusedEvent focusedEvent;
    private SelectedEvent selectedEvent;
    private SelectedEpisode selectedEpisode;
    private TextView txt_name;
    private ConstraintLayout main_lay, bright_lay, volume_lay;
    /**
     * System screen brightness read when the view is built, on the 0 to 255 scale, or 0 if the
     * setting can't be read.
     */
    int brightness;
    /**
     * Delay before the first repeat of a held fast forward or rewind, and between later repeats.
     */
    private final int longClickDuration = 500;  // in milliseconds
    /**
     * True from a touch press on the forward or rewind button until its release or cancel; repeat
     * runs do nothing while it is false.
     */
    private boolean isLongPress = false;
    /**
     * Chooses the first focus: the play button when true, the position seek bar otherwise.
     */
    private boolean is_center_click = false;
    /**
     * mHandler carries only the position refresh task and handler only the fast forward and rewind
     * repeats, so each can be cleared without touching the other.
     */
    Handler mHandler = new Handler(), handler = new Handler();
    AudioManager audioManager;
    int volumeLevel;
    int maxVolumeLevel;
    /**
     * Music stream volume as 0 to 100 for the volume slider; for example level 7 of 15 gives 46.
     */
    int volumePercent;
    /**
     * Set once the write settings screen has been launched, so further brightness drags without
     * the permission don't launch it again.
     */
    boolean is_system_setting = false;
    /**
     * Which control row the D-pad is on; starts at the seek bar and is moved by up/down keys,
     * swipes and the episode button. The setter only records the value and doesn't move view
     * focus.
     */
    private FocusStatus focusStatus = FocusStatus.seekBar;

    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus value) {
        this.focusStatus = value;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    /**
     * Values go straight into fields, not an arguments bundle; onCreateView reads them to build
     * the list and choose the first focus.
     */
    public static ShowEpisodesDlgFragment newInstance(List<EpisodeModel> models, int pos, boolean is_center_click) {
        ShowEpisodesDlgFragment f = new ShowEpisodesDlgFragment();
        f.episodeModels = models;
        f.episode_pos = pos;
        f.is_center_click = is_center_click;
        return f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_episode, container);
        episodeList = view.findViewById(R.id.episodeList);
        adapter = new EpisodeListAdapter(getContext(), episodeModels);
        episodeList.setAdapter(adapter);

        // Selection, scroll position, checked state and adapter highlight all point at episode_pos
        // so the starting episode is both visible and marked.
        episodeList.setSelection(episode_pos);
        episodeList.smoothScrollToPosition(episode_pos);
        episodeList.setItemsCanFocus(true);
        episodeList.setItemChecked(episode_pos, true);
        adapter.selectItem(episode_pos);

        // The host is told the picked position first, then the adapter highlight moves to it.
        episodeList.setOnItemClickListener((adapterView, view1, position, id) -> {
            selectedEpisode.onSelectedEpisode(position);
            adapter.selectItem(position);
        });

        episodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Moving between items only signals activity to the host; the playing episode
                // doesn't change.
                focusedEvent.onFocusedEvent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        main_lay = view.findViewById(R.id.main_lay);
        image_play = view.findViewById(R.id.image_play);
        image_forward = view.findViewById(R.id.image_forward);
        image_rewind = view.findViewById(R.id.image_rewind);
        image_next = view.findViewById(R.id.image_next);
        image_previous = view.findViewById(R.id.image_previous);
        image_track = view.findViewById(R.id.image_track);
        image_audio = view.findViewById(R.id.image_audio);
        image_switch = view.findViewById(R.id.image_switch);
        image_episode = view.findViewById(R.id.image_episode);
        image_subtitle = view.findViewById(R.id.image_subtitle);

        txt_start_time = view.findViewById(R.id.txt_start_time);
        txt_end_time = view.findViewById(R.id.txt_end_time);
        seekBar = view.findViewById(R.id.seekBar);
        volume_seekBar = view.findViewById(R.id.volume_seekbar);
        bright_seekBar = view.findViewById(R.id.bright_seekbar);
        // The brightness slider uses the raw system scale so its progress maps directly to
        // SCREEN_BRIGHTNESS, while the volume slider is a percentage converted against the stream
        // maximum.
        bright_seekBar.setMax(255);
        volume_seekBar.setMax(100);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division comes before scaling, since integer division would give 0 for any level
        // below the maximum; 7 of 15 gives 46.67, truncated to 46.
        volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
        volume_seekBar.setProgress(volumePercent);
        brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        bright_seekBar.setProgress(brightness);
        bright_lay = view.findViewById(R.id.bright_lay);
        volume_lay = view.findViewById(R.id.volume_lay);
        txt_name = view.findViewById(R.id.txt_name);

        if (episodeModels != null) {
            if (episode_pos < episodeModels.size()) {
                txt_name.setText(episodeModels.get(episode_pos).getTitle());
            }
        }

        btn_back = view.findViewById(R.id.btn_back);

        // On a television the volume and brightness sliders and the back button are hidden; their
        // listeners are still registered below.
        if (FlixApp.checkIsTelevision(getContext())) {

            volume_lay.setVisibility(View.GONE);
            bright_lay.setVisibility(View.GONE);
            btn_back.setVisibility(View.GONE);

        }

        image_audio.setOnFocusChangeListener(this);
        image_switch.setOnFocusChangeListener(this);
        image_track.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_episode.setOnFocusChangeListener(this);
        image_subtitle.setOnFocusChangeListener(this);
        seekBar.setOnFocusChangeListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volume_seekBar.setOnFocusChangeListener(this);
        volume_seekBar.setOnSeekBarChangeListener(this);
        bright_seekBar.setOnSeekBarChangeListener(this);
        bright_seekBar.setOnFocusChangeListener(this);


        image_audio.setOnClickListener(this);
        image_switch.setOnClickListener(this);
        image_track.setOnClickListener(this);
        image_play.setOnClickListener(this);

        image_forward.setOnClickListener(this);
        image_rewind.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_previous.setOnClickListener(this);
        image_episode.setOnClickListener(this);
        image_subtitle.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Only forward and rewind get touch listeners, used for press-and-hold repeating.
        image_forward.setOnTouchListener(this);
        image_rewind.setOnTouchListener(this);

        if (is_center_click) {
            image_play.requestFocus();
        } else {
            seekBar.requestFocus();
        }


        // A click on the root layout that no child consumes closes the dialog.
        main_lay.setOnClickListener(view1 -> dismiss());


        // Reading the player can throw, for example before the player exists; the failure leaves
        // is_playing false, so the play icon is shown.
        try {
            is_playing = ((VideoPlayActivity) requireActivity()).player.getPlayWhenReady();

        } catch (Exception e) {
        }

        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }

        // Removing before posting keeps a single refresh loop; the same pair is used wherever the
        // loop restarts.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

        // Only ACTION_DOWN is handled, and the listener returns false every time, so each key
        // still goes on to the dialog's own handling afterwards.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // Up walks episodes → features → play → seekBar and stays at seekBar;
                        // leaving episodes collapses the layout again.
                        switch (getFocusStatus()) {
                            case episodes:
                                setFocusStatus(FocusStatus.features);
                                setFull(false);
                                break;
                            case features:
                                setFocusStatus(FocusStatus.play);
                                break;
                            case play:
                                setFocusStatus(FocusStatus.seekBar);
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                    case KeyEvent.KEYCODE_DPAD_DOWN: {

                        // Down walks the same rows in reverse and stops at episodes; entering
                        // episodes expands the layout.
                        switch (getFocusStatus()) {
                            case seekBar:
                                setFocusStatus(FocusStatus.play);
                                break;
                            case play:
                                setFocusStatus(FocusStatus.features);
                                break;
                            case features:
                                setFocusStatus(FocusStatus.episodes);
                                setFull(true);
                                break;

                            default:
                                break;
                        }

                    }
                    break;


                    // Media keys seek only when the player exists, and report activity to the host
                    // either way.
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:

                        if (((VideoPlayActivity) requireActivity()).player != null) {
                            ((VideoPlayActivity) getActivity()).seekForward();
                        }
                        focusedEvent.onFocusedEvent();

                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:

                        if (((VideoPlayActivity) requireActivity()).player != null) {
                            ((VideoPlayActivity) getActivity()).seekRewind();
                        }
                        focusedEvent.onFocusedEvent();

                        break;

                    case KeyEvent.KEYCODE_BACK: {
                        // The hardware back key is reported as 9, apart from the on-screen back
                        // button, which sends 10.
                        selectedEvent.onSelectedEvent(9);
                        break;
                    }


                }
            }
            return false;
        });


        // A swipe up opens the expanded episode row, a swipe down returns to the feature row
        // collapsed; horizontal swipes are ignored.
        main_lay.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {
                setFocusStatus(FocusStatus.episodes);
                setFull(true);
            }

            @Override
            public void onSwipeBottom() {
                setFocusStatus(FocusStatus.features);
                setFull(false);
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

        });

        return view;
    }

    /**
     * The current constraints of main_lay are cloned so all other constraints are kept, only the
     * two guideline percentages change (0.7 and 1 when full, 0.9 and 1.2 otherwise), and the
     * result is applied back.
     */
    private void setFull(boolean isFull) {
        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay); // lay is your constraint layout reference
        if (isFull) {
            set.setGuidelinePercent(R.id.guideline18, 0.7f);
            set.setGuidelinePercent(R.id.guideline19, 1f);
        } else {
            set.setGuidelinePercent(R.id.guideline18, 0.9f);
            set.setGuidelinePercent(R.id.guideline19, 1.2f);
        }
        set.applyTo(main_lay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_play:
                // This local shadows the field and re-reads the player state on every click.
                boolean is_playing=false;

                try {
                    is_playing = ((VideoPlayActivity) requireActivity()).player.getPlayWhenReady();
                } catch (Exception ignored) {

                }


                // The icon shows the state being switched to: pausing shows the play icon. Both
                // branches act only when the player is non-null.
                if (is_playing) {

                    if (((VideoPlayActivity) requireActivity()).player != null) {
                        image_play.setImageResource(R.drawable.icons_play);
                        ((VideoPlayActivity) requireActivity()).player.setPlayWhenReady(false);
                    }
                } else {

                    if (((VideoPlayActivity) requireActivity()).player != null) {
                        image_play.setImageResource(R.drawable.icons_pause);
                        ((VideoPlayActivity) requireActivity()).player.setPlayWhenReady(true);
                    }

                }

                // Restarting the loop also revives it if it had stopped near the end of playback.
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();

                break;

            case R.id.image_forward:

                // Forward sends 1, rewind sends 3; the refresh loop restarts so the labels catch
                // up after the host seeks.
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();


                break;

            case R.id.image_rewind:

                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();


                break;

            // Subtitle, audio, track, switch and back stop the refresh loop before forwarding
            // their codes; it stays stopped until updateProgressBar runs again, for example from
            // onResume.
            case R.id.image_subtitle:

                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(11);

                break;

            case R.id.image_next:

                // Next and previous forward codes 2 and 4 and leave the refresh loop as it is.
                selectedEvent.onSelectedEvent(2);

                break;

            case R.id.image_previous:

                selectedEvent.onSelectedEvent(4);

                break;

            case R.id.image_audio:

                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(5);

                break;

            case R.id.image_track:

                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(6);

                break;

            case R.id.image_switch:

                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(7);
                break;

            case R.id.image_episode:

                if (getDialog() != null) {
                    // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take key focus before the
                    // episode row is expanded.
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                setFocusStatus(FocusStatus.episodes);
                setFull(true);

                break;

            case R.id.btn_back:

                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(10);

                break;

        }

    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.image_forward:
                // A press starts the repeating step, and a release or cancel stops it. The click
                // listener for this view also fires on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The first repeat runs after 500 ms, so a tap shorter than that yields only
                    // the single step from the click.
                    isLongPress = true;
                    longFastForward();

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    isLongPress = false;
                    handler.removeCallbacks(mUpdateFastForwardTask);

                }

                break;

            case R.id.image_rewind:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    isLongPress = true;
                    longRewindForward();


                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLongPress = false;
                    handler.removeCallbacks(mUpdateFastRewindTask);
                }

                break;

        }

        return false;
    }

    private void longFastForward() {
        handler.postDelayed(mUpdateFastForwardTask, longClickDuration);
    }

    /**
     * Reports activity, sends code 1 and restarts the refresh loop, then reposts itself every 500
     * ms whether or not isLongPress is set; it ends when a release or cancel removes it or
     * onDestroy clears the handler. Exceptions from the listeners are swallowed so the repost
     * still happens. Holding for 1.7 s gives runs at 0.5, 1.0 and 1.5 s plus the click on release:
     * four code 1 events.
     */
    private final Runnable mUpdateFastForwardTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (isLongPress) {
                    focusedEvent.onFocusedEvent();
                    selectedEvent.onSelectedEvent(1);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            } catch (Exception e) {

            }


            handler.postDelayed(this, longClickDuration);
        }
    };


    private void longRewindForward() {

        handler.postDelayed(mUpdateFastRewindTask, longClickDuration);
    }


    /**
     * Same pattern as the fast forward repeat, sending code 3.
     */
    private final Runnable mUpdateFastRewindTask = new Runnable() {
        @Override
        public void run() {

            try {


                if (isLongPress) {
                    focusedEvent.onFocusedEvent();
                    selectedEvent.onSelectedEvent(3);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            } catch (Exception e) {

            }


            handler.postDelayed(this, longClickDuration);
        }
    };

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only gaining focus is reported; losing it is ignored.
        if (b) {
            focusedEvent.onFocusedEvent();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Runs for every change, including the refresh task's own setProgress calls, so the host
        // hears about it about once a second during playback; only user changes act.
        focusedEvent.onFocusedEvent();

        if (getActivity() != null) {
            if (((VideoPlayActivity) getActivity()).player != null && fromUser) {

                switch (seekBar.getId()) {
                    case R.id.seekBar:
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        // The refresh loop is stopped during a drag so it won't move the thumb
                        // away from the user's position.
                        seekBar.setProgress(progress);

                        long totalDuration = ((VideoPlayActivity) getActivity()).player.getDuration();
                        // The long product comes before the division; a 3,600,000 ms video at 25
                        // gives 900,000 ms.
                        final int newPosition = (int) (totalDuration * progress / 100L);
                        ((VideoPlayActivity) requireActivity()).player.seekTo(newPosition);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(newPosition));
                        break;
                    case R.id.volume_seekbar:
                        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Integer division maps the percentage back to a stream index: max 15 and
                        // progress 46 give 690 / 100 = 6, one step below the 7 read earlier. Flag
                        // 0 shows no system volume UI.
                        int perVolume = (maxVolumeLevel * progress) / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, perVolume, 0);


                        break;
                    case R.id.bright_seekbar:


                        // Brightness changes only on API 23 and above; on older versions the
                        // slider moves and nothing else happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //If Android Version is Marshmallow Or Above, Check for Writing Settings Permission
                            if (!Settings.System.canWrite(getContext())) {
                                // The write settings screen for this app opens only once per
                                // fragment instance; later moves without the permission do
                                // nothing.
                                if (!is_system_setting) {
                                    is_system_setting = true;
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                                    startActivity(intent);
                                }
                            } else {
                                //Permission granted, go ahead and change brightness.
                                Log.e("progress", progress + "");
                                // Manual mode is set first so automatic brightness won't override
                                // the value; the system value and this window's brightness are
                                // both set, 128 giving about 0.502.
                                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                                Window window = getActivity().getWindow();
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                layoutParams.screenBrightness = progress / 255.0f;
                                window.setAttributes(layoutParams);
                            }
                        }

                        break;
                }
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the final progress is converted and sought again, and the refresh loop
        // stopped during the drag restarts; only the position bar is handled here.
        if (getActivity() != null) {
            if (((VideoPlayActivity) getActivity()).player != null) {
                switch (seekBar.getId()) {
                    case R.id.seekBar:

                        mHandler.removeCallbacks(mUpdateTimeTask);
                        long totalDuration = ((VideoPlayActivity) getActivity()).player.getDuration();

                        // converting the seekbar progress (percentage) into a position in milliseconds
                        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
                        ((VideoPlayActivity) requireActivity()).player.seekTo(currentPosition);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
                        updateProgressBar();
                        break;


                }

            }
        }


    }


    // listeners
    public void setSelectedEpisodeListener(SelectedEpisode listener) {
        selectedEpisode = listener;
    }

    public void setSelectedEventListener(SelectedEvent listener) {
        selectedEvent = listener;
    }

    public void setFocusedEventListener(FocusedEvent listener) {
        focusedEvent = listener;
    }


    public interface SelectedEpisode {
        void onSelectedEpisode(int pos);
    }

    /**
     * Codes sent from this class: 1 forward, 2 next, 3 rewind, 4 previous, 5 audio, 6 track, 7
     * switch, 9 back key, 10 back button, 11 subtitle.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int type);
    }

    public interface FocusedEvent {
        void onFocusedEvent();
    }


    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first refresh runs after 100 ms and then reschedules itself every second; posting
        // again without removing first would run two loops.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Periodically refreshes the seekbar and the time labels
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Writes both time labels and the bar from the player's position and duration, and stops
        // rescheduling once progress passes 98 until something restarts it. With no activity or
        // player it only reschedules; an exception resets the bar to 0 and the loop continues.
        public void run() {
            long currentDuration = 0;
            try {
                if (getActivity() != null && ((VideoPlayActivity) getActivity()).player != null) {

                    long totalDuration = ((VideoPlayActivity) getActivity()).player.getDuration();
                    currentDuration = ((VideoPlayActivity) getActivity()).player.getCurrentPosition();

                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    if (progress > 98) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }


            } catch (Exception e) {
                seekBar.setProgress(0);
            }
            // Running this again after 1 second
            mHandler.postDelayed(this, 1000);
        }
    };


    @Override
    public void onPause() {
        super.onPause();

        // All queued refresh runs are dropped when the fragment pauses, stops or is destroyed. The
        // fast forward and rewind repeats live on the separate handler, cleared in onDestroy.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop is restarted, remove-first, after onPause or onStop cleared it.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // The repeat handler is cleared here as well, so a repeat held while the fragment is
        // destroyed stops.
        handler.removeCallbacksAndMessages(null);

    }

}

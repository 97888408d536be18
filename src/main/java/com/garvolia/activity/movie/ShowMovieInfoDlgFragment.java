/*
 * Shows a full-screen dialog of playback controls over the player owned by the host
 * VideoPlayActivity: the title, elapsed and total time, a seek bar and buttons, plus volume and
 * brightness sliders on devices other than televisions. Play/pause and seeking act on the
 * activity's player directly. Most other buttons and the back key only send an integer code
 * through SelectedEvent, and FocusedEvent is notified on focus gain, progress changes and media
 * keys. mHandler runs a repeating one-second refresh of the time labels and seek bar, while
 * handler runs the repeats of a held forward or rewind button. Both listeners should be set before
 * the dialog receives input, because several paths call them without a null check.
 */
package com.garvolia.activity.movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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

import com.garvolia.MyDlgFragment;
import com.garvolia.R;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.FocusStatus;
import com.garvolia.utils.Utils;

public class ShowMovieInfoDlgFragment extends MyDlgFragment implements View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds used twice: as the delay before the first repeat of a held button and as the
     * interval between repeats.
     */
    private final int longClickDuration = 500;
    public SeekBar seekBar;
    AudioManager audioManager;
    int volumeLevel;
    int maxVolumeLevel;
    /**
     * Current music-stream volume as a whole percentage, which is the scale of volume_seekBar.
     */
    int volumePercent;
    /**
     * Screen brightness on the 0–255 scale that bright_seekBar uses.
     */
    int brightness;
    private ImageView btn_back;
    /**
     * Set by onTouch on press and cleared on release; the repeat tasks act only while it is true.
     */
    private boolean isLongPress = false;
    private boolean is_center_click = false;
    private String movie_name;
    private TextView txt_name;
    private TextView txt_start_time, txt_end_time;
    private ImageView image_next, image_previous, image_play, image_rewind, image_forward, image_subtitle;
    private ImageView image_track, image_audio, image_about, image_switch;
    private ConstraintLayout main_lay;
    /**
     * Runs only mUpdateTimeTask, so onPause and onStop can clear it without touching the
     * long-press repeats.
     */
    Handler mHandler = new Handler();
    /**
     * Runs only the long-press repeat tasks; only onDestroy clears it in bulk.
     */
    Handler handler = new Handler();
    /**
     * Makes sure the write-settings screen opens at most once for each instance of this fragment.
     */
    boolean is_system_setting = false;
    private SelectedEvent selectedEvent;
    private FocusedEvent focusedEvent;
    private com.garvolia.apps.FocusStatus focusStatus = com.garvolia.apps.FocusStatus.seekBar;
    private ConstraintLayout volume_lay, bright_lay;
    private SeekBar volume_seekBar, bright_seekBar;
    boolean is_playing = false;
    /**
     * Repeats fast forward while the forward button is held down
     */
    private final Runnable mUpdateFastForwardTask = new Runnable() {
        public void run() {
            try {
                if (isLongPress) {
                    // Each tick takes one forward step (code 1), the same step a tap sends, then
                    // restarts the refresh loop so the labels follow the new position.
                    focusedEvent.onFocusedEvent();
                    selectedEvent.onSelectedEvent(1);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            } catch (Exception e) {

            }
            // Reposts every 500 ms whether or not isLongPress is set. The repeat ends only when
            // ACTION_UP or ACTION_CANCEL removes this task from handler, as does onDestroy.
            handler.postDelayed(this, longClickDuration);
        }
    };
    /**
     * Repeats rewind while the rewind button is held down
     */
    private final Runnable mUpdateFastRewindTask = new Runnable() {
        public void run() {
            try {
                if (isLongPress) {
                    focusedEvent.onFocusedEvent();
                    // Same as the forward repeat, but each tick sends the rewind code 3.
                    selectedEvent.onSelectedEvent(3);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            } catch (Exception e) {

            }
            handler.postDelayed(this, longClickDuration);
        }
    };
    /**
     * Refreshes the playback times and progress every second
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // Casts the activity to VideoPlayActivity; the try block below catches any
                // failure, including a host of another type.
                if (getActivity() != null && ((VideoPlayActivity) requireActivity()).player != null) {
                    long totalDuration = ((VideoPlayActivity) getActivity()).player.getDuration();
                    long currentDuration = ((VideoPlayActivity) getActivity()).player.getCurrentPosition();

                    // Displaying Total Duration time
                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    // Seek bar progress is treated as a percentage here, matching the /100 scaling
                    // used when the user seeks.
                    seekBar.setProgress(progress);

                    // Near the end the loop stops and is not reposted; it resumes only when
                    // something calls updateProgressBar again.
                    if (progress > 98) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                // On any failure the bar shows 0 and the loop still reposts below, so it retries a
                // second later.
                seekBar.setProgress(0);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * The name and flag are stored in fields; the flag decides whether the play button or the seek
     * bar gets first focus.
     */
    public static ShowMovieInfoDlgFragment newInstance(String channel_name, boolean is_center_clicked) {
        ShowMovieInfoDlgFragment sampleDlg = new ShowMovieInfoDlgFragment();
        sampleDlg.movie_name = channel_name;
        sampleDlg.is_center_click = is_center_clicked;
        return sampleDlg;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_info, container);

        main_lay = view.findViewById(R.id.main_lay);
        image_play = view.findViewById(R.id.image_play);
        image_forward = view.findViewById(R.id.image_forward);
        image_rewind = view.findViewById(R.id.image_rewind);
        image_next = view.findViewById(R.id.image_next);
        image_previous = view.findViewById(R.id.image_previous);
        image_track = view.findViewById(R.id.image_track);
        image_audio = view.findViewById(R.id.image_audio);
        image_switch = view.findViewById(R.id.image_switch);
        image_about = view.findViewById(R.id.image_about);
        image_subtitle = view.findViewById(R.id.image_subtitle);
        btn_back = view.findViewById(R.id.btn_back);
        txt_start_time = view.findViewById(R.id.txt_start_time);
        txt_end_time = view.findViewById(R.id.txt_end_time);
        seekBar = view.findViewById(R.id.seekBar);

        volume_seekBar = view.findViewById(R.id.volume_seekbar);
        bright_seekBar = view.findViewById(R.id.bright_seekbar);

        // 255 matches the range read from Settings.System.SCREEN_BRIGHTNESS below, so the value
        // maps straight onto the bar.
        bright_seekBar.setMax(255);
        volume_seekBar.setMax(100);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float division avoids integer truncation to 0; e.g. level 7 of max 15 gives 7/15*100
        // = 46.67, stored as 46.
        volumePercent = (int) (volumeLevel / (float) maxVolumeLevel * 100);
        volume_seekBar.setProgress(volumePercent);

        // If the setting cannot be read, the default is 0 and the slider starts empty.
        brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        bright_seekBar.setProgress(brightness);

        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(movie_name);

        image_audio.setOnFocusChangeListener(this);
        image_switch.setOnFocusChangeListener(this);
        image_track.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_about.setOnFocusChangeListener(this);
        image_subtitle.setOnFocusChangeListener(this);
        seekBar.setOnFocusChangeListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volume_seekBar.setOnFocusChangeListener(this);
        volume_seekBar.setOnSeekBarChangeListener(this);
        bright_seekBar.setOnSeekBarChangeListener(this);
        bright_seekBar.setOnFocusChangeListener(this);

        volume_lay = view.findViewById(R.id.volume_lay);
        bright_lay = view.findViewById(R.id.bright_lay);

        // On a television, the volume and brightness sliders and the on-screen back button are
        // hidden.
        if (FlixApp.checkIsTelevision(getContext())) {
            volume_lay.setVisibility(View.GONE);
            bright_lay.setVisibility(View.GONE);
            btn_back.setVisibility(View.GONE);
        }

        image_audio.setOnClickListener(this);
        image_switch.setOnClickListener(this);
        image_track.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_forward.setOnClickListener(this);
        image_rewind.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_previous.setOnClickListener(this);
        image_about.setOnClickListener(this);
        image_subtitle.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // Only forward and rewind get touch listeners, because only they support hold-to-repeat.
        image_forward.setOnTouchListener(this);
        image_rewind.setOnTouchListener(this);
        if (is_center_click) {
            image_play.requestFocus();
        } else {
            if (seekBar != null) {
                seekBar.requestFocus();
            }
        }
        // Tapping the background layout closes the dialog; the child controls handle their own
        // clicks.
        main_lay.setOnClickListener(v -> dismiss());

        if (getActivity() != null) {
            try {
                // If reading the player fails, is_playing stays false and the play icon is shown.
                is_playing = ((VideoPlayActivity) getActivity()).player.getPlayWhenReady();
            } catch (Exception e) {
            }
        }
        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }
        // Removing before posting keeps a single copy of the task queued; posting the same
        // Runnable twice would refresh twice per second.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

        // Key presses are handled on ACTION_DOWN only. The back key closes the dialog and then
        // sends code 9. The media rewind and forward keys seek through the activity without
        // closing it.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    selectedEvent.onSelectedEvent(9);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    if (((VideoPlayActivity) requireActivity()).player != null) {
                        ((VideoPlayActivity) getActivity()).seekRewind();
                    }
                    focusedEvent.onFocusedEvent();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    if (((VideoPlayActivity) getActivity()).player != null) {
                        ((VideoPlayActivity) getActivity()).seekForward();
                    }
                    focusedEvent.onFocusedEvent();
                    return true;
                }
            }
            // Other keys and all key-up events return false, so the dialog's default handling
            // still applies.
            return false;
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus notifies the listener, and only if one has been set.
        if (hasFocus) {
            if (focusedEvent != null)
                focusedEvent.onFocusedEvent();
        }
    }

    @Override
    public void onClick(View v) {
        // Codes sent: audio 5, switch 7, track 6, next 2, previous 4, forward 1, rewind 3, about
        // 8, subtitle 11, back button 10. Most cases stop the refresh loop; next and previous
        // leave it running.
        switch (v.getId()) {
            case R.id.image_audio:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(5);
                break;
            case R.id.image_switch:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(7);
                break;
            case R.id.image_track:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(6);
                break;
            case R.id.image_next:
                selectedEvent.onSelectedEvent(2);
                break;
            case R.id.image_previous:
                selectedEvent.onSelectedEvent(4);
                break;
            case R.id.image_forward:
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);
                // Restarting the loop after the step makes the labels show the new position after
                // about 100 ms.
                updateProgressBar();

                break;
            case R.id.image_rewind:
                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_play:
                try {
                    // Re-reads the player state instead of trusting the field, since playback may
                    // have changed since the view was built. On failure the previous value is
                    // kept.
                    is_playing = ((VideoPlayActivity) requireActivity()).player.getPlayWhenReady();
                } catch (Exception e) {

                }
                if (is_playing) {
                    if (((VideoPlayActivity) requireActivity()).player != null) {
                        // The icon shows the action now available: play after pausing, pause after
                        // resuming.
                        image_play.setImageResource(R.drawable.icons_play);
                        ((VideoPlayActivity) requireActivity()).player.setPlayWhenReady(false);
                    }
                } else {
                    if (((VideoPlayActivity) requireActivity()).player != null) {
                        image_play.setImageResource(R.drawable.icons_pause);
                        ((VideoPlayActivity) requireActivity()).player.setPlayWhenReady(true);
                    }
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();

                break;

            case R.id.image_about:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(8);
                break;
            case R.id.image_subtitle:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(11);
                break;
            case R.id.btn_back:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(10);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The same press/release pattern is used for both buttons; each release cancels only its
        // own task.
        switch (v.getId()) {
            case R.id.image_rewind:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press arms the repeat. Release or cancel clears the flag and removes the
                    // pending repeat.
                    isLongPress = true;
                    longRewindForward();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLongPress = false;
                    handler.removeCallbacks(mUpdateFastRewindTask);
                }
                break;
            case R.id.image_forward:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isLongPress = true;
                    longFastForward();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLongPress = false;
                    handler.removeCallbacks(mUpdateFastForwardTask);
                }
                break;
        }
        // Returning false lets the view still handle the touch, so a short tap also fires onClick
        // and takes a single step.
        return false;
    }

    private void longFastForward() {
        // The first repeat comes 500 ms after the press. A release before then cancels it, leaving
        // only the click's single step.
        handler.postDelayed(mUpdateFastForwardTask, longClickDuration);
    }

    private void longRewindForward() {
        handler.postDelayed(mUpdateFastRewindTask, longClickDuration);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, including the refresh loop's programmatic setProgress calls, so
        // the listener is notified about once a second while playing.
        focusedEvent.onFocusedEvent();
        if (getActivity() != null && ((VideoPlayActivity) getActivity()).player != null) {
            // Programmatic updates from the refresh loop pass fromUser as false, so they never
            // seek or change settings.
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seekBar:
                        mHandler.removeCallbacks(mUpdateTimeTask);

                        seekBar.setProgress(progress);
                        // Maps the percentage to milliseconds; e.g. a 600000 ms video at progress
                        // 25 seeks to 600000*25/100 = 150000.
                        int totalDuration = (int) (((VideoPlayActivity) requireActivity()).player.getDuration() * progress / 100L);
                        ((VideoPlayActivity) requireActivity()).player.seekTo(totalDuration);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                        break;
                    case R.id.bright_seekbar:
                        // Below API level M this case changes nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getContext())) {
                                // Without write permission, the system permission screen opens
                                // once and later drags are ignored.
                                if (!is_system_setting) {
                                    is_system_setting = true;
                                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    myIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
                                    startActivity(myIntent);
                                }
                            } else {
                                // Manual mode is set first so that automatic brightness does not
                                // override the stored level.
                                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                                Window window = getActivity().getWindow();
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                // Window brightness takes 0.0–1.0; e.g. progress 128 gives 128/255
                                // ≈ 0.502.
                                float brightness_value = ((float) progress / 255);
                                layoutParams.screenBrightness = brightness_value;
                                window.setAttributes(layoutParams);
                            }
                        }
                        break;
                    case R.id.volume_seekbar:
                        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Converts the percentage back to a stream index; e.g. max 15 at 46 gives
                        // 15*46/100 = 690/100 = 6 in integer division.
                        int volume = (maxVolumeLevel * progress) / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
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
        // The refresh loop is removed while seeking and restarted from the new position.
        if (getActivity() != null && ((VideoPlayActivity) requireActivity()).player != null) {
            if (seekBar.getId() == R.id.seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                long totalDuration = ((VideoPlayActivity) requireActivity()).player.getDuration();
                // Uses Utils.progressToTimer for the release position, while dragging used the
                // inline /100 scaling; both seek, so a drag seeks on each change and again on
                // release.
                int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
                ((VideoPlayActivity) requireActivity()).player.seekTo(currentPosition);
                txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
                updateProgressBar();
            }
        }
    }

    /**
     * Must be set before any button, key or touch input, since those paths call it without a null
     * check.
     */
    public void setSelectedEventListener(SelectedEvent selectedEventListener) {
        selectedEvent = selectedEventListener;
    }

    /**
     * Must be set before input reaches the seek bars or media keys, which call it without a null
     * check.
     */
    public void setFocusedEventListener(FocusedEvent focusedEventListener) {
        focusedEvent = focusedEventListener;
    }

    /**
     * Only posts the task after 100 ms. Callers remove any pending copy first so the loop does not
     * run twice.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Receives the codes listed at onClick, plus 9 from the back key, 1 and 3 from held forward
     * and rewind, and, per tap, 1 and 3 from those buttons.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int index);
    }

    public interface FocusedEvent {
        void onFocusedEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only the refresh loop; a long-press repeat keeps running until release or
        // onDestroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh loop so the times catch up after the dialog returns to the
        // foreground.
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
        // Clears both handlers, ending any long-press repeat that was never released.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Shows a full-screen overlay of playback controls over the player in VideoPlayTVActivity. Button
 * presses go to a SelectedEvent listener as integer codes, and focus, seek and progress changes go
 * to a FocusedEvent listener. Play/pause and seeking act directly on the activity's player, while
 * the volume and brightness bars write to AudioManager and the system settings. Two Handlers run
 * repeating tasks: mHandler refreshes the time labels and seek bar once a second, and handler
 * repeats seek steps while forward or rewind is held. Both listeners must be set before the view
 * is built, because the click, key and progress paths call them without a null check.
 */
package com.garvolia.activity.movie;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvolia.MyDlgFragment;
import com.garvolia.R;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.FocusStatus;
import com.garvolia.utils.Utils;

/**
 * One instance is the focus, click, touch and seek-bar listener for all of its own controls, so
 * every callback switches on the view id to tell the sources apart.
 */
public class ShowMovieInfoDlgTVFragment extends MyDlgFragment implements View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private ImageView image_play;
    private ImageView image_forward;
    private ImageView image_rewind;
    private ImageView image_next;
    private ImageView image_previous;
    private ImageView image_track;
    private ImageView image_audio;
    private ImageView image_switch;
    private ImageView image_about;
    private ImageView image_subtitle;
    private TextView txt_name;
    private ImageView btn_back;
    private TextView txt_start_time;
    private TextView txt_end_time;
    private SeekBar volume_seekBar;
    private SeekBar bright_seekBar;
    private ConstraintLayout volume_lay;
    private ConstraintLayout bright_lay;
    private ConstraintLayout main_lay;

    private SelectedEvent selectedEvent;
    private FocusedEvent focusedEvent;
    private String movie_name;
    /**
     * Delay in milliseconds before the first hold-to-seek step, and the gap between later steps.
     */
    private final int longClickDuration = 500;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL for either seek button; the
     * repeat tasks skip their seek while it is false.
     */
    private boolean isLongPress = false;
    AudioManager audioManager;
    /**
     * volumePercent maps the stream's device-specific volume steps onto the 0–100 volume bar;
     * brightness holds the raw system value, 0–255.
     */
    int volumeLevel, maxVolumeLevel, volumePercent, brightness;

    public SeekBar seekBar;

    /**
     * mHandler carries only mUpdateTimeTask, and handler carries only the two hold-to-seek tasks,
     * so each group can be cancelled without touching the other.
     */
    Handler mHandler = new Handler();
    Handler handler = new Handler();
    /**
     * Set after the write-settings screen is first opened, so dragging the brightness bar without
     * permission opens it at most once per fragment instance.
     */
    boolean is_system_setting = false;
    private FocusStatus focusStatus = FocusStatus.seekBar;
    private boolean is_center_click = false;
    /**
     * Last play state read from the player; it picks the play or pause icon.
     */
    boolean is_playing = false;

    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Stores the title and the focus choice in fields before the view exists; onCreateView reads
     * them to fill txt_name and to pick the first focused control.
     */
    public static ShowMovieInfoDlgTVFragment newInstance(String channel, boolean is_center) {
        ShowMovieInfoDlgTVFragment fragment = new ShowMovieInfoDlgTVFragment();
        fragment.movie_name = channel;
        fragment.is_center_click = is_center;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // A maximum of 255 matches the SCREEN_BRIGHTNESS range, so bar progress is read and
        // written as a system brightness value with no scaling.
        bright_seekBar.setMax(255);
        volume_seekBar.setMax(100);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float cast avoids integer division: with 7 of 15 steps, 7/15 × 100 = 46.67,
        // truncated to 46.
        volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100f);
        volume_seekBar.setProgress(volumePercent);

        // If the setting cannot be read, the default of 0 leaves the brightness bar at its
        // minimum.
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
        // On a television the volume, brightness and back controls are hidden, leaving remote-key
        // and focus navigation.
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
        image_forward.setOnTouchListener(this);
        image_rewind.setOnTouchListener(this);

        // A centre-key launch focuses play/pause; any other launch focuses the seek bar.
        if (is_center_click)
            image_play.requestFocus();
        else {
            if (seekBar != null)
                seekBar.requestFocus();
        }

        // Tapping the background layout closes the overlay; this path does not send code 9.
        main_lay.setOnClickListener(v -> dismiss());

        // get current status of exoplayer
        if (getActivity() != null) {
            try {
                // If the player cannot be read, the exception is swallowed and is_playing stays
                // false, so the play icon is shown.
                is_playing = ((VideoPlayTVActivity) getActivity()).player.getPlayWhenReady();
            } catch (Exception e) {
            }
        }

        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }

        // Each post of mUpdateTimeTask starts its own self-reposting chain, so any pending one is
        // removed first; otherwise two chains would refresh twice a second.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

        // Handles keys while the dialog has focus, and only on ACTION_DOWN, so a single press acts
        // once.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // The dialog is dismissed first, then code 9 tells the listener the back key
                    // closed it.
                    selectedEvent.onSelectedEvent(9);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    // Media rewind and fast-forward seek through the activity, not through a
                    // listener code, and then report focus so the listener registers activity.
                    if (((VideoPlayTVActivity) requireActivity()).player != null) {
                        ((VideoPlayTVActivity) getActivity()).seekRewind();
                    }
                    focusedEvent.onFocusedEvent();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    if (((VideoPlayTVActivity) getActivity()).player != null) {
                        ((VideoPlayTVActivity) getActivity()).seekForward();
                    }
                    focusedEvent.onFocusedEvent();
                    return true;
                }
            }
            // Key-up events and any other key go on to default dialog handling.
            return false;
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (focusedEvent != null) {
                focusedEvent.onFocusedEvent();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Codes sent to the listener: 1 forward, 2 next, 3 rewind, 4 previous, 5 audio, 6 track, 7
        // switch, 8 about, 10 back button, 11 subtitle. Controls that open another screen stop the
        // progress refresh first.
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
            case R.id.image_play:
                try {
                    // The state is read from the player again on each click instead of trusting
                    // the cached flag, so the toggle follows changes made outside this overlay.
                    is_playing = ((VideoPlayTVActivity) requireActivity()).player.getPlayWhenReady();
                } catch (Exception e) {
                }
                if (is_playing) {
                    if (((VideoPlayTVActivity) requireActivity()).player != null) {
                        image_play.setImageResource(R.drawable.icons_play);
                        ((VideoPlayTVActivity) requireActivity()).player.setPlayWhenReady(false);
                    }
                } else {
                    if (((VideoPlayTVActivity) requireActivity()).player != null) {
                        image_play.setImageResource(R.drawable.icons_pause);
                        ((VideoPlayTVActivity) requireActivity()).player.setPlayWhenReady(true);
                    }
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            // After a forward or rewind step the refresh is restarted, so the labels show the new
            // position 100 ms later instead of waiting up to a second.
            case R.id.image_forward:
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_rewind:
                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            // Next and previous leave the progress refresh running as it is.
            case R.id.image_next:
                selectedEvent.onSelectedEvent(2);
                break;
            case R.id.image_previous:
                selectedEvent.onSelectedEvent(4);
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

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.image_rewind: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isLongPress = true;
                    longRewindForward();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLongPress = false;
                    handler.removeCallbacks(mUpdateFastRewindTask);
                }
                break;
            }
            case R.id.image_forward: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isLongPress = true;
                    longFastForward();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLongPress = false;
                    handler.removeCallbacks(mUpdateFastForwardTask);
                }
                break;
            }
        }
        // Returning false leaves the event to the view's own handling, so releasing the button
        // still fires onClick; a 1.2 s hold on forward gives steps at 500 and 1000 ms plus the
        // click, three code-1 events in all.
        return false;
    }

    /**
     * Schedules the first repeat one longClickDuration after the press; a release before then
     * removes it, so a short tap gives only the click.
     */
    private void longFastForward() {
        handler.postDelayed(mUpdateFastForwardTask, longClickDuration);
    }

    private void longRewindForward() {
        handler.postDelayed(mUpdateFastRewindTask, longClickDuration);
    }

    /**
     * Posts itself again each run even when isLongPress is false; only removeCallbacks on
     * ACTION_UP or ACTION_CANCEL, or onDestroy, stops the loop.
     */
    private final Runnable mUpdateFastForwardTask = new Runnable() {
        public void run() {
            try {
                // Listener failures are swallowed so the loop keeps running; each step also
                // reports focus and restarts the progress refresh.
                if (isLongPress) {
                    focusedEvent.onFocusedEvent();
                    selectedEvent.onSelectedEvent(1);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            } catch (Exception ignored) {
            }
            handler.postDelayed(this, longClickDuration);
        }
    };

    /**
     * Same loop as mUpdateFastForwardTask, but sends code 3 on each step.
     */
    private final Runnable mUpdateFastRewindTask = new Runnable() {
        public void run() {
            try {
                if (isLongPress) {
                    focusedEvent.onFocusedEvent();
                    selectedEvent.onSelectedEvent(3);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            } catch (Exception ignored) {
            }
            handler.postDelayed(this, longClickDuration);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        focusedEvent.onFocusedEvent();
        if (getActivity() != null) {
            if (((VideoPlayTVActivity) getActivity()).player != null && fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seekBar:
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        seekBar.setProgress(progress);
                        // Progress is a percentage of the duration: at 200000 ms and progress 25,
                        // 200000 × 25 / 100 = 50000, so playback seeks to 50 s.
                        int totalDuration = (int) ((((VideoPlayTVActivity) requireActivity()).player.getDuration() * progress) / 100);
                        ((VideoPlayTVActivity) requireActivity()).player.seekTo(totalDuration);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                        updateProgressBar();
                        break;
                    case R.id.volume_seekbar:
                        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Maps 0–100 back to stream steps with integer division: progress 50 with
                        // 15 steps gives 750 / 100 = 7. The flags argument of 0 shows no system
                        // volume UI.
                        int volume = (maxVolumeLevel * progress) / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        break;
                    case R.id.bright_seekbar:
                        // Below Android M this path changes nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getContext())) {
                                // Without write-settings permission the system screen for granting
                                // it is opened for this package, and the change is not applied.
                                if (!is_system_setting) {
                                    is_system_setting = true;
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                                    startActivity(intent);
                                }
                            } else {
                                // Brightness is switched to manual before the value is written, so
                                // automatic adjustment does not replace it.
                                Settings.System.putInt(getContext().getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                Settings.System.putInt(getContext().getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS, progress);
                                // Apply Brightness Changes to Current opened window
                                android.view.Window window = getActivity().getWindow();
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                // The window takes brightness as a fraction 0–1, so progress 128
                                // becomes 128 / 255 ≈ 0.50, which takes effect at once in the open
                                // window.
                                layoutParams.screenBrightness = (float) progress / 255;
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
        // On release the seek is done again from the final bar position through
        // Utils.progressToTimer, then the refresh restarts.
        if (getActivity() != null) {
            if (((VideoPlayTVActivity) requireActivity()).player != null)
                switch (seekBar.getId()) {
                    case R.id.seekBar:
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        long totalDuration = ((VideoPlayTVActivity) requireActivity()).player.getDuration();
                        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
                        ((VideoPlayTVActivity) requireActivity()).player.seekTo(currentPosition);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
                        updateProgressBar();
                        break;
                }
        }
    }

    /**
     * Receives the integer action code of a pressed control; the code table is at onClick, plus 9
     * for the back key.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int position);
    }

    public void setSelectedEventListener(SelectedEvent selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

    /**
     * Called on focus gain, seek-bar change, media keys and each hold-to-seek step.
     */
    public interface FocusedEvent {
        void onFocusedEvent();
    }

    public void setFocusedEventListener(FocusedEvent focusedEvent) {
        this.focusedEvent = focusedEvent;
    }

    public void updateProgressBar() {
        // The first refresh runs 100 ms later; callers remove any pending run first so only one
        // chain is active.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // With no activity or no player the labels are left alone, but the task still
                // reposts below and keeps polling.
                if (getActivity() != null && ((VideoPlayTVActivity) requireActivity()).player != null) {
                    long totalDuration = ((VideoPlayTVActivity) getActivity()).player.getDuration();
                    long currentDuration = ((VideoPlayTVActivity) getActivity()).player.getCurrentPosition();

                    // Displaying Total Duration time
                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);

                    // Above 98 the chain stops and does not repost, so near the end of playback
                    // refreshing halts until updateProgressBar is called again.
                    if (progress > 98) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception ex) {
                // Any failure while reading the player resets the bar to 0, and the task still
                // reposts itself.
                seekBar.setProgress(0);
            }
            // Reposting once a second keeps the labels and bar moving while the overlay is shown.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clears only the progress refresh on mHandler; hold-to-seek callbacks on handler are
        // cleared in onDestroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh that onPause and onStop cleared, removing any pending run first.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also clears mHandler, so no refresh runs while the overlay is not visible.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both handlers so no refresh or hold-to-seek task runs after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Shows a full-screen dialog over the video player with a horizontal episode list and playback
 * controls: play/pause, seeking, skip, feature buttons, and volume and brightness sliders. It
 * reads and drives the player held by the hosting VideoPlayTVActivity, and hands most button
 * actions to the SelectedEvent listener as integer codes. Focus gains, list selections and slider
 * changes are reported through FocusedEvent. A repeating Runnable on mHandler refreshes the
 * elapsed time, total time and seek bar; it is cancelled and re-posted around every seek and
 * cleared on pause, stop and destroy. D-pad up/down and vertical swipes move a FocusStatus value
 * among seekBar, play, features and episodes, and entering episodes enlarges the list by moving
 * two guidelines.
 */
package com.garvolia.activity.series;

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
import com.garvolia.activity.movie.VideoPlayTVActivity;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.FocusStatus;
import com.garvolia.models.EpisodeModel;
import com.garvolia.service.OnSwipeTouchListener;
import com.garvolia.utils.Utils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

/**
 * One instance serves as the focus, click, touch and seek-bar listener for all its controls, and
 * each callback dispatches on the view id.
 */
public class ShowEpisodesDlgTVFragment extends MyDlgFragment implements View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private HListView episodeList;
    private ConstraintLayout main_lay;
    private ImageView btn_back;
    private ImageView image_play;
    private ImageView image_forward;
    private ImageView image_rewind;
    private ImageView image_next;
    private ImageView image_previous;
    private ImageView image_track;
    private ImageView image_audio;
    private ImageView image_switch;
    private ImageView image_episode;
    private ImageView image_subtitle;
    /**
     * Assigned directly by newInstance rather than through fragment arguments, and handed to the
     * adapter as is; the title lookup in onCreateView tolerates null.
     */
    private List<EpisodeModel> episodeModels;
    private SelectedEpisode selectedEpisode;
    /**
     * Index into episodeModels used for the initial list selection, highlight and title.
     */
    private int episode_pos = 0;
    /**
     * Snapshot of the player's play-when-ready flag taken once in onCreateView; it only picks the
     * first play/pause icon, while later clicks re-read the player.
     */
    boolean is_playing = false;
    public SeekBar seekBar;
    private TextView txt_end_time;
    private TextView txt_start_time;
    private TextView txt_name;
    private SeekBar volume_seekBar;
    private SeekBar bright_seekBar;
    private ConstraintLayout bright_lay,volume_lay;
    private EpisodeListAdapter adapter;

    AudioManager audioManager;
    /**
     * Re-read in onProgressChanged before each volume change, so the percentage-to-level scale
     * follows the current stream maximum.
     */
    int maxVolumeLevel;
    int volumeLevel;
    int volumePercent;
    /**
     * System brightness in the 0–255 range the brightness slider uses, read once; it is 0 when the
     * setting is absent.
     */
    int brightness;
    /**
     * Milliseconds before the first long-press repeat and between later repeats.
     */
    private final int longClickDuration = 500;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the forward or rewind button; both
     * repeat tasks share it.
     */
    private boolean isLongPress = false;
    /**
     * Receives the list position of a tapped episode.
     */
    public interface SelectedEpisode {
        void onSelectedEpisode(int position);
    }


    /**
     * Receives an integer action code; this class sends 1 to 7, 9, 10 and 11, and their meaning is
     * left to the implementer.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int type);
    }

    private SelectedEvent selectedEvent;
    private boolean is_center_click=false;

    /**
     * Called on focus gains, list selection changes, every seek-bar progress change, media
     * rewind/fast-forward keys and each long-press repeat.
     */
    public interface FocusedEvent {
        void onFocusedEvent();
    }

    private FocusedEvent focusedEvent;

    /**
     * Runs only mUpdateTimeTask, so the lifecycle methods can clear it wholesale with
     * removeCallbacksAndMessages(null).
     */
    Handler mHandler = new Handler();

    /**
     * Runs only the two long-press repeat tasks.
     */
    Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }


    /**
     * The list position picks the starting episode; is_center picks whether the play button or the
     * seek bar gets focus first.
     */
    public static ShowEpisodesDlgTVFragment newInstance(List<EpisodeModel> episodeModels, int episode_pos, boolean is_center) {
        ShowEpisodesDlgTVFragment dlgFragment = new ShowEpisodesDlgTVFragment();
        dlgFragment.episodeModels = episodeModels;
        dlgFragment.episode_pos = episode_pos;
        dlgFragment.is_center_click = is_center;
        return dlgFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_episode, container);
        episodeList = rootView.findViewById(R.id.episodeList);

        adapter = new EpisodeListAdapter(getContext(), episodeModels);

        episodeList.setAdapter(adapter);
        // The starting episode is applied as the list selection, the scroll target, the checked
        // item and the adapter's highlight.
        episodeList.setSelection(episode_pos);
        episodeList.smoothScrollToPosition(episode_pos);
        episodeList.setItemsCanFocus(true);
        episodeList.setItemChecked(episode_pos, true);
        adapter.selectItem(episode_pos);
        // Reports the tapped position to the listener, then marks it.
        episodeList.setOnItemClickListener((parent, view, position, id) -> {
            selectedEpisode.onSelectedEpisode(position);
            adapter.selectItem(position);

        });
        episodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any change of the selected list item, including D-pad movement through episodes,
                // notifies the focus listener.
                focusedEvent.onFocusedEvent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        main_lay = rootView.findViewById(R.id.main_lay);
        image_play = rootView.findViewById(R.id.image_play);
        image_forward = rootView.findViewById(R.id.image_forward);
        image_rewind = rootView.findViewById(R.id.image_rewind);
        image_next = rootView.findViewById(R.id.image_next);
        image_previous = rootView.findViewById(R.id.image_previous);
        image_track = rootView.findViewById(R.id.image_track);
        image_audio = rootView.findViewById(R.id.image_audio);
        image_switch = rootView.findViewById(R.id.image_switch);
        image_episode = rootView.findViewById(R.id.image_episode);
        image_subtitle = rootView.findViewById(R.id.image_subtitle);
        txt_start_time = rootView.findViewById(R.id.txt_start_time);
        txt_end_time = rootView.findViewById(R.id.txt_end_time);
        seekBar = rootView.findViewById(R.id.seekBar);
        volume_seekBar = rootView.findViewById(R.id.volume_seekbar);
        bright_seekBar = rootView.findViewById(R.id.bright_seekbar);

        // The brightness bar uses the 0–255 system brightness range, while the volume bar works in
        // percent.
        bright_seekBar.setMax(255);
        volume_seekBar.setMax(100);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        //Current and max music stream volume
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float cast avoids integer division; for example, level 7 of 15 gives 7/15 × 100 =
        // 46.67, truncated to 46.
        volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
        volume_seekBar.setProgress(volumePercent);

        brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

        bright_seekBar.setProgress(brightness);

        bright_lay = rootView.findViewById(R.id.bright_lay);
        volume_lay = rootView.findViewById(R.id.volume_lay);
        txt_name = rootView.findViewById(R.id.txt_name);

        // The title is shown only when the list exists and the position is below its size.
        if (episodeModels!=null && episode_pos<episodeModels.size())
        {
            txt_name.setText(episodeModels.get(episode_pos).getTitle());
        }

        btn_back = rootView.findViewById(R.id.btn_back);
        // When FlixApp.checkIsTelevision is true, the volume and brightness sliders and the back
        // button are hidden, so their paths are reachable only elsewhere.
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


        // Only forward and rewind get touch handling, for hold-to-repeat; onTouch returns false,
        // so their clicks still fire on release.
        image_forward.setOnTouchListener(this);
        image_rewind.setOnTouchListener(this);


        // Picks the control that gets initial focus from the flag passed to newInstance.
        if (is_center_click) {
            image_play.requestFocus();
        } else {
            seekBar.requestFocus();
        }

        // Taps on empty background close the dialog; child views with their own click listeners
        // consume their taps first.
        main_lay.setOnClickListener(view -> dismiss());


        // The catch covers a host that is not VideoPlayTVActivity or a null player; is_playing
        // then stays false and the play icon is shown.
        try {
            is_playing = ((VideoPlayTVActivity) requireActivity()).player.getPlayWhenReady();

        } catch (Exception e) {
        }

        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }

        // Removing before posting keeps at most one copy of the refresh task queued; the same pair
        // recurs throughout the class.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();


        // Only ACTION_DOWN is handled, and the listener always returns false, so every key also
        // goes on to the dialog's normal handling, such as focus movement and back-to-dismiss.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Down walks seekBar → play → features → episodes and does nothing once in
                        // episodes; the status is only recorded here, while actual focus moves by
                        // default D-pad handling.
                        switch (getFocusStatus()) {
                            case seekBar:
                                setFocusStatus(FocusStatus.play);
                                break;
                            case play:
                                setFocusStatus(FocusStatus.features);
                                break;
                            case features:
                                setFocusStatus(FocusStatus.episodes);
                                // Reaching episodes enlarges the list area.
                                setFull(true);
                                break;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up walks the same chain in reverse; in seekBar it does nothing, and
                        // leaving episodes shrinks the list back.
                        switch (getFocusStatus()) {
                            case play:
                                setFocusStatus(FocusStatus.seekBar);
                                break;
                            case features:
                                setFocusStatus(FocusStatus.play);
                                break;
                            case episodes:
                                setFocusStatus(FocusStatus.features);
                                setFull(false);
                                break;
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // The player is checked through requireActivity before the seek call, and
                        // the focus listener fires even when there is no player.
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
                        {
                            if (((VideoPlayTVActivity) requireActivity()).player!=null)
                            {
                                ((VideoPlayTVActivity) getActivity()).seekRewind();
                            }
                            focusedEvent.onFocusedEvent();
                        }
                        else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                        {
                            if (((VideoPlayTVActivity) requireActivity()).player!=null)
                            {
                                ((VideoPlayTVActivity) getActivity()).seekForward();
                            }
                            focusedEvent.onFocusedEvent();
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Sends code 9, but the key is not consumed, so the dialog still handles
                        // back as usual.
                        selectedEvent.onSelectedEvent(9);
                        break;
                }

            }
            return false;
        });

        // A swipe up jumps straight to episodes and a swipe down to features, whatever the current
        // status; horizontal swipes do nothing.
        main_lay.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            public void onSwipeTop() {
                setFocusStatus(FocusStatus.episodes);
                setFull(true);
            }

            public void onSwipeRight() {
            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {
                setFocusStatus(FocusStatus.features);
                setFull(false);
            }

        });
        return rootView;
    }


    /**
     * Starts at seekBar whether the initial focus went to the seek bar or the play button.
     */
    private FocusStatus focusStatus = FocusStatus.seekBar;

    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }

    /**
     * Clones the layout's current constraints so only the two guideline percentages change: true
     * puts them at 0.7 and 1.0, false at 0.9 and 1.2, the latter past the parent's bottom edge.
     */
    private void setFull(boolean is_show) {
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(main_lay);
        if (is_show) {
            constraints.setGuidelinePercent(R.id.guideline18, 0.7F);
            constraints.setGuidelinePercent(R.id.guideline19, 1.0F);

        } else {
            constraints.setGuidelinePercent(R.id.guideline18, 0.9F);
            constraints.setGuidelinePercent(R.id.guideline19, 1.2F);
        }

        constraints.applyTo(main_lay);
    }

    @Override
    public void onClick(View view) {
        // Actions that hand control elsewhere stop the refresh task without restarting it;
        // onResume or a later seek or play action posts it again.
        switch (view.getId()) {
            case R.id.btn_back:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(10);
                break;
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
                // Reads the player's current state instead of the cached is_playing, so the toggle
                // stays right after playback changed elsewhere; if the read fails it tries to
                // start playback.
                boolean isPlaying = false;
                try {
                    isPlaying = ((VideoPlayTVActivity) requireActivity()).player.getPlayWhenReady();
                } catch (Exception e) {
                }

                if (isPlaying) {

                    if (((VideoPlayTVActivity) requireActivity()).player!=null) {
                        image_play.setImageResource(R.drawable.icons_play);
                        ((VideoPlayTVActivity) requireActivity()).player.setPlayWhenReady(false);
                    }
                } else {
                    if (((VideoPlayTVActivity) requireActivity()).player!=null) {
                        image_play.setImageResource(R.drawable.icons_pause);
                        ((VideoPlayTVActivity) requireActivity()).player.setPlayWhenReady(true);
                    }
                }

                // Re-posting also revives the refresh after it stopped near the end of playback.
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_forward:
                // Forward and rewind send their codes, then restart the refresh so the new
                // position shows within 100 ms.
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_rewind:
                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            // Previous and next only send their codes; the refresh task keeps running.
            case R.id.image_previous:
                selectedEvent.onSelectedEvent(4);
                break;
            case R.id.image_next:
                selectedEvent.onSelectedEvent(2);
                break;

            case R.id.image_episode:

                // Clears FLAG_NOT_FOCUSABLE on the dialog window so the episode list can take key
                // focus; the null check covers a fragment shown without a dialog.
                if (getDialog()!=null)
                {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                setFocusStatus(FocusStatus.episodes);
                setFull(true);
                break;
            case R.id.image_subtitle:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(11);
                break;

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down arms the repeat, and an up or cancel disarms it and removes the pending tick.
        switch (v.getId()) {
            case R.id.image_forward:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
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

    /**
     * The first tick comes after longClickDuration; for example, a 300 ms tap is cancelled before
     * any tick, while a 1300 ms hold gives ticks at 500 and 1000 ms plus the release click, three
     * code-1 events in all.
     */
    private void longFastForward() {
        // Uses the separate handler, not mHandler, so removeCallbacksAndMessages in onPause and
        // onStop does not cancel a running long press.
        handler.postDelayed(mUpdateFastForwardTask, longClickDuration);
    }

    /**
     * Same timing as longFastForward, for the rewind repeat task.
     */
    private void longRewindForward() {
        handler.postDelayed(mUpdateFastRewindTask, longClickDuration);
    }

    /**
     * Each armed tick sends code 1, notifies the focus listener and restarts the refresh;
     * exceptions from listeners are swallowed so the repeat continues.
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
            } catch (Exception ignored) {
            }
            // Reposts itself even once isLongPress is false. Only the removeCallbacks on ACTION_UP
            // or ACTION_CANCEL, or onDestroy, stops it.
            handler.postDelayed(this, longClickDuration);
        }
    };


    /**
     * Each armed tick sends code 3; otherwise it behaves like mUpdateFastForwardTask.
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
            } catch (Exception ignored) {

            }
            // Same repeat rule as the fast-forward task: ACTION_UP or ACTION_CANCEL on
            // image_rewind cancels it.
            handler.postDelayed(this, longClickDuration);
        }
    };

    /**
     * Only focus gains are reported; losses are ignored.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            focusedEvent.onFocusedEvent();
        }
    }

    /**
     * The focus listener fires for every change, including the refresh task's setProgress calls,
     * which arrive with fromUser false; volume and brightness changes also require a live player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        focusedEvent.onFocusedEvent();
        if (getActivity()!=null && ((VideoPlayTVActivity) getActivity()).player!=null) {
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.volume_seekbar:
                        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        // Integer scaling of percent to stream level; for example, max 15 at 46%
                        // gives 690 / 100 = 6.
                        int volume_level = (maxVolumeLevel * i) / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
                        break;
                    case R.id.bright_seekbar:
                        // Below Android M this branch does nothing, so the brightness slider has
                        // no effect there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //Changing the system brightness needs the write-settings permission
                            if (!Settings.System.canWrite(getContext())) {

                                // The write-settings screen opens at most once per fragment
                                // instance, since the flag is never reset.
                                if (!is_system_setting) {
                                    is_system_setting = true;
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                                    startActivity(intent);

                                }
                            } else {

                                Log.e("progress", i + "");
                                //manual control for brightness
                                Settings.System.putInt(getContext().getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                                // Sets both the system brightness and this window's own
                                // brightness; for example, 128 gives 128/255 ≈ 0.502.
                                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, i);


                                Window mywindow = getActivity().getWindow();
                                WindowManager.LayoutParams lp = mywindow.getAttributes();
                                lp.screenBrightness =
                                        (float) i / 255;
                                mywindow.setAttributes(lp);
                            }
                        }

                        break;
                    case R.id.seekBar:
                        // Stops the refresh timer while the user drags, so the ticking does not
                        // pull the thumb back, and starts it again from the new position.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        seekBar.setProgress(i);

                        // Treats the progress as a percentage of the duration; for example, 25 of
                        // a 600000 ms episode seeks to 150000 ms, with the long product taken
                        // before dividing.
                        int currentPosition =
                                (int) (((VideoPlayTVActivity) getActivity()).player.getDuration() * i / 100L);

                        ((VideoPlayTVActivity) requireActivity()).player.seekTo(currentPosition);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
                        updateProgressBar();
                        break;
                }
            }
        }
    }

    /**
     * Set once the write-settings screen has been launched, so dragging does not reopen it.
     */
    boolean is_system_setting = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks again from the final thumb position, converted through Utils.progressToTimer, then
        // restarts the refresh.
        if (getActivity()!=null && ((VideoPlayTVActivity) getActivity()).player!=null) {
            switch (seekBar.getId()) {

                case R.id.seekBar:
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    long totalDuration =
                            ((VideoPlayTVActivity) getActivity()).player.getDuration();
                    int currentPosition =
                            Utils.progressToTimer(seekBar.getProgress(), totalDuration);

                    ((VideoPlayTVActivity) requireActivity()).player.seekTo(currentPosition);
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
                    updateProgressBar();
                    break;
            }
        }
    }

    /**
     * No null check is made here or at the call sites, so each listener must be set before the
     * dialog can raise its event.
     */
    public void setSelectedEpisodeListener(SelectedEpisode selectedEpisodeListener) {
        this.selectedEpisode = selectedEpisodeListener;
    }


    public void setSelectedEventListener(SelectedEvent selectedEventListener) {
        this.selectedEvent = selectedEventListener;
    }

    public void setFocusedEventListener(FocusedEvent focusedEventListener) {
        this.focusedEvent = focusedEventListener;
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first run comes 100 ms later; callers remove the task first so repeated calls do not
        // stack copies.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Periodically refreshes the playback times and the seek bar
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Re-posts itself every 1000 ms; when there is no activity or player it skips the update
        // but keeps polling.
        public void run() {
            {
                try {
                    if (getActivity()!=null && ((VideoPlayTVActivity) getActivity()).player!=null) {
                        long totalDuration = ((VideoPlayTVActivity) getActivity()).player.getDuration();
                        long currentDuration = ((VideoPlayTVActivity) getActivity()).player.getCurrentPosition();

                        // Displaying Total Duration time
                        txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                        // Displaying time completed playing

                        txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                        // Updating progress bar
                        int progress = (Utils.getProgressPercentage(currentDuration, totalDuration));
                        seekBar.setProgress(progress);

                        // Once the percentage from Utils.getProgressPercentage passes 98, the task
                        // stops rescheduling until a seek, play action or onResume posts it again.
                        if (progress > 98) {
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            return;
                        }
                    }


                } catch (Exception e) {
                    // Any failure while reading the player or updating the views resets the bar to
                    // 0, and the task is still rescheduled.
                    seekBar.setProgress(0);
                }

                // Running this again after 1000 milliseconds
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh task is cleared; a long-press repeat on the other handler keeps
        // running.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh that onPause cleared.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clears the refresh task again in case it was re-posted after onPause.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both handlers are cleared so no queued task touches the fragment after destruction.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Drives both movie player activities through Robolectric against a local provider server, and the
 * parameterized runner runs each test once per activity. setUp writes provider files into a fresh
 * temporary folder, starts the server and loads its playlist, and tearDown stops the server. open
 * then builds the chosen activity with the extras the info screen sends. Tests read the player
 * field by reflection and, before asserting, wait for the server's request log and a positive
 * duration. They work the controls through the overlay fragment, which the helpers open with a
 * D-pad key when it is absent.
 */
package com.garvolia.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.PositionModel;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.XtreamServer;

/**
 * The movie players, phone (VideoPlayActivity) and TV (VideoPlayTVActivity), opened as the info
 * screen opens them, on the Action category (Cobra 201, avalanche 202, Blade 203).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MoviePlayersTest {
    /**
     * Gives each test its own temporary directory, removed afterwards, so provider files written
     * in setUp never carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The activity class under test, set for each run from screens.
     */
    private final Class<? extends Activity> screen;
    private XtreamServer provider;
    /**
     * Kept from the last open call so a test can drive the lifecycle (pause, stop, restart) of the
     * activity it opened.
     */
    private ActivityController<? extends Activity> controller;

    public MoviePlayersTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    /**
     * Two runs, one for the phone activity and one for the TV activity; the {0} pattern puts the
     * class into each run's label.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{{VideoPlayActivity.class}, {VideoPlayTVActivity.class}});
    }

    @Before
    public void setUp() throws Exception {
        // The TV run adds a 720dp-wide landscape qualifier before the provider and activity are
        // set up, so the activity is built under that configuration.
        if (screen == VideoPlayTVActivity.class) RuntimeEnvironment.setQualifiers("+sw720dp-land");
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
        // Loads the provider's playlist into the app; MovieScreensTest passes true here only in
        // its M3U test.
        TestSupport.load(provider, false);
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    /**
     * Starts the activity at the given position in the Action category, with is_episode and is_all
     * false; setup() runs it through create, start and resume before returning.
     */
    private Activity open(int moviePos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("movie_pos", moviePos)
                .putExtra("is_episode", false).putExtra("is_all", false).putExtra("description", "A cop.")
                .putExtra("category", MovieScreensTest.ACTION);
        controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /**
     * The parameter is only typed as Activity, so the player is read by reflection; getField finds
     * public fields only.
     */
    private static SimpleExoPlayer player(Activity a) throws Exception {
        Field field = a.getClass().getField("player");
        return (SimpleExoPlayer) field.get(a);
    }

    /**
     * Blocks until the server has logged a GET for this movie file and the player exists with a
     * positive duration, so later seeks and position checks act on a loaded stream. A reflection
     * failure is rethrown as AssertionError because the lambda cannot throw checked exceptions.
     */
    private void waitForMovie(Activity a, String path) throws InterruptedException {
        TestSupport.waitFor(() -> {
            try {
                return provider.requests().contains("GET /movie/alice/secret/" + path) && player(a) != null && player(a).getDuration() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The overlay's view of the given id; the overlay opens first where it is not showing. */
    private static View overlay(Activity a, int id) {
        // The overlay is the DialogFragment tagged fragment_vod. If it is missing or detached, a
        // D-pad right key is sent and the main looper is idled so the fragment transaction
        // completes before the second lookup.
        DialogFragment overlay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_vod");
        if (overlay == null || !overlay.isAdded()) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idle();
            overlay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_vod");
        }
        return overlay.getView().findViewById(id);
    }

    /**
     * Idles the main looper after the click so handlers posted by it have run before the test
     * asserts.
     */
    private static void click(Activity a, int id) {
        overlay(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayControlsPlayPauseSeekAndMoveThroughTheCategory() throws Exception {
        // Position 0 is Cobra, served as 201.mp4.
        Activity movies = open(0);
        waitForMovie(movies, "201.mp4");
        assertEquals("Cobra", ((TextView) overlay(movies, R.id.txt_name)).getText().toString());

        // Forward from the start is expected near 30000 ms and rewind back near 0, each within
        // 1000 ms; the two play clicks turn playWhenReady off and then on again.
        click(movies, R.id.image_forward);
        assertEquals(30000, player(movies).getCurrentPosition(), 1000);
        click(movies, R.id.image_rewind);
        assertEquals(0, player(movies).getCurrentPosition(), 1000);
        click(movies, R.id.image_play);
        assertFalse(player(movies).getPlayWhenReady());
        click(movies, R.id.image_play);
        assertTrue(player(movies).getPlayWhenReady());

        View forward = overlay(movies, R.id.image_forward); // a held press cancelled, not released
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Normal playback may still advance the position, but over 1500 ms of idling it must stay
        // within 5000 ms, so no repeated seek is left running.
        long at = player(movies).getCurrentPosition();
        TestSupport.idle(1500);
        assertEquals(at, player(movies).getCurrentPosition(), 5000);

        SeekBar bar = (SeekBar) overlay(movies, R.id.seekBar); // dragged to the middle
        // Progress 50 with onStopTrackingTouch called directly, as when a drag ends. The elapsed
        // text is captured just after the seek and must later change, which shows the periodic
        // refresh still runs.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TextView elapsed = (TextView) overlay(movies, R.id.txt_start_time);
        String sought = elapsed.getText().toString();
        TestSupport.waitFor(() -> !elapsed.getText().toString().equals(sought)); // the refresh goes on

        // Next from Cobra loads avalanche (202.mkv); the two previous clicks go back to Cobra and
        // then on to Blade (203.mp4).
        click(movies, R.id.image_next);
        waitForMovie(movies, "202.mkv");
        click(movies, R.id.image_previous);
        click(movies, R.id.image_previous); // from the first, previous wraps to the last
        waitForMovie(movies, "203.mp4");
    }

    @Test
    public void trackRatioSubtitleStyleInfoAndDelayDialogsActOnThePlayer() throws Exception {
        Activity movies = open(0);
        waitForMovie(movies, "201.mp4");
        // Retries the audio click until a dialog is showing, so the test does not depend on when
        // the first click is able to open it.
        TestSupport.waitFor(() -> {
            click(movies, R.id.image_audio);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog audio = ShadowDialog.getLatestDialog();
        assertEquals("Audio Track", ((TextView) audio.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        audio.dismiss();
        click(movies, R.id.image_track);
        Dialog subtitles = ShadowDialog.getLatestDialog();
        // The subtitle dialog must be a new, showing dialog, not the dismissed audio one.
        assertTrue(subtitles != audio && subtitles.isShowing());
        subtitles.dismiss();

        click(movies, R.id.image_switch);
        AlertDialog ratio = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 4 is chosen and confirmed; the frame's private videoAspectRatio is then read by
        // reflection and must be 4/3, about 1.333.
        ratio.getListView().performItemClick(null, 4, 4); // 4:3
        ratio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Field aspect = AspectRatioFrameLayout.class.getDeclaredField("videoAspectRatio");
        aspect.setAccessible(true);
        assertEquals(4f / 3f, aspect.getFloat(movies.findViewById(R.id.video_surface_frame)), 0.001f);

        // Preferences are built on the activity so the test reads the values its dialogs write.
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(movies);
        Field selector = screen.getDeclaredField("trackSelector");
        selector.setAccessible(true);
        // subtitles are off: the text renderer (index 2) is the one disabled
        assertTrue(((DefaultTrackSelector) selector.get(movies)).getParameters().getRendererDisabled(2));
        // The plus button must raise the stored subtitle size by exactly 10. The enable row must
        // both store the flag and re-enable renderer 2 on the activity's trackSelector, which is
        // read by reflection.
        int size = preferences.getSharedPreferenceSubtitleSize();
        click(movies, R.id.image_subtitle);
        Dialog style = ShadowDialog.getLatestDialog();
        style.findViewById(R.id.image_subtitle_plus).performClick();
        assertEquals(size + 10, preferences.getSharedPreferenceSubtitleSize());
        style.findViewById(R.id.relative_enable).performClick();
        assertTrue(preferences.getSharedPreferenceSubtitleEnable());
        assertFalse(((DefaultTrackSelector) selector.get(movies)).getParameters().getRendererDisabled(2));
        style.dismiss();

        click(movies, R.id.image_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Cobra", ((TextView) about.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("A cop.", ((TextView) about.findViewById(R.id.txt_description)).getText().toString());
        about.dismiss();

        // The menu key opens a list dialog, and row 3 opens the audio delay dialog. After one plus
        // press, reopening the same row must show 1 s, so the delay persists after its dialog
        // closes.
        movies.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.package_list);
        menu.performItemClick(null, 3, 3); // audio delay
        Dialog delay = ShadowDialog.getLatestDialog();
        delay.findViewById(R.id.btn_plus).performClick();
        delay.dismiss();
        movies.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.package_list)).performItemClick(null, 3, 3);
        assertEquals("1 s", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_value)).getText().toString());
    }

    @Test
    public void aSavedPositionOffersResumeAndLeavingSavesWhereItStopped() throws Exception {
        // Seeds a saved position of 330000 ms for Cobra before opening, so open is expected to
        // show a resume dialog first.
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        PositionModel saved = new PositionModel();
        saved.setName("Cobra");
        saved.setTime(330000);
        preferences.setSharedPreferencePositionModel(List.of(saved));

        Activity movies = open(0);
        Dialog resume = ShadowDialog.getLatestDialog();
        // 330000 ms is 330 s, shown as 5:30. OK must seek there, which is checked within 1000 ms
        // once the movie has loaded.
        assertEquals("5:30", ((TextView) resume.findViewById(R.id.txt_position)).getText().toString());
        resume.findViewById(R.id.btn_ok).performClick();
        waitForMovie(movies, "201.mp4");
        assertEquals(330000, player(movies).getCurrentPosition(), 1000);

        // Seeks to 340000 and then pauses and stops; the first entry of the stored position list
        // must then be Cobra near 340000 ms.
        player(movies).seekTo(340000);
        controller.pause().stop();
        List<PositionModel> positions = preferences.getSharedPreferencePositionModel();
        assertEquals("Cobra", positions.get(0).getName());
        assertEquals(340000, positions.get(0).getTime(), 1000);

        controller.restart().start().resume(); // coming back builds the player again
        assertNotNull(player(movies));
    }
}

/*
 * Exercises the episode overlay of both player activities against a local provider server loaded
 * in setUp, with each test run once per activity. play starts the seasons activity and clicks the
 * first season tile. It then redirects the intent that tile would start to the activity under
 * test, adds episode extras, and waits for the first episode's request. Tests count requests per
 * episode file in the server's log to tell which episode played. They reach overlay views through
 * the fragment tagged fragment_alert, opening it with a D-pad key when absent.
 */
package com.garvolia.activity.series;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.activity.movie.VideoPlayActivity;
import com.garvolia.activity.movie.VideoPlayTVActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Arrays;
import java.util.Collection;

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

import standin.XtreamServer;

/**
 * The players' episode overlay (ShowEpisodesDlgFragment, ShowEpisodesDlgTVFragment), reached from
 * the first season of the Xtream series as the seasons screen leads there.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EpisodePlayersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Class<? extends Activity> screen;
    private XtreamServer provider;

    public EpisodePlayersTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{{VideoPlayActivity.class}, {VideoPlayTVActivity.class}});
    }

    @Before
    public void setUp() throws Exception {
        if (screen == VideoPlayTVActivity.class) RuntimeEnvironment.setQualifiers("+sw720dp-land");
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
        TestSupport.load(provider, false);
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    /**
     * Counts exact GET lines for one episode file, so repeat plays can be told apart: a count of 2
     * for 401 means it was requested a second time.
     */
    private long requests(String id) {
        return provider.requests().stream().filter(("GET /series/alice/secret/" + id + ".mp4")::equals).count();
    }

    /**
     * Same approach as the movie overlay helper, but for the fragment_alert tag; idling the main
     * looper lets the key-opened fragment attach before the second lookup.
     */
    private static View overlay(Activity a, int id) {
        DialogFragment overlay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_alert");
        if (overlay == null || !overlay.isAdded()) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idle();
            overlay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_alert");
        }
        return overlay.getView().findViewById(id);
    }

    /** The first season's first episode, played as the seasons screen starts it. */
    private ActivityController<? extends Activity> play() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeasonActivity.class)
                .putExtra("sub_pos", 0).putExtra("category", SeriesScreensTest.DRAMA);
        // Season tiles exist only once the grid has an adapter, so that is waited for before
        // clicking tile 0.
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) seasons.findViewById(R.id.season_grid)).getAdapter() != null);
        SeriesScreensTest.clickTile(seasons, R.id.season_grid, 0);
        // Reuses the intent the seasons activity would start, switches its class to the player
        // under test, and adds the episode extras for episode 0 of Deep Water.
        Intent play = shadowOf(seasons).getNextStartedActivity().setClass(seasons, screen)
                .putExtra("is_episode", true).putExtra("episode_pos", 0).putExtra("series_name", "Deep Water");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, play).setup();
        // setup() returns before playback is requested, so the test waits for the first request of
        // 401.
        TestSupport.waitFor(() -> requests("401") == 1);
        return controller;
    }

    /**
     * Reads the public player field by reflection and returns its current position in
     * milliseconds.
     */
    private static long position(Activity a) throws Exception {
        return ((SimpleExoPlayer) a.getClass().getField("player").get(a)).getCurrentPosition();
    }

    @Test
    public void theOverlayListsTheSeasonPlaysThePickAndStepsThroughIt() throws Exception {
        Activity player = play().get();
        assertEquals("Pilot", ((TextView) overlay(player, R.id.txt_name)).getText().toString());

        // The list's first child is a row holding two episode views; clicking the second, Storm,
        // must lead to one request for 402.
        ViewGroup row = (ViewGroup) ((ViewGroup) overlay(player, R.id.episodeList)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals("Storm", ((TextView) row.getChildAt(1).findViewById(R.id.txt_episode)).getText().toString());
        row.getChildAt(1).performClick();
        TestSupport.waitFor(() -> requests("402") == 1);

        overlay(player, R.id.image_next).performClick(); // from the last episode, next wraps to the first
        TestSupport.waitFor(() -> requests("401") == 2);
        // Previous from 401 goes back to 402, its second request.
        overlay(player, R.id.image_previous).performClick();
        TestSupport.waitFor(() -> requests("402") == 2);
    }

    @Test
    public void theTimesRunOnAfterASeekAndAPauseAndACancelledPressStopsSeeking() throws Exception {
        ActivityController<? extends Activity> controller = play();
        Activity player = controller.get();
        // The same cancelled-press check as in the movie test: during 1500 ms of idling the
        // position may move by at most 5000 ms.
        View forward = overlay(player, R.id.image_forward);
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        long at = position(player);
        TestSupport.idle(1500);
        assertEquals(at, position(player), 5000);

        SeekBar bar = (SeekBar) overlay(player, R.id.seekBar);
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TextView elapsed = (TextView) overlay(player, R.id.txt_start_time);
        String sought = elapsed.getText().toString();
        TestSupport.waitFor(() -> !elapsed.getText().toString().equals(sought));

        // After the activity is paused and resumed, the elapsed time must keep updating; the test
        // waits for its text to change.
        controller.pause().resume();
        String resumed = elapsed.getText().toString();
        TestSupport.waitFor(() -> !elapsed.getText().toString().equals(resumed));
    }
}

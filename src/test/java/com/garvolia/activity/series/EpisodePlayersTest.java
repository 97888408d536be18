package com.garvolia.activity.series;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.activity.movie.VideoPlayActivity;
import com.garvolia.activity.movie.VideoPlayTVActivity;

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

    private long requests(String id) {
        return provider.requests().stream().filter(("GET /series/alice/secret/" + id + ".mp4")::equals).count();
    }

    private static View overlay(Activity a, int id) {
        DialogFragment overlay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_alert");
        if (overlay == null || !overlay.isAdded()) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idle();
            overlay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_alert");
        }
        return overlay.getView().findViewById(id);
    }

    @Test
    public void theOverlayListsTheSeasonPlaysThePickAndStepsThroughIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeasonActivity.class)
                .putExtra("sub_pos", 0).putExtra("category", SeriesScreensTest.DRAMA);
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) seasons.findViewById(R.id.season_grid)).getAdapter() != null);
        SeriesScreensTest.clickTile(seasons, R.id.season_grid, 0);
        Intent play = shadowOf(seasons).getNextStartedActivity().setClass(seasons, screen)
                .putExtra("is_episode", true).putExtra("episode_pos", 0).putExtra("series_name", "Deep Water");
        Activity player = Robolectric.buildActivity(screen, play).setup().get();
        TestSupport.waitFor(() -> requests("401") == 1);
        assertEquals("Pilot", ((TextView) overlay(player, R.id.txt_name)).getText().toString());

        ViewGroup row = (ViewGroup) ((ViewGroup) overlay(player, R.id.episodeList)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals("Storm", ((TextView) row.getChildAt(1).findViewById(R.id.txt_episode)).getText().toString());
        row.getChildAt(1).performClick();
        TestSupport.waitFor(() -> requests("402") == 1);

        overlay(player, R.id.image_next).performClick(); // from the last episode, next wraps to the first
        TestSupport.waitFor(() -> requests("401") == 2);
        overlay(player, R.id.image_previous).performClick();
        TestSupport.waitFor(() -> requests("402") == 2);
    }
}

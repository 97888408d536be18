/*
 * Drives the series screens under Robolectric against a local XtreamServer built from files that
 * TestSupport.writeProvider puts in a fresh temporary folder. Each test first loads a playlist
 * with TestSupport.load (the flag is false in the two Xtream tests and true in the M3U test),
 * which also sets context. It then opens the info, season and episode activities with the extras
 * shown, clicks tiles and buttons, and checks on-screen text, the favourite flag stored in Realm
 * and the intents each click starts. info() reads context, so it is usable only after the load.
 */
package com.garvolia.activity.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.activity.movie.TrailerPlayer;
import com.garvolia.activity.movie.VideoPlayActivity;
import com.garvolia.activity.movie.VideoPlayTVActivity;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.CategoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.XtreamServer;

/**
 * Series info, seasons and episodes, opened as HomeActivity opens them (sub_pos, is_all,
 * category), over a playlist of the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesScreensTest {
    /**
     * Package-visible and static; the first test checks that its id "20" is carried on to
     * SeasonActivity in the "category" extra.
     */
    static final CategoryModel DRAMA = new CategoryModel("20", "Drama");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private XtreamServer provider;
    /**
     * Null until a test calls TestSupport.load, which is why each test assigns it before building
     * any intent.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new provider per test, over its own temporary folder, so no test sees files written
        // for another.
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the provider never outlives its test.
        provider.stop();
    }

    /**
     * The view must be a TextView or a subclass; btn_fav is read this way, which works because
     * Button extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity
        // already has its views inflated.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent info() {
        // The same extras also open SeasonActivity; the second test only swaps the target class
        // with setClass.
        return new Intent(context, SeriesInfoActivity.class).putExtra("sub_pos", 0).putExtra("is_all", false).putExtra("category", DRAMA);
    }

    /** Clicks the grid's tile at the position, once the grid has laid it out. */
    static void clickTile(Activity a, int grid, int position) throws InterruptedException {
        RecyclerView list = a.findViewById(grid);
        // A RecyclerView binds its rows during layout, so a holder may be null at first; clicking
        // before this wait would throw a NullPointerException.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void infoShowsTheSeriesRowKeepsTheFavouriteAndOpensTheTrailer() throws Exception {
        context = TestSupport.load(provider, false);
        SeriesInfoActivity series = open(SeriesInfoActivity.class, info());
        assertEquals("Deep Water", text(series, R.id.txt_name));
        assertEquals("Sea.", text(series, R.id.txt_description));
        assertEquals("Ann", text(series, R.id.txt_cast));
        assertEquals("Bo", text(series, R.id.txt_director));
        assertEquals("2020-01-01", text(series, R.id.txt_release));
        assertEquals("8.0", text(series, R.id.txt_rating));

        // The first click sets the stored flag and relabels the button, and the second clears the
        // flag again, so the toggle is checked in both directions.
        series.findViewById(R.id.btn_fav).performClick();
        assertEquals("Remove Favorite", text(series, R.id.btn_fav));
        assertTrue(GetRealmModels.getAllSeries(series).get(0).isIs_favorite());
        series.findViewById(R.id.btn_fav).performClick();
        assertFalse(GetRealmModels.getAllSeries(series).get(0).isIs_favorite());

        // performClick fires even on a hidden view, so visibility has to be asserted separately.
        assertEquals(View.VISIBLE, series.findViewById(R.id.btn_trailer).getVisibility());
        series.findViewById(R.id.btn_trailer).performClick();
        // getNextStartedActivity consumes the recorded intent, so the play click below reads its
        // own intent and not the trailer's.
        Intent trailer = shadowOf(series).getNextStartedActivity();
        assertEquals(TrailerPlayer.class.getName(), trailer.getComponent().getClassName());
        assertEquals("deepKey", trailer.getStringExtra("youtubeKey"));

        series.findViewById(R.id.btn_play).performClick();
        Intent seasons = shadowOf(series).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals("20", ((CategoryModel) seasons.getSerializableExtra("category")).getId());
    }

    @Test
    public void xtreamSeasonsComeFromTheSeriesInfoAndLeadToTheirEpisodes() throws Exception {
        context = TestSupport.load(provider, false);
        // Seasons arrive after a get_series_info request for series 301, hence the wait until the
        // adapter holds three tiles.
        SeasonActivity seasons = open(SeasonActivity.class, info().setClass(context, SeasonActivity.class));
        RecyclerView grid = seasons.findViewById(R.id.season_grid);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertTrue(provider.requests().contains("GET /player_api.php?action=get_series_info&username=alice&password=secret&series_id=301"));
        // findViewById returns the first matching view in the hierarchy, here the name on the
        // first tile.
        assertEquals("1. Deep Water", text(seasons, R.id.txt_name));

        // Tile 2 opens nothing; the only effect is the "No Episodes" toast.
        clickTile(seasons, R.id.season_grid, 2);
        assertEquals("No Episodes", ShadowToast.getTextOfLatestToast());

        clickTile(seasons, R.id.season_grid, 0);
        Intent episodes = shadowOf(seasons).getNextStartedActivity();
        // The Xtream season name is "1"; for M3U the same extra is "Deep Water S01".
        assertEquals("1", episodes.getStringExtra("season_name"));
        // Robolectric records started intents without launching them, so the next screen is built
        // by hand from the intent.
        EpisodeActivity season = open(EpisodeActivity.class, episodes);
        assertEquals(2, ((RecyclerView) season.findViewById(R.id.episode_grid)).getAdapter().getItemCount());

        clickTile(season, R.id.episode_grid, 1);
        Intent play = shadowOf(season).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("is_episode", false));
        // episode_pos is the adapter position that was clicked, 1.
        assertEquals(1, play.getIntExtra("episode_pos", -1));
        // After the episode is picked, the series can be read back under category "1000"
        // ("Recent").
        assertEquals("Deep Water", GetRealmModels.getSeriesByCategory(season, false, 0, new CategoryModel("1000", "Recent")).get(0).getName());

        // With this package installed and external player setting 2, the click starts an intent
        // whose data is the provider URL plus /series/alice/secret/401.mp4 and whose title extra
        // is "Pilot".
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(season.getPackageManager()).installPackage(vlc);
        new SharedPreferenceHelper(season).setSharedPreferenceExternalPlayer(2);
        clickTile(season, R.id.episode_grid, 0);
        Intent external = shadowOf(season).getNextStartedActivity();
        assertEquals(provider.url() + "/series/alice/secret/401.mp4", external.getDataString());
        assertEquals("Pilot", external.getStringExtra("title"));

        new SharedPreferenceHelper(season).setSharedPreferenceExternalPlayer(0);
        // Setting 0 and the "+sw720dp-land" qualifiers added to the configuration make the same
        // click start VideoPlayTVActivity instead.
        RuntimeEnvironment.setQualifiers("+sw720dp-land");
        clickTile(season, R.id.episode_grid, 0);
        assertEquals(VideoPlayTVActivity.class.getName(), shadowOf(season).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void m3uSeasonsAreGroupedBySeasonName() throws Exception {
        context = TestSupport.load(provider, true);
        // Index 1 of the series categories that the M3U load saved in shared preferences is used
        // as the drama category.
        CategoryModel drama = new SharedPreferenceHelper(context).getSharedSeriesCategoryModels().get(1);
        Intent intent = new Intent(context, SeasonActivity.class).putExtra("sub_pos", 0).putExtra("category", drama);
        SeasonActivity seasons = open(SeasonActivity.class, intent);
        RecyclerView grid = seasons.findViewById(R.id.season_grid);
        // Asserted without waiting, so the M3U seasons are already in the adapter once setup
        // returns.
        assertEquals(2, grid.getAdapter().getItemCount());
        // The trailing space is part of the expected label.
        assertEquals("Deep Water ", text(seasons, R.id.txt_name));

        clickTile(seasons, R.id.season_grid, 0);
        Intent episodes = shadowOf(seasons).getNextStartedActivity();
        assertEquals("Deep Water S01", episodes.getStringExtra("season_name"));
        EpisodeActivity season = open(EpisodeActivity.class, episodes);
        assertEquals(2, ((RecyclerView) season.findViewById(R.id.episode_grid)).getAdapter().getItemCount());
        clickTile(season, R.id.episode_grid, 0);
        Intent play = shadowOf(season).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The player requests the episode stream from the provider; waiting for that request and
        // then idling the main looper lets queued work finish before player is checked.
        TestSupport.waitFor(() -> provider.requests().contains("GET /series/alice/secret/401.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.player != null);
    }
}

/*
 * Covers the movie info activity and the activities its buttons start, with a local provider
 * server for each test. The playlist is loaded inside each test rather than in setUp, because one
 * test loads it in M3U form. info builds the info activity at a position in the Action category.
 * Tests then read its text views, check the server's request log, and inspect started intents
 * through Robolectric's shadow instead of running them, except where a started activity is built
 * explicitly.
 */
package com.garvolia.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvolia.R;
import com.garvolia.TestSupport;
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
import org.robolectric.shadows.ShadowDialog;

import standin.XtreamServer;

/**
 * The movie info screen and the trailer player, opened as HomeActivity opens them, over a
 * playlist of the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {
    /**
     * Category id 10, Action; the player tests also pass it as their category extra.
     */
    static final CategoryModel ACTION = new CategoryModel("10", "Action");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private XtreamServer provider;
    /**
     * Set by each test from TestSupport.load and used by info to build the intent, so load must
     * run before info.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * is_all false limits the list to the given category; setup() runs create through resume.
     */
    private Activity info(int moviePos) {
        Intent intent = new Intent(context, MovieInfoActivity.class).putExtra("movie_pos", moviePos).putExtra("is_all", false).putExtra("category", ACTION);
        return Robolectric.buildActivity(MovieInfoActivity.class, intent).setup().get();
    }

    @Test
    public void infoShowsTheServersDetailsKeepsTheFavouriteAndOpensTheTrailer() throws Exception {
        context = TestSupport.load(provider, false);
        Activity movie = info(0);
        assertEquals("Cobra", text(movie, R.id.txt_name));
        // The description appears only after the info request, so it is waited for; the other
        // fields are checked after that.
        TestSupport.waitFor(() -> text(movie, R.id.txt_description).equals("A cop."));
        assertEquals("Sly", text(movie, R.id.txt_cast));
        assertEquals("George", text(movie, R.id.txt_director));
        assertEquals("1986-05-23", text(movie, R.id.txt_release));
        assertEquals("5.5", text(movie, R.id.txt_rating));
        // The info request must carry vod_id 201, Cobra's id.
        assertTrue(provider.requests().contains("GET /player_api.php?action=get_vod_info&username=alice&password=secret&vod_id=201"));

        // The first click adds Cobra to category 3000, read back as the favourites list, and
        // relabels the button; the second click removes it again, leaving the list empty.
        movie.findViewById(R.id.btn_fav).performClick();
        assertEquals("Remove Favorite", text(movie, R.id.btn_fav));
        assertEquals("Cobra", GetRealmModels.getMovieByCategory(movie, false, 0, new CategoryModel("3000", "Favorite")).get(0).getName());
        movie.findViewById(R.id.btn_fav).performClick();
        assertTrue(GetRealmModels.getMovieByCategory(movie, false, 0, new CategoryModel("3000", "Favorite")).isEmpty());

        // The trailer intent is only captured, then built by hand to check that its web view
        // loaded the embed URL for cobraKey with autoplay on.
        movie.findViewById(R.id.btn_trailer).performClick();
        Intent trailer = shadowOf(movie).getNextStartedActivity();
        assertEquals(TrailerPlayer.class.getName(), trailer.getComponent().getClassName());
        assertEquals("cobraKey", trailer.getStringExtra("youtubeKey"));
        Activity player = Robolectric.buildActivity(TrailerPlayer.class, trailer).setup().get();
        assertEquals("https://www.youtube.com/embed/cobraKey?autoplay=1", shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void playOpensThePlayerForTheDeviceOrTheChosenExternalOne() throws Exception {
        context = TestSupport.load(provider, false);
        // Position 1 is avalanche. Play must pass the same position and category on and record
        // avalanche as the most recent movie.
        Activity movie = info(1);
        movie.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(movie).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("movie_pos", -1));
        assertEquals(ACTION.getId(), ((CategoryModel) play.getSerializableExtra("category")).getId());
        assertEquals("avalanche", GetRealmModels.getRecentMovies(movie, 5).get(0).getName());

        SharedPreferenceHelper preferences = new SharedPreferenceHelper(movie);
        // With external player setting 1 and its package absent, a dialog is offered. Once the
        // package is installed, play sends the 202.mkv stream URL straight to that package.
        preferences.setSharedPreferenceExternalPlayer(1);
        movie.findViewById(R.id.btn_play).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog); // MX is not installed: offer it
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(movie.getPackageManager()).installPackage(mx);
        movie.findViewById(R.id.btn_play).performClick();
        Intent external = shadowOf(movie).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", external.getPackage());
        assertEquals(provider.url() + "/movie/alice/secret/202.mkv", external.getDataString());

        // Setting 2 targets another package through the intent's component and passes the movie
        // name as the title extra.
        preferences.setSharedPreferenceExternalPlayer(2);
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(movie.getPackageManager()).installPackage(vlc);
        movie.findViewById(R.id.btn_play).performClick();
        external = shadowOf(movie).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getComponent().getPackageName());
        assertEquals("avalanche", external.getStringExtra("title"));

        // Setting 0 under a wide landscape qualifier must start the TV player rather than the
        // phone one.
        preferences.setSharedPreferenceExternalPlayer(0);
        RuntimeEnvironment.setQualifiers("+sw720dp-land");
        movie.findViewById(R.id.btn_play).performClick();
        assertEquals(VideoPlayTVActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void m3uMovieShowsItsNameAndPlaysItsOwnUrl() throws Exception {
        // true loads the playlist as M3U, so no get_vod_info request may be sent; idling the
        // looper first gives any such request time to reach the log.
        context = TestSupport.load(provider, true);
        Activity movie = info(0);
        assertEquals("Cobra", text(movie, R.id.txt_name));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(provider.requests().stream().anyMatch(r -> r.contains("get_vod_info")));
        movie.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(movie).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // Exactly one movie request must be made, for 201.mp4, and the activity's player field
        // must be set.
        TestSupport.waitFor(() -> provider.requests().stream().filter(r -> r.startsWith("GET /movie/")).count() == 1);
        assertTrue(provider.requests().contains("GET /movie/alice/secret/201.mp4"));
        assertTrue(player.player != null);
    }
}

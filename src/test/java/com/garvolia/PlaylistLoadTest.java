/*
 * Drives LoadingApp, through TestSupport.Loader, against an XtreamServer on a temporary folder.
 * The tests cover an Xtream login, an M3U reload, their failure paths, and the guide download that
 * the Xtream load starts. setUp gives each test a fresh provider and Loader, and tearDown stops
 * the provider. Loads end asynchronously on the main looper, so each test polls with
 * TestSupport.waitFor until loader.result or a toast appears.
 */
package com.garvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvolia.apps.Constants;
import com.garvolia.apps.FirstServer;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.LoadingApp;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.EPGModel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.service.EpgDownloadService;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.XtreamServer;

/**
 * Loading a playlist of the provider stand-in through LoadingApp, Xtream and M3U, and the
 * programme-guide download that the Xtream load starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private XtreamServer provider;
    private TestSupport.Loader loader;

    @Before
    public void setUp() throws Exception {
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder("provider").toPath()), 0);
        // The field is static, so it is reset here; otherwise a value left by an earlier test
        // would carry over.
        FlixApp.firstServer = FirstServer.first;
        // Used by the tests that call goToLogin or reloadM3UData directly. Tests using
        // TestSupport.load replace it with the loader built there.
        loader = Robolectric.buildActivity(TestSupport.Loader.class).setup().get();
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    private static List<String> names(List<CategoryModel> categories) {
        List<String> names = new ArrayList<>();
        // Produces "id:name". Stripping the leading digits and "!@#%" that M3U category names
        // carry lets both load kinds be compared by the same lists.
        for (CategoryModel c : categories) names.add(c.getId() + ":" + c.getName().replaceAll("^\\d+!@#%", ""));
        return names;
    }

    @Test
    public void xtreamLoadStoresCategoriesAndStreams() throws Exception {
        loader = TestSupport.load(provider, false);

        assertEquals(Boolean.TRUE, loader.result);
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(loader);
        // Each category list is expected to be framed by Favorite (3000) and Recently Viewed
        // (1000) around the provider's categories, in provider order.
        assertEquals(List.of("3000:Favorite", "1:News", "2:Adult XXX", "1000:Recently Viewed"), names(preferences.getSharedLiveCategoryModels()));
        assertEquals(List.of("3000:Favorite", "10:Action", "11:Adult", "1000:Recently Viewed"), names(preferences.getSharedVodCategoryModels()));
        assertEquals(List.of("3000:Favorite", "20:Drama", "1000:Recently Viewed"), names(preferences.getSharedSeriesCategoryModels()));
        // The load records the ids of the fixture's adult live and movie categories in these
        // static fields.
        assertEquals("2", Constants.xxx_category_id);
        assertEquals("11", Constants.xxx_vod_category_id);
        assertEquals(3, TestSupport.stored(EPGChannel.class).size());
        assertEquals(3, TestSupport.stored(MovieModel.class).size());
        assertEquals("Deep Water", TestSupport.stored(SeriesModel.class).get(0).getName());
        assertEquals(TestSupport.USER, preferences.getSharedPreferenceUsername());
        assertEquals(provider.url(), preferences.getSharedPreferenceServerUrl());
        // The live URL is expected to be the server URL, then "/live/", the user, the password,
        // and the stream id with ".ts".
        assertEquals(provider.url() + "/live/alice/secret/101.ts",
                Constants.getLiveChannelUrl(TestSupport.stored(EPGChannel.class).get(0), TestSupport.USER, TestSupport.PASSWORD, false));
    }

    @Test
    public void xtreamLoadStartsTheGuideDownloadThatStoresTheKeptWindow() throws Exception {
        loader = TestSupport.load(provider, false);
        // Robolectric records the started service instead of running it, so the test builds and
        // starts EpgDownloadService itself from that intent.
        Intent started = shadowOf(loader).getNextStartedService();
        assertEquals(EpgDownloadService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(EpgDownloadService.class, started).create().startCommand(0, 1);
        // The guide rows appear asynchronously, so the test polls until the first one is stored.
        TestSupport.waitFor(() -> !TestSupport.stored(EPGModel.class).isEmpty());

        // The fixture's channel 101 programmes, in minutes from now: Archive -2880 to -2850, Old
        // Show -300 to -240, Morning Report -60 to 60, Weather 90 to 120, Far Away 1500 to 1800.
        // The filler covers 60 to 90.
        List<EPGModel> guide = TestSupport.stored(EPGModel.class);
        List<String> titles = new ArrayList<>();
        for (EPGModel m : guide) titles.add(m.getEpg_channel_id() + ":" + m.getProgramme_title());
        // the old and the far programme fall outside the window; a filler covers the gap between the two kept
        assertEquals(List.of("alpha.news:Morning Report", "alpha.news:No Programme Found.", "alpha.news:Weather"), titles);
        // The guide request is recorded as a POST to xmltv.php.
        assertTrue(provider.requests().contains("POST /xmltv.php?"));
    }

    @Test
    public void wrongPasswordFallsBackToM3uAndEndsIncorrect() throws Exception {
        // The wrong password makes the Xtream login fail. The assertions below show the load then
        // switched to M3U and fetched get.php with the same account before ending false.
        loader.goToLogin(TestSupport.xtreamUrl(provider.url(), "wrong"), new WordModels());
        TestSupport.waitFor(() -> loader.result != null);

        assertEquals(Boolean.FALSE, loader.result);
        assertEquals("User account is incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(new SharedPreferenceHelper(loader).getSharedPreferenceISM3U());
        assertTrue(provider.requests().stream().anyMatch(r -> r.startsWith("GET /get.php?username=alice&password=wrong")));

        loader.result = null; // the failed download is not kept for the day
        // A retry with the right password succeeds, so the failed attempt does not block later
        // loads.
        loader.reloadM3UData(TestSupport.xtreamUrl(provider.url(), TestSupport.PASSWORD), new WordModels());
        TestSupport.waitFor(() -> loader.result != null);
        assertEquals(Boolean.TRUE, loader.result);
    }

    @Test
    public void urlWithoutAccountShowsTheAlert() throws Exception {
        // With no username or password in the URL, the load stops before any request: only the
        // toast appears, result stays null, and the provider's log stays empty.
        loader.goToLogin(provider.url() + "/get.php", new WordModels());
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Please add correct account", ShadowToast.getTextOfLatestToast());
        assertNull(loader.result);
        assertTrue(provider.requests().isEmpty());
    }

    @Test
    public void m3uLoadSplitsStreamsBuildsSeriesAndCachesTheDay() throws Exception {
        String url = TestSupport.xtreamUrl(provider.url(), TestSupport.PASSWORD);
        loader.reloadM3UData(url, new WordModels());
        TestSupport.waitFor(() -> loader.result != null);

        assertEquals(Boolean.TRUE, loader.result);
        List<EPGChannel> channels = TestSupport.stored(EPGChannel.class);
        assertEquals(3, channels.size());
        assertTrue(channels.get(0).getUrl().contains("/live/"));
        // Channel numbers are expected to come from the playlist order, starting at "1".
        assertEquals("1", channels.get(0).getNum());
        List<MovieModel> movies = TestSupport.stored(MovieModel.class);
        assertEquals(3, movies.size());
        // The second movie is avalanche, stream 202, whose extension is mkv.
        assertTrue(movies.get(1).getUrl().endsWith("/movie/alice/secret/202.mkv"));
        assertEquals(3, TestSupport.stored(EpisodeModel.class).size());
        List<SeriesModel> series = TestSupport.stored(SeriesModel.class);
        assertEquals(1, series.size());
        // The series is expected to be rebuilt from the playlist's episode entries; its name keeps
        // a trailing space, as asserted.
        assertEquals("Deep Water ", series.get(0).getName());
        assertEquals("Drama", series.get(0).getCategory_name());
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(loader);
        List<String> live = names(preferences.getSharedLiveCategoryModels());
        assertEquals(List.of("3000:Favorite", "1000:Recently Viewed"), List.of(live.get(0), live.get(3)));
        // The M3U load numbers categories from 0 in an order this test does not fix, so either
        // assignment is accepted.
        assertTrue(live.containsAll(List.of("0:News", "1:Adult XXX")) || live.containsAll(List.of("0:Adult XXX", "1:News")));
        assertEquals(List.of("3000:Favorite", "0:Drama", "1000:Recently Viewed"), names(preferences.getSharedSeriesCategoryModels()));
        // the first channel's URL gives the account for the later stream URLs
        assertEquals(TestSupport.USER, preferences.getSharedPreferenceUsername());

        File cache = new File(loader.getExternalFilesDir(null), "127.0.0.1_" + provider.url().replaceAll(".*:", "") + "0.m3u");
        assertTrue(Files.readString(cache.toPath()).contains("#EXTINF"));
        // The number of get.php downloads so far. It must be unchanged after the second reload,
        // which shows the day's cached file was used instead.
        long gets = provider.requests().stream().filter(r -> r.startsWith("GET /get.php")).count();
        loader.result = null;
        // Clears LoadingApp's static busy flag before the second load.
        LoadingApp.setBusy(false);
        loader.reloadM3UData(url, new WordModels());
        TestSupport.waitFor(() -> loader.result != null);
        assertEquals(gets, provider.requests().stream().filter(r -> r.startsWith("GET /get.php")).count());
    }

    @Test
    public void emptyM3uPlaylistEndsIncorrect() throws Exception {
        // This provider has an account but no playlist data, so the M3U load finds nothing and is
        // expected to end false with the incorrect-account toast.
        XtreamServer empty = new XtreamServer(folder.newFolder("empty").toPath(), 0);
        TestSupport.write(folder.getRoot().toPath().resolve("empty"), "account.json", "{'username':'alice','password':'secret'}");
        try {
            loader.reloadM3UData(TestSupport.xtreamUrl(empty.url(), TestSupport.PASSWORD), new WordModels());
            TestSupport.waitFor(() -> loader.result != null);
            assertEquals(Boolean.FALSE, loader.result);
            assertEquals("User account is incorrect", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped here because tearDown stops only the provider field.
            empty.stop();
        }
    }
}

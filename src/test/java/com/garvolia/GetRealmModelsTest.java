/*
 * Loads the provider fixture through TestSupport into the app's database, then checks the
 * GetRealmModels queries the screens use: channels by category, toggling favourites, recent
 * channels, M3U category matching, the five movie orders, and search. Each test starts its own
 * XtreamServer on a fresh temporary folder, and tearDown stops it.
 */
package com.garvolia;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garvolia.apps.Constants;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.MovieModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.XtreamServer;

/**
 * The queries the screens rest on, over a playlist loaded from the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GetRealmModelsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only in load, so every test must call load before tearDown runs, or provider.stop throws
     * a NullPointerException.
     */
    private XtreamServer provider;

    @After
    public void tearDown() {
        provider.stop();
    }

    private Context load(boolean m3u) throws Exception {
        // A new folder per call keeps each test's provider files apart.
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
        return TestSupport.load(provider, m3u);
    }

    private static List<String> channelNames(List<EPGChannel> channels) {
        List<String> names = new ArrayList<>();
        for (EPGChannel c : channels) names.add(c.getName());
        return names;
    }

    private static List<String> movieNames(List<MovieModel> movies) {
        List<String> names = new ArrayList<>();
        for (MovieModel m : movies) names.add(m.getName());
        return names;
    }

    @Test
    public void channelsByCategoryFavouritesAndRecents() throws Exception {
        Context c = load(false);
        assertEquals(List.of("Alpha News", "Beta News"), channelNames(GetRealmModels.getChannelByCategory(c, false, new CategoryModel("1", "News"))));

        GetRealmModels.setFavChannels(c, "102");
        GetRealmModels.setFavChannels(c, "103"); // adult channels never become favourites
        assertEquals(List.of("Beta News"), channelNames(GetRealmModels.getChannelByCategory(c, false, new CategoryModel(Constants.fav_id, "Favorite"))));
        // Setting an id that is already a favourite removes it. Since 103 was never added, this
        // leaves the list empty.
        GetRealmModels.setFavChannels(c, "102");
        assertEquals(List.of(), GetRealmModels.getFavChannels(c));

        GetRealmModels.setRecentChannels(c, "101");
        // The pause keeps 101's viewing time more than a second older than 102's. The expected
        // Beta News then Alpha News is newest first, and 103 is absent.
        Thread.sleep(1100);
        GetRealmModels.setRecentChannels(c, "102");
        GetRealmModels.setRecentChannels(c, "103");
        assertEquals(List.of("Beta News", "Alpha News"), channelNames(GetRealmModels.getChannelByCategory(c, false, new CategoryModel(Constants.recent_id, "Recent"))));
    }

    @Test
    public void m3uCategoriesMatchByName() throws Exception {
        Context c = load(true);
        // In M3U mode the category id is "0" and the name carries a number and "!@#%" before the
        // real name, yet the query is expected to return the same News channels and Action movies
        // as the Xtream load.
        assertEquals(List.of("Alpha News", "Beta News"), channelNames(GetRealmModels.getChannelByCategory(c, true, new CategoryModel("0", "1700000000000!@#%News"))));
        assertEquals(List.of("Cobra", "avalanche", "Blade"), movieNames(GetRealmModels.getMovieByCategory(c, true, 0, new CategoryModel("0", "1700000000000!@#%Action"))));
    }

    @Test
    public void theFiveMovieOrdersAndSearch() throws Exception {
        Context c = load(false);
        CategoryModel action = new CategoryModel("10", "Action");
        // The fixture's values make some orders coincide. By num: Cobra, avalanche, Blade. By
        // added, newest first: Cobra 1600000300, Blade 1600000200, avalanche 1600000100. By
        // rating, highest first (7.25, 6, 5.5), or by name A to Z ignoring case: avalanche, Blade,
        // Cobra. By name Z to A: Cobra, Blade, avalanche.
        assertEquals(List.of("Cobra", "avalanche", "Blade"), movieNames(GetRealmModels.getMovieByCategory(c, false, 0, action)));
        assertEquals(List.of("Cobra", "Blade", "avalanche"), movieNames(GetRealmModels.getMovieByCategory(c, false, 1, action)));
        assertEquals(List.of("avalanche", "Blade", "Cobra"), movieNames(GetRealmModels.getMovieByCategory(c, false, 2, action)));
        assertEquals(List.of("avalanche", "Blade", "Cobra"), movieNames(GetRealmModels.getMovieByCategory(c, false, 3, action)));
        assertEquals(List.of("Cobra", "Blade", "avalanche"), movieNames(GetRealmModels.getMovieByCategory(c, false, 4, action)));

        // Search is expected to be a case-insensitive substring match. "bLA" matches Blade, but
        // not avalanche, which contains "la" but not "bla".
        assertEquals(List.of("Blade"), movieNames(GetRealmModels.getSearchMovies(c, "bLA")));
        assertEquals(List.of("Alpha News", "Beta News"), channelNames(GetRealmModels.getSearchChannels(c, "NEWS")));
        assertEquals("Deep Water", GetRealmModels.getSearchSeries(c, "deep").get(0).getName());
    }
}

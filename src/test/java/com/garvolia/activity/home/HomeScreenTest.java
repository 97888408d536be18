/*
 * Drives HomeActivity through its six-entry side menu, the live, movie and series category lists,
 * the home rows and slider, the paged and sorted movie grid, the search screen, the portal-backed
 * pay and refresh entries, the missing-settings case and the exit dialog. Each test builds a fresh
 * activity with home() and picks rows with click() or clickTile() from HomeTestBase. Results are
 * read from the intent passed to the last startActivity, the latest dialog or toast, and the
 * requests the local Xtream server recorded. Work that loads in the background is awaited with
 * TestSupport.waitFor.
 */
package com.garvolia.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.activity.live.LiveActivity;
import com.garvolia.activity.movie.MovieInfoActivity;
import com.garvolia.activity.series.SeriesInfoActivity;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;
import com.google.gson.Gson;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The home screen: side menu, sections, rows, grid, search, portal requests and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends HomeTestBase {
    @Test
    public void menuSectionsListTheirCategoriesAndAnEmptyOneSaysSo() throws Exception {
        HomeActivity home = home();
        // The top menu order fixes the indices used by every test here: 0 live, 1 movies, 2
        // series, 3 settings, 4 pay, 5 refresh.
        assertEquals(List.of("Live TV", "Movies", "Series", "Settings", "Pay for SamSung and LG", "Refresh playlist"),
                rows(list(home), R.id.categry_list_txt));
        // Entering a section swaps the adapter of the same ListView, so list(home) now lists that
        // section's categories, framed by Favorite first and Recently Viewed last.
        click(list(home), 0);
        assertEquals(List.of("Favorite", "News", "Adult XXX", "Recently Viewed"), rows(list(home), R.id.categry_list_txt));
        // Returning to the top menu is needed before index 1 means Movies again.
        home.findViewById(R.id.btn_back).performClick();
        click(list(home), 1);
        assertEquals(List.of("Favorite", "Action", "Adult", "Recently Viewed"), rows(list(home), R.id.categry_list_txt));
        // Back from inside a section returns to the top menu rather than opening the exit dialog,
        // so index 2 below is Series.
        home.onBackPressed();

        // Deleting every series inside a Realm transaction empties the Series section; its click
        // then only shows a toast and the list keeps the six menu rows.
        TestSupport.realm().executeTransaction(r -> r.where(SeriesModel.class).findAll().deleteAllFromRealm());
        click(list(home), 2);
        assertEquals("No Series", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list(home).getAdapter().getCount());
    }

    @Test
    public void homeRowsPreviewOnTheFirstClickAndOpenOnTheSecond() throws Exception {
        // Stream 102 as the only favourite gives the first home row exactly one tile.
        GetRealmModels.setFavChannels(RuntimeEnvironment.getApplication(), "102");
        HomeActivity home = home();
        // The page count follows the two slider entries stored by HomeTestBase.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount()); // the slider
        RecyclerView rows = home.findViewById(R.id.main_recyclerview);
        // RecyclerView binds its rows after layout, so the test polls until row 1 has a view
        // holder before reading it.
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        RecyclerView movies = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_list);
        assertEquals("Featured movies", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(3, movies.getAdapter().getItemCount()); // newest first: Cobra, Blade, avalanche
        RecyclerView channels = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_list);
        assertEquals(1, channels.getAdapter().getItemCount());

        // A first tap only previews: the player requests the channel's .ts stream and no activity
        // starts, so the intent checked below comes from the second tap.
        clickTile(channels, 0);
        TestSupport.waitFor(() -> provider.requests().contains("GET /live/alice/secret/102.ts"));
        clickTile(channels, 0);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("is_full", false));
        // Category position 0 is Favorite, the row the channel tile belongs to.
        assertEquals(0, live.getIntExtra("category_pos", -1));

        // Movie tiles also preview on the first tap; the second tile is stream 203, requested with
        // its mp4 container extension.
        clickTile(movies, 1);
        TestSupport.waitFor(() -> provider.requests().contains("GET /movie/alice/secret/203.mp4"));
    }

    @Test
    public void categoriesOpenTheLiveScreenOrFillTheSortedPagedGridAndAdultOnesAskThePin() throws Exception {
        List<String> extra = new ArrayList<>();
        // Adding 57 movies to category 10 brings Action to 60, one page of 50 plus a second page
        // of 10; nums run 10 to 66 and stream ids 600 to 656 so none clashes with the provider's
        // own entries.
        for (int i = 0; i < 57; i++) {
            extra.add("{'num':" + (10 + i) + ",'name':'Extra " + i + "','stream_id':" + (600 + i) + ",'rating':1,'added':'1500000000','category_id':'10','container_extension':'mp4'}");
        }
        // The single quotes keep the JSON readable in Java; swapping them for double quotes makes
        // it valid, and TypeToken.getParameterized gives Gson the List of MovieModel type to
        // build.
        TestSupport.realm().executeTransaction(r -> r.insertOrUpdate(new Gson().fromJson(("[" + String.join(",", extra) + "]").replace('\'', '"'),
                com.google.gson.reflect.TypeToken.getParameterized(List.class, MovieModel.class).getType())));
        HomeActivity home = home();
        click(list(home), 0);
        // A live category does not fill the grid but starts LiveActivity, passing its position in
        // the list (News is 1, after Favorite).
        click(list(home), 1);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("category_pos", -1));

        click(list(home), 2); // Adult XXX
        // An adult category asks for the PIN first, in a dialog that stays open after a wrong
        // entry.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.txt_pin)).setText("9999");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("PinCode is incorrect", ShadowToast.getTextOfLatestToast());
        // A wrong PIN starts nothing, so the retry below uses the same dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((TextView) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        // "0000" is the PIN this fixture accepts, and the adult category's position 2 is passed
        // on.
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("category_pos", -1));

        home.onBackPressed();
        click(list(home), 1);
        click(list(home), 1); // Action: 60 movies, shown 50 at a time
        RecyclerView grid = home.findViewById(R.id.movie_grid);
        assertEquals(50, grid.getAdapter().getItemCount());
        // Reaching the last loaded tile triggers the next page, which arrives asynchronously.
        grid.scrollToPosition(49);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 60);

        ((Spinner) home.findViewById(R.id.spinner)).setSelection(3); // name A-Z
        // With real spinner selection the choice is reported on layout, so the stored order
        // changes later than setSelection returns.
        TestSupport.waitFor(() -> preferences.getSharedPreferenceVodOrder() == 3);
        assertEquals(3, preferences.getSharedPreferenceVodOrder());
        clickTile(grid, 0);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        MovieInfoActivity movie = Robolectric.buildActivity(MovieInfoActivity.class, info).setup().get();
        // Name A-Z puts "avalanche" before "Blade" and "Cobra", so the sort ignores case; a plain
        // character order would put every capital first, since 'B' is 66 and 'a' is 97.
        assertEquals("avalanche", ((TextView) movie.findViewById(R.id.txt_name)).getText().toString());

        home.onBackPressed();
        click(list(home), 2);
        // In the series section index 1 is Drama; its tiles open SeriesInfoActivity rather than a
        // preview.
        click(list(home), 1); // Drama
        clickTile(home.findViewById(R.id.movie_grid), 0);
        info = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), info.getComponent().getClassName());
        // The category travels as a Serializable extra, so its id "20" is checked on the copy read
        // back.
        assertEquals("20", ((CategoryModel) info.getSerializableExtra("category")).getId());
    }

    @Test
    public void searchFindsChannelsMoviesAndSeriesAndOpensThePick() throws Exception {
        HomeActivity home = home();
        click(list(home), 0);
        // Search is reached from inside a section and runs in its own activity, built here from
        // the started intent.
        home.findViewById(R.id.btn_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView results = search.findViewById(R.id.search_list);
        ((TextView) search.findViewById(R.id.search_txt)).setText("BETA");
        // Channel search is the default mode and matches case-insensitively: "BETA" finds "Beta
        // News".
        assertEquals(List.of("Beta News"), rows(results, R.id.txt_name));
        click(results, 0);
        Intent live = shadowOf(search).getNextStartedActivity();
        assertEquals(1, live.getIntExtra("category_pos", -1));
        // The pick is mapped back to its place in the live screen: News is category 1 and Beta
        // News its second channel.
        assertEquals(1, live.getIntExtra("channel_pos", -1));

        // Switching mode reuses the same results ListView, so results stays valid for the movie
        // and series searches.
        search.findViewById(R.id.btn_movie).performClick();
        ((TextView) search.findViewById(R.id.search_txt)).setText("bla");
        click(results, 0);
        MovieInfoActivity movie = Robolectric.buildActivity(MovieInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("Blade", ((TextView) movie.findViewById(R.id.txt_name)).getText().toString());

        search.findViewById(R.id.btn_series).performClick();
        ((TextView) search.findViewById(R.id.search_txt)).setText("water");
        click(results, 0);
        SeriesInfoActivity series = Robolectric.buildActivity(SeriesInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("Deep Water", ((TextView) series.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void payForAnotherDeviceAndRefreshAreRefusedByThePortal() throws Exception {
        HomeActivity home = home();
        // Index 4 opens the pay dialog for another device's MAC.
        click(list(home), 4);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_pay).performClick();
        // An empty MAC is refused before any request, with a toast.
        assertEquals("Please put Mac address!", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.txt_mac)).setText("00:11:22:33:44:55");
        pay.findViewById(R.id.btn_pay).performClick();
        // With a MAC filled in, the refusal comes from the portal's answer.
        assertEquals("Your mac address is not registered.", ShadowToast.getTextOfLatestToast());

        // Refresh asks for confirmation first; the portal's refusal arrives asynchronously, hence
        // the wait on the toast.
        click(list(home), 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> "Mac address is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // The refused refresh leaves the stored settings unchanged, still two playlists, and hides
        // the progress bar again.
        assertEquals(2, preferences.getSharedPreferenceAppInfo().getResult().size());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void withoutStoredSettingsTheScreenCloses() {
        preferences.setSharedPreferenceAppInfo(null);
        // Without stored settings create() alone is enough: the activity finishes itself before
        // the later lifecycle steps.
        assertTrue(Robolectric.buildActivity(HomeActivity.class).create().get().isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        HomeActivity home = home();
        // At the top menu, back opens an exit dialog instead of closing the screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", ((TextView) exit.findViewById(R.id.txt_message)).getText().toString());
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }
}

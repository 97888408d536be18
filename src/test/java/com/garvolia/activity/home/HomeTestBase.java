/*
 * Gives each home-screen test fresh servers, stored settings and helpers that build HomeActivity
 * and drive its lists. setUp runs before every test and tearDown stops all three servers
 * afterwards, so no server or recorded request carries over to the next test. The fields are
 * package-private so subclasses can read server requests and preferences directly. The list
 * helpers inflate rows from the adapter instead of reading on-screen children, so rows that are
 * not laid out can still be read and clicked.
 */
package com.garvolia.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.google.gson.Gson;

import jalriren.Jalriren;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.PortalServer;
import standin.XtreamServer;

/**
 * Set-up of the home screen tests, behind the licence check: the settings the portal would send (two playlists
 * of the provider stand-in, a theme, two languages) and a MAC are stored by the test, a playlist
 * is loaded through the app, then HomeActivity starts.
 */
public abstract class HomeTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    XtreamServer provider;
    XtreamServer second;
    PortalServer portal;
    SharedPreferenceHelper preferences;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // selection reported on layout, as on a device
        // Port 0 lets the system choose a free port, so every URL is read from url() after
        // construction.
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
        // A second server over the same data serves as playlist 1, the one the playlist change
        // loads.
        second = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
        portal = new PortalServer(0);
        // The app's portal calls go to the local portal through this property, which must be set
        // before any activity is built.
        System.setProperty(Jalriren.PORTAL_SETTING, portal.url());
        TestSupport.load(provider, false);
        preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // Order inside each array is what the settings tests pick by index: playlist 1 is the
        // second server, theme 1 is Night, language 1 is Deutsch with two relabelled words;
        // is_trial 1 makes the settings list offer buying.
        String settings = "{'is_trial':1,'expired_date':'2027-01-31',"
                + "'result':['" + TestSupport.xtreamUrl(provider.url(), TestSupport.PASSWORD) + "','" + TestSupport.xtreamUrl(second.url(), TestSupport.PASSWORD) + "'],"
                + "'slider':[{'imageurl':'" + provider.url() + "/slide1.png'},{'imageurl':'" + provider.url() + "/slide2.png'}],"
                + "'themes':[{'name':'Plain','url':''},{'name':'Night','url':'" + provider.url() + "/night.png'}],"
                + "'languages':[{'name':'English','code':'en'},{'name':'Deutsch','code':'de','words':{'live_tv':'Fernsehen','movies':'Filme'}}]}";
        // Gson needs double quotes, so the single quotes used above are swapped before parsing
        // into AppInfoModel.
        preferences.setSharedPreferenceAppInfo(new Gson().fromJson(settings.replace('\'', '"'), AppInfoModel.class));
        // The stored MAC is the one the account dialog shows.
        preferences.setSharedPreferenceMacAddress("02:00:00:AA:BB:CC");
    }

    @After
    public void tearDown() {
        provider.stop();
        second.stop();
        portal.stop();
    }

    HomeActivity home() {
        // setup() takes the activity through create, start and resume, so its lists are populated
        // when returned.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static ListView list(HomeActivity home) {
        return home.findViewById(R.id.home_list);
    }

    static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a new row for each position, reading rows
            // whether or not they are visible; textId picks the TextView within each row.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    static void click(ListView list, int position) {
        // The position is also passed as the row id; idling the main looper then runs work the
        // click posted, such as adapter swaps and dialogs, before the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickTile(RecyclerView grid, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the grid
        // is scrolled there and polled until it is; no looper idle follows the click, so callers
        // wait for its effects themselves.
        grid.scrollToPosition(position);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

}

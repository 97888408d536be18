/*
 * Runs every test twice through ParameterizedRobolectricTestRunner, once for each live screen
 * class, with the same expectations for both except the phone-only volume and brightness bars.
 * setUp gives the TV run a large landscape screen before anything is inflated, then loads a
 * playlist from a fresh local Xtream server. Playback is observed only through the stream URLs the
 * server records, the last live request being taken as the channel playing. Helpers build the
 * screen with HomeActivity's extras, send key presses, click adapter rows and read favourite flags
 * back from Realm.
 */
package com.garvolia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.activity.home.ExtendExoplayerFragment;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.CatchUpEpg;
import com.garvolia.models.EPGChannel;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.XtreamServer;

/**
 * The live screens, phone (LiveActivity) and TV (LiveTVActivity, on a TV-sized screen), opened
 * with the extras HomeActivity sends, over an Xtream playlist of the provider stand-in.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LiveScreensTest {
    /**
     * Prefix of every live stream request, with the test user and password of the loaded playlist.
     */
    private static final String LIVE = "GET /live/alice/secret/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The runner passes one screen class per run through the constructor.
     */
    private final Class<? extends Activity> screen;
    private XtreamServer provider;
    private Context context;

    public LiveScreensTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{{LiveActivity.class}, {LiveTVActivity.class}});
    }

    @Before
    public void setUp() throws Exception {
        // Qualifiers must be set before any activity is built; the "+" adds them to the current
        // configuration.
        if (screen == LiveTVActivity.class) RuntimeEnvironment.setQualifiers("+sw720dp-land");
        provider = new XtreamServer(TestSupport.writeProvider(folder.newFolder().toPath()), 0);
        // load returns the context used for intents and preferences in the tests.
        context = TestSupport.load(provider, false);
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    /** Opens the screen as HomeActivity does; category 1 is News (101 Alpha News, 102 Beta News). */
    private Activity open(int category, int channel, boolean full) {
        return controller(category, channel, full).get();
    }

    private ActivityController<? extends Activity> controller(int category, int channel, boolean full) {
        // The extras carry the same names HomeActivity sends, as HomeScreenTest checks on the
        // intents it starts.
        Intent intent = new Intent(context, screen)
                .putExtra("category_pos", category).putExtra("channel_pos", channel).putExtra("is_full", full);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private long requests(String request) {
        // Counts exact matches, so a repeated request is counted each time.
        return provider.requests().stream().filter(request::equals).count();
    }

    /** The live stream asked for last (the player asks again after a failed attempt). */
    private String playing() {
        String last = null;
        // Keeps the last match, so a retry or a later channel replaces earlier ones; null if no
        // live stream was requested.
        for (String request : provider.requests()) if (request.startsWith(LIVE)) last = request;
        return last;
    }

    /** Waits until the player asks for the channel's stream. */
    private void waitForStream(String id) throws InterruptedException {
        // Compares with the latest live request only, so a channel that played earlier but was
        // left no longer satisfies the wait.
        TestSupport.waitFor(() -> (LIVE + id + ".ts").equals(playing()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void key(Activity a, int keyCode) {
        // Only a key-down event is sent, which is enough for the screens to act.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.channel_list);
    }

    private static void click(ListView list, int position) {
        // Unlike HomeTestBase.click no looper idle follows; tests wait on stream requests instead.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static boolean favourite(String streamId) {
        // The flag is read back from Realm by stream id, not from the screen.
        return GetRealmModels.getChannelByStreamId(RuntimeEnvironment.getApplication(), streamId).is_favorite();
    }

    @Test
    public void openingACategoryPlaysTheChosenChannelInTheSavedOrderWithItsGuide() throws Exception {
        // With Z-A order the list reads Beta News, Alpha News, and channel_pos 1 indexes this
        // sorted list, so stream 101 plays while row 0 is Beta News.
        new SharedPreferenceHelper(context).setSharedPreferenceSort(2); // name Z-A
        Activity live = open(1, 1, false);
        waitForStream("101");
        assertEquals("Beta News", ((EPGChannel) list(live).getAdapter().getItem(0)).getName());
        assertEquals("News", text(live, R.id.txt_category));
        // The guide loads after the stream starts, so its first title is polled.
        TestSupport.waitFor(() -> text(live, R.id.txt_firstTitle).equals("Morning Report"));
        assertEquals("Weather", text(live, R.id.secondTitle));
        assertEquals("Far Away", text(live, R.id.thirdTitle));
        assertTrue(text(live, R.id.txt_firstTime).matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));
    }

    @Test
    public void aClickPlaysAnotherChannelAndMarksItRecentASecondClickGoesFullScreen() throws Exception {
        Activity live = open(1, 0, false);
        waitForStream("101");
        // A click on a row that is not playing switches the stream and keeps the info panel
        // hidden.
        click(list(live), 1);
        waitForStream("102");
        assertTrue(GetRealmModels.getRecentChannels(live).contains(GetRealmModels.getChannelByStreamId(live, "102")));
        assertEquals(View.GONE, live.findViewById(R.id.info).getVisibility());

        // A second click on the row already playing goes full screen, showing the info panel and
        // hiding the back button, while 102 stays the stream playing.
        click(list(live), 1);
        assertEquals(View.VISIBLE, live.findViewById(R.id.info).getVisibility());
        assertEquals("Beta News", text(live, R.id.info_name));
        assertEquals(View.GONE, live.findViewById(R.id.btn_back).getVisibility());
        assertEquals(LIVE + "102.ts", playing());
    }

    @Test
    public void fullScreenKeysZapPageAndTypeChannelNumbers() throws Exception {
        Activity live = open(1, 0, true);
        waitForStream("101");
        // In full screen DPAD_UP moves to the next channel and CHANNEL_DOWN back to the previous
        // one.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        waitForStream("102");
        key(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        waitForStream("101");
        assertEquals("Alpha News", text(live, R.id.info_name));

        // A digit jumps to the channel with that number in the current category; number 3 is
        // outside it, so a toast appears and 102 keeps playing.
        key(live, KeyEvent.KEYCODE_2);
        waitForStream("102");
        assertEquals("Beta News", text(live, R.id.info_name));
        key(live, KeyEvent.KEYCODE_3); // the adult channel's number, not in this category
        TestSupport.waitFor(() -> "No Channels".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LIVE + "102.ts", playing());

        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_BACK);
        // After two back presses the list view returns, where PAGE_UP and PAGE_DOWN move the
        // selection within its two rows.
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_back).getVisibility());
        key(live, KeyEvent.KEYCODE_PAGE_UP);
        assertEquals(0, list(live).getSelectedItemPosition());
        key(live, KeyEvent.KEYCODE_PAGE_DOWN);
        assertEquals(1, list(live).getSelectedItemPosition());
    }

    @Test
    public void favouriteByButtonYellowKeyAndMenuIsStoredAndShown() throws Exception {
        Activity live = open(1, 0, false);
        waitForStream("101");
        live.findViewById(R.id.btn_fav).performClick();
        assertTrue(favourite("101"));
        // The favourite button shows a left star drawable while the channel is a favourite, and
        // the row shows its star.
        assertNotNull(((TextView) live.findViewById(R.id.btn_fav)).getCompoundDrawables()[0]);
        assertEquals(View.VISIBLE, list(live).getAdapter().getView(0, null, list(live)).findViewById(R.id.image_star).getVisibility());

        // The yellow key toggles the same flag, here back off, removing the drawable.
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        assertFalse(favourite("101"));
        assertNull(((TextView) live.findViewById(R.id.btn_fav)).getCompoundDrawables()[0]);

        key(live, KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.package_list);
        // The menu's first entry reads "Add to favorite" while the channel is not a favourite.
        assertEquals("Add to favorite", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.txt_name)).getText().toString());
        click(items, 0);
        assertTrue(favourite("101"));
    }

    @Test
    public void searchFiltersByNameAndPlaysThePick() throws Exception {
        Activity live = open(1, 0, false);
        waitForStream("101");
        live.findViewById(R.id.btn_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_txt)).setText("BETA");
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(1, results.getAdapter().getCount());
        click(results, 0);
        assertFalse(search.isShowing());
        waitForStream("102");
    }

    @Test
    public void menuOpensTheScreenRatioDialogWhichSetsThePlayersRatio() throws Exception {
        Activity live = open(1, 0, false);
        waitForStream("101");
        key(live, KeyEvent.KEYCODE_MENU);
        // Menu row 2 opens the screen ratio choice; item 2 is applied through the positive button
        // like other single-choice dialogs.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.package_list), 2);
        AlertDialog ratio = (AlertDialog) ShadowDialog.getLatestDialog();
        ratio.getListView().performItemClick(null, 2, 2); // 16:9
        ratio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExtendExoplayerFragment player = (ExtendExoplayerFragment) ((FragmentActivity) live).getSupportFragmentManager().findFragmentById(R.id.exo_fragment);
        AspectRatioFrameLayout frame = player.getView().findViewById(R.id.aspectFragment);
        // AspectRatioFrameLayout's ratio is read from its private videoAspectRatio field by
        // reflection.
        Field ratioField = AspectRatioFrameLayout.class.getDeclaredField("videoAspectRatio");
        ratioField.setAccessible(true);
        assertEquals(16f / 9f, ratioField.getFloat(frame), 0.001f);
    }

    @Test
    public void catchUpListsTheDaysAndPlaysTheClickedProgrammeOfTheDayShown() throws Exception {
        Activity live = open(1, 0, false);
        waitForStream("101");
        live.findViewById(R.id.btn_catch).performClick();
        ListView programmes = list(live);
        // Catch-up swaps the channel list's adapter for ProgramsAdapter, filled once the guide
        // data for stream 101 arrives.
        TestSupport.waitFor(() -> programmes.getAdapter() instanceof ProgramsAdapter && programmes.getAdapter().getCount() > 0);
        assertTrue(provider.requests().contains("GET /player_api.php?action=get_simple_data_table&username=alice&password=secret&stream_id=101"));
        assertTrue(((androidx.recyclerview.widget.RecyclerView) live.findViewById(R.id.date_list)).getAdapter().getItemCount() >= 2);

        CatchUpEpg shown = (CatchUpEpg) programmes.getAdapter().getItem(0);
        // The expected timeshift request is built with CatchUpEpg.getUrl and cut to the path, the
        // form in which the server records requests.
        String timeshift = "GET " + shown.getUrl(provider.url(), TestSupport.USER, TestSupport.PASSWORD, "101").substring(provider.url().length());
        click(programmes, 0);
        TestSupport.waitFor(() -> provider.requests().contains(timeshift));

        // Back from catch-up restores the channel adapter and the live stream of 101.
        live.findViewById(R.id.btn_back).performClick();
        assertTrue(list(live).getAdapter() instanceof MainListAdapter);
        waitForStream("101");
    }

    @Test
    public void anAdultChannelOutsideItsCategoryAsksThePinAndAWrongOneKeepsItOff() throws Exception {
        EPGChannel adult = GetRealmModels.getChannelByStreamId(context, "103");
        adult.setIs_favorite(true); // made a favourite before the category was marked adult
        ActivityController<? extends Activity> controller = controller(0, 0, false);
        // Category 0 is Favorite, which holds the adult channel, so opening it shows the PIN
        // dialog asynchronously.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("PinCode is incorrect", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().restart().start().resume(); // leaving the app and coming back
        controller.get().findViewById(R.id.btn_catch).performClick();
        // After a wrong PIN, coming back and pressing catch-up must not request the adult
        // channel's stream or its guide.
        TestSupport.idle(1000);
        assertEquals(0, requests(LIVE + "103.ts"));
        assertEquals(0, requests("GET /player_api.php?action=get_simple_data_table&username=alice&password=secret&stream_id=103"));
    }

    @Test
    public void anEmptyCategoryShowsNoChannelsAndIgnoresTapsAndKeys() throws Exception {
        ActivityController<? extends Activity> controller = controller(0, 0, false); // no favourites yet
        Activity live = controller.get();
        // An empty category only shows a toast; the tap and menu key after it, and the lifecycle
        // steps, must not fail.
        assertEquals("No Channels", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.ly_surface).performClick();
        key(live, KeyEvent.KEYCODE_MENU);
        controller.pause().stop().destroy();
    }

    @Test
    public void aChannelWithoutANumberIsSkippedByNumberEntry() throws Exception {
        // Channel 101 loses its number inside a Realm transaction, yet typing 2 still finds Beta
        // News.
        TestSupport.realm().executeTransaction(r -> GetRealmModels.getChannelByStreamId(context, "101").setNum(""));
        Activity live = open(1, 0, false);
        waitForStream("101");
        key(live, KeyEvent.KEYCODE_2);
        waitForStream("102");
    }

    @Test
    public void leavingWhileANumberIsTypedRequestsNothingAfterwards() throws Exception {
        ActivityController<? extends Activity> controller = controller(1, 0, false);
        waitForStream("101");
        key(controller.get(), KeyEvent.KEYCODE_2);
        // The activity is destroyed while a typed number is still pending.
        controller.pause().stop().destroy();
        int before = provider.requests().size();
        TestSupport.idle(3000);
        // No request may arrive during TestSupport.idle(3000), so the pending number jump is
        // dropped with the screen.
        assertEquals(before, provider.requests().size());
    }

    @Test
    public void phoneBarsSetVolumeAndBrightnessTvHidesThem() throws Exception {
        Activity live = open(1, 0, false);
        // On the TV screen both bars are hidden and the rest of the test does not apply.
        if (screen == LiveTVActivity.class) {
            assertEquals(View.GONE, live.findViewById(R.id.volume_lay).getVisibility());
            assertEquals(View.GONE, live.findViewById(R.id.bright_lay).getVisibility());
            return;
        }
        SeekBar volume = live.findViewById(R.id.volume_seekbar);
        ((SeekBar.OnSeekBarChangeListener) live).onProgressChanged(volume, 50, true);
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set as a percentage of the music stream's maximum with integer division; a
        // maximum of 15 would give 15 * 50 / 100 = 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        SeekBar bright = live.findViewById(R.id.bright_seekbar);
        // Granting the WRITE_SETTINGS app-op lets the screen write the system brightness, which is
        // stored unchanged as 128.
        shadowOf((AppOpsManager) live.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), live.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ((SeekBar.OnSeekBarChangeListener) live).onProgressChanged(bright, 128, true);
        assertEquals(128, Settings.System.getInt(live.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}

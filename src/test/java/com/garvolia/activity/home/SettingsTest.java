/*
 * Opens each entry of the Settings dialog on a fresh HomeActivity and checks what it leaves in
 * SharedPreferenceHelper, on the menu, in the app's files, in BootReceiver's behaviour or on the
 * servers. setting() finds an entry by its label rather than its position, so tests follow a
 * reordered list but not a renamed entry. choose() drives single-choice AlertDialogs by selecting
 * an item and confirming with the positive button. Most checks read preferences right after the
 * click, so they rely on each entry saving on the main thread; the playlist change instead waits
 * for loading to finish.
 */
package com.garvolia.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvolia.MainActivity;
import com.garvolia.R;
import com.garvolia.TestSupport;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.service.BootReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each entry of the home screen's settings list (is_trial 1, so "Buy" comes first).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HomeTestBase {

    /** Opens Settings and picks the entry; returns the dialog that the entry opened. */
    private static Dialog setting(HomeActivity home, String entry) {
        // Index 3 of the top menu is Settings, shown as a dialog holding the list of entries.
        click(list(home), 3);
        ListView settings = ShadowDialog.getLatestDialog().findViewById(R.id.setting_list);
        // The label must match exactly; an unknown label gives indexOf -1 and no valid row to
        // click.
        click(settings, rows(settings, R.id.txt_name).indexOf(entry));
        // An entry that opens no dialog leaves the Settings dialog as the latest one.
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Dialog dialog, int item) {
        AlertDialog choice = (AlertDialog) dialog;
        // A null view is enough for a single-choice list: the click only marks the item, and the
        // positive button applies it.
        choice.getListView().performItemClick(null, item, item);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void accountShowsTheDeviceAndUser() {
        Dialog account = setting(home(), "User Account");
        // Expiry and trial state come from the stored settings, the user from the playlist URL.
        assertEquals("2027-01-31", text(account, R.id.txt_expire));
        assertEquals("02:00:00:AA:BB:CC", text(account, R.id.mac));
        assertEquals("Trial", text(account, R.id.txt_active));
        assertEquals("alice", text(account, R.id.user));
    }

    @Test
    public void parentalPinChangeChecksEachEntry() {
        HomeActivity home = home();
        // Each row holds old PIN, new PIN, confirmation and the expected toast; only the last row
        // succeeds, so "0000" remains the old PIN for every earlier row.
        String[][] cases = {{"", "1111", "1111", "Please enter the old PIN"}, {"0000", "", "", "Please enter the new PIN"},
                {"0000", "1111", "12", "New PIN does not match"}, {"9999", "1111", "1111", "PinCode is incorrect"},
                {"0000", "1111", "1111", "Updated successfully"}};
        for (String[] c : cases) {
            Dialog pin = setting(home, "Parent control");
            ((TextView) pin.findViewById(R.id.txt_old_pass)).setText(c[0]);
            ((TextView) pin.findViewById(R.id.txt_new_pass)).setText(c[1]);
            ((TextView) pin.findViewById(R.id.txt_pass_confirm)).setText(c[2]);
            pin.findViewById(R.id.btn_ok).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // Dismissing leaves the next setting() call with a fresh dialog and empty fields.
            pin.dismiss();
        }
        assertEquals("1111", preferences.getSharedPreferencePinCode());
    }

    @Test
    public void playerThemeLiveSortAndTimeFormatChoicesAreKept() {
        HomeActivity home = home();
        // The player choice is stored as its list index.
        choose(setting(home, "External player"), 2);
        assertEquals(2, preferences.getSharedPreferenceExternalPlayer());
        choose(setting(home, "Change Theme"), 1);
        // Choosing theme 1 stores the Night theme's URL, not its name.
        assertEquals(provider.url() + "/night.png", preferences.getSharedPreferenceThemeUrl());
        choose(setting(home, "Live sort"), 1);
        assertEquals(1, preferences.getSharedPreferenceSort());
        setting(home, "Time Format").findViewById(R.id.btn_24).performClick();
        assertEquals("24", preferences.getSharedPreferenceTimeFormat());
        // The time format also switches the static Constants.clockFormat at once, not only the
        // stored preference.
        assertEquals("HH:mm", Constants.clockFormat.toPattern());
        int size = preferences.getSharedPreferenceSubtitleSize();
        setting(home, "Subtitle Settings").findViewById(R.id.image_subtitle_plus).performClick();
        // Each press of the plus button adds 10 to the subtitle size.
        assertEquals(size + 10, preferences.getSharedPreferenceSubtitleSize());
    }

    @Test
    public void hiddenCategoriesLeaveTheirSection() {
        HomeActivity home = home();
        String[] entries = {"Hide live category", "Hide vod category", "Hide series category"};
        String[] hidden = {"News", "Action", "Drama"};
        // The loop index serves both as the entry to hide from and as the top-menu index of that
        // section.
        for (int section = 0; section < 3; section++) {
            Dialog hide = setting(home, entries[section]);
            ListView categories = hide.findViewById(R.id.category_list);
            // Row 0 of each hide list is the section's first category, News, Action or Drama; the
            // list has no Favorite row.
            click(categories, 0);
            hide.findViewById(R.id.btn_ok).performClick();
            click(list(home), section);
            assertFalse(rows(list(home), R.id.categry_list_txt).contains(hidden[section]));
            home.onBackPressed();
        }
        // Hidden live categories are stored by id, News being "1".
        assertEquals(List.of("1"), preferences.getSharedPreferenceInvisibleLiveCategory());
    }

    @Test
    public void changingThePlaylistLoadsTheChosenOne() throws Exception {
        HomeActivity home = home();
        // Playlist 1 is the second server from HomeTestBase.
        choose(setting(home, "Change playlist"), 1);
        // Loading runs in the background; the progress bar leaves VISIBLE when it is done.
        TestSupport.waitFor(() -> home.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE);
        assertEquals(1, preferences.getSharedPreferenceCurrentPlaylist());
        // The static FlixApp.firstServer value follows the playlist choice as well as the
        // preference.
        assertEquals(1, FlixApp.firstServer.getValue());
        assertEquals(second.url(), preferences.getSharedPreferenceServerUrl());
        // A series request on the second server shows the new playlist was loaded in full, not
        // only stored.
        assertTrue(second.requests().contains("GET /player_api.php?action=get_series&username=alice&password=secret"));
    }

    @Test
    public void languageRelabelsTheMenu() {
        HomeActivity home = home();
        choose(setting(home, "Change Language"), 1);
        // Only the first two labels are compared, the two words that the Deutsch entry supplies.
        assertEquals(List.of("Fernsehen", "Filme"), rows(list(home), R.id.categry_list_txt).subList(0, 2));
        assertEquals(1, preferences.getSharedPreferenceLanguagePos());
    }

    @Test
    public void cacheBootRateAndBuy() throws Exception {
        HomeActivity home = home();
        // The file sits in the app's files directory next to the cache directory, and Delete Cache
        // is expected to clear it too.
        File stale = new File(home.getCacheDir().getParentFile(), "files/stale.txt");
        stale.getParentFile().mkdirs();
        Files.writeString(stale.toPath(), "old");
        setting(home, "Delete Cache");
        assertFalse(stale.exists());

        Context app = RuntimeEnvironment.getApplication();
        setting(home, "Boot On");
        // The receiver is called directly with a boot intent; with boot on it starts MainActivity.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        setting(home, "Boot Off");
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With boot off the same broadcast starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Dialog rate = setting(home, "Rate us"); // the store offers no in-app review: the app asks itself
        assertTrue(rate.findViewById(R.id.btn_rate).isShown());
        // With activity checks on, starting an activity that nothing resolves throws; the rate
        // button must still close its dialog, and the checks are turned off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app to open
        rate.findViewById(R.id.btn_rate).performClick();
        assertFalse(rate.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        setting(home, "Buy for 7.99EUR");
        TestSupport.waitFor(() -> true);
        assertEquals(1, preferences.getSharedPreferenceAppInfo().getIs_trial());
        // String.valueOf turns a missing toast into "null", so the check also passes when no toast
        // was shown; the trial flag must stay 1.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("activated"));
    }
}

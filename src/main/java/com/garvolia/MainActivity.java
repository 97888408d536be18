/*
 * Startup screen that identifies the device and decides whether it may go on. onCreate reads or
 * makes the MAC shown on screen and checks it with the portal on a worker thread. checkPortal
 * posts either loadPlaylist or a message back to the UI thread. loadPlaylist saves the returned
 * settings, picks the saved theme and playlist, and hands the playlist to LoadingApp's login or
 * M3U loading. The outcome of that loading comes back through doNextTask, which opens HomeActivity
 * only on success, and the progress bar stays up until a message is shown or loading ends.
 */
package com.garvolia;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvolia.activity.home.HomeActivity;
import com.garvolia.apps.FirstServer;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.LoadingApp;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Launcher: shows the device's MAC, asks the portal whether it is registered and, if so, stores
 * the app settings and loads the current playlist; a refusal is shown and nothing goes further.
 */
public class MainActivity extends LoadingApp {

    /**
     * Word set for the saved language; loadPlaylist replaces it once fresh settings arrive, so
     * later messages use the new texts.
     */
    private SharedPreferenceHelper sharedPreferenceHelper;
    private WordModels wordModels;
    private ProgressBar progress_bar;
    private TextView txt_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progress_bar = findViewById(R.id.progress_bar);
        txt_message = findViewById(R.id.txt_message);
        FlixApp.instance.getNavigationBarHeight(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(), sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        // The MAC is made once and stored, so a pseudo-MAC built from a random UUID stays the same
        // on later launches instead of changing at each start.
        String mac = sharedPreferenceHelper.getSharedPreferenceMacAddress();
        if (mac == null) {
            mac = getMacAddress();
            sharedPreferenceHelper.setSharedPreferenceMacAddress(mac);
        }
        ((TextView) findViewById(R.id.txt_mac)).setText(wordModels.getYour_mac_address() + " " + mac);
        // Copied into an effectively final local so the lambda can capture it, since mac itself is
        // reassigned above.
        String portalMac = mac;
        // The portal request runs off the main thread, and checkPortal posts each outcome back
        // with runOnUiThread because views may only be touched there.
        new Thread(() -> checkPortal(portalMac)).start();
    }

    private void checkPortal(String mac) {
        try {
            JSONObject response = new JSONObject(FlixApp.instance.getJalriren().macPortal(mac));
            // optBoolean yields false when the key is missing, so a reply without it counts as not
            // registered.
            if (response.optBoolean("mac_registered")) {
                // The whole reply is mapped onto AppInfoModel, so the settings stored later come
                // from this same JSON.
                AppInfoModel appInfoModel = new Gson().fromJson(response.toString(), AppInfoModel.class);
                runOnUiThread(() -> loadPlaylist(appInfoModel));
            } else {
                runOnUiThread(() -> showMessage(wordModels.getMac_not_registered()));
            }
        } catch (Exception e) {
            // Any failure, whether network or parsing, lands here and is shown as the no-internet
            // message.
            runOnUiThread(() -> showMessage(wordModels.getNo_internet()));
        }
    }

    private void loadPlaylist(AppInfoModel appInfoModel) {
        // The settings are saved before the words are rebuilt, so both the stored settings and the
        // texts follow this reply.
        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        if (appInfoModel.getThemeLists() != null && appInfoModel.getThemeLists().size() > 0) {
            int theme_pos = sharedPreferenceHelper.getSharedPreferenceThemePosition();
            // A saved theme index past the end falls back to the first theme, e.g. index 4 with
            // three themes gives 0.
            if (theme_pos > appInfoModel.getThemeLists().size() - 1) theme_pos = 0;
            sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(theme_pos).getUrl());
        }
        List<String> playlists = appInfoModel.getResult();
        // With no playlist the screen stops with a message and no loading is started.
        if (playlists == null || playlists.isEmpty()) {
            showMessage(wordModels.getAdd_correct_alert());
            return;
        }
        int position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();
        // A saved playlist index outside the list falls back to 0, e.g. index 2 with two playlists
        // gives 0.
        if (position < 0 || position > playlists.size() - 1) position = 0;
        FlixApp.firstServer = FirstServer.find(position);
        // A playlist text containing "username" goes to goToLogin with the M3U flag off, and any
        // other is loaded by reloadM3UData with the flag on, so the flag records which path was
        // taken.
        if (playlists.get(position).contains("username")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(playlists.get(position), wordModels);
        } else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(playlists.get(position), wordModels);
        }
    }

    @Override
    protected void doNextTask(boolean result) {
        super.doNextTask(result);
        progress_bar.setVisibility(View.GONE);
        // Only a true result moves on, and finish() drops this screen so Back from home does not
        // return here; on false the screen stays with the progress bar hidden.
        if (result) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    private void showMessage(String message) {
        progress_bar.setVisibility(View.GONE);
        txt_message.setText(message);
    }

    /**
     * The MAC of the Wi-Fi or Ethernet interface; where the system hides it, a pseudo-MAC made
     * from ANDROID_ID.
     */
    private String getMacAddress() {
        // Any exception while listing interfaces falls through to the ANDROID_ID fallback below.
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = network.getHardwareAddress();
                // Only wlan0 or eth0 with a six-byte hardware address qualifies; every other
                // interface is skipped.
                if (bytes == null || bytes.length != 6 || !(network.getName().equals("wlan0") || network.getName().equals("eth0"))) continue;
                StringBuilder mac = new StringBuilder();
                // Each byte becomes two upper-case hex digits joined by colons; %X on a byte
                // prints its unsigned value, so -1 prints FF.
                for (byte b : bytes) mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
                // The fixed address 02:00:00:00:00:00 is passed over, so the loop tries the next
                // interface and then the fallback.
                if (!mac.toString().equals("02:00:00:00:00:00")) return mac.toString();
            }
        } catch (Exception ignored) {
        }
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an ANDROID_ID a random UUID is used; onCreate then saves the result and reuses
        // it.
        if (id == null) id = UUID.randomUUID().toString();
        // Non-hex characters are removed, twelve zeros are appended so short ids still fill the
        // length, and the first twelve digits are kept in upper case; e.g. "abc-123" gives
        // ABC123000000.
        String hex = (id.replaceAll("[^0-9a-fA-F]", "") + "000000000000").substring(0, 12).toUpperCase();
        // A colon goes after every pair except the last, so ABC123000000 becomes
        // AB:C1:23:00:00:00.
        return hex.replaceAll("(..)(?!$)", "$1:");
    }
}

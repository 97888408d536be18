/*
 * Starts the main activity once the device finishes booting, but only when the stored
 * auto-position preference equals 1.
 */
package com.garvolia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvolia.MainActivity;
import com.garvolia.apps.SharedPreferenceHelper;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rebuilt on every broadcast from the receiving context, so the preference is read fresh
        // each boot.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (sharedPreferenceHelper.getSharedPreferenceAutoPosition() == 1) {
                Intent myIntent = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK or the platform throws.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        }
    }
}

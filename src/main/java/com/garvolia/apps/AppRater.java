/*
 * Counts app launches in shared preferences and, once enough launches and days have passed, asks
 * the user for a store review. app_launched updates the counters and decides whether to prompt.
 * showRateApp tries the Play in-app review flow and falls back to showRateDialog's own dialog when
 * the review request fails. All three share the "dontshowagain", "launch_count" and
 * "date_firstlaunch" keys in the "serveripdetails" preferences file, and pass its editor down so
 * later choices are written to the same file. reviewManager is a static that app_launched sets, so
 * it must run before showRateApp.
 */
package com.garvolia.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.garvolia.dialog.RatingDlg;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import es.dmoral.toasty.Toasty;

public class AppRater {

    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Static so the asynchronous callbacks in showRateApp reuse the manager created by the latest
     * app_launched call.
     */
    private static ReviewManager reviewManager;

    private static final String APP_TITLE = "FLIX IPTV";
    private static final String APP_PNAME = "com.premiumtv";


    public static void app_launched(Context mContext, boolean is_setting) {
        SharedPreferences prefs = mContext.getSharedPreferences("serveripdetails", 0);
        // Once this flag is set, no counter is updated and no prompt is shown, even when
        // is_setting is true.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;

        }
        reviewManager = ReviewManagerFactory.create(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        editor.putLong("launch_count", launch_count);
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means "not yet recorded"; OnRateLaterClick writes 0 back so the next launch
        // restarts the wait from that moment.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        editor.apply();


        // is_setting bypasses both the launch and the day threshold. Example: the third launch on
        // the first day passes the count test but fails the time test, since three days are
        // 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT || is_setting) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) || is_setting) {
                showRateApp(mContext, editor);
            }
        }

    }

    private static void showRateApp(Context context, final SharedPreferences.Editor editor) {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // launchReviewFlow needs an Activity, so the context passed to app_launched must
                // be one.
                Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    if (editor != null) {
                        // Runs whenever the flow completes, whether or not a review was left, so
                        // the prompt is retired for good.
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                    Toasty.success(context, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();

                });
            } else {
                // A failed review request falls back to the app's own three-button dialog.
                showRateDialog(context, editor);
            }
        });
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new RatingDlg(mContext, new RatingDlg.DialogUpdateListener() {
            @Override
            public void OnRateNowClick(Dialog rDialog) {
                rDialog.dismiss();
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                try {
                    // The market scheme URI opens the store listing; if no app handles it, the
                    // exception is only logged, and the flag stays set.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnRateLaterClick(Dialog rDialog) {
                rDialog.dismiss();
                // Clearing the first-launch date restarts the three-day wait on the next
                // app_launched, while launch_count already meets its threshold.
                editor.putLong("date_firstlaunch", 0);
                editor.apply();
            }

            @Override
            public void OnRateNoClick(Dialog rDialog) {
                // mark here app rated

                if (editor != null) {
                    // Declining is stored the same way as rating, so no further prompts appear.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                rDialog.dismiss();
            }

        });

        dialog.show();
    }

}

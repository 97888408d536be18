// Stand-in for Google Play's in-app review (see ReviewManagerFactory.java): without the Play
// Store there is no review flow, so the request fails and a launch does nothing.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        // Always fails here; Play Core gives a ReviewInfo when the store offers a flow.
        return Task.failed(new IllegalStateException("The Play Store is not available"));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.done(null);
    }
}

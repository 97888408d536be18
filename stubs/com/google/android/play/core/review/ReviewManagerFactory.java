// Stand-in for Google Play's in-app review (com.google.android.play.core), which no registry
// here serves and which needs the Play Store: the store answers that no review is available.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}

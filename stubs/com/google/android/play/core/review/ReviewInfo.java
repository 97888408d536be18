// Stand-in for Google Play's in-app review (see ReviewManagerFactory.java): the token of a flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
}

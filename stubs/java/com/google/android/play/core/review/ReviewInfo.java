// Stand-in for Play Core's ReviewInfo (com.google.android.play:core, not served here): the token
// requestReviewFlow hands to launchReviewFlow.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}

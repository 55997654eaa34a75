// Stand-in for Play Core's in-app review (com.google.android.play:core, not served here): there is no
// Play Store here, so the review flow is granted and "launched" at once without showing anything, as
// when the store decides not to show the review card; the listeners run on the main thread.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new LocalReviewManager();
    }

    private static final class LocalReviewInfo extends ReviewInfo {
        @Override
        public String toString() {
            return "ReviewInfo(local)";
        }
    }

    private static final class LocalReviewManager implements ReviewManager {
        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            return new DoneTask<ReviewInfo>(new LocalReviewInfo(), null);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            if (!(reviewInfo instanceof LocalReviewInfo)) {
                return new DoneTask<Void>(null, new IllegalArgumentException("not a ReviewInfo from requestReviewFlow"));
            }
            Log.d("ReviewManager", "launchReviewFlow: no review card in this build");
            return new DoneTask<Void>(null, null);
        }
    }

    /** A task that is already complete: with a result, or failed with an exception. */
    private static final class DoneTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        DoneTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public T getResult() {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            final Task<T> self = this;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(self);
                }
            });
            return this;
        }
    }
}

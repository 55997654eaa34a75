/*
 * Declares the loading, error and retry calls every view must implement, with empty defaults for
 * showing content or an empty state.
 */
package app.mvp.base;

public interface BaseView {
    void hideLoading();

    void onError(String Str);

    default void showContent() {
    }

    default void showEmptyState() {
    }

    void showLoading();

    void showRetry();

    // Empty default implementations.
    public final class ViewDefaults {
        public static void onAttachView(BaseView baseView) {
        }

        public static void onDetachView(BaseView baseView) {
        }
    }
}

/*
 * A view contract for toggling a progress indicator and showing a message.
 */
package app.bradavel;

public interface ValidationView {
    void showProgress(boolean shownprogress);

    void showMessage(String message);
}

/*
 * Reports an item click with an int position and an Android View.
 */
package app.api.callback;

import android.view.View;

public interface ViewClickCallback {
    void onItemClicked(int position, View view);
}

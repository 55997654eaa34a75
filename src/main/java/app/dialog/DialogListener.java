/*
 * Adds no members to DialogInterface; CommonMsgDialogFragment calls its dismiss after OK.
 */
package app.dialog;

import android.content.DialogInterface;

public interface DialogListener extends DialogInterface {
}

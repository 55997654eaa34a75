// Stand-in for spinnerdatepicker's dialog (com.tsongkha.spinnerdatepicker, not served here): an
// AlertDialog holding a spinner DatePicker; OK hands the picked date (month 0-based) to the listener,
// Cancel closes it.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, final DatePicker datePicker, final OnDateSetListener callback) {
        super(context);
        this.datePicker = datePicker;
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    datePicker.clearFocus();
                    callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }
}

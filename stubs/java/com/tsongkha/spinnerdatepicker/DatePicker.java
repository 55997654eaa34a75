// Stand-in for spinnerdatepicker's DatePicker view (com.tsongkha.spinnerdatepicker, not served here):
// three spinners (day, month, year) kept within the minimum and maximum dates.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends LinearLayout {
    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    private final Calendar current = Calendar.getInstance();

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        daySpinner = new NumberPicker(context);
        monthSpinner = new NumberPicker(context);
        yearSpinner = new NumberPicker(context);
        monthSpinner.setDisplayedValues(null);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(daySpinner, lp);
        addView(monthSpinner, new LayoutParams(lp));
        addView(yearSpinner, new LayoutParams(lp));
        min.clear();
        min.set(1900, Calendar.JANUARY, 1);
        max.clear();
        max.set(2100, Calendar.DECEMBER, 31);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int y = yearSpinner.getValue();
                int m = monthSpinner.getValue();
                int d = daySpinner.getValue();
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(y, m, 1);
                d = Math.min(d, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                setDate(y, m, d);
            }
        };
        daySpinner.setOnValueChangedListener(onChange);
        monthSpinner.setOnValueChangedListener(onChange);
        yearSpinner.setOnValueChangedListener(onChange);
    }

    /** Sets the range and the shown date (month 0-based); the date is clamped into the range. */
    public void init(int year, int monthOfYear, int dayOfMonth, Calendar minDate, Calendar maxDate) {
        min.setTimeInMillis(minDate.getTimeInMillis());
        max.setTimeInMillis(maxDate.getTimeInMillis());
        setDate(year, monthOfYear, dayOfMonth);
    }

    /** Shows the given date (month 0-based), clamped into the range. */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** 0-based, as Calendar.MONTH. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    private void setDate(int year, int month, int day) {
        current.clear();
        current.set(year, month, day);
        if (current.before(min)) {
            current.setTimeInMillis(min.getTimeInMillis());
        } else if (current.after(max)) {
            current.setTimeInMillis(max.getTimeInMillis());
        }
        updateSpinners();
    }

    private void updateSpinners() {
        int y = getYear();
        int m = getMonth();
        yearSpinner.setMinValue(min.get(Calendar.YEAR));
        yearSpinner.setMaxValue(max.get(Calendar.YEAR));
        yearSpinner.setWrapSelectorWheel(false);
        yearSpinner.setValue(y);

        int firstMonth = y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
        int lastMonth = y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        String[] shown = new String[lastMonth - firstMonth + 1];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = names[firstMonth + i];
        }
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(lastMonth);
        monthSpinner.setDisplayedValues(shown);
        monthSpinner.setWrapSelectorWheel(false);
        monthSpinner.setValue(m);

        boolean minMonth = y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH);
        boolean maxMonth = y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH);
        daySpinner.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setWrapSelectorWheel(false);
        daySpinner.setValue(getDayOfMonth());
    }
}

// Stand-in for Android-PickerView (not served here; its shrunk names kept): the picker shows as a
// dialog of Android NumberPickers, or a DatePickerDialog, and reports the choice to its listener.
package com.bigkoo.pickerview.c;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/** Builds a date picker with a first choice and a range. */
public class b_2 {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance();
    private Calendar start;
    private Calendar end;

    public b_2(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public b_2 k(Calendar date) {
        this.date = date;
        return this;
    }

    public b_2 v(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerView b() {
        return new TimePickerView();
    }

    public class TimePickerView {
        public void x() {
            DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
                Calendar chosen = Calendar.getInstance();
                chosen.set(year, month, day);
                listener.onTimeSelect(chosen.getTime(), view);
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            if (start != null) dialog.getDatePicker().setMinDate(start.getTimeInMillis());
            if (end != null) dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
            dialog.show();
        }
    }
}

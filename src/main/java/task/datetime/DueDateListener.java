/*
 * First step of picking a due date. When the user sets a date, it opens a time picker seeded with
 * the calendar's current hour and minute. The chosen date is passed on to DueTimeListener, which
 * applies date and time together to the shared calendar.
 */
package task.datetime;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norsalor.altmessenger.ui.chat.group.task.adapter.AddTaskAdapter;

import java.util.Calendar;

public final class DueDateListener implements DatePickerDialog.OnDateSetListener {
    public final AddTaskAdapter adapter;
    public final Calendar calendar;
    public final TextView textView;

    public DueDateListener(AddTaskAdapter adapter, Calendar calendar, TextView textView) {
        this.adapter = adapter;
        this.calendar = calendar;
        this.textView = textView;
    }

    /**
     * The false argument makes the time picker use a 12-hour clock.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // the date is only kept once a time has been picked as well
        new TimePickerDialog(adapter.context, new DueTimeListener(adapter, calendar, year, month, dayOfMonth, textView),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }
}

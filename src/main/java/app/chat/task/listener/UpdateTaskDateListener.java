/*
 * Date-picker callback for the update-task screen that opens a time picker next. The picked date
 * is passed to an UpdateTaskTimeListener, which applies it to the calendar only when a time is
 * chosen.
 */
package app.chat.task.listener;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norsalor.altmessenger.ui.chat.group.task.UpdateTaskActivity;

import java.util.Calendar;

final public class UpdateTaskDateListener implements DatePickerDialog.OnDateSetListener {

    final public UpdateTaskActivity activity;

    final public Calendar calendar;
    final public TextView dateView;

    public UpdateTaskDateListener(
            UpdateTaskActivity activity, Calendar calendar, TextView dateView) {
        this.activity = activity;
        this.calendar = calendar;
        this.dateView = dateView;
    }

    @Override
    final public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker starts at the calendar's current hour and minute in 12-hour mode; cancelling
        // it leaves the calendar untouched.
        new TimePickerDialog(activity,
                new UpdateTaskTimeListener(activity, calendar, year, month, day, dateView),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

}

/*
 * Date-picker callback for the update-assigned-task screen that chains straight into a time
 * picker. The chosen year, month and day are handed to an AssignedTaskTimeListener, which writes
 * them into the calendar only once a time is set.
 */
package app.chat.task.listener;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norsalor.altmessenger.ui.chat.group.task.UpdateAssignedTaskActivity;

import java.util.Calendar;

final public class UpdateAssignedTaskDateListener implements DatePickerDialog.OnDateSetListener {

    final public UpdateAssignedTaskActivity activity;

    final public Calendar calendar;
    final public TextView dateView;

    public UpdateAssignedTaskDateListener(
            UpdateAssignedTaskActivity activity, Calendar calendar, TextView dateView) {
        this.activity = activity;
        this.calendar = calendar;
        this.dateView = dateView;
    }

    @Override
    final public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker opens at the calendar's current hour and minute, with the false flag
        // selecting 12-hour mode. The date is not stored in the calendar at this point, so
        // cancelling the time picker leaves the calendar as it was.
        new TimePickerDialog(activity,
                new AssignedTaskTimeListener(activity, calendar, year, month, day, dateView),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

}

/*
 * Second step of picking a due date. It writes the chosen date and time into the shared calendar
 * and rejects the result with a toast if it lies before the current time. Otherwise it shows the
 * formatted date on the text view, colors it with the primary color and stores the millisecond
 * value in its tag, where later code can read it.
 */
package task.datetime;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.task.adapter.AddTaskAdapter;

import app.connection.ConnectionManager;
import app.util.AppUtils;

import java.util.Calendar;

public final class DueTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final AddTaskAdapter adapter;
    public final Calendar calendar;
    public final int year;
    public final int month;
    public final int dayOfMonth;
    public final TextView dateTextView;

    public DueTimeListener(AddTaskAdapter adapter, Calendar calendar, int year, int month, int dayOfMonth, TextView dateTextView) {
        this.adapter = adapter;
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.dateTextView = dateTextView;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds and milliseconds are left as the calendar already had them.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Calendar now = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        // "Now" uses the same offset-adjusted clock as message timestamps, so a valid offset of
        // one hour pushes the earliest allowed time one hour ahead.
        now.setTimeInMillis(ConnectionManager.configExpiryValid ? currentTimeMillis + ConnectionManager.configExpiryMillis : currentTimeMillis);
        // Only strictly earlier times are rejected; a time equal to now passes.
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            Context context = adapter.context;
            // On rejection the text view keeps its previous text and tag, though the calendar
            // already holds the rejected values.
            AppUtils.showToast(context, context.getString(R.string.error_past_time));
        } else {
            dateTextView.setText(AppUtils.formatDate(calendar.getTimeInMillis()));
            dateTextView.setTextColor(adapter.context.getResources().getColor(R.color.colorPrimary));
            // The tag holds the chosen time as a Long in milliseconds.
            dateTextView.setTag(Long.valueOf(calendar.getTimeInMillis()));
        }
    }
}

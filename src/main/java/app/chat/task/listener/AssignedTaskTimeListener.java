/*
 * Receives the time chosen in a time picker, merges it with the date picked earlier, and rejects
 * it with a toast when it lies before the current moment. Otherwise it writes the time into the
 * text view and its tag. It then compares the new offset from the activity's created time with the
 * stored due time to decide whether the activity's update control is shown.
 */
package app.chat.task.listener;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.task.UpdateAssignedTaskActivity;

import app.util.AppUtils;

import java.util.Calendar;

final public class AssignedTaskTimeListener implements TimePickerDialog.OnTimeSetListener {

    final public UpdateAssignedTaskActivity activity;

    final public Calendar calendar;
    final public int year;
    final public int month;
    final public int day;
    final public TextView timeView;

    public AssignedTaskTimeListener(
            UpdateAssignedTaskActivity activity, Calendar calendar, int year,
            int month, int day, TextView timeView) {
        this.activity = activity;
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeView = timeView;
    }

    @Override
    final public void onTimeSet(TimePicker timePicker, int hour, int minutes) {

        // The shared calendar is changed in place, and all five fields are set on every call.
        // Seconds and milliseconds keep whatever the calendar already held.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        final Calendar now = Calendar.getInstance();

        // The check is against the device clock to the millisecond, so a time earlier in the
        // current minute is rejected.
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            AppUtils.showToast(activity, activity.getString(R.string.error_past_time));
        } else {
            timeView.setText(AppUtils.formatDate(calendar.getTimeInMillis()));
            timeView.setTextColor(activity.getResources()
                    .getColor(R.color.colorPrimary));
            timeView.setTag(calendar.getTimeInMillis());


            final String endTime = activity.dueTime;
            if (timeView.getTag() != null && (long)timeView.getTag() > 0) {

                // The offset is the chosen millis minus createdTime parsed as a long, as text. For
                // example, 1000500 - 1000000 gives "500", which equals a dueTime of "500" when the
                // deadline is unchanged.
                final String timeDiff = String.valueOf(((long)timeView.getTag() - Long.parseLong(activity.createdTime)));
                if (endTime.equalsIgnoreCase(timeDiff)) {

                    // The deadline is unchanged, so the update control stays visible only if the
                    // assignee, title or remarks were edited.
                    if (activity.assigneeChanged || activity.titleEdited || activity.remarksEdited) {
                        activity.mTextViewUpdate.setVisibility(View.VISIBLE);
                    }else{
                        activity.mTextViewUpdate.setVisibility(View.GONE);
                    }


                }  else {
                    // The deadline moved, so an update is pending whatever else was edited.
                    activity.mTextViewUpdate.setVisibility(View.VISIBLE);
                }

            }
        }

    }

}

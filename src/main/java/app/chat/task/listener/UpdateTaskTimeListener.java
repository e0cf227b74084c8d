/*
 * Time-picker callback for the update-task screen that combines the picked time with the
 * previously picked date. It rejects times earlier than the current moment, shifted by a
 * configured offset when that offset is valid, and otherwise shows and tags the new time. It then
 * checks whether the new offset from startTime matches the stored endTime, and sets the activity's
 * dateChanged flag and the update control's visibility from that.
 */
package app.chat.task.listener;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.task.UpdateTaskActivity;

import app.connection.ConnectionManager;
import app.util.AppUtils;

import java.util.Calendar;

final public class UpdateTaskTimeListener implements TimePickerDialog.OnTimeSetListener {

    final public UpdateTaskActivity activity;

    final public Calendar calendar;
    final public int year;
    final public int month;
    final public int day;
    final public TextView timeView;

    public UpdateTaskTimeListener(
            UpdateTaskActivity activity, Calendar calendar, int year,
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

        // The shared calendar is mutated in place. Seconds and milliseconds are left as they were,
        // so only the date, hour and minute are replaced.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        final Calendar now = Calendar.getInstance();
        long nowLongDate = System.currentTimeMillis();
        // When the config flag is set, the cut-off moves by configExpiryMillis. For example, an
        // offset of 600000 requires the pick to be at least ten minutes after now.
        if (ConnectionManager.configExpiryValid) {
            nowLongDate = nowLongDate + ConnectionManager.configExpiryMillis;
        }
        now.setTimeInMillis(nowLongDate);
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            AppUtils.showToast(activity, activity.getString(R.string.error_past_time));
        } else {
            timeView.setText(AppUtils.formatDate(calendar.getTimeInMillis()));
            timeView.setTextColor(activity.getResources()
                    .getColor(R.color.colorPrimary));
            timeView.setTag(calendar.getTimeInMillis());


            final String endTime = activity.endTime;
            if (timeView.getTag() != null && (long)timeView.getTag() > 0) {

                // The offset is the tag millis minus startTime parsed as a long, compared as a
                // decimal string with endTime. A non-numeric startTime makes parseLong throw
                // NumberFormatException.
                final String timeDiff = String.valueOf(((long)timeView.getTag() - Long.parseLong(activity.startTime)));
                if (endTime.equalsIgnoreCase(timeDiff)) {

                    // The end offset matches the stored one, so dateChanged is cleared and the
                    // update control stays visible only if the title, assignee or remark changed.
                    activity.dateChanged = false;
                    if (activity.titleChanged || activity.assigneeChanged || activity.remarkChanged) {
                        activity.mTextViewUpdate.setVisibility(View.VISIBLE);
                    }else{
                        activity.mTextViewUpdate.setVisibility(View.GONE);
                    }


                }  else {
                    // The end time moved, so dateChanged is flagged and the update control is
                    // always shown.
                    activity.dateChanged = true;
                    activity.mTextViewUpdate.setVisibility(View.VISIBLE);
                }

            }
        }

    }

}

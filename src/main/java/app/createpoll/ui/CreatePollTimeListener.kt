/*
 * Opens a date picker once the poll end time is picked. It hands the hour, minute and a reference
 * time to CreatePollDateListener, which checks the combined moment against that reference.
 */
package app.createpoll.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.TimePicker
import app.connection.ConnectionManager
import com.norsalor.altmessenger.ui.chat.group.poll.CreatePollActivity
import java.util.Calendar

class CreatePollTimeListener(
    private val activity: CreatePollActivity,
    private val calendar: Calendar
) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker, hour: Int, min: Int) {
        val initiationTime = System.currentTimeMillis()
        // When the config expiry is valid, the reference is now plus configExpiryMillis, so the
        // one-hour minimum counts from that later point; otherwise it counts from now.
        val referenceTime = if (ConnectionManager.isConfigExpiryValid) {
            val tenMinutesFromInitiationTime =
                initiationTime + ConnectionManager.configExpiryMillis
            tenMinutesFromInitiationTime
        } else {
            initiationTime
        }
        val dateListener = CreatePollDateListener(activity, hour, min, referenceTime)
        DatePickerDialog(activity.mContext,
            dateListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

}

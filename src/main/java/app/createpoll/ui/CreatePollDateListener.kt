/*
 * Validates the date picked after the poll end time. It joins the date with the stored hour and
 * minute, parses the result, and accepts it only if it lies more than an hour past referenceTime.
 * An accepted time is stored as the expiry, with its offset from referenceTime, on the activity's
 * messagePoll and shown formatted. A rejected time shows a red prompt in the end-time label, and a
 * parse failure shows "0".
 */
package app.createpoll.ui

import android.app.DatePickerDialog
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.DatePicker
import android.widget.TextView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.poll.CreatePollActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class CreatePollDateListener(
    private val activity: CreatePollActivity, private val hour: Int,
    private val minute: Int, private val referenceTime: Long
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Months from DatePicker are zero-based, hence the +1. The unpadded fields (month 1,
        // minute 5) still parse because the slashes, space and colon separate them.
        val timestamp = String.format(
            Locale.getDefault(),
            "%d/%d/%d %d:%d",
            year,
            monthOfYear + 1,
            dayOfMonth,
            hour,
            minute
        )
        try {
            val pollEndTime = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                .parse(timestamp)!!
            //If the time is valid only then set the date in UI
            if (pollEndTime.time > (referenceTime + 60 * 60 * 1000)) {
                activity.messagePoll!!.expiryTime = pollEndTime.time
                activity.messagePoll!!.initiatedAndExpiryTimeDifference = pollEndTime.time - referenceTime
                val formattedDateTime = activity.dateFormat!!.format(pollEndTime)
                activity.findViewById<TextView>(R.id.tvCreatePollEndsOnTime).text =
                    formattedDateTime
            } else {
                val wordtoSpan = SpannableString(activity.getString(R.string.enter_valid_time))
                wordtoSpan.setSpan(
                    ForegroundColorSpan(Color.RED), 0, wordtoSpan.length,
                    0
                )
                activity.findViewById<TextView>(R.id.tvCreatePollEndsOnTime).text =
                    wordtoSpan
            }
        } catch (e: ParseException) {
            activity.findViewById<TextView>(R.id.tvCreatePollEndsOnTime).text = "0"
            e.printStackTrace()

        }
    }

}

/*
 * Receives the date picked in a DatePickerDialog and writes its year, month and day into the
 * shared Calendar, leaving the time fields untouched. It then passes that calendar and the due
 * date text view to the activity's selectDueDate.
 */
package app.chat.task

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import java.util.Calendar

class DueDateSetListener(
    private val activity: CreateOrUpdateTaskActivity,
    private val cal: Calendar,
    private val dueDateTv: TextView
) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        Logger.debug("CreateOrUpdateTaskActivity", "Year: $year, $month $dayOfMonth")
        cal.set(Calendar.YEAR, year)
        // DatePicker reports a zero-based month, as Calendar.MONTH expects, so no adjustment is
        // needed.
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        activity.selectDueDate(dueDateTv, cal)
    }
}

/*
 * Writes the date chosen in a date picker into a TextView as "dd MMM yyyy" in English.
 */
package app.goals.objective.ui

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale

class DueDatePickerListener(val dueDateView: TextView): DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        val day = if (day < 10) "0$day" else "$day"
        // DatePicker months are zero-based, so month + 1 is needed before parsing as dd/MM/yyyy; a
        // padded day such as "05" is then reformatted.
        dueDateView.text = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            .parse("$day/${month + 1}/$year")
        )
    }

}

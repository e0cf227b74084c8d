/*
 * Handles the start-date pick in a leave form. It turns the picker's day, month and year into a
 * date, shows it in the start-date field and stops the end date from being earlier.
 */
package app.draravo.adapter.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class StartDateListener implements DatePickerDialog.OnDateSetListener {

    public final DraravoAdapter.DraravoApplyLeaveHolder holder;

    public StartDateListener(DraravoAdapter.DraravoApplyLeaveHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        DraravoAdapter.DraravoApplyLeaveHolder holder = this.holder;
        Objects.requireNonNull(holder);
        // Picker months start at 0, so month 0 is written as 1; the day-month-year text must fit
        // holder.dateFormat's pattern to parse.
        String date = String.format(Locale.getDefault(), "%d-%d-%d",
                dayOfMonth, monthOfYear + 1, year);
        try {
            Date startDate = holder.dateFormat.parse(date);
            // Shown in the adapter's format, the same format used below to parse the end field
            // back.
            String startDateStr = holder.adapter.dateFormat.format(startDate);
            holder.tvDraravoApplyLeaveStartDate.setText(startDateStr);

            // Keep the end date from falling before the new start date
            String endDateStr = holder.tvDraravoApplyLeaveEndDate.getText().toString();
            // End text without any digit counts as unset and takes the start date.
            if (!endDateStr.matches(".*\\d.*")) {
                holder.tvDraravoApplyLeaveEndDate.setText(startDateStr);
            } else {
                Date endDate = holder.adapter.dateFormat.parse(endDateStr);
                if (endDate.getTime() < startDate.getTime()) {
                    holder.tvDraravoApplyLeaveEndDate.setText(startDateStr);
                }
            }

        } catch (ParseException e) {
            // On a parse failure the start field shows "0" and the end field stays as it was.
            holder.tvDraravoApplyLeaveStartDate.setText("0");
            e.printStackTrace();
        }
    }
}

/*
 * Handles the end-date pick in a leave form. It turns the picker's day, month and year into a
 * date, shows it in the end-date field and stops the start date from being later.
 */
package app.draravo.adapter.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class EndDateListener implements DatePickerDialog.OnDateSetListener {

    public final DraravoAdapter.DraravoApplyLeaveHolder holder;

    public EndDateListener(DraravoAdapter.DraravoApplyLeaveHolder holder) {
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
            Date endDate = holder.dateFormat.parse(date);
            // Shown in the adapter's format, the same format used below to parse the start field
            // back.
            String endDateStr = holder.adapter.dateFormat.format(endDate);
            holder.tvDraravoApplyLeaveEndDate.setText(endDateStr);

            // Keep the start date from falling after the new end date
            String startDateStr = holder.tvDraravoApplyLeaveStartDate.getText().toString();
            // Start text without any digit counts as unset and takes the end date.
            if (!startDateStr.matches(".*\\d.*")) {
                holder.tvDraravoApplyLeaveStartDate.setText(endDateStr);
            } else {
                Date startDate = holder.adapter.dateFormat.parse(startDateStr);
                if (startDate.getTime() > endDate.getTime()) {
                    holder.tvDraravoApplyLeaveStartDate.setText(endDateStr);
                }
            }

        } catch (ParseException e) {
            // On a parse failure the end field shows "0" and the start field stays as it was.
            holder.tvDraravoApplyLeaveEndDate.setText("0");
            e.printStackTrace();
        }
    }
}

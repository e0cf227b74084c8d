/*
 * Builds the apply-leave form inside a chat list holder: each form view is looked up in the source
 * by id, cast to its widget type and stored on the holder, and six of them get listeners. Picking
 * a leave type refills the reason spinner, and picking a reason refills the duration spinner from
 * that leave type. The date views open pickers limited to the current year, while submit and retry
 * call back into the holder. The listeners read holder state such as draravoTeaserDesignObj,
 * calendar, startOfYear, endOfYear and selfMessage only when an event fires, so that state must be
 * set before the user touches the form.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.DraravoFormStatusCode;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveType;

import app.draravo.adapter.listener.EndDateListener;
import app.draravo.adapter.listener.StartDateListener;
import app.util.Logger;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the apply-leave form views into DraravoApplyLeaveHolder and wires their listeners. Views
 * that get a listener are also kept in fields so unbind can detach them.
 */
public class DraravoAdapter$DraravoApplyLeaveHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets it to null, and that null is also how a second
   * unbind call is detected.
   */
  public DraravoAdapter.DraravoApplyLeaveHolder target;

  /**
   * These six fields are set in the constructor and dereferenced by unbind without null checks, so
   * they must stay non-null until unbind runs.
   */
  public View viewLeaveType;

  public View viewLeaveReason;

  public View viewStartDate;

  public View viewEndDate;

  public View viewSubmit;

  public View viewRetry;

  public DraravoAdapter$DraravoApplyLeaveHolder_ViewBinding(
      final DraravoAdapter.DraravoApplyLeaveHolder target, View source) {
    this.target = target;

    View view;
    // Butterknife's findRequiredView and castView throw when the id is missing or the view has
    // another type, so a layout without llApplyLeave still fails here even though the result is
    // kept only as a local.
    LinearLayout llApplyLeave = Utils.castView(Utils.findRequiredView(source, R.id.llApplyLeave, "field 'llApplyLeave'"), R.id.llApplyLeave, "field 'llApplyLeave'", LinearLayout.class);
    target.tvDraravoApplyLeaveLabel = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoApplyLeaveLabel, "field 'tvDraravoApplyLeaveLabel'"), R.id.tvDraravoApplyLeaveLabel, "field 'tvDraravoApplyLeaveLabel'", TextView.class);
    // The listener reads target.spinnerDraravoApplyLeaveReason only when a selection fires, not
    // here, so binding that field further down is enough.
    view = Utils.findRequiredView(source, R.id.spinnerDraravoApplyLeaveType, "field 'spinnerDraravoApplyLeaveType' and method 'onLeaveTypeSelected'");
    // The same lookup supplies both the holder field and the view that carries the selection
    // listener.
    target.spinnerDraravoApplyLeaveType = Utils.castView(view, R.id.spinnerDraravoApplyLeaveType, "field 'spinnerDraravoApplyLeaveType'", Spinner.class);
    viewLeaveType = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        Spinner spinner = Utils.castParam(parent, "onItemSelected", 0, "onLeaveTypeSelected", 0, Spinner.class);
        ((DraravoLeaveType) target.draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint().get(position)).getReasons();
        // Fill the reason spinner with the reasons of the selected leave type
        ArrayAdapter adapter = new ArrayAdapter<>(target.adapter.context, android.R.layout.simple_spinner_item,
            ((DraravoLeaveType) target.draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint().get(position)).getReasons());
        // The spinner position indexes getLeaveTypesWithHint directly, so the type spinner's
        // entries must line up one to one with that list; position 2, for example, takes the third
        // leave type's reasons.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The reason spinner gets its adapter only here, so it shows no reasons until a leave type
        // selection has fired.
        target.spinnerDraravoApplyLeaveReason.setAdapter(adapter);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.spinnerDraravoApplyLeaveReason, "field 'spinnerDraravoApplyLeaveReason' and method 'onLeaveReasonSelected'");
    target.spinnerDraravoApplyLeaveReason = Utils.castView(view, R.id.spinnerDraravoApplyLeaveReason, "field 'spinnerDraravoApplyLeaveReason'", Spinner.class);
    viewLeaveReason = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // The reason position is not used; the durations come from the leave type currently
        // selected in the type spinner, read through getSelectedItemPosition at the moment the
        // reason changes.
        Spinner spinner = Utils.castParam(parent, "onItemSelected", 0, "onLeaveReasonSelected", 0, Spinner.class);
        // Fill the duration spinner only when the selected leave type has durations
        if (((DraravoLeaveType) target.draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint()
            .get(target.spinnerDraravoApplyLeaveType.getSelectedItemPosition())).getDurations().size() != 0) {
          // With an empty durations list the duration spinner is left as it was and keeps any
          // adapter from an earlier leave type.
          ArrayAdapter adapter = new ArrayAdapter<>(target.adapter.context, android.R.layout.simple_spinner_item,
              ((DraravoLeaveType) target.draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint()
                  .get(target.spinnerDraravoApplyLeaveType.getSelectedItemPosition())).getDurations());
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          target.spinnerDraravoApplyLeaveDuration.setAdapter(adapter);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // This field is bound after the reason listener that writes to it, which works because that
    // listener reads it only when a selection event fires.
    target.spinnerDraravoApplyLeaveDuration = Utils.castView(Utils.findRequiredView(source, R.id.spinnerDraravoApplyLeaveDuration, "field 'spinnerDraravoApplyLeaveDuration'"), R.id.spinnerDraravoApplyLeaveDuration, "field 'spinnerDraravoApplyLeaveDuration'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tvDraravoApplyLeaveStartDate, "field 'tvDraravoApplyLeaveStartDate' and method 'onStartDateTapped'");
    target.tvDraravoApplyLeaveStartDate = Utils.castView(view, R.id.tvDraravoApplyLeaveStartDate, "field 'tvDraravoApplyLeaveStartDate'", TextView.class);
    viewStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calendar.MONTH is zero based, which matches the month argument DatePickerDialog expects,
        // so the picker opens on the date held in target.calendar.
        DatePickerDialog dialog = new DatePickerDialog(target.adapter.context, new StartDateListener(target),
            target.calendar.get(Calendar.YEAR), target.calendar.get(Calendar.MONTH),
            target.calendar.get(Calendar.DAY_OF_MONTH));
        // The start picker is limited to the range from startOfYear to endOfYear, both read as
        // epoch milliseconds from Date fields.
        dialog.getDatePicker().setMaxDate(target.endOfYear.getTime());
        dialog.getDatePicker().setMinDate(target.startOfYear.getTime());
        dialog.show();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDraravoApplyLeaveEndDate, "field 'tvDraravoApplyLeaveEndDate' and method 'onEndDateTapped'");
    target.tvDraravoApplyLeaveEndDate = Utils.castView(view, R.id.tvDraravoApplyLeaveEndDate, "field 'tvDraravoApplyLeaveEndDate'", TextView.class);
    viewEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        DatePickerDialog dialog = new DatePickerDialog(target.adapter.context, new EndDateListener(target),
            target.calendar.get(Calendar.YEAR), target.calendar.get(Calendar.MONTH),
            target.calendar.get(Calendar.DAY_OF_MONTH));
        // Any text that contains a digit counts as a chosen start date; a placeholder with no
        // digit falls through to the startOfYear minimum.
        String startDate = target.tvDraravoApplyLeaveStartDate.getText().toString();
        dialog.getDatePicker().setMaxDate(target.endOfYear.getTime());
        // The end date can not be before a start date that was already picked
        if (startDate.matches(".*\\d.*")) {
          try {
            // This parse uses the adapter's dateFormat, while the later upper bound uses the
            // holder's dateFormat. If the parse fails, the stack trace is printed and no minimum
            // is set.
            dialog.getDatePicker().setMinDate(target.adapter.dateFormat.parse(startDate).getTime());
          } catch (ParseException e) {
            e.printStackTrace();
          }
        } else {
          dialog.getDatePicker().setMinDate(target.startOfYear.getTime());
        }
        // The year comes from the device clock at tap time, not from target.calendar.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Limit the end date to the first day of next year
        try {
          // The int addition runs before the string concatenation, so for a year Y the text is Y+1
          // followed by -01-01. When that parses, it replaces the endOfYear maximum set above.
          // When it fails, the endOfYear bound stays and the error is logged.
          Date date = target.dateFormat.parse(year + 1 + "-01-01");
          dialog.getDatePicker().setMaxDate(date.getTime());
        } catch (Exception e) {
          Logger.error(DraravoAdapter.TAG, e.getMessage());
        }
        dialog.show();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDraravoApplyLeaveSubmit, "field 'btnDraravoApplyLeaveSubmit' and method 'onSubmitTapped'");
    target.btnDraravoApplyLeaveSubmit = Utils.castView(view, R.id.btnDraravoApplyLeaveSubmit, "field 'btnDraravoApplyLeaveSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // DebouncingOnClickListener drops a second click that arrives before its queued reset runs
        // on the main thread, so a quick double tap submits only once.
        target.onSubmitTapped();
      }
    });
    target.etDraravoApplyLeaveOtherReason = Utils.castView(Utils.findRequiredView(source, R.id.etDraravoApplyLeaveOtherReason, "field 'etDraravoApplyLeaveOtherReason'"), R.id.etDraravoApplyLeaveOtherReason, "field 'etDraravoApplyLeaveOtherReason'", EditText.class);
    target.rLayoutHaltTheUser = Utils.castView(Utils.findRequiredView(source, R.id.rLayoutHaltTheUser, "field 'rLayoutHaltTheUser'"), R.id.rLayoutHaltTheUser, "field 'rLayoutHaltTheUser'", RelativeLayout.class);
    target.progressBarApplyLeave = Utils.castView(Utils.findRequiredView(source, R.id.progressBarApplyLeave, "field 'progressBarApplyLeave'"), R.id.progressBarApplyLeave, "field 'progressBarApplyLeave'", ProgressBar.class);
    target.tvDraravoApplyLeaveMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoApplyLeaveMessage, "field 'tvDraravoApplyLeaveMessage'"), R.id.tvDraravoApplyLeaveMessage, "field 'tvDraravoApplyLeaveMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDraravoApplyLeaveRetry, "field 'btnDraravoApplyLeaveRetry' and method 'onRetryTapped'");
    target.btnDraravoApplyLeaveRetry = Utils.castView(view, R.id.btnDraravoApplyLeaveRetry, "field 'btnDraravoApplyLeaveRetry'", Button.class);
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The retry action depends on the message's form status code: RETRY resubmits unchanged,
        // RETRY_WITH_DIFFERENT_PAYLOAD clears the form state below, and any other code does
        // nothing.
        int formStatusCode = target.selfMessage.getFormStatusCode();
        if (formStatusCode == DraravoFormStatusCode.RETRY.getStatusCode()) {
          target.onSubmitTapped();
        } else if (formStatusCode == DraravoFormStatusCode.RETRY_WITH_DIFFERENT_PAYLOAD.getStatusCode()) {
          // Reset the form so the user can enter a different payload
          target.payload = null;
          // Only the other-reason text is cleared; the spinner selections and the date texts keep
          // their values.
          target.etDraravoApplyLeaveOtherReason.setText("");
          target.rLayoutHaltTheUser.setVisibility(View.GONE);
          target.tvDraravoApplyLeaveMessage.setText("");
        }
      }
    });
    target.llHaltTheUserWithActions = Utils.castView(Utils.findRequiredView(source, R.id.llHaltTheUserWithActions, "field 'llHaltTheUserWithActions'"), R.id.llHaltTheUserWithActions, "field 'llHaltTheUserWithActions'", LinearLayout.class);
    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    // This view is only checked for presence and type; no holder field keeps it.
    TextView tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoApplyLeaveHolder target = this.target;
    // The field is cleared before any other work, so a second call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder fields set by the constructor are cleared; other holder state, such as
    // payload, is left alone.
    target.tvDraravoApplyLeaveLabel = null;
    target.spinnerDraravoApplyLeaveType = null;
    target.spinnerDraravoApplyLeaveReason = null;
    target.spinnerDraravoApplyLeaveDuration = null;
    target.tvDraravoApplyLeaveStartDate = null;
    target.tvDraravoApplyLeaveEndDate = null;
    target.btnDraravoApplyLeaveSubmit = null;
    target.etDraravoApplyLeaveOtherReason = null;
    target.rLayoutHaltTheUser = null;
    target.progressBarApplyLeave = null;
    target.tvDraravoApplyLeaveMessage = null;
    target.btnDraravoApplyLeaveRetry = null;
    target.llHaltTheUserWithActions = null;
    target.tvDraravoMessageDate = null;

    ((AdapterView<?>) viewLeaveType).setOnItemSelectedListener(null);
    viewLeaveType = null;
    ((AdapterView<?>) viewLeaveReason).setOnItemSelectedListener(null);
    viewLeaveReason = null;
    // As with the two spinners, each click listener is removed before its view field is nulled.
    // The anonymous listeners captured the holder, so leaving them attached would keep it
    // reachable from the views.
    viewStartDate.setOnClickListener(null);
    viewStartDate = null;
    viewEndDate.setOnClickListener(null);
    viewEndDate = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}

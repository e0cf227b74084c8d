/*
 * Looks up eight child views of one inflated meeting-card row by resource id and stores each in
 * the matching holder field, then sets those fields back to null on unbind. The constructor must
 * receive the row's root view as source, and it must run before the holder reads any of these
 * fields. Every lookup goes through findRequiredView, so a layout without one of these ids fails
 * as soon as the binding is built rather than later, when the view is first used.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

/**
 * Fills the view fields of a DraravoOutlookUpcomingMeetingHolder and clears them on unbind. It
 * attaches no click listeners, so unbind only has to null the fields.
 */
public class DraravoAdapter$DraravoOutlookUpcomingMeetingHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. The constructor sets it and the first unbind clears it,
   * which is how a second unbind is detected.
   */
  public DraravoAdapter.DraravoOutlookUpcomingMeetingHolder target;

  public DraravoAdapter$DraravoOutlookUpcomingMeetingHolder_ViewBinding(
      DraravoAdapter.DraravoOutlookUpcomingMeetingHolder target, View source) {
    this.target = target;

    // castView throws IllegalStateException, naming the quoted field, if the view found is not of
    // the given class. The quoted strings only feed those error messages.
    target.tvDraravoUpcomingMeetingLabel = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoUpcomingMeetingLabel, "field 'tvDraravoUpcomingMeetingLabel'"), R.id.tvDraravoUpcomingMeetingLabel, "field 'tvDraravoUpcomingMeetingLabel'", TextView.class);
    target.tvDraravoUpcomingMeetingTitle = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoUpcomingMeetingTitle, "field 'tvDraravoUpcomingMeetingTitle'"), R.id.tvDraravoUpcomingMeetingTitle, "field 'tvDraravoUpcomingMeetingTitle'", TextView.class);
    target.tvDraravoUpcomingMeetingTime = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoUpcomingMeetingTime, "field 'tvDraravoUpcomingMeetingTime'"), R.id.tvDraravoUpcomingMeetingTime, "field 'tvDraravoUpcomingMeetingTime'", TextView.class);
    target.tvDraravoUpcomingMeetingLocation = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoUpcomingMeetingLocation, "field 'tvDraravoUpcomingMeetingLocation'"), R.id.tvDraravoUpcomingMeetingLocation, "field 'tvDraravoUpcomingMeetingLocation'", TextView.class);
    // The layout must hold a ClickPreventableTextView at this id, not a plain TextView, or this
    // cast fails.
    target.tvDraravoUpcomingMeetingCandidates = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoUpcomingMeetingCandidates, "field 'tvDraravoUpcomingMeetingCandidates'"), R.id.tvDraravoUpcomingMeetingCandidates, "field 'tvDraravoUpcomingMeetingCandidates'", ClickPreventableTextView.class);
    target.rvDraravoUpcomingMeetingCandidates = Utils.castView(
        Utils.findRequiredView(source, R.id.rvDraravoUpcomingMeetingCandidates, "field 'rvDraravoUpcomingMeetingCandidates'"), R.id.rvDraravoUpcomingMeetingCandidates, "field 'rvDraravoUpcomingMeetingCandidates'", RecyclerView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoOutlookUpcomingMeetingHolder target = this.target;
    // A second call ends here, because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared through the local copy, since this.target is already null at this point.
    target.tvDraravoUpcomingMeetingLabel = null;
    target.tvDraravoUpcomingMeetingTitle = null;
    target.tvDraravoUpcomingMeetingTime = null;
    target.tvDraravoUpcomingMeetingLocation = null;
    target.tvDraravoUpcomingMeetingCandidates = null;
    target.rvDraravoUpcomingMeetingCandidates = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageDate = null;
  }
}

/*
 * Fills the five header TextViews of a PollDetailsSubmitActivity.IncludedPollPreview from a given
 * view and clears them again later. The constructor looks each view up by id inside source, so
 * source must be the container that holds them. unbind sets every field back to null and can run
 * only once.
 */
package com.norsalor.altmessenger.ui.chat.group.poll;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

/**
 * Binds the poll header views of an included preview layout. unbind releases them.
 */
public class PollDetailsSubmitActivity$IncludedPollPreview_ViewBinding implements Unbinder {
  public PollDetailsSubmitActivity.IncludedPollPreview target;

  @UiThread
  public PollDetailsSubmitActivity$IncludedPollPreview_ViewBinding(
      PollDetailsSubmitActivity.IncludedPollPreview target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, and the quoted field name goes into that
    // error message.
    target.tvPollPreviewQuickPollType = Utils.findRequiredViewAsType(source,
        R.id.tvPollPreviewQuickPollType, "field 'tvPollPreviewQuickPollType'", TextView.class);
    target.tvPollPreviewEndsOnDate = Utils.findRequiredViewAsType(source,
        R.id.tvPollPreviewEndsOnDate, "field 'tvPollPreviewEndsOnDate'", TextView.class);
    target.tvPollPreviewEndsOnTime = Utils.findRequiredViewAsType(source,
        R.id.tvPollPreviewEndsOnTime, "field 'tvPollPreviewEndsOnTime'", TextView.class);
    target.tvPollPreviewInitiatedBy = Utils.findRequiredViewAsType(source,
        R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'", TextView.class);
    target.tvPollPreviewQuestion = Utils.findRequiredViewAsType(source,
        R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    PollDetailsSubmitActivity.IncludedPollPreview target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of touching
    // a released object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPollPreviewQuickPollType = null;
    target.tvPollPreviewEndsOnDate = null;
    target.tvPollPreviewEndsOnTime = null;
    target.tvPollPreviewInitiatedBy = null;
    target.tvPollPreviewQuestion = null;
  }
}

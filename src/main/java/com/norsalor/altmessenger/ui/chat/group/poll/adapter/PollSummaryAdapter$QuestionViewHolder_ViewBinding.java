/*
 * Binds the question text view of a poll summary question row. The constructor finds the view by
 * its id in the row and casts it to ClickPreventableTextView, and it fails if the view is missing
 * or is of another type. unbind clears the field and can run only once.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

public class PollSummaryAdapter$QuestionViewHolder_ViewBinding implements Unbinder {
  public PollSummaryAdapter.QuestionViewHolder target;

  public PollSummaryAdapter$QuestionViewHolder_ViewBinding(
    PollSummaryAdapter.QuestionViewHolder target, View source) {
    this.target = target;

    target.tvPollSummaryQuestion = Utils.castView(
        Utils.findRequiredView(source, R.id.tvPollSummaryQuestion, "field 'tvPollSummaryQuestion'"), R.id.tvPollSummaryQuestion, "field 'tvPollSummaryQuestion'", ClickPreventableTextView.class);
  }

  @Override
  public void unbind() {
    PollSummaryAdapter.QuestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPollSummaryQuestion = null;
  }
}

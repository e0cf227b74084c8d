/*
 * Connects the five views of a poll summary choice row to its holder's fields and later releases
 * them. The constructor looks up each id in the row view and casts four of them to their declared
 * types. unbind drops the target first and then nulls every field, so the holder keeps no view
 * references.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;

import butterknife.internal.Utils;

public class PollSummaryAdapter$SummaryViewHolder_ViewBinding implements Unbinder {
  public PollSummaryAdapter.SummaryViewHolder target;

  public PollSummaryAdapter$SummaryViewHolder_ViewBinding(
    PollSummaryAdapter.SummaryViewHolder target, View source) {
    this.target = target;

    target.tvPolIndChoiceStatusItemLabel = Utils.castView(
        Utils.findRequiredView(source, R.id.tvPolIndChoiceStatusItemLabel, "field 'tvPolIndChoiceStatusItemLabel'"), R.id.tvPolIndChoiceStatusItemLabel, "field 'tvPolIndChoiceStatusItemLabel'", TextView.class);
    target.tvPollSummaryNilVotes = Utils.castView(
        Utils.findRequiredView(source, R.id.tvPollSummaryNilVotes, "field 'tvPollSummaryNilVotes'"), R.id.tvPollSummaryNilVotes, "field 'tvPollSummaryNilVotes'", TextView.class);
    target.optionPolIndChoiceStatusItem = Utils.castView(
        Utils.findRequiredView(source, R.id.optionPolIndChoiceStatusItem, "field 'optionPolIndChoiceStatusItem'"), R.id.optionPolIndChoiceStatusItem, "field 'optionPolIndChoiceStatusItem'", PollOptionView.class);
    target.rvPolIndChoiceStatusItemVoterList = Utils.castView(
        Utils.findRequiredView(source, R.id.rvPolIndChoiceStatusItemVoterList, "field 'rvPolIndChoiceStatusItemVoterList'"), R.id.rvPolIndChoiceStatusItemVoterList, "field 'rvPolIndChoiceStatusItemVoterList'", RecyclerView.class);
    // The divider stroke needs no cast because its field is a plain View, so it only has to exist
    // in the layout.
    target.strokeMainPollSummary = Utils.findRequiredView(source, R.id.strokeMainPollSummary, "field 'strokeMainPollSummary'");
  }

  @Override
  public void unbind() {
    PollSummaryAdapter.SummaryViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPolIndChoiceStatusItemLabel = null;
    target.tvPollSummaryNilVotes = null;
    target.optionPolIndChoiceStatusItem = null;
    target.rvPolIndChoiceStatusItemVoterList = null;
    target.strokeMainPollSummary = null;
  }
}

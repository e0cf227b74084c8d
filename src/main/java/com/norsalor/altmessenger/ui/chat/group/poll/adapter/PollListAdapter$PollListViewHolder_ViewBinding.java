/*
 * Binds the five views of a poll list row (card, colour image, question, end date and group name)
 * into PollListViewHolder fields. Each view comes from a required lookup followed by a checked
 * cast. No listeners are set here, because the holder attaches its own click handling. unbind only
 * sets the fields to null, and it fails if called a second time.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class PollListAdapter$PollListViewHolder_ViewBinding implements Unbinder {
  public PollListAdapter.PollListViewHolder target;

  @UiThread
  public PollListAdapter$PollListViewHolder_ViewBinding(PollListAdapter.PollListViewHolder target,
      View source) {
    this.target = target;

    // castView throws if the view found under this id is not a CardView, and the description
    // string names the field in that error.
    target.cardPollsListItem = Utils.castView(
        Utils.findRequiredView(source, R.id.cardPollsListItem,
        "field 'cardPollsListItem'"), R.id.cardPollsListItem, "field 'cardPollsListItem'", CardView.class);
    target.ivTextDrawable = Utils.castView(
        Utils.findRequiredView(source, R.id.ivTextDrawable,
        "field 'ivTextDrawable'"), R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
    // The layout must use ClickPreventableTextView for this id, or the cast fails when the row is
    // created.
    target.tvPollsListItemQuestion = Utils.castView(
        Utils.findRequiredView(source, R.id.tvPollsListItemQuestion,
        "field 'tvPollsListItemQuestion'"), R.id.tvPollsListItemQuestion, "field 'tvPollsListItemQuestion'", ClickPreventableTextView.class);
    target.tvPollsListItemEndDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvPollsListItemEndDate,
        "field 'tvPollsListItemEndDate'"), R.id.tvPollsListItemEndDate, "field 'tvPollsListItemEndDate'", TextView.class);
    target.tvPollsListItemGroupName = Utils.castView(
        Utils.findRequiredView(source, R.id.tvPollsListItemGroupName,
        "field 'tvPollsListItemGroupName'"), R.id.tvPollsListItemGroupName, "field 'tvPollsListItemGroupName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollListAdapter.PollListViewHolder target = this.target;
    // target is cleared on the first call, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardPollsListItem = null;
    target.ivTextDrawable = null;
    target.tvPollsListItemQuestion = null;
    target.tvPollsListItemEndDate = null;
    target.tvPollsListItemGroupName = null;
  }
}

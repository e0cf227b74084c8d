/*
 * Connects a poll-result row to its ResultHolder. It stores the choice text view and the
 * PollOptionView, and sends debounced clicks on the option view to the holder's onItemClicked.
 * unbind clears both fields and the click listener, and it may run only once.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;

public class PollResultAdapter$ResultHolder_ViewBinding implements Unbinder {
  public PollResultAdapter.ResultHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  public View optionPollResultView;

  @UiThread
  public PollResultAdapter$ResultHolder_ViewBinding(final PollResultAdapter.ResultHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvOptionPollResult = Utils.castView(
        Utils.findRequiredView(source, R.id.tvOptionPollResult,
        "field 'tvOptionPollResult'"), R.id.tvOptionPollResult, "field 'tvOptionPollResult'", TextView.class);
    // The option view is both a bound field and the click source, so it is looked up once and
    // reused for both.
    view = Utils.findRequiredView(source, R.id.optionPollResult, "field 'optionPollResult' and method 'onItemClicked'");
    target.optionPollResult = Utils.castView(view, R.id.optionPollResult, "field 'optionPollResult'", PollOptionView.class);
    optionPollResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on, and here it is always the option view.
        target.onItemClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PollResultAdapter.ResultHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOptionPollResult = null;
    target.optionPollResult = null;

    optionPollResultView.setOnClickListener(null);
    optionPollResultView = null;
  }
}

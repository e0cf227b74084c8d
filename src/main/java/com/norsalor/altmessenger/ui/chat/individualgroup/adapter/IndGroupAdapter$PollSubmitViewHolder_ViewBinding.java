/*
 * Connects the views of one poll message row to fields of IndGroupAdapter.PollSubmitViewHolder
 * under ButterKnife's Unbinder contract. The constructor looks up each view in source by id,
 * checks its class, stores it on the holder and gives nine clickable views a debouncing click
 * listener. Submit, view-result and delete clicks go to the adapter's action listener with the
 * holder's current adapter position. The six option views call the holder's own onOptionsClicked.
 * Views with listeners are also kept in this object, so unbind can detach those listeners after
 * clearing the holder's fields, and unbind may run only once.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class IndGroupAdapter$PollSubmitViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the bindings; the constructor sets it and unbind clears it, so a second
   * unbind finds it null.
   */
  public IndGroupAdapter.PollSubmitViewHolder target;

  /**
   * Each of the nine view fields keeps a clickable view that also sits on the holder, so unbind
   * can still remove its listener after the holder's own fields are nulled.
   */
  public View viewSubmit;

  public View viewViewResult;

  public View viewOption1;

  public View viewOption2;

  public View viewOption3;

  public View viewOption4;

  public View viewOption5;

  public View viewOption6;

  public View viewDeletePoll;

  /**
   * Every lookup below is required: ButterKnife's Utils throw IllegalStateException naming the
   * field when an id is missing from source or the view has another class, so the inflated layout
   * must contain all of these ids.
   */
  public IndGroupAdapter$PollSubmitViewHolder_ViewBinding(IndGroupAdapter.PollSubmitViewHolder target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is found once, cast for the holder, stored in
    // this binding and then given its listener.
    View view;
    // The poll preview layout is only required to exist, it is not kept
    butterknife.internal.Utils.findRequiredView(source, R.id.includedLayoutPollPreviewMessageSubmit, "field 'layoutPollPreview'");
    // The submit button, the result link and the delete link each report to the adapter's
    // onItemClickListener with the clicked view and target.getAdapterPosition(). The listener tells the three
    // actions apart by that view.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btnPollPreviewMessageSubmit, "field 'btnPollPreviewMessageSubmit' and method 'submitPoll'");
    target.btnPollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.btnPollPreviewMessageSubmit, "field 'btnPollPreviewMessageSubmit'", Button.class);
    viewSubmit = view;
    // DebouncingOnClickListener drops a further click that arrives before the main thread
    // re-enables clicks after the first, so a quick double tap on submit sends one event.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymity choice travels as a Boolean tag on the submit button and is written before
        // the listener call, so the listener reads the current check state. cbVoteAnonymously is
        // only bound near the end of this constructor; that works because clicks can only run
        // after construction has finished.
        target.btnPollPreviewMessageSubmit.setTag(target.cbVoteAnonymously.isChecked());
        // The position is read from the holder at click time; RecyclerView gives NO_POSITION (-1)
        // when the holder has no current position, and that value is passed on as it is. The
        // action listener is also looked up on the adapter at click time rather than captured
        // here.
        target.adapter.actionListener.onViewClicked(target.btnPollPreviewMessageSubmit, target.getAdapterPosition());
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tvPollPreviewMessageSubmitViewResult, "field 'tvPollPreviewMessageSubmitViewResult' and method 'viewResult'");
    target.tvPollPreviewMessageSubmitViewResult = butterknife.internal.Utils.castView(view, R.id.tvPollPreviewMessageSubmitViewResult, "field 'tvPollPreviewMessageSubmitViewResult'", TextView.class);
    viewViewResult = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike submit, no tag is written before the view-result click is reported, so only the
        // view and position reach the listener.
        target.adapter.actionListener.onViewClicked(target.tvPollPreviewMessageSubmitViewResult, target.getAdapterPosition());
      }
    });
    // Views without click handling are found, cast and stored in one step; they need no field in
    // this binding because unbind only has to null the holder's field.
    target.tvPollResultMessage = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvPollResultMessage, "field 'tvPollResultMessage'"), R.id.tvPollResultMessage, "field 'tvPollResultMessage'", TextView.class);
    target.progressBarPollMessageSubmit = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.progressBarPollMessageSubmit, "field 'progressBarPollMessageSubmit'"), R.id.progressBarPollMessageSubmit, "field 'progressBarPollMessageSubmit'", ProgressBar.class);
    target.tvDate = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSeenTime = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    // The status icon is only checked for its type, it is not kept
    butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.option1PollPreviewMessageSubmit, "field 'option1PollPreviewMessageSubmit' and method 'onOptionsClicked'");
    target.option1PollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.option1PollPreviewMessageSubmit, "field 'option1PollPreviewMessageSubmit'", PollOptionView.class);
    viewOption1 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six option views call the same holder method with the clicked view v, which is the
        // same object as the matching optionN field, so the holder has to tell the options apart
        // by identity or id.
        target.onOptionsClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.option2PollPreviewMessageSubmit, "field 'option2PollPreviewMessageSubmit' and method 'onOptionsClicked'");
    target.option2PollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.option2PollPreviewMessageSubmit, "field 'option2PollPreviewMessageSubmit'", PollOptionView.class);
    viewOption2 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.option3PollPreviewMessageSubmit, "field 'option3PollPreviewMessageSubmit' and method 'onOptionsClicked'");
    target.option3PollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.option3PollPreviewMessageSubmit, "field 'option3PollPreviewMessageSubmit'", PollOptionView.class);
    viewOption3 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.option4PollPreviewMessageSubmit, "field 'option4PollPreviewMessageSubmit' and method 'onOptionsClicked'");
    target.option4PollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.option4PollPreviewMessageSubmit, "field 'option4PollPreviewMessageSubmit'", PollOptionView.class);
    viewOption4 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.option5PollPreviewMessageSubmit, "field 'option5PollPreviewMessageSubmit' and method 'onOptionsClicked'");
    target.option5PollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.option5PollPreviewMessageSubmit, "field 'option5PollPreviewMessageSubmit'", PollOptionView.class);
    viewOption5 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.option6PollPreviewMessageSubmit, "field 'option6PollPreviewMessageSubmit' and method 'onOptionsClicked'");
    target.option6PollPreviewMessageSubmit = butterknife.internal.Utils.castView(view, R.id.option6PollPreviewMessageSubmit, "field 'option6PollPreviewMessageSubmit'", PollOptionView.class);
    viewOption6 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked(v);
      }
    });
    target.tvPollPreviewPollType = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvPollPreviewPollType, "field 'tvPollPreviewPollType'"), R.id.tvPollPreviewPollType, "field 'tvPollPreviewPollType'", TextView.class);
    target.tvPollPreviewInitiatedBy = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'"), R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'", TextView.class);
    target.tvPollPreviewEndsOnDate = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvPollPreviewEndsOnDate, "field 'tvPollPreviewEndsOnDate'"), R.id.tvPollPreviewEndsOnDate, "field 'tvPollPreviewEndsOnDate'", TextView.class);
    target.tvPollPreviewEndsOnTime = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvPollPreviewEndsOnTime, "field 'tvPollPreviewEndsOnTime'"), R.id.tvPollPreviewEndsOnTime, "field 'tvPollPreviewEndsOnTime'", TextView.class);
    // The question view must be a ClickPreventableTextView; a plain TextView with this id fails
    // the cast and throws.
    target.tvPollPreviewQuestion = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion'"), R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion'", ClickPreventableTextView.class);
    // viewTopSpace is stored uncast, so any View class with this id satisfies the binding.
    target.viewTopSpace = butterknife.internal.Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tvDeletePoll, "field 'tvDeletePoll' and method 'deletePoll'");
    target.tvDeletePoll = butterknife.internal.Utils.castView(view, R.id.tvDeletePoll, "field 'tvDeletePoll'", TextView.class);
    viewDeletePoll = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Delete is reported like view-result, passing the tapped view so the listener can tell it
        // from submit and result.
        target.adapter.actionListener.onViewClicked(target.tvDeletePoll, target.getAdapterPosition());
      }
    });
    target.layoutCreatorAction = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.layoutCreatorAction, "field 'layoutCreatorAction'"), R.id.layoutCreatorAction, "field 'layoutCreatorAction'", LinearLayout.class);
    target.cbVoteAnonymously = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.cbVoteAnonymously, "field 'cbVoteAnonymously'"), R.id.cbVoteAnonymously, "field 'cbVoteAnonymously'", CheckBox.class);
    target.frameSelected = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target into a local before nulling the field lets the holder fields still be cleared
    // after this binding has dropped its own reference.
    IndGroupAdapter.PollSubmitViewHolder target = this.target;
    // A second unbind throws rather than returning quietly, because the first one left target
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder fields drops its references to the row's views; nothing here sets them
    // again, so the holder must not use these fields after unbind.
    target.btnPollPreviewMessageSubmit = null;
    target.tvPollPreviewMessageSubmitViewResult = null;
    target.tvPollResultMessage = null;
    target.progressBarPollMessageSubmit = null;
    target.tvDate = null;
    target.tvSeenTime = null;
    target.option1PollPreviewMessageSubmit = null;
    target.option2PollPreviewMessageSubmit = null;
    target.option3PollPreviewMessageSubmit = null;
    target.option4PollPreviewMessageSubmit = null;
    target.option5PollPreviewMessageSubmit = null;
    target.option6PollPreviewMessageSubmit = null;
    target.tvPollPreviewPollType = null;
    target.tvPollPreviewInitiatedBy = null;
    target.tvPollPreviewEndsOnDate = null;
    target.tvPollPreviewEndsOnTime = null;
    target.tvPollPreviewQuestion = null;
    target.viewTopSpace = null;
    target.tvDeletePoll = null;
    target.layoutCreatorAction = null;
    target.cbVoteAnonymously = null;
    target.frameSelected = null;

    // The anonymous listeners capture the holder, so removing them from the views cuts the path
    // from the view tree back to the holder and its adapter; the view fields kept in this binding
    // are what let these views be reached here.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewViewResult.setOnClickListener(null);
    viewViewResult = null;
    viewOption1.setOnClickListener(null);
    viewOption1 = null;
    viewOption2.setOnClickListener(null);
    viewOption2 = null;
    viewOption3.setOnClickListener(null);
    viewOption3 = null;
    viewOption4.setOnClickListener(null);
    viewOption4 = null;
    viewOption5.setOnClickListener(null);
    viewOption5 = null;
    viewOption6.setOnClickListener(null);
    viewOption6 = null;
    viewDeletePoll.setOnClickListener(null);
    viewDeletePoll = null;
  }
}

/*
 * Binds the views of a poll message row to a PollViewHolder and wires up its touch handling. The
 * constructor looks up each view by id in the row's root view, casts it to the holder field's type
 * and stores it on the holder. Clicks on the summary, refresh, six option and delete controls go
 * to the adapter's actionListener along with the holder's adapter position. Long presses on the
 * summary, the options and the question go to the holder's onLongClickV instead. unbind may be
 * called only once, and it undoes both the field assignments and the listeners.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import app.util.AppUtils;

/**
 * Keeps the holder and every view that received a listener, so unbind can still detach those
 * listeners after it has nulled the holder's own fields.
 */
public class IndGroupAdapter$PollViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already cleared.
   */
  public IndGroupAdapter.PollViewHolder target;

  /**
   * Same object as the holder's tvPollPreviewMessageViewSummary, kept here too so its click and
   * long-click listeners can be removed in unbind after the holder field is nulled.
   */
  public View viewSummaryView;

  public View refreshView;

  /**
   * option1View to option6View hold the six PollOptionView rows, and each one carries both a click
   * and a long-click listener.
   */
  public View option1View;

  public View option2View;

  public View option3View;

  public View option4View;

  public View option5View;

  public View option6View;

  /**
   * Holds only a long-click listener; the question text gets no click handler.
   */
  public View questionView;

  /**
   * Holds only a click listener, which reports tvDeletePoll as the clicked view.
   */
  public View deleteView;

  /**
   * A missing or wrongly typed view stops binding at that point: findRequiredView throws an
   * IllegalStateException naming the description string when an id is absent, and castView throws
   * when the view's class differs. Holder fields assigned before the failure stay set.
   */
  public IndGroupAdapter$PollViewHolder_ViewBinding(IndGroupAdapter.PollViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Only checks that the included poll layout is present.
    Utils.findRequiredView(source, R.id.includedLayoutPollPreviewMessage, "field 'layoutPollPreview'");
    target.tvPollPreviewMessageTotalVotes = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewMessageTotalVotes, "field 'tvPollPreviewMessageTotalVotes'"), R.id.tvPollPreviewMessageTotalVotes, "field 'tvPollPreviewMessageTotalVotes'", TextView.class);
    target.tvPollPreviewMessageAcknowledgement = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewMessageAcknowledgement, "field 'tvPollPreviewMessageAcknowledgement'"), R.id.tvPollPreviewMessageAcknowledgement, "field 'tvPollPreviewMessageAcknowledgement'", TextView.class);
    // The description names the field and both handler methods, so a missing-view error points at
    // everything that depends on this id.
    view = Utils.findRequiredView(source, R.id.tvPollPreviewMessageViewSummary, "field 'tvPollPreviewMessageViewSummary', method 'viewSummary', and method 'onLongClickV'");
    target.tvPollPreviewMessageViewSummary = Utils.castView(view, R.id.tvPollPreviewMessageViewSummary, "field 'tvPollPreviewMessageViewSummary'", TextView.class);
    viewSummaryView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is still
    // pending, so a quick double tap produces one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the bound field, which is the same view as v. The position is read when the click
        // happens, not when the row is bound, so it reflects where the row is at that moment.
        target.adapter.actionListener.onViewClicked(target.tvPollPreviewMessageViewSummary,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPollPreviewMessageRefresh, "field 'ivPollPreviewMessageRefresh' and method 'refreshPoll'");
    target.ivPollPreviewMessageRefresh = Utils.castView(view, R.id.ivPollPreviewMessageRefresh, "field 'ivPollPreviewMessageRefresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Without a network the tap only shows a toast: the spinner stays hidden and the listener
        // is not told, so no refresh request goes out.
        if(!AppUtils.isNetworkAvailable(target.context)) {
          Context context = target.context;
          AppUtils.showToast(context, context.getString(R.string.no_internet_connection));
        } else {
          // The refresh icon is swapped for the spinner before the listener runs, and nothing in
          // this class swaps them back.
          target.progressBarRefresh.setVisibility(View.VISIBLE);
          target.ivPollPreviewMessageRefresh.setVisibility(View.GONE);
          target.adapter.actionListener.onViewClicked(target.ivPollPreviewMessageRefresh,target.getAdapterPosition());
        }


      }
    });
    // progressBarRefresh is assigned after the refresh listener is set. This works because the
    // listener reads the field only when a click arrives, and that happens after the constructor
    // has finished.
    target.progressBarRefresh = Utils.castView(Utils.findRequiredView(source, R.id.progressBarRefresh, "field 'progressBarRefresh'"), R.id.progressBarRefresh, "field 'progressBarRefresh'", CircularProgressBar.class);
    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    // Checked for presence and type only; not kept on the holder.
    Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    target.tvOption1PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption1PollPreviewMessage, "field 'tvOption1PollPreviewMessage'"), R.id.tvOption1PollPreviewMessage, "field 'tvOption1PollPreviewMessage'", TextView.class);
    target.tvOption2PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption2PollPreviewMessage, "field 'tvOption2PollPreviewMessage'"), R.id.tvOption2PollPreviewMessage, "field 'tvOption2PollPreviewMessage'", TextView.class);
    target.tvOption3PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption3PollPreviewMessage, "field 'tvOption3PollPreviewMessage'"), R.id.tvOption3PollPreviewMessage, "field 'tvOption3PollPreviewMessage'", TextView.class);
    target.tvOption4PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption4PollPreviewMessage, "field 'tvOption4PollPreviewMessage'"), R.id.tvOption4PollPreviewMessage, "field 'tvOption4PollPreviewMessage'", TextView.class);
    target.tvOption5PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption5PollPreviewMessage, "field 'tvOption5PollPreviewMessage'"), R.id.tvOption5PollPreviewMessage, "field 'tvOption5PollPreviewMessage'", TextView.class);
    target.tvOption6PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption6PollPreviewMessage, "field 'tvOption6PollPreviewMessage'"), R.id.tvOption6PollPreviewMessage, "field 'tvOption6PollPreviewMessage'", TextView.class);
    // Each option gets the same pair of handlers. The click passes v itself, so the listener
    // receives the tapped option view rather than a fixed field.
    view = Utils.findRequiredView(source, R.id.option1PollPreviewMessage, "field 'option1PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
    target.option1PollPreviewMessage = Utils.castView(view, R.id.option1PollPreviewMessage, "field 'option1PollPreviewMessage'", PollOptionView.class);
    option1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(v,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.option2PollPreviewMessage, "field 'option2PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
    target.option2PollPreviewMessage = Utils.castView(view, R.id.option2PollPreviewMessage, "field 'option2PollPreviewMessage'", PollOptionView.class);
    option2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(v,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.option3PollPreviewMessage, "field 'option3PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
    target.option3PollPreviewMessage = Utils.castView(view, R.id.option3PollPreviewMessage, "field 'option3PollPreviewMessage'", PollOptionView.class);
    option3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(v,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.option4PollPreviewMessage, "field 'option4PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
    target.option4PollPreviewMessage = Utils.castView(view, R.id.option4PollPreviewMessage, "field 'option4PollPreviewMessage'", PollOptionView.class);
    option4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(v,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.option5PollPreviewMessage, "field 'option5PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
    target.option5PollPreviewMessage = Utils.castView(view, R.id.option5PollPreviewMessage, "field 'option5PollPreviewMessage'", PollOptionView.class);
    option5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(v,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.option6PollPreviewMessage, "field 'option6PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
    target.option6PollPreviewMessage = Utils.castView(view, R.id.option6PollPreviewMessage, "field 'option6PollPreviewMessage'", PollOptionView.class);
    option6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(v,target.getAdapterPosition());
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    // Stored as a plain View with no cast, so any view class is accepted for this id.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvPollPreviewPollType = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewPollType, "field 'tvPollPreviewPollType'"), R.id.tvPollPreviewPollType, "field 'tvPollPreviewPollType'", TextView.class);
    target.tvPollPreviewInitiatedBy = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'"), R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'", TextView.class);
    target.tvPollPreviewEndsOnDate = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewEndsOnDate, "field 'tvPollPreviewEndsOnDate'"), R.id.tvPollPreviewEndsOnDate, "field 'tvPollPreviewEndsOnDate'", TextView.class);
    target.tvPollPreviewEndsOnTime = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewEndsOnTime, "field 'tvPollPreviewEndsOnTime'"), R.id.tvPollPreviewEndsOnTime, "field 'tvPollPreviewEndsOnTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion' and method 'onLongClickV'");
    target.tvPollPreviewQuestion = Utils.castView(view, R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion'", ClickPreventableTextView.class);
    questionView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickV(v);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDeletePoll, "field 'tvDeletePoll' and method 'deletePoll'");
    target.tvDeletePoll = Utils.castView(view, R.id.tvDeletePoll, "field 'tvDeletePoll'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adapter.actionListener.onViewClicked(target.tvDeletePoll,target.getAdapterPosition());
      }
    });
    target.layoutCreatorAction = Utils.castView(Utils.findRequiredView(source, R.id.layoutCreatorAction, "field 'layoutCreatorAction'"), R.id.layoutCreatorAction, "field 'layoutCreatorAction'", LinearLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
  }

  /**
   * Clears in two phases: first the holder's view fields, then the listeners on the retained
   * views. That is why those views are also kept in this object's own fields rather than read back
   * from the holder.
   */
  @Override
  public void unbind() {
    IndGroupAdapter.PollViewHolder target = this.target;
    // A second call throws here; without this check it would reach the retained views, which are
    // already null, and fail with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the binding counts as unbound even if a later line throws.
    this.target = null;

    // Nulls every holder field the constructor set, so the holder keeps no view references. The
    // layout-preview and ivMsgStatus lookups never set a field, so there is nothing for them here.
    target.tvPollPreviewMessageTotalVotes = null;
    target.tvPollPreviewMessageAcknowledgement = null;
    target.tvPollPreviewMessageViewSummary = null;
    target.ivPollPreviewMessageRefresh = null;
    target.progressBarRefresh = null;
    target.tvDate = null;
    target.tvSeenTime = null;
    target.tvOption1PollPreviewMessage = null;
    target.tvOption2PollPreviewMessage = null;
    target.tvOption3PollPreviewMessage = null;
    target.tvOption4PollPreviewMessage = null;
    target.tvOption5PollPreviewMessage = null;
    target.tvOption6PollPreviewMessage = null;
    target.option1PollPreviewMessage = null;
    target.option2PollPreviewMessage = null;
    target.option3PollPreviewMessage = null;
    target.option4PollPreviewMessage = null;
    target.option5PollPreviewMessage = null;
    target.option6PollPreviewMessage = null;
    target.viewTopSpace = null;
    target.tvPollPreviewPollType = null;
    target.tvPollPreviewInitiatedBy = null;
    target.tvPollPreviewEndsOnDate = null;
    target.tvPollPreviewEndsOnTime = null;
    target.tvPollPreviewQuestion = null;
    target.tvDeletePoll = null;
    target.layoutCreatorAction = null;
    target.frameSelected = null;

    // Removing the listeners drops the anonymous handlers, which capture the holder and would
    // otherwise keep it reachable from these views.
    viewSummaryView.setOnClickListener(null);
    viewSummaryView.setOnLongClickListener(null);
    viewSummaryView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    option1View.setOnClickListener(null);
    option1View.setOnLongClickListener(null);
    option1View = null;
    option2View.setOnClickListener(null);
    option2View.setOnLongClickListener(null);
    option2View = null;
    option3View.setOnClickListener(null);
    option3View.setOnLongClickListener(null);
    option3View = null;
    option4View.setOnClickListener(null);
    option4View.setOnLongClickListener(null);
    option4View = null;
    option5View.setOnClickListener(null);
    option5View.setOnLongClickListener(null);
    option5View = null;
    option6View.setOnClickListener(null);
    option6View.setOnLongClickListener(null);
    option6View = null;
    questionView.setOnLongClickListener(null);
    questionView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}

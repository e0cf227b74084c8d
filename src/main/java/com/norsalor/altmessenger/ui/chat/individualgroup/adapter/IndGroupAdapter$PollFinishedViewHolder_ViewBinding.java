/*
 * Connects a finished-poll holder to its item layout and routes touches back to the holder and its
 * adapter. The constructor stores header texts, six option labels, six option views and layout
 * extras in the holder. A long press on the question, the summary link or any option goes to
 * onLongClickV, and a tap on the summary or an option goes to the adapter's action listener with
 * the holder's position. The eight touched views are also kept in view1 to view8, so unbind can
 * detach their listeners after it clears the holder's fields.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IndGroupAdapter$PollFinishedViewHolder_ViewBinding implements Unbinder {
    /**
     * This field is set by the constructor and cleared by unbind; null means the binding has
     * already been released.
     */
    public IndGroupAdapter.PollFinishedViewHolder target;

    /**
     * view1 holds the question text view, the only view here given just a long-click listener. It
     * is kept because unbind nulls target.tvPollPreviewQuestion before removing listeners.
     */
    public View view1;

    /**
     * view2 to view8 hold the summary link and option views 1 to 6, in that order. Each has both a
     * click and a long-click listener, and unbind removes both.
     */
    public View view2;

    public View view3;

    public View view4;

    public View view5;

    public View view6;

    public View view7;

    public View view8;

    /**
     * The third argument to findRequiredView is only text for the exception thrown when the id is
     * missing, and castView throws when a view has another class. target is final because the
     * anonymous listeners capture it and call it long after the constructor returns.
     */
    public IndGroupAdapter$PollFinishedViewHolder_ViewBinding(final IndGroupAdapter.PollFinishedViewHolder target,
                                                              View source) {
        this.target = target;

        target.tvPollPreviewInitiatedBy = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'"), R.id.tvPollPreviewInitiatedBy, "field 'tvPollPreviewInitiatedBy'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion' and method 'onLongClickV'");
        target.tvPollPreviewQuestion = Utils.castView(view, R.id.tvPollPreviewQuestion, "field 'tvPollPreviewQuestion'", ClickPreventableTextView.class);
        view1 = view;
        // Returning true consumes the long press, so Android does not also deliver a click to this
        // view when the finger lifts.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.onLongClickV(v);
                return true;
            }
        });
        target.tvPollPreviewMessageTotalVotes = Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewMessageTotalVotes, "field 'tvPollPreviewMessageTotalVotes'"), R.id.tvPollPreviewMessageTotalVotes, "field 'tvPollPreviewMessageTotalVotes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvPollPreviewMessageViewSummary, "field 'tvPollPreviewMessageViewSummary', method 'viewSummary', and method 'onLongClickV'");
        target.tvPollPreviewMessageViewSummary = Utils.castView(view, R.id.tvPollPreviewMessageViewSummary, "field 'tvPollPreviewMessageViewSummary'", TextView.class);
        view2 = view;
        // DebouncingOnClickListener instances share one enabled flag. The first tap disables it
        // and posts a re-enable to the main thread, so a second tap on the summary or any option
        // before that runs is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The holder's stored summary view is passed rather than p0; both are the same
                // view while bound. adapter, actionListener and the position are read at click
                // time, so a holder reused for another row reports the row it shows now.
                target.adapter.actionListener.onViewClicked(target.tvPollPreviewMessageViewSummary, target.getPosition());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.onLongClickV(v);
                return true;
            }
        });
        target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        // Looked up and type-checked only; the holder does not keep this view
        ImageView ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
        // The six option label texts are required views separate from the six PollOptionView rows
        // bound below. A layout must contain both sets of six, whatever number of options a poll
        // has.
        target.tvOption1PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption1PollPreviewMessage, "field 'tvOption1PollPreviewMessage'"), R.id.tvOption1PollPreviewMessage, "field 'tvOption1PollPreviewMessage'", TextView.class);
        target.tvOption2PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption2PollPreviewMessage, "field 'tvOption2PollPreviewMessage'"), R.id.tvOption2PollPreviewMessage, "field 'tvOption2PollPreviewMessage'", TextView.class);
        target.tvOption3PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption3PollPreviewMessage, "field 'tvOption3PollPreviewMessage'"), R.id.tvOption3PollPreviewMessage, "field 'tvOption3PollPreviewMessage'", TextView.class);
        target.tvOption4PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption4PollPreviewMessage, "field 'tvOption4PollPreviewMessage'"), R.id.tvOption4PollPreviewMessage, "field 'tvOption4PollPreviewMessage'", TextView.class);
        target.tvOption5PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption5PollPreviewMessage, "field 'tvOption5PollPreviewMessage'"), R.id.tvOption5PollPreviewMessage, "field 'tvOption5PollPreviewMessage'", TextView.class);
        target.tvOption6PollPreviewMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvOption6PollPreviewMessage, "field 'tvOption6PollPreviewMessage'"), R.id.tvOption6PollPreviewMessage, "field 'tvOption6PollPreviewMessage'", TextView.class);
        // Options 1 to 6 repeat one pattern. Each gets a required lookup as PollOptionView and is
        // stored in the holder and in one of view3 to view8. A tap is forwarded with p0, the
        // tapped option view itself, together with the position, and a long press is forwarded to
        // onLongClickV.
        view = Utils.findRequiredView(source, R.id.option1PollPreviewMessage, "field 'option1PollPreviewMessage', method 'onOptionsClicked', and method 'onLongClickV'");
        target.option1PollPreviewMessage = Utils.castView(view, R.id.option1PollPreviewMessage, "field 'option1PollPreviewMessage'", PollOptionView.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adapter.actionListener.onViewClicked(p0, target.getPosition());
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
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adapter.actionListener.onViewClicked(p0, target.getPosition());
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
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adapter.actionListener.onViewClicked(p0, target.getPosition());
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
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adapter.actionListener.onViewClicked(p0, target.getPosition());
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
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adapter.actionListener.onViewClicked(p0, target.getPosition());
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
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adapter.actionListener.onViewClicked(p0, target.getPosition());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.onLongClickV(v);
                return true;
            }
        });
        // viewTopSpace is stored without castView, so a view of any View type with this id is
        // accepted.
        target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
        target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target first makes a repeated unbind throw IllegalStateException instead
        // of running twice.
        IndGroupAdapter.PollFinishedViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPollPreviewInitiatedBy = null;
        target.tvPollPreviewQuestion = null;
        target.tvPollPreviewMessageTotalVotes = null;
        target.tvPollPreviewMessageViewSummary = null;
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
        target.frameSelected = null;

        // Listeners are removed through view1 to view8 because the matching target fields were
        // nulled just above. Detaching them stops the views from keeping anonymous listeners that
        // reference the holder after release.
        view1.setOnLongClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2.setOnLongClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3.setOnLongClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4.setOnLongClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5.setOnLongClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6.setOnLongClickListener(null);
        view6 = null;
        view7.setOnClickListener(null);
        view7.setOnLongClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8.setOnLongClickListener(null);
        view8 = null;
    }
}

/*
 * Binds the poll status activity's views and click handlers by resource id. The summary button
 * opens PollSummaryActivity for the poll id taken from the activity's launch intent. The refresh
 * icon shows progress and asks the presenter to fetch the poll again, and all six option rows
 * forward to onOptionsClicked. Each listener is a debouncing listener, so rapid repeat taps are
 * dropped. unbind reverses all of this and may run only once.
 */
package com.norsalor.altmessenger.ui.chat.group.poll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.ui.chat.group.poll.pollsummary.PollSummaryActivity;

public class PollDetailsStatusActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and nulled in unbind. A non-null value means the bindings are still
     * live.
     */
    public PollDetailsStatusActivity target;

    /**
     * These references are kept only so unbind can remove their listeners.
     */
    public View viewSummaryView;
    public View refreshView;
    public View option1View;
    public View option2View;
    public View option3View;
    public View option4View;
    public View option5View;
    public View option6View;

    public PollDetailsStatusActivity_ViewBinding(PollDetailsStatusActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout, so a missing view fails as soon
        // as the binding is created.
        target.layoutPollPreview = Utils.findRequiredView(source, R.id.includedLayoutPollPreviewMessage, "field 'layoutPollPreview'");
        target.layoutLinearOptionsPollPreviewMessage =
                Utils.findRequiredView(source, R.id.layoutLinearOptionsPollPreviewMessage,
                        "field 'layoutLinearOptionsPollPreviewMessage'");
        // castView also checks the view's type, so a layoutBottom that is not a ConstraintLayout
        // fails here too.
        target.layoutBottom = Utils.castView(Utils.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'"), R.id.layoutBottom, "field 'layoutBottom'", ConstraintLayout.class);
        target.tvPollPreviewMessageTotalVotes =
                Utils.castView(Utils.findRequiredView(source, R.id.tvPollPreviewMessageTotalVotes, "field " +
                                "'tvPollPreviewMessageTotalVotes'"), R.id.tvPollPreviewMessageTotalVotes,
                        "field 'tvPollPreviewMessageTotalVotes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvPollPreviewMessageViewSummary, "field 'tvPollPreviewMessageViewSummary' and method 'viewSummary'");
        target.tvPollPreviewMessageViewSummary = Utils.castView(view, R.id.tvPollPreviewMessageViewSummary, "field 'tvPollPreviewMessageViewSummary'", TextView.class);
        viewSummaryView = view;
        viewSummaryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Activity activity = target;
                // Reads the id from the launch intent rather than from the shown message, so the
                // summary can open before any poll has loaded. PollSummaryActivity receives it
                // under poll_id.
                String pollStanzaId = activity.getIntent().getStringExtra("poll_stanza_id");
                Intent intent = new Intent(activity, PollSummaryActivity.class);
                intent.putExtra("poll_id", pollStanzaId);
                activity.startActivity(intent);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPollPreviewMessageRefresh, "field 'ivPollPreviewMessageRefresh' and method 'refreshPoll'");
        // The cast only checks the type. Its result is not stored, and only the view itself is
        // kept for the listener.
        Utils.castView(view, R.id.ivPollPreviewMessageRefresh, "field 'ivPollPreviewMessageRefresh'", ImageView.class);
        refreshView = view;
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                PollDetailsStatusActivity activity = target;
                // Shows progress before fetching again, and showChatMessage hides it when the
                // fetched message arrives.
                activity.showProgress();
                activity.presenter.fetchPollDetails(activity.getIntent().getStringExtra("poll_stanza_id"));
            }
        });
        // Option rows are bound only for their clicks. onOptionsClicked reads each row's tag to
        // find the choice.
        view = Utils.findRequiredView(source, R.id.option1PollPreviewMessage, "method 'onOptionsClicked'");
        option1View = view;
        option1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionsClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.option2PollPreviewMessage, "method 'onOptionsClicked'");
        option2View = view;
        option2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionsClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.option3PollPreviewMessage, "method 'onOptionsClicked'");
        option3View = view;
        option3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionsClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.option4PollPreviewMessage, "method 'onOptionsClicked'");
        option4View = view;
        option4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionsClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.option5PollPreviewMessage, "method 'onOptionsClicked'");
        option5View = view;
        option5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionsClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.option6PollPreviewMessage, "method 'onOptionsClicked'");
        option6View = view;
        option6View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionsClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        PollDetailsStatusActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutPollPreview = null;
        target.layoutLinearOptionsPollPreviewMessage = null;
        target.layoutBottom = null;
        target.tvPollPreviewMessageTotalVotes = null;
        target.tvPollPreviewMessageViewSummary = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the released activity.
        viewSummaryView.setOnClickListener(null);
        viewSummaryView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
        option1View.setOnClickListener(null);
        option1View = null;
        option2View.setOnClickListener(null);
        option2View = null;
        option3View.setOnClickListener(null);
        option3View = null;
        option4View.setOnClickListener(null);
        option4View = null;
        option5View.setOnClickListener(null);
        option5View = null;
        option6View.setOnClickListener(null);
        option6View = null;

        // The base class clears its own bindings last.
        super.unbind();
    }
}

/*
 * Shows one poll, identified by the stanza id in its start intent, and lets the user vote on it.
 * setupSession prepares the header, the choices list and the submit button, then asks the
 * PollPresenter built in onSessionReady to load the poll; showPoll, showError and hideLoading are
 * this screen's PollView side. A tap on a choice row goes to onChoiceSelected, which records
 * selectedPosition and enables submit. Submit then hands that choice's index, the anonymous flag
 * and pollStanzaId to the presenter. messagePoll, replaced on every showPoll, decides whether the
 * rows show choices or results.
 */
package com.norsalor.altmessenger.ui.chat.group.poll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.poll.submit.PollPresenter;
import app.poll.submit.PollView;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.enums.PollStatus;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.chat.group.poll.adapter.PollResultAdapter;
import com.norsalor.altmessenger.ui.chat.group.poll.adapter.SelectPollOptionAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The vote screen of a poll, loaded by the stanza id passed as "poll_stanza_id". An open poll the
 * user has not voted on lists its choices (SelectPollOptionAdapter); a tapped choice is sent through
 * PollPresenter.submitVote. A submitted poll shows its results (PollResultAdapter), and the stanza id
 * goes back to the caller under "updated_message_poll_id".
 */
public class PollDetailsSubmitActivity extends BaseActivity implements PollView, ItemClickListener {

    /**
     * The poll header inside includedLayoutPollPreviewMessage. Bound with
     * ButterKnife.bind(includedPollPreview, layoutPollPreview) by this screen and by
     * PollDetailsStatusActivity.
     */
    public static class IncludedPollPreview {
        @BindView(R.id.tvPollPreviewQuickPollType)
        public TextView tvPollPreviewQuickPollType;
        @BindView(R.id.tvPollPreviewEndsOnDate)
        public TextView tvPollPreviewEndsOnDate;
        @BindView(R.id.tvPollPreviewEndsOnTime)
        public TextView tvPollPreviewEndsOnTime;
        @BindView(R.id.tvPollPreviewInitiatedBy)
        public TextView tvPollPreviewInitiatedBy;
        @BindView(R.id.tvPollPreviewQuestion)
        public TextView tvPollPreviewQuestion;
    }

    @BindView(R.id.includedLayoutPollPreviewMessage)
    public View layoutPollPreview;
    @BindView(R.id.rvPollSubmitChoices)
    public RecyclerView rvPollSubmitChoices;
    @BindView(R.id.cbVoteAnonymously)
    public CheckBox cbVoteAnonymously;
    @BindView(R.id.btnPollSubmit)
    public Button btnPollSubmit;

    public PollPresenter presenter;
    public DataManager dataManager;
    public IncludedPollPreview includedPollPreview;
    public String pollStanzaId;
    public MessagePoll messagePoll;
    /**
     * -1 means no choice yet; it is set back to -1 whenever an unsubmitted poll is shown.
     */
    public int selectedPosition = -1;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_poll_details_submit;
    }

    @Override
    public void onSessionReady() {
        // The presenter is built by hand from the app component; requireNonNull throws a
        // NullPointerException with this message if the component returns no context or settings.
        AppDependencies appComponent = getAppComponent();
        Context componentContext = appComponent.getContext();
        Objects.requireNonNull(componentContext, "Cannot return null from a non-@Nullable component method");
        PollPresenter pollPresenter = new PollPresenter(componentContext);
        // Gives the presenter this screen as its PollView.
        pollPresenter.view = this;
        pollPresenter.dataManager = Objects.requireNonNull(appComponent.getSettings(),
                "Cannot return null from a non-@Nullable component method");
        presenter = pollPresenter;
        dataManager = pollPresenter.dataManager;
        // appData, a field this class gets from BaseActivity, is pointed at the same DataManager
        // the presenter uses.
        appData = dataManager;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.poll_details));
        includedPollPreview = new IncludedPollPreview();
        // Looks the header views up inside layoutPollPreview, so that view must already be bound
        // when this runs.
        ButterKnife.bind(includedPollPreview, layoutPollPreview);
        // Follows the device's 12/24-hour setting: in an English locale, 14:05 shows as "14:05" or
        // as "02:05 PM".
        if (DateFormat.is24HourFormat(this)) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        }
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // The submit button waits for a choice; a tapped row of the choices is the choice.
        btnPollSubmit.setEnabled(false);
        rvPollSubmitChoices.setLayoutManager(new LinearLayoutManager(this));
        // Rows are recycled, so the click listener is set each time a row attaches. Choice rows
        // call onChoiceSelected with their current adapter position, and rows under any other
        // adapter get no listener.
        rvPollSubmitChoices.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnClickListener(rvPollSubmitChoices.getAdapter() instanceof SelectPollOptionAdapter
                        ? v -> onChoiceSelected(rvPollSubmitChoices.getChildAdapterPosition(v)) : null);
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        // pollStanzaId and selectedPosition are read at click time, not now. The button is enabled
        // only after onChoiceSelected has set a valid selectedPosition, which keeps get from
        // receiving -1. What is sent is the choice's own choice index, not the row position.
        btnPollSubmit.setOnClickListener(view -> presenter.submitVote(pollStanzaId,
                messagePoll.getChoices().get(selectedPosition).getChoiceIndex(), cbVoteAnonymously.isChecked()));
        pollStanzaId = intent.getStringExtra("poll_stanza_id");
        presenter.loadPoll(pollStanzaId);
    }

    /** Marks the row at position as the choice and lets the vote be submitted. */
    public void onChoiceSelected(int position) {
        // NO_POSITION comes from a row that is no longer in the adapter; a poll that is not open
        // accepts no new choice.
        if (position == RecyclerView.NO_POSITION || messagePoll.getStatus() != PollStatus.OPEN.getVal()) return;
        selectedPosition = position;
        // Each attached row is checked only if its adapter position equals the choice, and
        // unchecked otherwise. Tapping the third row, for example, gives position 2 and checks
        // just that row.
        for (int i = 0; i < rvPollSubmitChoices.getChildCount(); i++) {
            View row = rvPollSubmitChoices.getChildAt(i);
            ((PollOptionView) row.findViewById(R.id.pollOptionRvItem))
                    .setChecked(rvPollSubmitChoices.getChildAdapterPosition(row) == position);
        }
        btnPollSubmit.setEnabled(true);
    }

    @Override
    public void showPoll(MessagePoll messagePoll) {
        hideProgress();
        this.messagePoll = messagePoll;
        // getExpiryTime is read as milliseconds since the epoch; the date and the time are
        // formatted from it separately.
        Date endsOn = new Date(messagePoll.getExpiryTime());
        // Any status other than open gets the closed label, so all non-open statuses look the same
        // here.
        includedPollPreview.tvPollPreviewQuickPollType.setText(getString(
                messagePoll.getStatus() != PollStatus.OPEN.getVal()
                        ? R.string.poll_preview_quick_poll_type_closed
                        : R.string.poll_preview_quick_poll_type_open));
        includedPollPreview.tvPollPreviewEndsOnDate.setText(dateFormat.format(endsOn));
        includedPollPreview.tvPollPreviewEndsOnTime.setText("at " + timeFormat.format(endsOn));
        // The creator line is filled only when the user made the poll, using the user's own name;
        // otherwise it keeps whatever text it had.
        if (messagePoll.isCreator()) {
            includedPollPreview.tvPollPreviewInitiatedBy.setText("by " + dataManager.getUserName());
        }
        if (messagePoll.getQuestion() != null) { // a poll refreshed after the vote comes without its question
            includedPollPreview.tvPollPreviewQuestion.setText("Q. " + messagePoll.getQuestion());
        }
        List<PollChoice> choices = messagePoll.getChoices();
        if (messagePoll.getIsSubmitted()) {
            // A submitted poll shows its results and is handed back so the caller refreshes it.
            rvPollSubmitChoices.setAdapter(new PollResultAdapter(choices, messagePoll.getTotalVoteCount(),
                    messagePoll.getSelectedOptionIds(), this));
            btnPollSubmit.setVisibility(View.GONE);
            cbVoteAnonymously.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.putExtra("updated_message_poll_id", pollStanzaId);
            setResult(RESULT_OK, intent);
        } else {
            // Showing an unsubmitted poll drops any earlier choice and disables submit until a row
            // is tapped again.
            selectedPosition = -1;
            btnPollSubmit.setEnabled(false);
            rvPollSubmitChoices.setAdapter(new SelectPollOptionAdapter(this, choices));
        }
    }

    /** A result row: the poll's creator sees who voted, on the status screen. */
    @Override
    public void onItemClicked(View view, int position) {
        // messagePoll is null until the first showPoll. Before that, and for users who did not
        // create the poll, a tap does nothing.
        if (messagePoll != null && messagePoll.isCreator()) {
            startActivity(PollDetailsStatusActivity.newIntent(this, pollStanzaId, true));
        }
    }

    @Override
    public void showError(String error) {
        AppUtils.showToast(this, error);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onDestroy() {
        // The presenter's pending work is cleared before the activity goes away.
        presenter.clearDisposables();
        super.onDestroy();
    }
}

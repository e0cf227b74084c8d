/*
 * Shows a poll's current results on one screen. setupSession reads the poll's stanza id from the
 * launch intent and asks the presenter to fetch it. showChatMessage fills up to six option rows,
 * the vote totals, the expiry date and time, and the open or closed label. onSessionReady builds
 * the presenter, and onStart, onStop and onDestroy drive its lifecycle. When the poll's creator
 * taps an option, the voters for that choice load into a bottom sheet, and on back the shown
 * message's stanza id is returned as the result.
 */
package com.norsalor.altmessenger.ui.chat.group.poll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.UserConfigManager;
import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.network.dto.PollChoiceVotersRequest;
import app.createpoll.ui.PollChoiceStatusFragment;
import app.chat.task.presenter.PollDetailsStatusPresenter;
import app.chat.task.presenter.PollVotersObserver;
import app.chat.task.view.MessageInputView;
import app.util.AppUtils;
import app.util.Logger;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.enums.PollStatus;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PollDetailsStatusActivity extends BaseActivity implements MessageInputView {
    /**
     * Builds the launch intent. setupSession reads poll_stanza_id back to fetch the poll, and the
     * view binding's summary and refresh buttons read it from the same intent.
     */
    public static Intent newIntent(final Context context, String messageStanzaId, final boolean shouldSaveResultInDb) {
        Intent intent = new Intent(context, PollDetailsStatusActivity.class);
        intent.putExtra("poll_stanza_id", messageStanzaId);
        intent.putExtra("should_save_result_in_db", shouldSaveResultInDb);
        return intent;
    }

    /**
     * Stays null until onSessionReady assigns it, yet setupSession, onStart, onStop, onDestroy and
     * the option clicks all call into it.
     */
    public PollDetailsStatusPresenter presenter;

    public DataManager dataManager;
    @BindView(R.id.includedLayoutPollPreviewMessage)
    public View layoutPollPreview;
    @BindView(R.id.layoutLinearOptionsPollPreviewMessage)
    public View layoutLinearOptionsPollPreviewMessage;
    @BindView(R.id.layoutBottom)
    public ConstraintLayout layoutBottom;
    @BindView(R.id.tvPollPreviewMessageTotalVotes)
    public TextView tvPollPreviewMessageTotalVotes;
    @BindView(R.id.tvPollPreviewMessageViewSummary)
    public TextView tvPollPreviewMessageViewSummary;
    /**
     * Built by the first showChatMessage call and reused after that. Position i in each list is
     * row i of optionIds, so both lists line up with the poll's choices by position.
     */
    public List<PollOptionView> optionViews;
    public List<TextView> optionTextViews;
    /**
     * Each row pairs a label id with an option view id. showChatMessage takes column 0 as the TextView
     * and column 1 as the PollOptionView, so the column order must stay the same. Six rows give
     * six option slots.
     */
    public final int[][] optionIds = {
            {R.id.tvOption1PollPreviewMessage, R.id.option1PollPreviewMessage},
            {R.id.tvOption2PollPreviewMessage, R.id.option2PollPreviewMessage},
            {R.id.tvOption3PollPreviewMessage, R.id.option3PollPreviewMessage},
            {R.id.tvOption4PollPreviewMessage, R.id.option4PollPreviewMessage},
            {R.id.tvOption5PollPreviewMessage, R.id.option5PollPreviewMessage},
            {R.id.tvOption6PollPreviewMessage, R.id.option6PollPreviewMessage}};
    /**
     * Holder for the views inside the included poll preview layout. setupSession binds it to
     * layoutPollPreview, so its fields are only usable after that.
     */
    public PollDetailsSubmitActivity.IncludedPollPreview includedPollPreview;
    /**
     * Both formats are created in setupSession and used by showChatMessage for the poll's end time
     * and date.
     */
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;
    public Context context;
    /**
     * The last message shown. onOptionsClicked and onBackPressed read it, and it stays null until
     * the first showChatMessage call.
     */
    public ChatMessage chatMessage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_poll_details_status;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.poll_details));
        context = this;
        includedPollPreview = new PollDetailsSubmitActivity.IncludedPollPreview();
        // Binds the holder against the included layout rather than the whole activity, so its
        // fields resolve inside the poll preview only.
        ButterKnife.bind(includedPollPreview, layoutPollPreview);
        // Follows the device's 12 or 24 hour setting. A time of 14:05 shows as 14:05 in the first
        // format and as 02:05 PM in the second.
        if (DateFormat.is24HourFormat(this)) {
            timeFormat = new SimpleDateFormat("HH:mm",
                    Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("hh:mm aa",
                    Locale.getDefault());
        }
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // presenter as is.
        String messageStanzaId = intent.getStringExtra("poll_stanza_id");
        boolean shouldSaveResultInDb = intent.getBooleanExtra("should_save_result_in_db", false);
        presenter.fetchPollDetails(messageStanzaId);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Shows the voters bottom sheet again, with the saved bundle as its arguments and the
        // fragment's getTag() passed as the tag.
        PollChoiceStatusFragment pollChoiceStatusFragment = new PollChoiceStatusFragment();
        pollChoiceStatusFragment.setArguments(savedInstanceState);
        pollChoiceStatusFragment.show(getSupportFragmentManager(), pollChoiceStatusFragment.getTag());
    }

    @Override
    public void onSessionReady() {
        // Wires the presenter by hand: the settings object from the component serves as the
        // presenter's preferences, as its dataManager and as this activity's dataManager. Each
        // getter result is checked, so a null from the component throws NullPointerException here
        // with the given message.
        AppDependencies appComponent = getAppComponent();
        appData = Objects.requireNonNull(appComponent.getSettings(),
                "Cannot return null from a non-@Nullable component method");
        Context componentContext = appComponent.getContext();
        Objects.requireNonNull(componentContext, "Cannot return null from a non-@Nullable component method");
        PollDetailsStatusPresenter statusPresenter = new PollDetailsStatusPresenter(componentContext);
        Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method");
        // The presenter reports back to this activity through its view field.
        statusPresenter.view = this;
        DataManager presenterBaseDataManager = appComponent.getSettings();
        Objects.requireNonNull(presenterBaseDataManager, "Cannot return null from a non-@Nullable component method");
        statusPresenter.preferences = presenterBaseDataManager;
        statusPresenter.dataManager = Objects.requireNonNull(appComponent.getSettings(),
                "Cannot return null from a non-@Nullable component method");
        presenter = statusPresenter;
        DataManager activityDataManager = appComponent.getSettings();
        Objects.requireNonNull(activityDataManager, "Cannot return null from a non-@Nullable component method");
        dataManager = activityDataManager;
    }

    @Override
    public void showChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        // Looks up the twelve views only on the first call. Each starts hidden, and only rows that
        // receive a choice below are made visible.
        if (optionViews == null && optionTextViews == null) {
            optionViews = new ArrayList<>();
            optionTextViews = new ArrayList<>();
            // Column 0 goes to optionTextViews and column 1 to optionViews, so index i in both
            // lists refers to the same row.
            for (int[] id : optionIds) {
                for (int index = 0; index < id.length; index++) {
                    switch (index) {
                        case 0: {
                            TextView textView = findViewById(id[index]);
                            textView.setVisibility(View.GONE);
                            optionTextViews.add(textView);
                            break;
                        }
                        case 1: {
                            PollOptionView pollOptionView = findViewById(id[index]);
                            pollOptionView.setVisibility(View.GONE);
                            optionViews.add(pollOptionView);
                            break;
                        }
                    }
                }
            }
        }
        MessagePoll messagePoll = chatMessage.getMessagePoll();
        // With no poll attached, the method skips the poll details, but it still hides the
        // progress indicator and reveals the shared layouts at the end.
        if (messagePoll != null) {
            // The summary link is for the poll's creator only. For anyone else it is hidden and
            // never gets the stanza id tag.
            if (!messagePoll.isCreator())
                tvPollPreviewMessageViewSummary.setVisibility(View.GONE);
            List<PollChoice> choices = messagePoll.getChoices();
            // Choice i fills row i whatever its own choiceIndex is, and that choiceIndex is stored
            // only as the row's tag.
            for (int index = 0, size = choices.size(); index < size; index++) {
                PollChoice choice = choices.get(index);
                PollOptionView optionView = optionViews.get(index);
                TextView textView = optionTextViews.get(index);

                textView.setText(choice.getText());
                optionView.setValue("");

                textView.setVisibility(View.VISIBLE);
                optionView.setVisibility(View.VISIBLE);

                optionView.setVoteCount(choice.getCount());
                // onOptionsClicked reads this tag back as an int. A null choice index leaves the
                // row with a null tag, so a click on it shows the error toast.
                optionView.setTag(choice.getChoiceIndex());
                // A row is checked and filled only when it has votes, and the zero-total test
                // keeps the division below from dividing by zero. With 3 of 7 votes, 3 * 100 / 7
                // gives 42 in integer division, so the rounded-down percentages can add up to less
                // than 100.
                if (messagePoll.getTotalVoteCount() != 0 && choice.getCount() > 0) {
                    optionView.setChecked(true);
                    optionView.setProgress((choice.getCount() * 100) / messagePoll.getTotalVoteCount());
                } else {
                    optionView.setProgress(0);
                    optionView.setChecked(false);
                }
            }
            Calendar pollEndsCalendar = Calendar.getInstance();
            // The expiry time is taken as milliseconds since the epoch, as the Date constructor
            // expects, and is formatted in the device's default time zone.
            pollEndsCalendar.setTime(new Date(messagePoll.getExpiryTime()));
            String endsOnDate = dateFormat.format(pollEndsCalendar.getTime());
            String endsOnTime = new StringBuilder("at ")
                    .append(timeFormat.format(pollEndsCalendar.getTime())).toString();
            // Starts with the open label and switches to closed for any status value other than
            // OPEN's.
            includedPollPreview.tvPollPreviewQuickPollType.setText(getResources().
                    getString(R.string.poll_preview_quick_poll_type_open));
            if (messagePoll.getStatus() != PollStatus.OPEN.getVal()) {
                includedPollPreview.tvPollPreviewQuickPollType.setText(getResources().
                        getString(R.string.poll_preview_quick_poll_type_closed));
            }
            includedPollPreview.tvPollPreviewEndsOnDate.setText(endsOnDate);
            includedPollPreview.tvPollPreviewEndsOnTime.setText(endsOnTime);

            // The creator sees their own user name, and everyone else sees the name of the
            // message's other party.
            String initiatedBy = new StringBuilder()
                    .append("by ")
                    .append(messagePoll.isCreator() ? dataManager.getUserName() :
                            chatMessage.getMsgToOrFromUserName())
                    .toString();
            includedPollPreview.tvPollPreviewInitiatedBy.setText(initiatedBy);

            includedPollPreview.tvPollPreviewQuestion
                    .setText(new StringBuilder()
                            .append("Q. ")
                            .append(chatMessage.getText()).toString());
            if (messagePoll.isCreator()) {
                // Keyed by R.string.poll_stanza_id, so the stanza id is stored apart from the
                // view's plain tag.
                tvPollPreviewMessageViewSummary.setTag(R.string.poll_stanza_id,
                        chatMessage.getStanzaId());
            }
            String totalVotes = getString(R.string.total_vote_count, messagePoll.getTotalVoteCount());
            tvPollPreviewMessageTotalVotes.setText(totalVotes);
        }
        // Runs whether or not the message had a poll, so every call hides the progress and shows
        // the layouts.
        hideProgress();
        layoutPollPreview.setVisibility(View.VISIBLE);
        layoutLinearOptionsPollPreviewMessage.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMessage) {
        AppUtils.showToast(this, errorMessage);
    }

    @OnClick
    public void onOptionsClicked(final View view) {
        if (view.getTag() != null) {
            // The tag holds the choice index set in showChatMessage, and it is also used as the
            // position in the choices list.
            int optionIndex = (int) view.getTag();
            PollChoice pollChoice = chatMessage.getMessagePoll().getChoices()
                    .get(optionIndex);
            boolean isCreator = chatMessage.getMessagePoll().isCreator();
            // Taps from anyone who is not the creator do nothing.
            if (isCreator) {
                // Loads the voters of the chosen option and shows them in a bottom sheet
                PollDetailsStatusPresenter statusPresenter = presenter;
                String stanzaId = chatMessage.getStanzaId();
                // The request asks for the first 50 voters of the tapped choice, starting at
                // offset 0, for this message's stanza id and the jid held in UserConfigManager.
                // The observer gets the choice, the stanza id and the total vote count so it can
                // build the bottom sheet.
                int totalVoteCount = chatMessage.getMessagePoll().getTotalVoteCount();
                Logger.debug(PollDetailsStatusPresenter.TAG, "fetchPollSubmittedByUsersAndLaunchBottomSheet()");
                DataManager presenterDataManager = statusPresenter.dataManager;
                String accessToken = presenterDataManager.getAccessToken();
                // Throws NullPointerException before any request is sent if the message has no
                // stanza id.
                Objects.requireNonNull(stanzaId);
                String jid = UserConfigManager.jid;
                // Both values go out as strings, so the offset is "0" and a choice index of 2
                // becomes "2".
                String offset = "" + String.valueOf(0L);
                String choiceIndex = "" + String.valueOf(pollChoice.getChoiceIndex().intValue());
                statusPresenter.subscribe(presenterDataManager.fetchPollSubmittedByUsers(accessToken,
                                new PollChoiceVotersRequest(stanzaId, jid, offset, choiceIndex, "50")),
                        new PollVotersObserver(statusPresenter, pollChoice, stanzaId, totalVoteCount,
                                statusPresenter));
            }
        } else {
            AppUtils.showToast(this, context.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with disposeUpdate() in onStop.
        presenter.ensureStatusHelper();
    }

    @Override
    public void onStop() {
        presenter.disposeUpdate();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with the stanza id only once a message has been shown. Before
        // that, the activity finishes with no result set.
        if (chatMessage != null) {
            Intent intent = new Intent();
            intent.putExtra("updated_message_poll_id", chatMessage.getStanzaId());
            setResult(RESULT_OK, intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter's disposables on destroy, after onStop has already called
        // disposeUpdate.
        presenter.clearDisposables();
        super.onDestroy();
    }
}

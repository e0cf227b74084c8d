package com.norsalor.altmessenger.ui.chat.group.poll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.poll.submit.PollPresenter;
import app.poll.submit.PollView;
import app.util.AppUtils;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.enums.PollStatus;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The vote screen of a poll the user has not submitted yet. The poll is loaded by the stanza id
 * passed as "poll_stanza_id"; the chosen option is sent through PollPresenter.submitVote. Once the
 * refreshed poll comes back submitted, the stanza id goes back to the caller under
 * "updated_message_poll_id".
 */
public class PollDetailsSubmitActivity extends BaseActivity implements PollView {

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
    @BindView(R.id.rgPollSubmitChoices)
    public RadioGroup rgPollSubmitChoices;
    @BindView(R.id.cbVoteAnonymously)
    public CheckBox cbVoteAnonymously;
    @BindView(R.id.btnPollSubmit)
    public Button btnPollSubmit;

    public PollPresenter presenter;
    public DataManager dataManager;
    public IncludedPollPreview includedPollPreview;
    public String pollStanzaId;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_poll_details_submit;
    }

    @Override
    public void onSessionReady() {
        AppDependencies appComponent = getAppComponent();
        Context componentContext = appComponent.getContext();
        Objects.requireNonNull(componentContext, "Cannot return null from a non-@Nullable component method");
        PollPresenter pollPresenter = new PollPresenter(componentContext);
        pollPresenter.view = this;
        pollPresenter.dataManager = Objects.requireNonNull(appComponent.getSettings(),
                "Cannot return null from a non-@Nullable component method");
        presenter = pollPresenter;
        dataManager = pollPresenter.dataManager;
        appData = dataManager;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.poll_details));
        includedPollPreview = new IncludedPollPreview();
        ButterKnife.bind(includedPollPreview, layoutPollPreview);
        if (DateFormat.is24HourFormat(this)) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        }
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // The submit button waits for a choice.
        btnPollSubmit.setEnabled(false);
        rgPollSubmitChoices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnPollSubmit.setEnabled(checkedId != -1);
            }
        });
        btnPollSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each radio button carries its choice index as its tag.
                RadioButton checked = findViewById(rgPollSubmitChoices.getCheckedRadioButtonId());
                presenter.submitVote(pollStanzaId, (int) checked.getTag(), cbVoteAnonymously.isChecked());
            }
        });
        pollStanzaId = intent.getStringExtra("poll_stanza_id");
        presenter.loadPoll(pollStanzaId);
    }

    @Override
    public void showPoll(MessagePoll messagePoll) {
        hideProgress();
        // A submitted poll is handed back so the caller refreshes it.
        if (messagePoll.getIsSubmitted()) {
            Intent intent = new Intent();
            intent.putExtra("updated_message_poll_id", pollStanzaId);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        Date endsOn = new Date(messagePoll.getExpiryTime());
        includedPollPreview.tvPollPreviewQuickPollType.setText(getString(
                messagePoll.getStatus() != PollStatus.OPEN.getVal()
                        ? R.string.poll_preview_quick_poll_type_closed
                        : R.string.poll_preview_quick_poll_type_open));
        includedPollPreview.tvPollPreviewEndsOnDate.setText(dateFormat.format(endsOn));
        includedPollPreview.tvPollPreviewEndsOnTime.setText("at " + timeFormat.format(endsOn));
        if (messagePoll.isCreator()) {
            includedPollPreview.tvPollPreviewInitiatedBy.setText("by " + dataManager.getUserName());
        }
        includedPollPreview.tvPollPreviewQuestion.setText("Q. " + messagePoll.getQuestion());
        rgPollSubmitChoices.removeAllViews();
        // Votes go only to an open poll.
        boolean open = messagePoll.getStatus() == PollStatus.OPEN.getVal();
        List<PollChoice> choices = messagePoll.getChoices();
        for (PollChoice choice : choices) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(View.generateViewId());
            radioButton.setText(choice.getText());
            radioButton.setTag(choice.getChoiceIndex());
            radioButton.setEnabled(open);
            rgPollSubmitChoices.addView(radioButton);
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
        presenter.clearDisposables();
        super.onDestroy();
    }
}

/*
 * Shows a poll's result as a list whose first row is the question and whose other rows each hold
 * one choice. Each choice row shows its vote count, a percentage bar and its voters. The adapter
 * holds the formatted question, the vote total and a copy of the choices, and its two inner holder
 * classes read those fields directly when bound. getItemViewType picks the row type from the
 * position, onCreateViewHolder builds the matching holder, and onBindViewHolder passes the
 * position to that holder's bind.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.TaggedMembersAdapter;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import app.search.BaseViewHolder;
import app.connection.MessageUtilsKt;
import app.util2.TextHelpers;

import java.util.ArrayList;
import java.util.List;

public class PollSummaryAdapter extends RecyclerView.Adapter {
    public ArrayList<PollChoice> choices;
    public int totalVotes;
    public String question;
    public Context context;

    public PollSummaryAdapter(Context context, String question, int totalVotes, List<PollChoice> choices) {
        this.context = context;
        // The raw question is inserted into the poll_q string resource, so the question row shows
        // the formatted text and not the bare question.
        this.question = context.getString(R.string.poll_q, question);
        this.totalVotes = totalVotes;
        // Copying into a new list means later adds or removes on the caller's list do not change
        // the rows.
        this.choices = new ArrayList<>(choices);
    }

    @Override
    public int getItemCount() {
        // The extra row is for the question, so with no choices the list still shows the question
        // alone.
        return choices.size() + 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than 111 builds a summary row.
        if (viewType == 111)
            holder = new QuestionViewHolder(TextHelpers.inflateFromGroup(parent, R.layout.poll_question_item, parent, false));
        else
            holder = new SummaryViewHolder(TextHelpers.inflateFromGroup(parent, R.layout.poll_ind_choice_status_item, parent, false));
        return holder;
    }

    // The first row holds the question, every other row one choice.
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 111;
        return 222;
    }


    public class QuestionViewHolder extends BaseViewHolder {
        @BindView(R.id.tvPollSummaryQuestion)
        public ClickPreventableTextView tvPollSummaryQuestion;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            TextView tv=tvPollSummaryQuestion;
            // The text is wrapped in a SpannableString so applyHashTagSpans can attach spans to
            // it. LinkMovementMethod is then set so clickable spans react to taps.
            SpannableString spannableString = new SpannableString(question);
            MessageUtilsKt.applyHashTagSpans(spannableString, false, null, null);
            tv.setText(spannableString);
            tv.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    public class SummaryViewHolder extends BaseViewHolder {
        @BindView(R.id.tvPolIndChoiceStatusItemLabel)
        public TextView tvPolIndChoiceStatusItemLabel;
        @BindView(R.id.tvPollSummaryNilVotes)
        public TextView tvPollSummaryNilVotes;
        @BindView(R.id.optionPolIndChoiceStatusItem)
        public PollOptionView optionPolIndChoiceStatusItem;
        @BindView(R.id.rvPolIndChoiceStatusItemVoterList)
        public RecyclerView rvPolIndChoiceStatusItemVoterList;

        @BindView(R.id.strokeMainPollSummary) public View strokeMainPollSummary;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            // Only the last row hides its divider. With three choices the count is 4, so position
            // 3 gets an invisible stroke while positions 1 and 2 keep theirs. INVISIBLE keeps the
            // space the stroke takes up.
            if(position==getItemCount()-1){
                strokeMainPollSummary.setVisibility(View.INVISIBLE);
            } else {
                strokeMainPollSummary.setVisibility(View.VISIBLE);
            }

            // Choices start after the question row.
            PollChoice choice = choices.get(position - 1);

            tvPolIndChoiceStatusItemLabel.setText(choice.getText());

            optionPolIndChoiceStatusItem.setChecked(true);
            optionPolIndChoiceStatusItem.setClickable(false);
            optionPolIndChoiceStatusItem.setVoteCount(choice.getCount());
            // Progress is an integer percentage of all votes: 3 of 8 votes gives 300 / 8 = 37.
            // With no votes at all the bar is set to 0 instead of dividing by zero.
            if (totalVotes != 0)
                optionPolIndChoiceStatusItem.setProgress((100 * choice.getCount()) / totalVotes);
            else
                optionPolIndChoiceStatusItem.setProgress(0);


            rvPolIndChoiceStatusItemVoterList.setLayoutManager(new LinearLayoutManager(rvPolIndChoiceStatusItemVoterList.getContext()));
            // A null or empty voter list shows the no-votes label in place of the list. Otherwise
            // the label is hidden and a fresh TaggedMembersAdapter lists the voters. Both branches
            // set both visibilities because a holder is reused for other choices.
            if (choice.getContacts() == null||choice.getContacts().size()==0) {
                tvPollSummaryNilVotes.setVisibility(View.VISIBLE);
                rvPolIndChoiceStatusItemVoterList.setVisibility(View.GONE);
            } else {
                tvPollSummaryNilVotes.setVisibility(View.GONE);
                rvPolIndChoiceStatusItemVoterList.setVisibility(View.VISIBLE);
                rvPolIndChoiceStatusItemVoterList.setAdapter(new TaggedMembersAdapter(context, choice.getContacts(),false));
            }

        }
    }
}

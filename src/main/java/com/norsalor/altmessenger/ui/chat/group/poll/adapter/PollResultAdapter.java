/*
 * Shows poll results with one row per PollChoice: the choice text, a checked state when the choice
 * has votes, its vote count, and a percentage bar measured against the totalVotes given at
 * construction. Clicks on a row's option view reach listener with that option view and the row
 * position. The data is fixed once the adapter is constructed.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;

import app.search.BaseViewHolder;
import app.ui.listener.ItemClickListener;
import app.util2.TextHelpers;

import java.util.ArrayList;
import java.util.List;

public class PollResultAdapter extends RecyclerView.Adapter {

    public ArrayList<PollChoice> choices;
    public int totalVotes;
    public ItemClickListener listener;

    public PollResultAdapter(List<PollChoice> choices, int totalVotes, List<Integer> result, ItemClickListener listener) {
        // choices is a copy, so later changes to the caller's list do not change these rows.
        this.choices = new ArrayList<>(choices);
        this.totalVotes = totalVotes;
        if (result != null) {
            new ArrayList<>(result);
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = TextHelpers.inflateFromGroup(parent, R.layout.rv_item_poll_result, parent, false);
        return new ResultHolder(view);
    }

    public class ResultHolder extends BaseViewHolder {

        @BindView(R.id.tvOptionPollResult)
        public TextView tvOptionPollResult;
        @BindView(R.id.optionPollResult)
        public PollOptionView optionPollResult;

        public ResultHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            PollChoice choice = choices.get(position);
            tvOptionPollResult.setText(choice.getText());
            // A choice counts as checked as soon as it has at least one vote.
            if (choice.getCount() > 0) {
                optionPollResult.setChecked(true);
            } else {
                optionPollResult.setChecked(false);
            }
            optionPollResult.setVoteCount(choice.getCount());
            // Integer division rounds down: 2 of 3 votes gives 2*100/3 = 66. A total of zero shows
            // an empty bar instead of dividing by zero.
            if (totalVotes != 0) {
                optionPollResult.setProgress(choice.getCount() * 100 / totalVotes);
            } else {
                optionPollResult.setProgress(0);
            }
        }

        protected void onItemClicked(View view) {
            // getAdapterPosition can be NO_POSITION (-1) if the row is no longer in the adapter.
            listener.onItemClicked(optionPollResult, getAdapterPosition());
        }
    }
}

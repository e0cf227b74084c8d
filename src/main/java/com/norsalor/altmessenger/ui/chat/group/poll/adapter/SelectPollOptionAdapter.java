/*
 * Lists a poll's choices with one row per choice, each drawn as a non-clickable PollOptionView
 * that shows only the choice text. The adapter copies the choices when it is built, and its inner
 * holder reads that copy by row position. All rows share one view type.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;

import app.search.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectPollOptionAdapter extends RecyclerView.Adapter {
    public ArrayList<PollChoice> choices;
    public final Context context;

    public SelectPollOptionAdapter(Context context, List<PollChoice> choices) {
        this.context = context;
        this.choices = new ArrayList<>(choices);
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params, while RecyclerView adds the row itself.
        holder = new SelectOptionHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_select_poll_option, parent, false));
        return holder;
    }


    public class SelectOptionHolder extends BaseViewHolder {

      @BindView(R.id.pollOptionRvItem) public PollOptionView pollOptionView;

        public SelectOptionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            PollChoice choice = choices.get(position);
            // Progress is reset on every bind so a reused row never shows an old bar. Clickability
            // is turned off so the row is for display only.
            pollOptionView.setProgress(0);
            pollOptionView.setValue(choice.getText());
            pollOptionView.setClickable(false);
        }
    }
}

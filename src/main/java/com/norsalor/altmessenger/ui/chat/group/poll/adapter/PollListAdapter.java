package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import app.chat.listeners.TagClickSpan;
import app.search.BaseViewHolder;
import app.webview.TypefaceSpan;
import app.ui.listener.TextPairListener;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PollListAdapter extends RecyclerView.Adapter {

    public Pattern hashtagPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)");
    public Context context;
    public final ArrayList<MessagePoll> polls;
    public TextPairListener itemClickListener;

    public PollListAdapter(Context context, List<MessagePoll> polls, TextPairListener listener) {
        this.context = context;
        this.polls = new ArrayList<>(polls);
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return polls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = TextHelpers.inflateFromGroup(parent, R.layout.polls_list_item, parent, false);
        return new PollListViewHolder(view);
    }

    public class PollListViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.cardPollsListItem)
        public CardView cardPollsListItem;
        @BindView(R.id.ivTextDrawable)
        public ImageView ivTextDrawable;
        @BindView(R.id.tvPollsListItemQuestion)
        public ClickPreventableTextView tvPollsListItemQuestion;
        @BindView(R.id.tvPollsListItemEndDate)
        public TextView tvPollsListItemEndDate;
        @BindView(R.id.tvPollsListItemGroupName)
        public TextView tvPollsListItemGroupName;
        public SimpleDateFormat dateFormat;

        public PollListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (android.text.format.DateFormat.is24HourFormat(view.getContext())) {
                dateFormat = new SimpleDateFormat("dd MMM yyyy '|' HH:mm", Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat("dd MMM yyyy '|' hh:mm a", Locale.getDefault());
            }
            cardPollsListItem.setOnClickListener(this);
            tvPollsListItemQuestion.setOnClickListener(this);
            view.setOnClickListener(this);
            tvPollsListItemEndDate.setOnClickListener(this);
            tvPollsListItemGroupName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onViewClicked(v, getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            MessagePoll poll = polls.get(position);
            String colorCode = poll.getColorCode();
            if (TextUtils.isEmpty(colorCode)) {
                colorCode = AppUtils.pickRandomString(new SecureRandom());
            }
            if (TextUtils.isEmpty(colorCode)) {
                colorCode = "#ee4180";
            }
            TextDrawable drawable = ((TextDrawable.Builder) TextDrawable.builder()).buildRound("", Color.parseColor(colorCode));
            ivTextDrawable.setImageDrawable(drawable);
            TextView questionView = tvPollsListItemQuestion;
            String question = poll.getQuestion();
            String jid = poll.getGroupJid();
            SpannableString spanString = new SpannableString(question);
            Matcher matcher = hashtagPattern.matcher(question);
            while (matcher.find()) {
                int matchStart = matcher.start();
                int matchEnd = matcher.end();
                spanString.setSpan(new TagClickSpan(matcher.group(), itemClickListener, jid), matchStart,
                        matchEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        matchStart, matchEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(1.02F),
                        matchStart, matchEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Typeface typeface = Build.VERSION.SDK_INT >= 26
                        ? context.getResources().getFont(R.font.open_sans_semibold)
                        : ResourcesCompat.getFont(context, R.font.open_sans_semibold);
                spanString.setSpan(new TypefaceSpan(typeface),
                        matchStart, matchEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            questionView.setMovementMethod(new LinkMovementMethod());
            questionView.setText(spanString);

            String endDate = dateFormat.format(new Date(poll.getExpiryTime()));
            tvPollsListItemEndDate.setText(endDate);

            if (!TextUtils.isEmpty(poll.getGroupName())) {
                tvPollsListItemGroupName.setVisibility(View.VISIBLE);
                tvPollsListItemGroupName.setText(poll.getGroupName());
            } else {
                tvPollsListItemGroupName.setVisibility(View.GONE);
            }
        }
    }
}

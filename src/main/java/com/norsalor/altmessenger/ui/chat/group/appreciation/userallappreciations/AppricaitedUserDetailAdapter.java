package com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.appreciate.details.AppreciatedUserDetails;
import app.appreciate.model.AppreciatedUser;
import app.chat.listeners.TagClickSpan;
import app.search.BaseViewHolder;
import app.util2.TextHelpers;
import app.util.AppUtils;
import app.webview.TypefaceSpan;
import app.config.UserConfigManager;
import app.ui.listener.TextPairListener;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppricaitedUserDetailAdapter extends RecyclerView.Adapter {

    public Pattern hashtagPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)");

    public List<AppreciatedUserDetails> appreciations;
    public Context context;
    public Typeface typeface;
    public AppreciatedUser currentAppreciation;

    public TextPairListener clickListener;

    @Override
    public int getItemCount() {
        return Objects.nonNull(appreciations) ? appreciations.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = TextHelpers.inflateFromGroup(parent, R.layout.item_appreciation, parent, false);
        return new UsersViewHolder(itemView);
    }

    public AppricaitedUserDetailAdapter(Context context, List<AppreciatedUserDetails> appreciations,
                                        AppreciatedUser currentAppreciation, TextPairListener clickListener) {
        this.appreciations = appreciations;
        this.context = context;
        this.currentAppreciation = currentAppreciation;
        this.clickListener = clickListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.typeface = context.getResources().getFont(R.font.open_sans_semibold);
        } else {
            this.typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold);
        }
    }

    public class UsersViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_text_drawable)
        public ImageView mTextDrawable;

        @BindView(R.id.circular_image_user)
        public CircleImageView mCircleImageView;

        @BindView(R.id.tv_appreciated_user)
        public TextView mAppreciatedUser;

        @BindView(R.id.tv_user_designation)
        public TextView mUserDesignation;

        @BindView(R.id.tv_feedback)
        public ClickPreventableTextView mUserFeedback;

        @BindView(R.id.tv_appreciated_by)
        public TextView mAppreciatedByUser;

        @BindView(R.id.tvDate)
        public TextView mDate;

        @BindView(R.id.tvShareAppreciation)
        public TextView tvShareAppreciation;

        @BindView(R.id.tvEditAppreciation)
        public TextView tvEditAppreciation;

        public UsersViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mTextDrawable.setOnClickListener(this);
            mCircleImageView.setOnClickListener(this);
            mAppreciatedUser.setOnClickListener(this);
            mUserFeedback.setOnClickListener(this);
            tvShareAppreciation.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onViewClicked(v, getAdapterPosition());
        }

        @Override
        public void bind(int position) {

            AppreciatedUserDetails userDetails = appreciations.get(position);

            ContactDetail contactDetail = userDetails.getContactDetail();

            String appreciatedMessage = userDetails.getAppreciatedMessage();

            String timeStamp = userDetails.getTimeStamp();

            String currentChatJid = currentAppreciation.getContactDetail().getJid();

            String currentChatCommonName = currentAppreciation.getContactDetail().getName();

            String designation = currentAppreciation.getContactDetail().getDesignation();

            String thumbImageUrl = currentAppreciation.getContactDetail().getImageOriginalUrl();;

            currentAppreciation.getContactDetail().getChatType();

            String currentChatBgColor = currentAppreciation.getContactDetail().getColorCode();

            if (!TextUtils.isEmpty(timeStamp)){
                long currentMessageTime = Long.parseLong(timeStamp);
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(AppUtils.formatDateLabel(currentMessageTime));

                // The date label is only shown for the first item of each day.
                if (position == 0 || TextUtils.isEmpty(appreciations.get(position - 1).getTimeStamp())) {
                    mDate.setVisibility(View.VISIBLE);
                } else {
                    AppreciatedUserDetails previousMessage = appreciations.get(position - 1);
                    String previousTime = previousMessage.getTimeStamp();
                    long previousMessageUTCTime = Long.parseLong(previousTime);
                    String currentMessageDate = AppUtils.formatDateLabel(currentMessageTime);
                    String previousMessageDate = AppUtils.formatDateLabel(previousMessageUTCTime);
                    if (currentMessageDate.equalsIgnoreCase(previousMessageDate)) {
                        mDate.setVisibility(View.GONE);
                    } else {
                        mDate.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(currentChatCommonName)){
                mAppreciatedUser.setText(currentChatCommonName);
            }

            if (!TextUtils.isEmpty(designation)) {
                mUserDesignation.setText(designation);
            }

            if (!TextUtils.isEmpty(appreciatedMessage)) {
                String feedbackText = context.getString(R.string.text_feedback, appreciatedMessage);
                SpannableString spannableString = new SpannableString(feedbackText);
                Matcher matcher = hashtagPattern.matcher(feedbackText);
                while (matcher.find()) {
                    int matchStart = matcher.start();
                    int matchEnd = matcher.end();
                    spannableString.setSpan(new TagClickSpan(matcher.group(), clickListener, null),
                            matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), matchStart, matchEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(1.02f), matchStart, matchEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TypefaceSpan(typeface), matchStart, matchEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mUserFeedback.setMovementMethod(new LinkMovementMethod());
                mUserFeedback.setText(spannableString);
            } else {
                mUserFeedback.setText("");
            }

            AppUtils.setAvatarWithSize(mTextDrawable, currentChatBgColor, currentChatCommonName,
                    mCircleImageView, thumbImageUrl, ChatType.ONE_TO_ONE, typeface);

            if (UserConfigManager.dashboardEnabled){
                if (currentChatJid.equals(UserConfigManager.jid)){
                    tvShareAppreciation.setVisibility(View.VISIBLE);
                } else {
                    tvShareAppreciation.setVisibility(View.GONE);
                }
            } else {
                tvShareAppreciation.setVisibility(View.GONE);
            }

            tvEditAppreciation.setVisibility(View.GONE);

            if (Objects.nonNull(contactDetail)) {

                String commonName = contactDetail.getName();

                if (!TextUtils.isEmpty(commonName)) {
                    mAppreciatedByUser.setText(commonName);
                } else {
                    mAppreciatedByUser.setText("");
                }
            } else {
                mAppreciatedByUser.setText("");
            }
        }
    }
}

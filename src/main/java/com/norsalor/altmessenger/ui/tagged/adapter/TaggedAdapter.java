package com.norsalor.altmessenger.ui.tagged.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;

import app.ui.listener.DraravoActionListener;
import app.chat.listeners.TagClickSpan;
import app.search.BaseViewHolder;
import app.search.ConcreteViewHolder;
import app.util.AppUtils;
import app.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaggedAdapter extends RecyclerView.Adapter {

    public final List<ChatMessage> messages;
    public final SparseBooleanArray selectedPositions;
    public final SimpleDateFormat timeFormat;
    public final SimpleDateFormat dateFormat;
    public final String locationLabel;
    public final String photoLabel;
    public final String videoLabel;
    public final String gifLabel;
    public final String documentLabel;
    public Context context;
    public DraravoActionListener listener;

    public TaggedAdapter(Context context, List<ChatMessage> messages, DraravoActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
        selectedPositions = new SparseBooleanArray();
        locationLabel = context.getString(R.string.location);
        photoLabel = context.getString(R.string.photo);
        videoLabel = context.getString(R.string.video);
        gifLabel = context.getString(R.string.gif);
        documentLabel = context.getString(R.string.document);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        if (message != null) {
            MessageType messageType = message.getMessageTypeEnum();
            SentOrReceived sentOrReceived = message.getSentOrReceivedEnum();
            if (message.isReply()) {
                return sentOrReceived == SentOrReceived.SENT ? 120 : 121;
            } else {
                switch (messageType.ordinal()) {
                    case 2: // text
                        return sentOrReceived == SentOrReceived.SENT ? 1 : 2;
                    case 3: // location
                        return sentOrReceived == SentOrReceived.SENT ? 5 : 6;
                    case 5: // file
                    case 6: // link preview
                    case 28: // voice message
                        return sentOrReceived == SentOrReceived.SENT ? 5 : 6;
                }
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_text_sent, parent, false);
                return new TagTextViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_text_received, parent, false);
                return new TagTextViewHolder(view);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_link_sent, parent, false);
                return new TagOtherMediaViewHolder(view);
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_link_received, parent, false);
                return new TagOtherMediaViewHolder(view);
            case 120:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_sent_reply, parent, false);
                return new ReplyViewHolder(view);
            case 121:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_received_reply, parent, false);
                return new ReplyViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                return new ConcreteViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.bind(position);
    }

    public ChatMessage getSelectedMessage() {
        if (getSelectedCount() == 1) {
            int pos = selectedPositions.keyAt(0);
            return messages.get(pos);
        }
        return null;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void toggleSelection(int pos) {
        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);
            messages.get(pos).setSelected(false);
        } else {
            selectedPositions.put(pos, true);
            messages.get(pos).setSelected(true);
        }
        notifyItemChanged(pos);
    }

    public static void bindTimestamps(TaggedAdapter adapter, TextView tvDate, TextView tvSeenTime, long timestamp) {
        tvDate.setText(adapter.dateFormat.format(timestamp));
        tvSeenTime.setText(adapter.timeFormat.format(timestamp));
    }

    public final void formatMentions(SentOrReceived sentOrReceived, TextView tvMessage, String stringMessage) throws Exception {
        String ashHash = "-ashhas-";
        Pattern pattern = Pattern.compile("-ashhas-(.*?)-ashhas-");
        Matcher regexMatcher = pattern.matcher(stringMessage);
        List<TagClickSpan.TagInfo> tagInfos = new ArrayList();
        String formattedMessage = stringMessage;

        while (regexMatcher.find()) {
            String completeText = stringMessage.substring(regexMatcher.start(), regexMatcher.end());
            String trimmedStr = completeText.trim().substring(ashHash.length(), completeText.length() - ashHash.length());
            String[] mainArray = trimmedStr.split(",");
            if (mainArray.length == 2) {
                String displayText = mainArray[1].trim();
                String mobile = mainArray[0].trim();
                formattedMessage = formattedMessage.replace(completeText, new StringBuilder("\u0002 @").append(displayText.trim()).append(" ").append("\u0002").toString());
                tagInfos.add(new TagClickSpan.TagInfo(mobile, displayText));
            }
        }

        Pattern markerPattern = Pattern.compile("\u0002(.*?)\u0002");
        Matcher markerMatcher = markerPattern.matcher(formattedMessage);
        SpannableString stringBuilder = new SpannableString(formattedMessage);
        int index = 0;

        while (markerMatcher.find()) {
            int startIndex = markerMatcher.start();
            int endIndex = markerMatcher.end();
            if (sentOrReceived == SentOrReceived.SENT) {
                stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            stringBuilder.setSpan(new RelativeSizeSpan(1.02F), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new TagClickSpan(tagInfos.get(index), listener), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ++index;
        }

        tvMessage.setText(stringBuilder);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setMessageText(TextView tvMessageText, String text, ChatType chatType, SentOrReceived sentOrReceived) {
        if (TextUtils.isEmpty(text)) {
            tvMessageText.setText("");
            return;
        }
        tvMessageText.setVisibility(View.VISIBLE);
        if (chatType == ChatType.GROUP && text.contains("-ashhas-")) {
            try {
                formatMentions(sentOrReceived, tvMessageText, text);
            } catch (Exception e) {
                e.printStackTrace();
                tvMessageText.setText(text);
            }
        } else if (text.length() == 2) {
            String pattern = "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])";
            Pattern mPattern = Pattern.compile(pattern);
            Matcher matcher = mPattern.matcher(text);
            if (matcher.find()) {
                SpannableString spanString = new SpannableString(text);
                spanString.setSpan(new RelativeSizeSpan(3f), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMessageText.setText(spanString);
            } else {
                tvMessageText.setText(text);
            }
        } else {
            tvMessageText.setText(text);
        }
    }

    public abstract class TagBaseViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.tvDate)
        public TextView tvDate;
        @BindView(R.id.tvMessageText)
        public TextView tvMessageText;
        @BindView(R.id.tvSeenTime)
        public TextView tvSeenTime;
        @BindView(R.id.constraintLayout)
        public ConstraintLayout constraintLayout;
        @BindView(R.id.frameSelected)
        public FrameLayout frameSelected;
        @BindView(R.id.forwadedTag)
        public View forwardedTag;

        public TagBaseViewHolder(View baseView) {
            super(baseView);
            ButterKnife.bind(this, baseView);
            constraintLayout.setOnClickListener(this);
            constraintLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onViewClicked(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onViewLongClicked(v, getAdapterPosition());
            return true;
        }
    }


    public class TagTextViewHolder extends TaggedAdapter.TagBaseViewHolder {

        public TagTextViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            ChatMessage message = messages.get(position);
            bindTimestamps(TaggedAdapter.this, tvDate, tvSeenTime, message.getTimeStamp());
            setMessageText(tvMessageText, message.getText(), message.getChatTypeEnum(), message.getSentOrReceivedEnum());
            frameSelected.setVisibility(message.isSelected() ? View.VISIBLE : View.GONE);
            forwardedTag.setVisibility(message.getForward() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public abstract class TagOtherMsgViewHolder extends TaggedAdapter.TagBaseViewHolder {

        @BindView(R.id.cardLinkPreview)
        public CardView cardLinkPreview;
        @BindView(R.id.ivLinkIcon)
        public ImageView ivLinkIcon;
        @BindView(R.id.tvLinkTitleDesc)
        public TextView tvLinkTitleDesc;
        @BindView(R.id.tvLinkHostName)
        public TextView tvLinkHostName;

        @BindView(R.id.cardLocation)
        public CardView cardLocation;
        @BindView(R.id.ivLocImage)
        public ImageView ivLocImage;

        @BindView(R.id.cardFile)
        public CardView cardFile;

        @BindView(R.id.layoutImageVideoGif)
        public RelativeLayout layoutImageVideoGif;
        @BindView(R.id.ivImageVideoGifImage)
        public ImageView ivImageVideoGifImage;
        @BindView(R.id.layoutImageVideoGifActionAndProgress)
        public RelativeLayout layoutImageVideoGifActionAndProgress;
        @BindView(R.id.ivImageVideoGifActionIcon)
        public ImageView ivImageVideoGifActionIcon;
        @BindView(R.id.progressBarImageVideoGif)
        public CircularProgressBar progressBarImageVideoGif;
        @BindView(R.id.layoutDoc)
        public RelativeLayout layoutDoc;
        @BindView(R.id.layoutDocProgress)
        public RelativeLayout layoutDocProgress;
        @BindView(R.id.ivDocImage)
        public ImageView ivDocImage;
        @BindView(R.id.progressBarDoc)
        public CircularProgressBar progressBarDoc;
        @BindView(R.id.ivDocActionIcon)
        public ImageView ivDocActionIcon;
        @BindView(R.id.tvDocName)
        public TextView tvDocName;
        @BindView(R.id.layoutAudio)
        public RelativeLayout layoutAudio;
        @BindView(R.id.layoutAudioProgress)
        public RelativeLayout layoutAudioProgress;
        @BindView(R.id.ivAudioImage)
        public ImageView ivAudioImage;
        @BindView(R.id.progressBarAudio)
        public CircularProgressBar progressBarAudio;
        @BindView(R.id.ivAudioActionIcon)
        public ImageView ivAudioActionIcon;
        @BindView(R.id.tvAudioName)
        public TextView tvAudioName;
        @BindView(R.id.seekBar)
        public SeekBar seekBar;
        @BindView(R.id.forwadedTag)
        public View forwardedTag;

        public TagOtherMsgViewHolder(View itemView) {
            super(itemView);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        Logger.debug("IndGroupAdapter", "seeked by user");
                        getAdapter().listener.onRangeSelected(getAdapterPosition(), progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }
        final TaggedAdapter getAdapter() {
            return TaggedAdapter.this;
        }
    }



    public class TagOtherMediaViewHolder extends TaggedAdapter.TagOtherMsgViewHolder {

        public TagOtherMediaViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            ChatMessage message = messages.get(position);
            bindTimestamps(TaggedAdapter.this, tvDate, tvSeenTime, message.getTimeStamp());
            MessageType messageType = message.getMessageTypeEnum();
            SentOrReceived sentOrReceived = null;
            switch (messageType.ordinal()) {
                case 6: // link preview
                    MessageLinkPreview linkPreview = message.getLinkPreview();
                    cardLocation.setVisibility(View.GONE);
                    cardFile.setVisibility(View.GONE);
                    layoutAudio.setVisibility(View.GONE);
                    if (linkPreview != null) {
                        cardLinkPreview.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(linkPreview.getLinkIconUrl())) {
                            ivLinkIcon.setVisibility(View.VISIBLE);
                            AppUtils.loadUrlImage(ivLinkIcon, linkPreview.getLinkIconUrl());
                        } else {
                            ivLinkIcon.setVisibility(View.GONE);
                        }
                        SpannableString title = AppUtils.buildLinkPreviewSpan(linkPreview, Color.BLACK);
                        if (title != null) {
                            tvLinkTitleDesc.setText(title);
                        } else {
                            tvLinkTitleDesc.setText("");
                        }
                        if (!TextUtils.isEmpty(linkPreview.getLinkHostName())) {
                            tvLinkHostName.setText(linkPreview.getLinkHostName());
                        } else {
                            tvLinkHostName.setText("");
                        }
                    } else {
                        cardLinkPreview.setVisibility(View.GONE);
                    }
                    setMessageText(tvMessageText, message.getText(), message.getChatTypeEnum(), message.getSentOrReceivedEnum());
                    break;
                case 3: // location
                    MessageLocation location = message.getLocation();
                    cardLinkPreview.setVisibility(View.GONE);
                    cardFile.setVisibility(View.GONE);
                    layoutAudio.setVisibility(View.GONE);
                    if (location != null) {
                        cardLocation.setVisibility(View.VISIBLE);
                        String staticMapUrl = AppUtils.buildStaticMapUrl(location.getLat(), location.getLng());
                        if (!TextUtils.isEmpty(staticMapUrl)) {
                            AppUtils.loadUrlImage(ivLocImage, staticMapUrl);
                        }
                    } else {
                        cardLocation.setVisibility(View.GONE);
                    }
                    setMessageText(tvMessageText, message.getText(), message.getChatTypeEnum(), message.getSentOrReceivedEnum());
                    break;
                case 5: // file
                    MessageFile messageFile = message.getMessageFile();
                    sentOrReceived = message.getSentOrReceivedEnum();
                    cardLinkPreview.setVisibility(View.GONE);
                    cardLocation.setVisibility(View.GONE);
                    if (messageFile != null) {
                        cardFile.setVisibility(View.VISIBLE);
                        layoutImageVideoGif.setVisibility(View.GONE);
                        layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                        layoutDoc.setVisibility(View.GONE);
                        layoutDocProgress.setVisibility(View.GONE);
                        layoutAudio.setVisibility(View.GONE);
                        int fileType = messageFile.getFileType().ordinal();
                        File localFile;
                        boolean fileExists;
                        String localFilePath;
                        String fileThumbnailUrl;

                        switch (fileType) {
                            case 1: // image
                            case 2: // video
                            case 3: // gif
                                layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                                layoutImageVideoGif.setVisibility(View.VISIBLE);
                                layoutAudio.setVisibility(View.GONE);
                                localFile = null;
                                fileExists = false;
                                localFilePath = messageFile.getFileLocalPath();
                                if (!TextUtils.isEmpty(localFilePath)) {
                                    localFile = new File(localFilePath);
                                    fileExists = localFile.exists();
                                }

                                if (sentOrReceived == SentOrReceived.RECEIVED) {
                                    layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                                    progressBarImageVideoGif.setVisibility(View.GONE);
                                    ivImageVideoGifActionIcon.setVisibility(View.GONE);
                                    layoutAudio.setVisibility(View.GONE);

                                    if (messageFile.isFileDownloaded() && fileExists) {
                                        AppUtils.loadImageFileTouch(ivImageVideoGifImage, localFile);
                                        layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                                        ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);

                                        switch (messageFile.getFileType().ordinal()) {
                                            case 2: // video
                                                ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_play_icon);
                                                break;
                                            case 3: // gif
                                                ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_gif);
                                                break;
                                            default:
                                                layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                                                ivImageVideoGifActionIcon.setVisibility(View.GONE);
                                                break;
                                        }

                                    } else {
                                        fileThumbnailUrl = messageFile.getFileThumbnailUrl();
                                        if (TextUtils.isEmpty(fileThumbnailUrl)) {
                                            fileThumbnailUrl = messageFile.getFileUrl();
                                        }
                                        if (!TextUtils.isEmpty(fileThumbnailUrl)) {
                                            AppUtils.loadUrlImage(ivImageVideoGifImage, fileThumbnailUrl);
                                        }
                                    }
                                } else {

                                    layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                                    progressBarImageVideoGif.setVisibility(View.GONE);
                                    ivImageVideoGifActionIcon.setVisibility(View.GONE);
                                    layoutAudio.setVisibility(View.GONE);

                                    if (messageFile.isFileDownloaded() && fileExists) {
                                        AppUtils.loadImageFileTouch(ivImageVideoGifImage, localFile);
                                        layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                                        ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);

                                        switch (messageFile.getFileType().ordinal()) {
                                            case 2: // video
                                                ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_play_icon);
                                                break;
                                            case 3: // gif
                                                ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_gif);
                                                break;
                                            default:
                                                layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                                                ivImageVideoGifActionIcon.setVisibility(View.GONE);
                                                break;
                                        }

                                        AppUtils.loadImageFileTouch(ivImageVideoGifImage, localFile);

                                    } else {
                                        fileThumbnailUrl = messageFile.getFileThumbnailUrl();
                                        if (TextUtils.isEmpty(fileThumbnailUrl)) {
                                            fileThumbnailUrl = messageFile.getFileUrl();
                                        }
                                        if (!TextUtils.isEmpty(fileThumbnailUrl)) {
                                            AppUtils.loadUrlImage(ivImageVideoGifImage, fileThumbnailUrl);
                                        }
                                    }
                                }
                                break;
                            case 4: // document
                                String fileExtension = messageFile.getFileExtension();
                                int documentIcon = AppUtils.getDocumentIcon(fileExtension);
                                AppUtils.loadImageRes(ivDocImage, documentIcon);
                                layoutDoc.setVisibility(View.VISIBLE);
                                layoutDocProgress.setVisibility(View.GONE);
                                progressBarDoc.setVisibility(View.GONE);
                                ivDocActionIcon.setVisibility(View.GONE);

                                String docName = messageFile.getOriginalFileName();
                                if (TextUtils.isEmpty(docName)) {
                                    docName = messageFile.getFileName();
                                }
                                if (TextUtils.isEmpty(docName)) {
                                    docName = "";
                                }

                                if (sentOrReceived == SentOrReceived.RECEIVED) {
                                    tvDocName.setTextColor(context.getResources().getColor(android.R.color.black));
                                } else {
                                    tvDocName.setTextColor(context.getResources().getColor(android.R.color.white));
                                }
                                tvDocName.setText(docName);

                                break;
                        } // end of switch

                    } else {
                        cardFile.setVisibility(View.GONE);
                    }

                    // check for caption
                    if (message.getMessageFile() != null && message.getMessageFile().hasCaption()) {
                        setMessageText(tvMessageText, message.getText(), message.getChatTypeEnum(), message.getSentOrReceivedEnum());
                    } else {
                        tvMessageText.setVisibility(View.GONE);
                    }
                    break;
                case 28: // voice message
                    messageFile = message.getMessageFile();
                    sentOrReceived = message.getSentOrReceivedEnum();
                    cardLinkPreview.setVisibility(View.GONE);
                    cardLocation.setVisibility(View.GONE);
                    if (messageFile != null) {
                        cardFile.setVisibility(View.GONE);
                        layoutImageVideoGif.setVisibility(View.GONE);
                        layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                        layoutDoc.setVisibility(View.GONE);
                        layoutDocProgress.setVisibility(View.GONE);
                        layoutAudio.setVisibility(View.VISIBLE);

                        int resourceId = 0;
                        if (sentOrReceived == SentOrReceived.RECEIVED) {
                            if (!messageFile.isPlaying()) {
                                resourceId = R.drawable.ic_play_receiver;
                            } else {
                                resourceId = R.drawable.ic_stop_receiver;
                            }
                        } else {
                            if (!messageFile.isPlaying()) {
                                resourceId = R.drawable.ic_play_sender;
                            } else {
                                resourceId = R.drawable.ic_stop_sender;
                            }
                        }

                        seekBar.setMax((int) messageFile.getAudioSeconds());
                        seekBar.setProgress((int) messageFile.getSeekTo());

                        ivAudioImage.setImageResource(resourceId);
                        ivAudioImage.setOnClickListener(this);

                        layoutAudio.setVisibility(View.VISIBLE);
                        layoutAudioProgress.setVisibility(View.GONE);
                        progressBarAudio.setVisibility(View.GONE);
                        ivAudioActionIcon.setVisibility(View.GONE);

                        if (sentOrReceived == SentOrReceived.RECEIVED) {
                            tvAudioName.setTextColor(context.getResources().getColor(android.R.color.black));
                        } else {
                            tvAudioName.setTextColor(context.getResources().getColor(android.R.color.white));
                        }
                        tvAudioName.setText(messageFile.getAudioDurationFormattedText());
                    } else {
                        layoutAudio.setVisibility(View.GONE);
                    }
                    tvMessageText.setVisibility(View.GONE);
                    break;
            } // end of switch

            frameSelected.setVisibility(message.isSelected() ? View.VISIBLE : View.GONE);
            forwardedTag.setVisibility(message.getForward() == 1 ? View.VISIBLE : View.GONE);
        }

    }

    public class ReplyViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.tvDate)
        public TextView tvDate;
        @BindView(R.id.tvReplyParentMsgSenderName)
        public TextView tvReplyParentMsgSenderName;
        @BindView(R.id.tvReplyText)
        public TextView tvReplyText;
        @BindView(R.id.ivReplyIconLinkPreview)
        public ImageView ivReplyIconLinkPreview;
        @BindView(R.id.ivReplyIconMediaAndMap)
        public ImageView ivReplyIconMediaAndMap;
        @BindView(R.id.cardReply)
        public CardView cardReply;
        @BindView(R.id.tvMessageText)
        public TextView tvMessageText;
        @BindView(R.id.tvSeenTime)
        public TextView tvSeenTime;
        @BindView(R.id.ivTagIcon)
        public ImageView ivTagIcon;
        @BindView(R.id.constraintLayout)
        public ConstraintLayout constraintLayout;
        @BindView(R.id.frameSelected)
        public FrameLayout frameSelected;

        public ReplyViewHolder(View baseView) {
            super(baseView);
            ButterKnife.bind(this, baseView);
            constraintLayout.setOnClickListener(this);
            constraintLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onViewClicked(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onViewLongClicked(v, getAdapterPosition());
            return true;
        }

        @Override
        public void bind(int position) {
            ChatMessage message = messages.get(position);
            bindTimestamps(TaggedAdapter.this, tvDate, tvSeenTime, message.getTimeStamp());
            setMessageText(tvMessageText, message.getText(), message.getChatTypeEnum(), message.getSentOrReceivedEnum());

            ParentMessage parentMessage = message.getReplyParentMessage();
            if (parentMessage == null) {
                cardReply.setVisibility(View.GONE);
            } else {
                cardReply.setVisibility(View.VISIBLE);
                String name = parentMessage.getSenderName();
                String jid = parentMessage.getSenderJid();
                if (TextUtils.isEmpty(jid)) {
                    tvReplyParentMsgSenderName.setText(name);
                } else if (jid.equals(name)) {
                    tvReplyParentMsgSenderName.setText("You");
                } else {
                    tvReplyParentMsgSenderName.setText(name);
                }
                ivReplyIconLinkPreview.setVisibility(View.GONE);
                ivReplyIconMediaAndMap.setVisibility(View.GONE);

                MessageType messageType = parentMessage.getMessageType();
                switch (messageType.ordinal()) {
                    case 2: // text
                        setMessageText(tvReplyText, parentMessage.getText(), message.getChatTypeEnum(), message.getSentOrReceivedEnum());
                        break;
                    case 3: // location
                        tvReplyText.setText(locationLabel);
                        MessageLocation messageLocation = parentMessage.getMessageLocation();
                        if (messageLocation != null) {
                            String staticMapUrl = AppUtils.buildStaticMapUrl(messageLocation.getLat(), messageLocation.getLng());
                            ivReplyIconMediaAndMap.setVisibility(View.VISIBLE);
                            AppUtils.loadUrlImage(ivReplyIconMediaAndMap, staticMapUrl);
                        }
                        break;
                    case 6: // link preview
                        tvReplyParentMsgSenderName.setText(parentMessage.getSenderName());
                        tvReplyText.setText(parentMessage.getText());
                        MessageLinkPreview messageLinkPreview = parentMessage.getMessageLinkPreview();
                        if (messageLinkPreview != null && !TextUtils.isEmpty(messageLinkPreview.getLinkIconUrl())) {
                            ivReplyIconLinkPreview.setVisibility(View.VISIBLE);
                            AppUtils.loadUrlImage(ivReplyIconLinkPreview, messageLinkPreview.getLinkIconUrl());
                        }
                        break;
                    case 5: // file
                        ivReplyIconMediaAndMap.setVisibility(View.VISIBLE);
                        MessageFile messageFile = parentMessage.getMessageFile();
                        if (messageFile != null) {
                            int fileType = messageFile.getFileType().ordinal();
                            int icon = 0;
                            switch (fileType) {
                                case 1: // image
                                    tvReplyText.setText(photoLabel);
                                    AppUtils.loadUrlImage(ivReplyIconMediaAndMap, messageFile.getFileThumbnailUrl());
                                    break;
                                case 2: // video
                                    tvReplyText.setText(videoLabel);
                                    AppUtils.loadUrlImage(ivReplyIconMediaAndMap, messageFile.getFileThumbnailUrl());
                                    break;
                                case 4: // document
                                    tvReplyText.setText(documentLabel);
                                    icon = AppUtils.getDocumentIcon(messageFile.getFileExtension());
                                    AppUtils.loadImageRes(ivReplyIconMediaAndMap, icon);
                                    break;
                                case 3: // gif
                                    tvReplyText.setText(gifLabel);
                                    AppUtils.loadUrlImage(ivReplyIconMediaAndMap, messageFile.getFileThumbnailUrl());
                                    break;
                            }
                        }
                        break;
                }
            }

            ivTagIcon.setVisibility(message.isTagged() ? View.VISIBLE : View.GONE);

            frameSelected.setVisibility(message.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

}

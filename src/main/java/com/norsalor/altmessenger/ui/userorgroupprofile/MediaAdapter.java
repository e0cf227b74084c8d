/*
 * Shows up to six media thumbnails from a list of chat messages in a RecyclerView and reports taps
 * to a listener. onCreateViewHolder inflates one tile layout per holder, and onBindViewHolder
 * hands the position to the holder's bind, which reads the shared messages list directly. When the
 * list holds more than six messages, the sixth tile becomes a counter for the rest, and tapping it
 * calls onMoreClicked instead of onMediaClicked.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;

import app.search.BaseViewHolder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class MediaAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ChatMessage> messages;
    /**
     * Set from the constructor's mediaWidth argument and applied as the image height of every tile
     * when its holder is created.
     */
    public int mediaHeight;
    public OnMediaActionListener listener;

    public MediaAdapter(Context context, ArrayList<ChatMessage> messages, int mediaWidth, OnMediaActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.mediaHeight = mediaWidth;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // At most six tiles; with more items the sixth one shows a "+N" counter
        if (messages != null) {
            return messages.size() > 6 ? 6 : messages.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_media, parent, false);
        return new MediaViewHolder(view);
    }

    /**
     * Receives tile taps: onMediaClicked gets the message behind a thumbnail, and onMoreClicked is
     * called for the counter tile.
     */
    public interface OnMediaActionListener {
        void onMediaClicked(ChatMessage chatMessage);
        void onMoreClicked();
    }

    public class MediaViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.ivMedia)
        public ImageView ivMedia;

        @BindView(R.id.ivIcon)
        public ImageView ivIcon;

        @BindView(R.id.tvCounter)
        public TextView tvCounter;

        public MediaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The height is set once per holder, so changing mediaHeight later affects only
            // holders created afterwards.
            ivMedia.getLayoutParams().height = mediaHeight;
            ivMedia.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int adapterPosition = getAdapterPosition();
                // getAdapterPosition is negative (NO_POSITION) while the holder does not map to an
                // item, so such taps are dropped.
                if (adapterPosition >= 0) {
                    // Mirrors bind: index 5 is a real thumbnail only when there are exactly six
                    // messages. With nine messages, taps on 0 to 4 open media and a tap on 5 calls
                    // onMoreClicked.
                    if (adapterPosition < 5 || (adapterPosition == 5 && messages.size() == 6)) {
                        listener.onMediaClicked(messages.get(adapterPosition));
                    } else {
                        listener.onMoreClicked();
                    }
                }
            }
        }

        @Override
        public void bind(int position) {
            MessageFile messageFile = messages.get(position).getMessageFile();
            // The counter tile stands for itself plus every hidden message: with nine messages it
            // reads +4 (9 - 5), covering indices 5 through 8.
            if (messages.size() > 6 && position == 5) {
                ivMedia.setImageDrawable(null);
                ivMedia.setBackgroundResource(R.color.colorSentBubble);
                ivIcon.setVisibility(View.GONE);
                tvCounter.setText(String.format(Locale.ENGLISH, "+%d", messages.size() - 5));
                tvCounter.setVisibility(View.VISIBLE);
            } else {
                tvCounter.setVisibility(View.GONE);
                if (messageFile.getFileType() == FileType.VIDEO) {
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageResource(R.drawable.ic_play_icon);
                    ivIcon.setBackground(null);
                } else if (messageFile.getFileType() == FileType.GIF) {
                    ivIcon.setImageResource(R.drawable.ic_gif);
                    ivIcon.setBackgroundResource(R.drawable.rounded_gray_bg);
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
                AppUtils.loadUrlImage(ivMedia, messageFile.getFileThumbnailUrl());
            }
        }
    }
}

/*
 * Shows chat messages with image, GIF or video files as square cells in a grid, each a third of
 * the screen width wide. The constructor measures the display once to fix the cell size. Each bind
 * applies that size to the media view and the selection overlay, sets the selected and tagged
 * markers, picks a play or GIF badge by file type, and loads the local file into the media view.
 * Taps and long presses on the media image go to the ItemTouchListener with the adapter position.
 */
package com.norsalor.altmessenger.ui.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;

import app.search.BaseViewHolder;
import app.ui.listener.ItemTouchListener;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ChatMessage> messages;
    public ItemTouchListener listener;

    /**
     * Cell size in pixels, computed once in the constructor. Both values equal one third of the
     * display width, so the cells are square.
     */
    public int itemHeight, itemWidth;

    public MediaAdapter(Context context, ArrayList<ChatMessage> messages, ItemTouchListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;

        // The context must be an Activity, because it is cast to reach the window manager. Any
        // other Context throws ClassCastException here.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Integer division drops the remainder. A 1080-pixel-wide display gives 360 by 360 cells,
        // and a 1081-pixel one gives 360 as well.
        itemHeight = displaymetrics.widthPixels / 3;
        itemWidth = displaymetrics.widthPixels / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.image_view_media)
        public ImageView mImageViewMedia;
        @BindView(R.id.image_view_play)
        public ImageView mImageViewPlay;
        @BindView(R.id.image_view_thumb)
        public ImageView mImageViewThumb;
        @BindView(R.id.image_view_tag)
        public ImageView mImageViewTag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mImageViewMedia.setOnClickListener(this);
            mImageViewMedia.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClicked(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClicked(v, getAdapterPosition());
            return true;
        }

        @Override
        public void bind(int pos) {
            ChatMessage message = messages.get(pos);
            MessageFile messageFile = message.getMessageFile();
            // The media view's own LayoutParams object is changed and then also given to the thumb
            // overlay. Both views share that one instance and always get the same size.
            ViewGroup.LayoutParams params = mImageViewMedia.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;

            mImageViewMedia.setLayoutParams(params);
            mImageViewThumb.setLayoutParams(params);

            if (message.isSelected()) {
                mImageViewThumb.setVisibility(View.VISIBLE);
            } else {
                mImageViewThumb.setVisibility(View.GONE);
            }

            if (message.isTagged()) {
                mImageViewTag.setVisibility(View.VISIBLE);
            } else {
                mImageViewTag.setVisibility(View.GONE);
            }

            // Every message in this list must carry a MessageFile, since a null one throws here.
            if (messageFile.getFileType() == FileType.VIDEO) {
                // Videos show the play icon with no background, and GIFs show a GIF badge on a
                // rounded gray background. Every other type hides the badge.
                mImageViewPlay.setImageResource(R.drawable.ic_play_icon);
                mImageViewPlay.setBackground(null);
                mImageViewPlay.setVisibility(View.VISIBLE);
            } else if (messageFile.getFileType() == FileType.GIF) {
                mImageViewPlay.setImageResource(R.drawable.ic_gif);
                mImageViewPlay.setBackgroundResource(R.drawable.rounded_gray_bg);
                mImageViewPlay.setVisibility(View.VISIBLE);
            } else {
                mImageViewPlay.setVisibility(View.GONE);
            }

            // Without a local path no image is loaded, and a recycled cell is cleared.
            if (!TextUtils.isEmpty(messageFile.getFileLocalPath())) {
                AppUtils.loadImageFileTouch(mImageViewMedia, new File(messageFile.getFileLocalPath()));
            } else {
                mImageViewMedia.setImageDrawable(null);
            }

        }
    }
}

/*
 * Shows chat messages as document rows in a RecyclerView. Each row is inflated from item_document
 * and filled by BaseViewHolder.bind. bind reads the message at that position from the shared
 * messages list and sets the icon, file name and a relative date label from its MessageFile. It
 * then reflects the message's selected and tagged flags. Selection and tagging are read from the
 * ChatMessage objects on each bind, so a change shows only once that row is bound again. Clicks
 * and long clicks on the row layout go to the ItemTouchListener with the holder's adapter
 * position.
 */
package com.norsalor.altmessenger.ui.media.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;

import app.search.BaseViewHolder;
import app.ui.listener.ItemTouchListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DocumentAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The list is kept by reference, not copied. A null list shows as zero rows.
     */
    public ArrayList<ChatMessage> messages;
    public ItemTouchListener listener;

    public DocumentAdapter(Context context, ArrayList<ChatMessage> messages, ItemTouchListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params declared in item_document are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_document, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every holder comes from onCreateViewHolder above, so the cast to BaseViewHolder always
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.layoutDocument)
        public LinearLayout layoutDocument;
        @BindView(R.id.ivIcon)
        public ImageView ivIcon;
        @BindView(R.id.tvDocName)
        public TextView tvDocName;
        @BindView(R.id.tvDateAndTime)
        public TextView tvDateAndTime;
        @BindView(R.id.ivThumb)
        public ImageView ivThumb;
        @BindView(R.id.image_view_tag)
        public ImageView mImageViewTag;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before the listener calls below, since the bound fields stay null until
            // ButterKnife fills them.
            ButterKnife.bind(this, itemView);

            layoutDocument.setOnClickListener(this);
            layoutDocument.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed. The value is passed on unchanged.
            listener.onItemClicked(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClicked(v, getAdapterPosition());
            // Returning true consumes the long press, so no click is delivered for the same touch.
            return true;
        }

        @Override
        public void bind(int pos) {
            ChatMessage message = messages.get(pos);
            MessageFile messageFile = message.getMessageFile();
            // Without a MessageFile, the icon, name and date views keep whatever they showed
            // before. Only the selection and tag state below are set.
            if (messageFile != null) {
                // document icon
                int icon = AppUtils.getDocumentIcon(messageFile.getFileExtension());
                AppUtils.loadImageRes(ivIcon, icon);
                // file name
                if (!TextUtils.isEmpty(messageFile.getOriginalFileName())) {
                    tvDocName.setText(messageFile.getOriginalFileName());
                } else {
                    tvDocName.setText(messageFile.getFileName());
                }
                // time
                long timestamp = message.getTimeStamp();
                Calendar cal = Calendar.getInstance(); // locale-specific
                // The timestamp is read as milliseconds since the epoch in the device's default
                // time zone, so the day comparisons below use local calendar days.
                cal.setTimeInMillis(timestamp);
                Calendar now = Calendar.getInstance();

                String date_time = "";

                // Same year and same day of year means today. At 14:05 the label is text_today
                // formatted with "14:05" on a 24-hour device, or with "2:05 PM" using the 12-hour
                // pattern.
                if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                    if (DateFormat.is24HourFormat(context))
                        date_time = context.getString(R.string
                                .text_today, DateFormat.format("HH:mm", cal));
                    else
                        date_time = context.getString(R.string
                                .text_today, DateFormat.format("h:mm aa", cal));

                } else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && (now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)) == 1) {

                    // Reached only when the years match and the day of year differs by exactly 1.
                    // A message from 31 December seen on 1 January fails the year test and falls
                    // through to the full-date branch.
                    if (DateFormat.is24HourFormat(context))
                        date_time = context.getString(R.string
                                .text_yesterday, DateFormat.format("HH:mm", cal));
                    else
                        date_time = context.getString(R.string
                                .text_yesterday, DateFormat.format("h:mm aa", cal));

                } else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                    // Any other day in the current year, including later days, shows weekday and
                    // day of month with no month, e.g. "Tue 5, 14:30".
                    if (DateFormat.is24HourFormat(context))
                        date_time = (DateFormat.format("EEE d, HH:mm", cal)).toString();
                    else
                        date_time = (DateFormat.format("EEE d, hh:mm a", cal)).toString();

                } else {
                    // Messages from any other year use a two-digit day and add the four-digit year
                    // before the time.
                    if (DateFormat.is24HourFormat(context))
                        date_time = (DateFormat.format("EEE dd yyyy, HH:mm", cal)).toString();
                    else
                        date_time = (DateFormat.format("EEE dd yyyy, hh:mm aa", cal)).toString();
                }

                if (!TextUtils.isEmpty(date_time))
                    tvDateAndTime.setText(date_time);
            }

            // Both branches set the thumb visibility and the background, so a recycled row never
            // keeps the look of the message it showed before.
            if (message.isSelected()) {
                ivThumb.setVisibility(View.VISIBLE);
                layoutDocument.setBackgroundResource(R.color.color_translucent);
            } else {
                ivThumb.setVisibility(View.GONE);
                layoutDocument.setBackgroundResource(R.color.colorAccent);
            }

            // The tag marker is likewise set both ways on every bind.
            if (message.isTagged()) {
                mImageViewTag.setVisibility(View.VISIBLE);
            } else {
                mImageViewTag.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows chat messages that carry a link preview as rows with a title and description, a site icon
 * and the host name, and can highlight a search term. Each bind reads the message at the position
 * and builds a styled SpannableString for the title block. It then loads the icon, highlights
 * matches in the host name, and reflects the selected and tagged flags. With a non-empty
 * searchText the title block is built here with highlighted matches; otherwise
 * AppUtils.buildLinkPreviewSpan produces it. Clicks and long clicks on the preview layout go to
 * the ItemTouchListener with the adapter position.
 */
package com.norsalor.altmessenger.ui.media.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;

import app.search.BaseViewHolder;
import app.ui.listener.ItemTouchListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ChatMessage> messages;

    /**
     * Empty means no search is active. Only the four-argument constructor sets it. It must not be
     * null, since bind calls isEmpty on it and quotes it into a pattern.
     */
    public String searchText = "";
    public ItemTouchListener listener;

    public LinkAdapter(Context context, ArrayList<ChatMessage> messages, ItemTouchListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_link, parent, false);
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

    /**
     * Works like the three-argument constructor but also stores the search term used for
     * highlighting.
     */
    public LinkAdapter(Context context, ArrayList<ChatMessage> messages, ItemTouchListener listener, String searchText) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        this.searchText = searchText;
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.ivLinkIcon)
        public ImageView linkIcon;
        @BindView(R.id.tvLinkTitleDesc)
        public TextView title;
        @BindView(R.id.tvLinkHostName)
        public TextView hostName;
        @BindView(R.id.layoutLinkPreview)
        public LinearLayout layoutLinkPreview;
        @BindView(R.id.ivThumb)
        public ImageView ivThumb;

        @BindView(R.id.image_view_tag)
        public ImageView mImageViewTag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Both listeners are this holder. A touch therefore reports getAdapterPosition at that
            // moment, which can be -1 while the row is being removed.
            layoutLinkPreview.setOnClickListener(this);
            layoutLinkPreview.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClicked(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClicked(v, getAdapterPosition());
            // Returning true consumes the long press, so no click follows for the same touch.
            return true;
        }

        @Override
        public void bind(int pos) {
            ChatMessage message = messages.get(pos);
            MessageLinkPreview linkPreview = message.getLinkPreview();
            // For a message without a preview, every view, including the selection and tag
            // markers, keeps what it showed before.
            if (linkPreview == null) {
                return;
            }

            SpannableString titleSpan = null;
            if (!searchText.isEmpty()) {
                String word = searchText;
                int color = ContextCompat.getColor(context, R.color.searchedTextReceiver);
                Pattern webUrlPattern = AppUtils.webUrlPattern;

                String title = linkPreview.getLinkTitle();
                String desc = linkPreview.getLinkDesc();
                // A missing description becomes "", so the join below never inserts the text
                // "null".
                if (TextUtils.isEmpty(desc)) desc = "";
                // Without a title, titleSpan stays null and the title view keeps its previous
                // text.
                if (!TextUtils.isEmpty(title)) {
                    // Title and description are joined by a newline. For title "News" and
                    // description "Daily" the text is "News\nDaily", and the title styles cover
                    // indices 0 to 4.
                    String bodyText = title + "\n" + desc;

                    // setup spannable
                    SpannableString s1 = new SpannableString(bodyText);
                    titleSpan = s1;

                    // title part: black, bold and slightly larger
                    final int fg = Color.BLACK;
                    s1.setSpan(new ForegroundColorSpan(fg), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s1.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    RelativeSizeSpan scale = new RelativeSizeSpan(1.05f);
                    s1.setSpan(scale, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // highlight every match of the search text
                    String patten = word;
                    // Pattern.quote makes the search text literal and CASE_INSENSITIVE ignores
                    // case. Searching "a.b" matches "A.B" but not "axb".
                    Pattern pattern = Pattern.compile(Pattern.quote(patten), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(s1);
                    // Matches are searched across the whole joined text, so hits in the
                    // description are highlighted too. A new span object is created for each range
                    // because one span instance can mark only one range.
                    while (matcher.find()) {
                        BackgroundColorSpan span = new BackgroundColorSpan(color);
                        int start = matcher.start();
                        int end = matcher.end();
                        s1.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            } else {
                // With no search active, AppUtils builds the whole title block, with black passed
                // as the color.
                titleSpan = AppUtils.buildLinkPreviewSpan(linkPreview, Color.BLACK);
            }

            if (titleSpan != null)
                title.setText(titleSpan);

            // icon
            AppUtils.loadUrlImage(linkIcon, linkPreview.getLinkIconUrl());


            // The host name is matched with the same literal, case-insensitive rule and highlight
            // color as the title, whichever way the title was built.
            TextView target = hostName;
            String text = linkPreview.getLinkHostName();
            String word = searchText;
            int color = ContextCompat.getColor(context, R.color.searchedTextReceiver);

            // setup spannable
            SpannableString s0 = new SpannableString(text);
            String patten = word;
            Pattern pattern = Pattern.compile(Pattern.quote(patten), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(s0);
            while (matcher.find()) {
                BackgroundColorSpan span = new BackgroundColorSpan(color);
                int start = matcher.start();
                int end = matcher.end();
                s0.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            target.setText(s0);

            // Selected rows show the thumb and a translucent background. Other rows get a
            // transparent background, where document rows use the accent color.
            if (message.isSelected()) {
                ivThumb.setVisibility(View.VISIBLE);
                layoutLinkPreview.setBackgroundResource(R.color.color_translucent);
            } else {
                ivThumb.setVisibility(View.GONE);
                layoutLinkPreview.setBackgroundResource(R.color.colorTransparent100);
            }

            // The tag marker is set both ways so a recycled row reflects the current message.
            if (message.isTagged()) {
                mImageViewTag.setVisibility(View.VISIBLE);
            } else {
                mImageViewTag.setVisibility(View.GONE);
            }
        }
    }
}

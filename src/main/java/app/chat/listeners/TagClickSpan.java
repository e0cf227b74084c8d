/*
 * A clickable span that holds either a tag name and id or a TagInfo, plus one listener chosen by
 * the constructor. Each constructor sets exactly one listener field. A click on a
 * ClickPreventableTextView forwards the payload to whichever listener is set.
 */
package app.chat.listeners;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.chat.task2.presenter.TaskTabAdapter.OnTaskActionListener;
import app.draravo.dynamiccards.DraravoDynamicUIAdapter.DraravoAdapterListener;
import app.ui.listener.DraravoActionListener;
import app.ui.listener.TagSpanListener;
import app.ui.listener.TextPairListener;

import com.norsalor.altmessenger.ui.chat.draravo.DraravoTagSpanActionEnum;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class TagClickSpan extends ClickableSpan {

    public String tagName;
    public String tagId;
    /**
     * Set only by the three TagInfo constructors; it stays null for the tag-name constructors.
     */
    public TagInfo tagInfo;
    /**
     * Set only together with actionListener, and passed back to it unchanged on click.
     */
    public DraravoTagSpanActionEnum actionType;
    public OnTaskActionListener tagListener;
    public TextPairListener fallbackListener;
    public TagSpanListener actionListener;
    public DraravoAdapterListener mentionListener;
    public DraravoActionListener tListener;

    public TagClickSpan(String tagName, OnTaskActionListener listener, String tagId) {
        this.tagName = tagName;
        this.tagId = tagId;
        tagListener = listener;
    }

    public TagClickSpan(String tagName, TextPairListener listener, String tagId) {
        this.tagName = tagName;
        this.tagId = tagId;
        fallbackListener = listener;
    }

    public TagClickSpan(TagInfo tagInfo, DraravoTagSpanActionEnum actionType, TagSpanListener listener) {
        this.tagInfo = tagInfo;
        this.actionType = actionType;
        actionListener = listener;
    }

    public TagClickSpan(TagInfo tagInfo, DraravoAdapterListener mentionListener) {
        this.tagInfo = tagInfo;
        this.mentionListener = mentionListener;
    }

    public TagClickSpan(TagInfo tagInfo, DraravoActionListener actionListener) {
        this.tagInfo = tagInfo;
        this.tListener = actionListener;
    }

    /**
     * Pairs a tag name with tListener. MessageTextBinder.buildSpannable uses a matching call for
     * hashtags, passing the matched text, which may include a leading space or newline.
     */
    public TagClickSpan(String tagName, DraravoActionListener actionListener) {
        this.tagName = tagName;
        this.tListener = actionListener;
    }

    /**
     * ClickableSpan's default colours the text as a link and underlines it; this keeps the colour
     * and removes the underline.
     */
    @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }


    @Override public void onClick(View widget) {
        if (!(widget instanceof ClickPreventableTextView)) return;
        ClickPreventableTextView view = (ClickPreventableTextView) widget;
        // Clicks from other widget types, or while ignoreTouch is set, do nothing; ignoreNextClick is set before any
        // dispatch.
        if (view.ignoreTouch)
            return;
        view.ignoreNextClick = true;
        // Listeners are checked in this fixed order: tListener, actionListener, mentionListener,
        // tagListener, fallbackListener. If none is set, the click only sets ignoreNextClick.
        if (tListener != null) {
            // Spans built from a TagInfo have a null tagName, so they reach onSuggestionSelected
            // instead.
            if (!TextUtils.isEmpty(tagName))
                tListener.onSuggestionClicked(tagName);
            else
                tListener.onSuggestionSelected(tagInfo);
        } else if (actionListener != null) {
            actionListener.onTagSpanAction(tagInfo, actionType);
        } else if (mentionListener != null) {
            mentionListener.onMentionTapped(tagInfo);
        } else if (tagListener != null) {
            tagListener.onHashtagClick(tagName, tagId);
        } else if (fallbackListener != null) {
            fallbackListener.onPairSelected(tagName, tagId);
        }
    }

    public static class TagInfo {
        public String key, value;

        public TagInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

/*
 * Callbacks for tag spans in text: generic actions typed by DraravoTagSpanActionEnum, a submit
 * that says whether the arrow was clicked, removal, tap, and a long-press that passes the
 * processed text.
 */
package app.ui.listener;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.draravo.DraravoTagSpanActionEnum;

import app.chat.listeners.TagClickSpan;

public interface TagSpanListener {
    void onTagSpanAction(TagClickSpan.TagInfo tagInfo, DraravoTagSpanActionEnum spanAction);
    void onTagSpanSubmit(int adapterPosition, String tagId, String tagName, Boolean isTagSpanArrowClicked);
    void onTagSpanRemoved(String tagId);
    void onTagSpanTapped(String tagId);
    void onTagSpanLongPressed(View view, int position, String processedText);
}

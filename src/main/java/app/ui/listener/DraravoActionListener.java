/*
 * Callbacks for tapping and selecting suggestions, selecting a text range, and clicking,
 * long-clicking or dismissing list items by position.
 */
package app.ui.listener;

import android.view.View;

import app.chat.listeners.TagClickSpan;

public interface DraravoActionListener {
    void onSuggestionClicked(String value);
    void onRangeSelected(int start, int end);
    void onSuggestionSelected(TagClickSpan.TagInfo tagInfo);
    void onItemDismissed(int position);
    void onViewClicked(View view, int position);
    void onViewLongClicked(View view, int position);

}

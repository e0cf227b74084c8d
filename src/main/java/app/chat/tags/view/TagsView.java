/*
 * Callbacks that the tags presenter and its subscribers use to update the tags screen.
 */
package app.chat.tags.view;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import app.search.BaseView;

import java.util.List;

public interface TagsView extends BaseView {
    void showMessages(List<ChatMessage> list);

    void showError(String str);

    void updateTag(String str, boolean tagged);

    void onTagsUpdated();

    void showMessagesRefresh(List<ChatMessage> list, boolean refresh);
}

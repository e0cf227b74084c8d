/*
 * Callbacks that drive a chat thread screen: loading and refresh indicators, adding, updating and
 * removing messages, scrolling, selection, reply and link previews, files, members, contacts,
 * notices and errors. Several methods read state back from the screen instead, such as the typed
 * text, draft, search query, jid, chat type and group type. Batches of loaded messages arrive as
 * ThreadWindowMessageData.
 */
package app.chat.screen;

import android.text.SpannableString;

import app.chat.listeners.ThreadWindowMessageData;
import app.search.BaseView;
import app.selection.model.SelectedMember;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageTask;
import com.norsalor.altmessenger.data.entity.ResGroupMember;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;

import java.util.ArrayList;
import java.util.List;

public interface ThreadView  extends BaseView {
    void showTaskMessage(final MessageTask task, ArrayList<SelectedMember> taskSelectedList);

    void setRefreshing(boolean refreshing);

    void showMessageInfo(ChatMessage message);

    void finishScreen();

    void clearInput();

    void hideLoading();

    /**
     * Reads the text currently typed on the screen, which can differ from the saved draft that
     * getDraftText returns.
     */
    String getMessageText();

    ChatType getChatType();

    void refreshList();

    void addMessages(ArrayList<ChatMessage> messages);

    String getJid();

    void onMoreMessagesLoaded(ThreadWindowMessageData data);

    String getDraftText();

    void scrollToMessage(long messageId);

    void hideRefresh();

    /**
     * The same ThreadWindowMessageData type is also handed to onMoreMessagesLoaded and
     * onInitialMessagesLoaded.
     */
    void onMessagesLoadedAfterTimestamp(ThreadWindowMessageData data);

    void setLoadingMore(boolean show);

    void showToast(String message);

    void showParticipants(ArrayList<String> stringArrayList);

    GroupType getGroupType();



    /**
     * Takes a boxed Boolean, so an implementation that unboxes it throws on a null argument.
     */
    void onParentMessageLoaded(ChatMessage message, Boolean newMessage);

    void showGroupMembers(ArrayList<ResGroupMember> resGroupMembers);

    void updateMessages(ArrayList<ChatMessage> messages);

    void scrollToBottom();

    List<ChatMessage> getSelectedMessages();

    void showSelectedJids(ArrayList<String> toJids);

    void showLoading();

    /**
     * Identifies messages by id rather than by ChatMessage, unlike addMessages and updateMessages.
     */
    void removeMessages(ArrayList<Long> messages);

    void showFiles(ArrayList<MessageFile> files);

    void clearSelection();

    void dismissDialog();

    void showContactDetail(ContactDetail contactDetail);

    void showReplyPreview(ChatMessage message);

    void showLinkPreview(MessageLinkPreview linkPreview, SpannableString messageSpannable);

    void showError();

    String getSearchQuery();

    /**
     * Receives the first batch of the thread; later batches come through onMoreMessagesLoaded and
     * onMessagesLoadedAfterTimestamp.
     */
    void onInitialMessagesLoaded(ThreadWindowMessageData listener);



    void showNotice(String message, boolean isError);
}

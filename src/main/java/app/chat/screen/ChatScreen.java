package app.chat.screen;

import app.chat.listeners.ThreadWindowMessageData;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.ArrayList;

/**
 * View of ThreadPresenter: the thread screen as ThreadView describes it, plus the identifiers of
 * the open thread and the callbacks the presenter and its observers report to.
 */
public interface ChatScreen extends ThreadView {

    String conversationId();

    String parentStanzaId();

    String name();

    /**
     * Redraws one message in place, e.g. while its file downloads.
     */
    void updateMessageStatus(ChatMessage message);

    void showError(String message);

    /**
     * A not yet uploaded file was found among the pending messages.
     */
    void setLoadingMore();

    void showReloadedThreadWindow(ThreadWindowMessageData data);

    void sendMessageResult(String stanzaId, boolean retry);

    void removeMessagesById(ArrayList<Long> messageIds);

    void onParentMessageNotFound();
}

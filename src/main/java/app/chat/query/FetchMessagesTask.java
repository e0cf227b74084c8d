/*
 * Stores a batch of messages fetched from the server and returns the same response object with the
 * saved messages attached. For a PreviousMessages fetch, it first undoes the cleared state of the
 * conversation's marker rows. It then saves each message through the repository, skipping
 * attachments in system groups. Last, it applies any abuse marks carried in the response. The
 * conversation is taken from the first message only, so the batch is expected to belong to one
 * conversation.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse;

import app.util.AppUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

public final class FetchMessagesTask implements Callable<FetchMsgsOnIQResponse> {
    public final ChatMessageRepository repository;

    public final FetchMsgsOnIQResponse response;

    @Override
    public final FetchMsgsOnIQResponse call() {
        Objects.requireNonNull(repository);

        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();

        List<ChatMessage> chatMessages = response.getChatMessages();

        if (chatMessages != null && !chatMessages.isEmpty()) {

            FetchMsgsOnIQResponse.Action action = response.getAction();

            // Only a fetch of older messages touches the clear-chat markers; other actions go
            // straight to saving.
            if (action == FetchMsgsOnIQResponse.Action.PreviousMessages) {

                String conversationId = chatMessages.get(0).getConversationId();

                if (!AppUtils.isBlank(conversationId)) {
                    QueryBuilder<ChatMessage> queryBuilder = repository.chatMessageDao.queryBuilder();

                    queryBuilder.where(ChatMessageDao.Properties.ConversationId.eq(conversationId), ChatMessageDao.Properties.ClearChat.eq(Boolean.valueOf(true)));

                    List<ChatMessage> clearChats = queryBuilder.build().list();

                    if (clearChats.size() != 0) {
                        try {
                            for (ChatMessage message : clearChats) {
                                // A marker with status 1 or type NOT_SUPPORTED is deleted by
                                // stanza id, which removes every row that shares that stanza id.
                                // Any other marker is turned back into a normal visible message.
                                if (message.getMessageStatus() == 1 || message.getMessageTypeEnum() == MessageType.NOT_SUPPORTED) {
                                    QueryBuilder<ChatMessage> queryBuilder2 = repository.chatMessageDao.queryBuilder();
                                    queryBuilder2.where(ChatMessageDao.Properties.StanzaId.eq(message.getStanzaId()));
                                    queryBuilder2.buildDelete().executeDeleteWithoutDetachingEntities();
                                } else {
                                    message.setClearChat(false);
                                    message.setIgnoreFromList(0);

                                    repository.chatMessageDao.update(message);
                                }
                            }
                        } catch (Exception e) {
                            // An error while rewriting markers is printed and swallowed, so saving
                            // the fetched messages still goes ahead.
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (ChatMessage message : chatMessages) {
                ChatType chatType = message.getChatTypeEnum();
                GroupType groupTypeEnum = message.getGroupTypeEnum();

                Pattern pattern = AppUtils.webUrlPattern;
                // Attachment-type messages in SYSTEM groups are not stored and do not appear in
                // the saved list.
                if ((chatType == ChatType.GROUP && groupTypeEnum == GroupType.SYSTEM) && AppUtils.isAttachmentType(message.getMessageTypeEnum())) {
                    continue;
                }

                ChatMessage result = repository.saveReceivedMessage(message);
                // saveReceivedMessage can return null, and such messages are left out, so the
                // saved list can be shorter than the fetched one.
                if (result != null) list.add(result);
            }
        }

        // Abuse marks are applied even when the response carries no chat messages.
        ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse> markedAbuseList = response.getMsgsMarkedAsAbuseStanzaIds();
        if (markedAbuseList != null) {
            repository.markMessagesAsSpam(markedAbuseList);
        }

        // The response passed in is changed and returned, so the caller sees the saved messages on
        // its own object.
        response.setSavedChatMessages(list);

        return response;
    }

    public FetchMessagesTask(ChatMessageRepository repository, FetchMsgsOnIQResponse response) {
        this.repository = repository;

        this.response = response;
    }
}

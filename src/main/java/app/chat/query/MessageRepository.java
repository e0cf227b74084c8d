/*
 * Declares what callers can ask of the message store without depending on any concrete storage
 * class. Messages are addressed by four kinds of key in these signatures: a row id (long), a
 * stanza id, a conversation id and a jid. Several results are typed as ArrayList rather than List,
 * which matters to consumers that cast, as FrequentChatsMapper casts its input to ArrayList.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.ZIntelligStringified;
import com.norsalor.altmessenger.enums.AddOrRemove;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact;
import com.norsalor.altmessenger.ui.search.FilterBy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.history.ChatHistory;
import io.reactivex.Observable;
import io.reactivex.Single;
import kotlin.Triple;

/**
 * Chat message storage: saving, reading, searching and deleting messages and the chat lists built
 * from them. Results come as RxJava Observables (deleteZombieFiles as a Single); only the two jid
 * getters answer directly.
 */
public interface MessageRepository {
    Observable<Integer> countMessages(String conversationId);

    Observable<ChatMessage> saveMessage(ChatMessage chatMessage);

    Observable<List<ChatMessage>> getMessagesByConversation(String conversationId);

    /**
     * Unlike saveMessage, which emits the ChatMessage, this emits a Long for the inserted message.
     */
    Observable<Long> insertMessageId(ChatMessage chaMessage);

    /**
     * The two ints page the result, and conversationBased selects between two kinds of lookup for
     * conversationId; how a page is cut is left to the implementation.
     */
    Observable<List<ChatHistory>> getRecentChatSummaries(String conversationId, boolean showDeleted, boolean conversationBased, int pageSize, int pageCount);

    Observable<Boolean> hasMessage(String stanzaId);

    Observable<ChatMessage> getMessageById(long messageId);

    Observable<Boolean> markMessage(String msgId, String conversationId, long abuse);

    Observable<FetchMsgsOnIQResponse> saveFetchResponse(FetchMsgsOnIQResponse iqResponse);

    Observable<ArrayList<ChatHistory>> getForwardableChats();

    Observable<List<ChatMessage>> searchMessagesWithFilter(String term, FilterBy filterBy, Boolean typeAll, int timeParamFilter, Boolean type, int limitVal);

    Observable<MessageFile> saveMessageFile(MessageFile messageFile);

    /**
     * The two batch writes differ in result: this one emits Long values, saveMessagesAndGetIds
     * emits String values and also takes two flags.
     */
    Observable<ArrayList<Long>> insertMessages(ArrayList<ChatMessage> messageListWithAttachments);

    Observable<String> getMessageJson(String messageId);

    Observable<List<ChatMessage>> getMessagesByJid(String jid);

    Observable<ArrayList<ContactDetail>> getContacts();

    /**
     * Input and output are both Triples of different shapes: in (Boolean, Long, message list), out
     * (Boolean, Boolean, Long), so each slot must be read by position.
     */
    Observable<Triple<Boolean, Boolean, Long>> updateMessagesTriple(Triple<Boolean, Long, ArrayList<ChatMessage>> currentTriple);

    Observable<ArrayList<String>> saveMessagesAndGetIds(ArrayList<ChatMessage> messageList2, boolean thisIsBatch, boolean newMsgDM);

    Observable<ArrayList<ForwardContact>> getForwardContacts();

    Observable<Boolean> updateTaggedMessages(HashMap<String, String> messageTagMap);

    Observable<ChatMessage> updateMessage(ChatMessage chatMessage);

    Observable<ChatMessage> deleteMessage(ChatMessage message);

    Observable<HashMap<String, AddOrRemove>> getAddOrRemoveMap(String idOrJid, ArrayList<String> messageStanzaIds);

    Observable<Boolean> hasUnsentMessages();

    Observable<ArrayList<ChatMessage>> getUnsentMessages();

    Observable<ArrayList<ChatMessage>> getMessagesByStanzaIds(ArrayList<String> messageIds);

    /**
     * The only Single here, so a subscriber gets exactly one Boolean or an error and never an
     * empty completion.
     */
    Single<Boolean> deleteZombieFiles(ArrayList<File> deleteFiles);

    Observable<List<ChatMessage>> getTaggedMessages(String conversationId);

    Observable<Boolean> isSyncPending();

    Observable<Long> getLastMessageTime(String conversationId);

    Observable<ChatMessage> deleteMessageForEveryone(ChatMessage message);

    Observable<ChatMessage> updateStoredMessage(ChatMessage message);

    Observable<List<ChatMessage>> getFileMessages(String conversationId);

    Observable<List<ChatMessage>> getChatMessagesSince(String conversationId, long lastTimestamp);

    Observable<Integer> getMessageCountTotal();

    String getCurrentUserJid();

    Observable<ZIntelligStringified> saveIntelligence(ZIntelligStringified telvaRix);

    Observable<ArrayList<ChatMessage>> getAllMessages();

    /**
     * Takes one abuse-marked entry, while getMessagesForFetchItems takes a list of them; both emit
     * an ArrayList of messages.
     */
    Observable<ArrayList<ChatMessage>> getMessagesForFetchRequest(FetchMsgsOnIQResponse.MessagesMarkedAsAbuse msgsMarkedAsAbuse);

    Observable<ChatMessage> getMessageByStanzaId(String stanzaId);

    Observable<List<ChatMessage>> getMessagesBetween(String jid, String conId);

    /**
     * Narrows the lookup of getMessageByStanzaId by also taking a conversation id.
     */
    Observable<ChatMessage> getChatMessage(String messageStanzaId, String conversationId);

    Observable<ArrayList<ChatMessage>> getMessagesForStanzaIds(ArrayList<String> stanzaIds);

    Observable<String> getParentStanzaId(String msgSentByJid, boolean xtraCond);

    Observable<ArrayList<ChatMessage>> getMessagesForFetchItems(ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse> markedAsSpamList);

    Observable<ArrayList<ChatHistory>> getForwardContactsPage(int count, boolean page, boolean excludeAutoCompleteContacts);

    Observable<List<ChatMessage>> getPendingMessages(String conversationId);

    String getLocalJid();

    Observable<ArrayList<ChatMessage>> getMessagesByIds(List<Long> messageIds);

    Observable<Boolean> hasMessagesInConversation(String conversationId);

    Observable<List<ChatMessage>> getConversationMessages(String conversationId);

    /**
     * At most five stored contacts of the recent chats, ordered by the message count of their
     * conversations.
     */
    Observable<ArrayList<ContactDetail>> getFrequentContacts();

    /**
     * Takes the same two arguments as FrequentChatsMapper, which keeps the histories whose name or
     * jid contains destinationJid and, when forward is true, drops blocked chats and those that
     * cannot be replied to.
     */
    Observable<ArrayList<ChatHistory>> getFrequentChats(String destinationJid, boolean forward);

    /**
     * Adds a pagination flag to the paging arguments of getRecentChatSummaries, alongside a list
     * of file types to match.
     */
    Observable<List<ChatMessage>> getFilteredFileMessages(ArrayList<FileType> filterTypes, String conversationId, boolean conversationBased, int pageSize, boolean pagination, int pageCount);

    Observable<Boolean> hasPollMessage(String pollStanzaId);

    /** The group polls the user sent (GroupPollsQuery), newest first. */
    Observable<List<ChatMessage>> getPollsSentBy(String jid);

    /** The polls of one group (GroupPollsByJidQuery), newest first. */
    Observable<List<ChatMessage>> getGroupPolls(String groupJid);

    Observable<ArrayList<ChatMessage>> getTaggedMessageList(String conversationId);
}

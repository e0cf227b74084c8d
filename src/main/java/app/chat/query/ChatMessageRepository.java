package app.chat.query;

import android.content.Context;
import android.text.TextUtils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.ContactDetailDao;
import com.norsalor.altmessenger.data.entity.DaoSession;
import com.norsalor.altmessenger.data.entity.GroupMemberDao;
import com.norsalor.altmessenger.data.entity.MessageCounter;
import com.norsalor.altmessenger.data.entity.MessageCounterDao;
import com.norsalor.altmessenger.data.entity.MessageFame;
import com.norsalor.altmessenger.data.entity.MessageFameDao;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageFileDao;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLinkPreviewDao;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.data.entity.MessageLocationDao;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.MessagePollDao;
import com.norsalor.altmessenger.data.entity.MessageTask;
import com.norsalor.altmessenger.data.entity.MessageTaskDao;
import com.norsalor.altmessenger.data.entity.MessageToDo;
import com.norsalor.altmessenger.data.entity.MessageToDoDao;
import com.norsalor.altmessenger.data.entity.MessageXml;
import com.norsalor.altmessenger.data.entity.MessageXmlDao;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.data.entity.ParentMessageDao;
import com.norsalor.altmessenger.data.entity.PollChoice;
import com.norsalor.altmessenger.data.entity.PollChoiceDao;
import com.norsalor.altmessenger.data.entity.ZIntelligStringified;
import com.norsalor.altmessenger.data.entity.ZIntelligStringifiedDao;
import com.norsalor.altmessenger.enums.AddOrRemove;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageStatus;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.PollStatus;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.enums.Task2Status;
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact;
import com.norsalor.altmessenger.ui.search.FilterBy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.chat.history.ChatHistory;
import app.chat.notify.GroupNameUpdater;
import app.config.UserConfigManager;
import app.prefs.AppPrefs;
import app.util.AppUtils;
import app.util.Logger;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import com.google.gson.Gson;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import kotlin.Triple;

/**
 * Each returned source runs on whatever scheduler the caller subscribes on, or on the calling
 * thread for the Observable.just methods; several steps read a row, change it in memory and write
 * it back.
 */
public class ChatMessageRepository implements MessageRepository {
    public static final String TAG = "ChatMessageRepository";

    /**
     * Used only to read the message_not_supported string resource when an XML message is saved.
     */
    public final Context context;
    public final DaoSession daoSession;
    /**
     * Source of the cached user values below and of the supported-type limit; read again whenever
     * a cached value is found empty.
     */
    public final AppPrefs settings;

    /**
     * Main message table; most queries filter it on the ClearChat, DeletedForEveryOne and
     * MarkedAsAbuse flags, since soft deletes and abuse marks leave the rows in place.
     */
    public final ChatMessageDao chatMessageDao;
    public final MessageLinkPreviewDao linkPreviewDao;
    public final MessageLocationDao locationDao;
    public final MessageFileDao fileDao;
    /**
     * Snapshots of thread parents and reply parents; a stanza id can appear both here and in the
     * message table, so existence, deletion and abuse checks look in both.
     */
    public final ParentMessageDao parentMessageDao;
    public final ContactDetailDao contactDetailDao;
    public final MessagePollDao pollDao;
    public final PollChoiceDao pollChoiceDao;
    public final MessageToDoDao toDoDao;
    public final MessageFameDao fameDao;
    public final MessageXmlDao xmlDao;
    /**
     * Unread counters: rows with Thread 0 count per conversation, rows with Thread 1 count per
     * conversation and parent stanza id; saveReceivedMessage raises both.
     */
    public final MessageCounterDao counterDao;
    public final ZIntelligStringifiedDao intelligDao;
    public final MessageTaskDao taskDao;

    /**
     * Filled from settings.getUserName() and refilled by getLocalJid when empty.
     */
    public String userJid;
    /**
     * Filled from settings.getJid() and refilled by getUserName when empty; getCurrentUserJid
     * returns this value.
     */
    public String userName;
    /**
     * Appended to fame jids that lack it; re-read from settings inside saveReceivedMessage when
     * empty.
     */
    public String userDomain;

    /**
     * Used for deep copies: serialising an entity to JSON and back yields a separate object whose
     * id can be cleared and inserted as a new row without changing the caller's instance.
     */
    public Gson gson = new Gson();
    /**
     * Compared with a message's type number in the XML case of saveReceivedMessage: a type at or
     * below this value marks the message updateAvailable.
     */
    public int supportedTypeLimit;

    /**
     * The cached user values are read once here and can be empty if settings are not filled yet;
     * the lazy getters re-read them on use.
     */
    public ChatMessageRepository(Context context, DaoSession daoSession, AppPrefs settings) {
        this.context = context;
        this.daoSession = daoSession;
        this.settings = settings;

        userJid = settings.getUserName();
        userName = settings.getJid();
        userDomain = settings.getDomainName();

        daoSession.getBotMessageDao();
        chatMessageDao = daoSession.getChatMessageDao();
        linkPreviewDao = daoSession.getMessageLinkPreviewDao();
        locationDao = daoSession.getMessageLocationDao();
        fileDao = daoSession.getMessageFileDao();
        parentMessageDao = daoSession.getParentMessageDao();
        contactDetailDao = daoSession.getContactDetailDao();
        pollDao = daoSession.getMessagePollDao();
        pollChoiceDao = daoSession.getPollChoiceDao();
        toDoDao = daoSession.getMessageToDoDao();
        fameDao = daoSession.getMessageFameDao();
        xmlDao = daoSession.getMessageXmlDao();
        counterDao = daoSession.getMessageCounterDao();
        intelligDao= daoSession.getZIntelligStringifiedDao();
        taskDao = daoSession.getMessageTaskDao();
        supportedTypeLimit = settings.getMaxSupportedEnumValue();
    }

    /**
     * Counts by loading every matching row and taking the list size; cleared, deleted-for-everyone
     * and abuse-marked rows are left out, and the ordering has no effect on the count.
     */
    @Override
    public Observable<Integer> countMessages(String conversationId) {
        return Observable.fromCallable(() -> {
            List<ChatMessage> chatMessages = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.ConversationId.eq(conversationId))
                    .where(ChatMessageDao.Properties.ClearChat.eq(0))
                    .where(ChatMessageDao.Properties.DeletedForEveryOne.eq(0))
                    .where(ChatMessageDao.Properties.MarkedAsAbuse.eq(0))
                    .orderDesc(ChatMessageDao.Properties.TimeStamp)
                    .list();
            return chatMessages.size();
        });
    }

    /**
     * saveReceivedMessage returns null for a stanza id that is already stored; Maybe.fromCallable
     * turns that null into completion without an item, so the Observable then emits nothing
     * instead of failing.
     */
    @Override
    public Observable<ChatMessage> saveMessage(ChatMessage chatMessage) {
        return Maybe.fromCallable(() -> saveReceivedMessage(chatMessage)).toObservable();
    }

    @Override
    public Observable<List<ChatMessage>> getMessagesByConversation(String conversationId) {
        return Observable.fromCallable(() -> {
                    // The raw WHERE clause is handed to queryDeep, whose main table alias is T;
                    // rows come newest first and include cleared, deleted and abuse-marked
                    // messages.
                    String sql = " WHERE T." + ChatMessageDao.Properties.ConversationId.columnName + " = ? ORDER BY T." +
                            ChatMessageDao.Properties.TimeStamp.columnName + " DESC";
                    return chatMessageDao.queryDeep(sql, conversationId);
                })
                .filter(chatMessages -> {
                    // An empty conversation is filtered out, so subscribers see completion with no
                    // list rather than an empty list.
                    boolean filter = chatMessages != null && chatMessages.size() > 0;
                    Logger.d(TAG, "filter: " + filter);
                    return filter;
                });
    }

    /**
     * Emits insertMessage's id, which is 0 for message types insertMessage does not store.
     */
    @Override
    public Observable<Long> insertMessageId(ChatMessage chaMessage) {
        return Observable.fromCallable(() -> insertMessage(chaMessage));
    }

    /**
     * Builds chat-list entries from the messages matched by queryMessagesByType, each corrected
     * with the newest message of its conversation.
     */
    @Override
    public Observable<List<ChatHistory>> getRecentChatSummaries(String conversationId,
                                                              boolean showDeleted,
                                                              boolean conversationBased, int pageSize, int pageCount) {
        return Observable.fromCallable(() -> {
            // Arguments map by position: conversationId becomes the LIKE text, showDeleted
            // switches the limit on, conversationBased switches the offset on, pageSize is the
            // offset multiplier and pageCount the limit. With both flags true, pageSize 2 and
            // pageCount 20, the query skips 40 rows and takes 20.
            List<ChatMessage> messages = queryMessagesByType(conversationId,
                        MessageType.MIN, MessageType.event, showDeleted, conversationBased, pageSize, pageCount);

            List<ChatHistory> chatHistories = new ArrayList<>();
            // Several matched messages can share a conversation and each produces its own entry;
            // nothing here removes duplicates, unlike getForwardableChats.
            for (ChatMessage chatMessage : messages) {
                ChatHistory chatHistory = toChatHistory(chatMessage);
                // One extra query per matched message; the entry keeps the matched message's
                // timestamp and contact data but takes id, jid, conversation, text, status and
                // type from the newest row.
                ChatMessage latestMessageV2 = getLatestMessage(chatMessage.getConversationId());
                chatHistory.messageId = latestMessageV2.getMessageId();
                chatHistory.jid = latestMessageV2.getMsgToOrFromJid();
                chatHistory.conversationId = latestMessageV2.getConversationId();
                Logger.d(TAG, "update Conversation settingLaslogic: " + latestMessageV2.getText());
                chatHistory.text = latestMessageV2.getText();
                chatMessageDao.detach(chatMessage); // changed for the summary only: the chat's own queries load the message as stored
                chatMessage.setMessageStatus(latestMessageV2.getMessageStatus());
                chatMessage.setMessageType(latestMessageV2.getMessageType());
                chatHistory.messageStatus = latestMessageV2.getMessageStatus();
                chatHistory.messageType = latestMessageV2.getMessageTypeEnum();
                // The newest row's group name replaces the name from toChatHistory only when it is
                // non-empty.
                if (!TextUtils.isEmpty(latestMessageV2.getGroupName())) {
                    chatHistory.name = latestMessageV2.getGroupName();
                }
                chatHistories.add(chatHistory);
            }
            return chatHistories;
        });
    }

    /**
     * True when the stanza id is stored and not deleted for everyone, either as a message or as a
     * parent snapshot.
     */
    @Override
    public Observable<Boolean> hasMessage(String stanzaId) {
        return Observable.fromCallable(() -> {
            // unique() accepts at most one match; two message rows with this stanza id and flag 0
            // make it throw, and the Observable fails.
            ChatMessage exists = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.StanzaId.eq(stanzaId))
                    .where(ChatMessageDao.Properties.DeletedForEveryOne.eq(0))
                    .unique();

            // limit(1) keeps unique() from throwing here, since reply snapshots are inserted once
            // per reply and several can share a stanza id.
            ParentMessage existsReply = parentMessageDao.queryBuilder()
                    .where(ParentMessageDao.Properties.StanzaId.eq(stanzaId))
                    .where(ParentMessageDao.Properties.DeletedForEveryOne.eq(0))
                    .limit(1)
                    .unique();

            return exists != null || existsReply != null;
        });
    }

    /**
     * A missing id makes load return null, which Observable.fromCallable reports as an error
     * rather than an empty result.
     */
    @Override
    public Observable<ChatMessage> getMessageById(long messageId) {
            return Observable.fromCallable(() -> chatMessageDao.load(messageId));
        }

    /**
     * Looks the message up by stanza id alone and stores the abuse value narrowed to int, so
     * passing 0 clears the mark; emits false when no row has that stanza id.
     */
    @Override
    public Observable<Boolean> markMessage(String msgId, String conversationId, long abuse) {
            return Observable.fromCallable(() -> {
                boolean update = false;
                ChatMessage chatMessage = chatMessageDao.queryBuilder()
                        .where(ChatMessageDao.Properties.StanzaId.eq(msgId))
                        .unique();

                if (chatMessage != null) {
                    chatMessage.setMarkedAsAbuse((int) abuse);
                    chatMessageDao.update(chatMessage);
                    update = true;
                }
                return update;
            });
        }

    /**
     * Runs FetchMessagesTask, built with this repository and the response, when the Observable is
     * subscribed.
     */
    @Override
    public Observable<FetchMsgsOnIQResponse> saveFetchResponse(FetchMsgsOnIQResponse iqResponse) {
            return Observable.fromCallable(new FetchMessagesTask(this, iqResponse));
        }

    /**
     * Builds the forwardable chat list: one ChatHistory per conversation, skipping three event
     * types and rows flagged ignoreFromList.
     */
    @Override
    public Observable<ArrayList<ChatHistory>> getForwardableChats() {
            return Observable.fromCallable(() -> {
                QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
                // A NULL MessageTypeInt or IgnoreFromList makes notIn and eq yield NULL in SQL,
                // which drops the row, so each condition is paired with isNull to keep such rows.
                Query<ChatMessage> chatHistoryQueryBuilder = qb.where(qb.and(
                        qb.or(ChatMessageDao.Properties.MessageTypeInt.isNull(),
                                ChatMessageDao.Properties.MessageTypeInt.notIn(
                                        MessageType.EVENT_DEBUG_ENABLE.ordinal(),
                                        MessageType.EVENT_REJOIN_GROUP.ordinal(),
                                        MessageType.EVENT_LEAVE_GROUP.ordinal())
                        ),
                        qb.or(ChatMessageDao.Properties.IgnoreFromList.isNull(),
                                ChatMessageDao.Properties.IgnoreFromList.eq(0))
                )).build();

                // No ordering is set, so which message of a conversation is met first, and the
                // order of the resulting list, follow the database's row order.
                List<ChatMessage> messages = chatHistoryQueryBuilder.list();
                ArrayList<ChatHistory> chatList = new ArrayList<>();
                // Records conversations already added, so only the first message met per
                // conversation produces an entry while insertion order is kept.
                LinkedHashSet<String> conversationSet = new LinkedHashSet<>();

                for (ChatMessage message : messages) {
                    // toChatHistory and getLatestMessage run before the duplicate check, so a
                    // contact lookup and a newest-message query happen for every matched row, not
                    // once per conversation.
                    ChatHistory chatHistory = toChatHistory(message);
                    ChatMessage lastMessage = getLatestMessage(message.getConversationId());
                    // A blank name is filled from the newest row's group name, for example a group
                    // row whose own groupName was empty.
                    if (TextUtils.isEmpty(chatHistory.name) && lastMessage != null && !TextUtils.isEmpty(lastMessage.getGroupName())) {
                        chatHistory.name = lastMessage.getGroupName();
                    }

                    // A conversation is shown in the chat list unless its latest message is flagged
                    // ignoreFromList, as prepareChatHistory skips such rows.
                    boolean isShownInChatList = !lastMessage.isIgnoreFromList();
                    if (isShownInChatList) {
                        String conversationId = message.getConversationId();
                        if (chatHistory != null && !conversationSet.contains(conversationId)) {
                            conversationSet.add(conversationId);
                            boolean showChat = true;

                            if (showChat) {
                                chatList.add(chatHistory);
                            }
                        }
                    }
                }
                return chatList;
            });
        }

    /**
     * typeAll turns on a limit of limitVal and type turns on an offset of limitVal ×
     * timeParamFilter, so limitVal 4 with timeParamFilter 2 skips 8 rows and takes 4.
     */
    @Override
    public Observable<List<ChatMessage>> searchMessagesWithFilter(String term, FilterBy filterBy, Boolean typeAll, int timeParamFilter, Boolean type, int limitVal) {
            return Observable.fromCallable(() -> {
                QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();

                if(typeAll) qb.limit(limitVal);
                if(type) qb.offset(limitVal * timeParamFilter);
                // Only FilterBy.ALL is answered here: visible messages in the MIN..event type
                // range whose text, or whose link preview's title, contains the term, newest
                // first.
                if(filterBy == FilterBy.ALL) {
                    qb.where(
                            ChatMessageDao.Properties.ClearChat.eq(0),
                            ChatMessageDao.Properties.DeletedForEveryOne.eq(0),
                            ChatMessageDao.Properties.MarkedAsAbuse.eq(0),
                            ChatMessageDao.Properties.MessageTypeInt.ge(MessageType.MIN.getVal()),
                            ChatMessageDao.Properties.MessageTypeInt.le(MessageType.event.getVal()),
                            qb.or(ChatMessageDao.Properties.Text.like("%" + term + "%"),
                                    new WhereCondition.StringCondition("line_preview_message_id IN (SELECT T.`message_link_preview_id` FROM `MESSAGE_LINK_PREVIEW` T WHERE T.`TITLE` LIKE ?) ", "%" + term + "%")));
                    qb.orderDesc(ChatMessageDao.Properties.TimeStamp);
                    return qb.list();
                }
                // Every other filter goes to FilteredMessagesQuery with the same paging values,
                // and its result is cast to the list type.
                return (List<ChatMessage>) new FilteredMessagesQuery(this, type, timeParamFilter, limitVal, filterBy, term, typeAll).call(); // typeAll sets the limit (4 in a preview), type the offset
            });
        }

    /**
     * insertOrReplace replaces any row with the same key; the returned row id is written back into
     * the caller's object, which is then emitted.
     */
    @Override
    public Observable<MessageFile> saveMessageFile(MessageFile messageFile) {
            return Observable.fromCallable(() -> {
                long fileId = fileDao.insertOrReplace(messageFile);
                messageFile.setFileId(fileId);
                return messageFile;
            });
        }

    /**
     * Each message goes through insertMessage in input order, so the id list lines up with the
     * input, holding 0 for types insertMessage does not store.
     */
    @Override
    public Observable<ArrayList<Long>> insertMessages(ArrayList<ChatMessage> messageListWithAttachments) {
            return Observable.fromCallable(() -> {
                ArrayList<Long> ids = new ArrayList<>();
                for (ChatMessage message : messageListWithAttachments) {
                    ids.add(insertMessage(message));
                }
                return ids;
            });
        }

    @Override
    public Observable<String> getMessageJson(String messageId) { // its one caller (delete group) passes a conversation id: its newest stanza id
        return Observable.fromCallable((java.util.concurrent.Callable<String>) new ConversationStanzaIdQuery(this, messageId));
    }

    /**
     * Values are bound in order against MsgToOrFromJid, MessageStatus (excluded value),
     * DeletedForEveryOne, ClearChat and MarkedAsAbuse, all as strings; only the newest 200 rows
     * are returned, and an empty result emits nothing.
     */
    @Override
    public Observable<List<ChatMessage>> getMessagesByJid(String jid) {
        return Observable.fromCallable(() -> chatMessageDao.queryDeep(" WHERE T." + ChatMessageDao.Properties.MsgToOrFromJid.columnName + " = ? AND \n" +
                        "   T." + ChatMessageDao.Properties.MessageStatus.columnName + " <> ? AND \n" +
                        "   T." + ChatMessageDao.Properties.DeletedForEveryOne.columnName + " = ?  AND \n" +
                        "   T." + ChatMessageDao.Properties.ClearChat.columnName + " = ? AND \n" +
                        "   T." + ChatMessageDao.Properties.MarkedAsAbuse.columnName + " = ? \n" +
                        "   ORDER BY T." + ChatMessageDao.Properties.TimeStamp.columnName + " DESC LIMIT 200 ",
                jid, "4", "0", "0", "0"))
                .filter(chatMessages -> chatMessages != null && chatMessages.size() > 0);
    }

    /**
     * Reuses getForwardableChats, so the order and the one-entry-per-conversation rule come from
     * there; each entry becomes a ContactDetail of jid, name and designation, and the first map
     * passes the list through unchanged.
     */
    @Override
    public Observable<ArrayList<ContactDetail>> getContacts() {
            return getForwardableChats()
                    .map(chatHistories -> {
                        return chatHistories;
                    })
                    .map(chatHistories -> {
                        ArrayList<ContactDetail> contactDetails = new ArrayList<>();

                        for (ChatHistory chatHistory : chatHistories) {
                            contactDetails.add(new ContactDetail(chatHistory.jid, chatHistory.name, chatHistory.designation));
                        }
                        return contactDetails;
                    });
        }

    /**
     * Spreads group names from group-created and name/icon-update messages to every stored row of
     * that group; emits whether such a message was seen, whether rows were written, and the
     * triple's second value unchanged.
     */
    @Override
    public Observable<Triple<Boolean, Boolean, Long>> updateMessagesTriple(Triple<Boolean, Long, ArrayList<ChatMessage>> currentTriple) {
        return Observable.fromCallable(() -> {
            boolean nameUpdated = false;
            Map<String, String> groupStatuses = new HashMap<>();
            ArrayList<ChatMessage> messagesToUpdate = new ArrayList<>();
            for (ChatMessage message : currentTriple.getThird()) {
                if (message.getMessageTypeEnum() == MessageType.INFO_GROUP_CREATED
                        || message.getMessageTypeEnum() == MessageType.INFO_GROUP_NAME_ICON_UPDATE) {
                    if (!nameUpdated) {
                        nameUpdated = true;
                    }
                    // The extension message's toString() is taken as the group name and the
                    // message's MsgToOrFromJid as the group key.
                    String groupName = message.getExtensionMessage().toString();
                    String chatGroupName = message.getMsgToOrFromJid();
                    // Net effect: the last such message in the list decides the name for its
                    // group, e.g. two updates for one group naming "A" then "B" leave "B".
                    if (TextUtils.isEmpty(groupStatuses.get(chatGroupName)) || groupStatuses.get(chatGroupName).compareTo(groupName) != 0) {
                        groupStatuses.put(chatGroupName, groupName);
                    }
                    // Only messages already stored are queued, and they are written only when some
                    // group row below needs a change.
                    if (message.isExistInDB()) {
                        messagesToUpdate.add(message);
                    }
                }
            }
            boolean updatingRequired = false;
            if (groupStatuses.size() != 0) {
                for (String groupJid : groupStatuses.keySet()) {
                    String groupName = groupStatuses.get(groupJid);
                    // In SQL, <> is not true when GroupName is NULL, so rows with no group name
                    // need the explicit IS NULL branch to be included.
                    ArrayList<ChatMessage> toUpdate = (ArrayList<ChatMessage>) chatMessageDao.queryDeep(
                            " WHERE T." + ChatMessageDao.Properties.MsgToOrFromJid.columnName +
                                    " = ? AND ( T." + ChatMessageDao.Properties.GroupName.columnName +
                                    " IS NULL OR T." + ChatMessageDao.Properties.GroupName.columnName + " <> ?) "
                            , groupJid,
                            groupName);
                    // Rows already holding the name are not returned, so updatingRequired stays
                    // false when every row of every group already matches.
                    if (toUpdate != null && toUpdate.size() != 0) {
                        updatingRequired = true;
                        for (ChatMessage message : toUpdate) {
                            message.setGroupName(groupName);
                        }
                        messagesToUpdate.addAll(toUpdate);
                    }
                }
            }
            if (updatingRequired) {
                chatMessageDao.updateInTx(messagesToUpdate);
            }

            // First value: any group-created or name/icon message seen; second: rows written in
            // the transaction; third: the Long passed in.
            return new Triple<>(nameUpdated, updatingRequired, currentTriple.getSecond());
        });
    }

    /**
     * Saves every message except abuse events, and collects stanza ids only when thisIsBatch is
     * true.
     */
    @Override
    public Observable<ArrayList<String>> saveMessagesAndGetIds(ArrayList<ChatMessage> messageList2, boolean thisIsBatch, boolean newMsgDM) {
            return Observable.fromCallable(() -> {
                ArrayList<String> finalList = new ArrayList<>();
                for (ChatMessage chatMessage : messageList2) {
                    if (chatMessage.getMessageTypeEnum() != MessageType.EVENT_ABUSE) {
                        // The result of saveReceivedMessage is not checked, so a message whose
                        // stanza id was already stored still has its id collected.
                        saveReceivedMessage(chatMessage);
                    }
                    // Trace: an ordinary message adds its stanza id; a delete event never does; an
                    // abuse event is not saved but still adds its id when newMsgDM is true.
                    if (chatMessage.getMessageTypeEnum() != MessageType.EVENT_ABUSE
                            && !AppUtils.isDeleteEventType(chatMessage.getMessageTypeEnum())) {
                        if (thisIsBatch) finalList.add(chatMessage.getStanzaId());
                    } else if (newMsgDM) {
                        if (!AppUtils.isDeleteEventType(chatMessage.getMessageTypeEnum())) {
                            if (thisIsBatch) {
                                finalList.add(chatMessage.getStanzaId());
                            }
                        }
                    }
                }
                return finalList;
            });
        }

    /**
     * Turns forwardable chats into RECENT_CHAT contacts, keeping entries with a non-zero timestamp
     * whose type is null or none of VERIFICATION_COMPLETE, OIL_INFO and BOT_ACTION.
     */
    @Override
    public Observable<ArrayList<ForwardContact>> getForwardContacts() {
        return getForwardableChats()
                .map(chatHistories -> chatHistories)
                .map(chatHistories -> {
                    ArrayList<ForwardContact> forwardContactList = new ArrayList<>();
                    if (chatHistories == null || chatHistories.size() == 0) return forwardContactList;
                    for (ChatHistory chatHistory : chatHistories) {
                        ForwardContact forwardContact = chatHistory.toForwardContact(ForwardContact.Type.RECENT_CHAT);

                        // && binds tighter than ||, so a null type passes on its own and the three
                        // inequality checks apply only to non-null types.
                        if (chatHistory.timestamp != 0 &&
                                (chatHistory.messageType == null || chatHistory.messageType != MessageType.VERIFICATION_COMPLETE &&
                                        chatHistory.messageType != MessageType.OIL_INFO &&
                                        chatHistory.messageType != MessageType.BOT_ACTION)) {
                            forwardContactList.add(forwardContact);
                        }
                    }
                    return forwardContactList;
                });
    }

    /**
     * Loads the whole message table and updates each row whose stanza id is a key of the map, one
     * update call per row and no transaction.
     */
    @Override
    public Observable<Boolean> updateTaggedMessages(HashMap<String, String> messageTagMap) {
        return Observable.fromCallable(() -> {
            boolean updated = false;
            List<ChatMessage> existingMessages = chatMessageDao.loadAll();
            // Update the tags of existing messages
            for (ChatMessage existingMessage : existingMessages) {
                if (messageTagMap.containsKey(existingMessage.getStanzaId())) {
                    updated = true;
                    // Values are expected as "flag:tags": "true:x" tags the message and any first
                    // part other than a case-insensitive "true" untags it. A value with no colon
                    // makes index 1 throw, failing the Observable while rows updated before it
                    // stay updated.
                    String[] tagTokens = messageTagMap.get(existingMessage.getStanzaId()).split(":");
                    existingMessage.setTagged(Boolean.parseBoolean(tagTokens[0]));
                    String messageTags = tagTokens[1];
                    chatMessageDao.update(existingMessage);
                }
            }
            return updated;
        });
    }

    /**
     * Applies a receipt, abuse or thread-start event to the message it refers to and emits that
     * message, or completes empty when none is found.
     */
    @Override
    public Observable<ChatMessage> updateMessage(ChatMessage chatMessage) {
            return Maybe.fromCallable(() -> {
                ChatMessage storedMessage = chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.StanzaId.eq(chatMessage.getStanzaId())).unique();

                // With no row for the event's stanza id, a delivery receipt falls back to a SENT
                // message of the same conversation and an abuse event to the row whose id is the
                // event's messageId; any other type leaves storedMessage null.
                if (storedMessage == null) {
                    switch (chatMessage.getMessageTypeEnum()) {
                        case DELIVERY_RECEIPT:
                            // limit(1) without ordering picks whichever SENT row the database
                            // returns first; its status is not changed in this branch, only
                            // rewritten as is below.
                            storedMessage = chatMessageDao.queryBuilder()
                                    .where(ChatMessageDao.Properties.ConversationId.eq(chatMessage.getConversationId()))
                                    .where(ChatMessageDao.Properties.MessageStatus.eq(MessageStatus.SENT.getVal()))
                                    .limit(1)
                                    .unique();
                            break;
                        case EVENT_ABUSE:
                            storedMessage = chatMessageDao.load(chatMessage.getMessageId());
                            if (storedMessage != null) {
                                storedMessage.setMarkedAsAbuse(1);
                            }
                            break;
                    }
                } else {
                    MessageType messageType = chatMessage.getMessageTypeEnum();
                    switch (messageType) {
                        case DELIVERY_RECEIPT:
                            if (storedMessage.isExistInDB()) {
                                // A row found by stanza id normally has one, so it becomes
                                // DELIVERED; the DELIVERY_RECEIPT status is used only when the
                                // stored stanza id is empty.
                                storedMessage.setMessageStatus(TextUtils.isEmpty(storedMessage.getStanzaId()) ?
                                        MessageStatus.DELIVERY_RECEIPT.getVal() : MessageStatus.DELIVERED.getVal());
                            }
                            break;
                        case READ_RECEIPT:
                            // Same rule for read receipts: READ for rows with a stanza id,
                            // READ_RECEIPT otherwise.
                            if (storedMessage.isExistInDB()) {
                                storedMessage.setMessageStatus(TextUtils.isEmpty(storedMessage.getStanzaId()) ?
                                        MessageStatus.READ_RECEIPT.getVal() : MessageStatus.READ.getVal());
                            }
                            break;
                        // The previous last-thread message of this parent loses its flag, and the
                        // stored message is flagged as a thread and as the last thread message.
                        case START_THREAD:
                            // The stored message's MsgToOrFromJid is bound to the ConversationId
                            // column and the event's parent stanza id to ParentStanzaId; only the
                            // first match is cleared.
                            List<ChatMessage> threadMessages = chatMessageDao.queryDeep(" WHERE T." + ChatMessageDao.Properties.ConversationId.columnName + " = ?  AND T." + ChatMessageDao.Properties.ParentStanzaId.columnName +
                                    " = ?  AND T." + ChatMessageDao.Properties.LastThreadMessage.columnName + " = 1 ", storedMessage.getMsgToOrFromJid(), chatMessage.getParentStanzaId());

                            if (threadMessages != null && threadMessages.size() > 0) {
                                threadMessages.get(0).setLastThreadMessage(0);
                                chatMessageDao.update(threadMessages.get(0));
                            }
                            storedMessage.setThread(1);
                            storedMessage.setLastThreadMessage(1);
                            break;
                    }
                }
                // Only rows with a positive id are written; a null storedMessage makes
                // Maybe.fromCallable complete without an item.
                if (storedMessage != null) {
                    if (storedMessage.getMessageId() > 0) {
                        chatMessageDao.update(storedMessage);
                    }
                }
                return storedMessage;
            }).toObservable();
        }

    /**
     * Soft delete: the local file is cleared, the row is flagged deleted for everyone, and the
     * newest message in the MIN..event type range is emitted.
     */
    @Override
    public Observable<ChatMessage> deleteMessage(ChatMessage message) {
            return Observable.fromCallable(() -> {
                if (message.getMessageFile() != null && !TextUtils.isEmpty(message.getMessageFile().getFileLocalPath())) {
                    clearLocalFile(message.getMessageFile().getFileLocalPath());
                }
                message.setDeletedForEveryOne(1);
                chatMessageDao.update(message);
                QueryBuilder<ChatMessage> brr_messages = chatMessageDao.queryBuilder();
                // No conversation or deleted filter is applied, so the emitted message may belong
                // to any conversation and may be the one just flagged.
                brr_messages.where(
                        ChatMessageDao.Properties.MessageTypeInt.ge(MessageType.MIN.getVal())
                        , ChatMessageDao.Properties.MessageTypeInt.le(MessageType.event.getVal())
                ).orderDesc(ChatMessageDao.Properties.TimeStamp).limit(5);
                // forCurrentThread gives a query instance bound to the calling thread; five rows
                // are fetched but only the first is used.
                List<ChatMessage> allMsg = brr_messages.build().forCurrentThread().list();
                ChatMessage msg = null;
                if (allMsg.size() > 0) msg = allMsg.get(0);
                return msg;
            });
        }

    /**
     * Every file row pointing at the path is reset to not downloaded with no path in one
     * transaction, and only then is the file removed from disk.
     */
    public final boolean clearLocalFile(String localPath) {
        try {
            List<MessageFile> files = fileDao.queryBuilder()
                    .where(MessageFileDao.Properties.FileLocalPath.eq(localPath))
                    .build().list();
            for (MessageFile messageFile : files) {
                messageFile.setFileDownloaded(0);
                messageFile.setFileLocalPath(null);
            }
            fileDao.updateInTx(files);
            File file = new File(localPath);
            // The result of delete() is ignored, so true is returned once the rows are updated
            // even if the file stays; exceptions from the query or update are logged and give
            // false.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
        return true;
    }

    /**
     * Hard delete: for the file message types the local file and its rows are cleared first, then
     * the message row is removed; always returns true.
     */
    public final boolean deleteMessageAndFile(ChatMessage chatMessage) {
        ChatMessage chat = chatMessage;
        switch (chat.getMessageTypeEnum().ordinal()) {
            // message types carrying a file
            case 5:
            case 28:
                if (chat.getMessageFile() != null) {
                    String path = chatMessage.getMessageFile().getFileLocalPath();
                    if (!TextUtils.isEmpty(path)) {
                        clearLocalFile(path);
                    }
                }
                break;
        }

        chatMessageDao.delete(chat);
        return true;
    }

    /**
     * Maps each stored stanza id to the opposite of its tag state: tagged messages map to remove,
     * untagged ones to add; ids with no row are absent, and an empty id list makes
     * getMessageByStanzaIdList throw.
     */
    @Override
    public Observable<HashMap<String, AddOrRemove>> getAddOrRemoveMap(String idOrJid, ArrayList<String> messageStanzaIds) {
            return Observable.fromCallable(() -> {

                ArrayList<ChatMessage> chatMessages = getMessageByStanzaIdList(messageStanzaIds);

                HashMap<String, AddOrRemove> map = new HashMap<>();

                for (ChatMessage chatMessage : chatMessages) {
                    map.put(chatMessage.getStanzaId(),
                            chatMessage.isTagged()
                                    ? AddOrRemove.remove : AddOrRemove.add);
                }
                return map;
            });
        }

    /**
     * Deletes messages of one conversation, taken from the first message, and returns the stanza
     * ids it handled; an empty or null list returns an empty list.
     */
    public final ArrayList<String> deleteMessages(ArrayList<ChatMessage> chatMessages, boolean deleteThread) {
        Logger.d(TAG, "deleteMessagesForMe()");
        if (chatMessages == null || chatMessages.size() == 0) return new ArrayList<>();

        ArrayList<String> stanzaIds = new ArrayList<>();
        String conversationId = chatMessages.get(0).getConversationId();
        // The conversation's total row count decides the path: equal to the list size means the
        // whole conversation is selected.
        long completeConversationMessageCount = chatMessageDao.queryBuilder()
                .where(ChatMessageDao.Properties.ConversationId.eq(conversationId))
                .count();
        if (completeConversationMessageCount == chatMessages.size()) {
            List<ChatMessage> lastMessages = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.ConversationId.eq(conversationId))
                    .orderDesc(ChatMessageDao.Properties.TimeStamp)
                    .limit(1)
                    .list();
            ChatMessage cm = lastMessages.size() > 0 ? lastMessages.get(0) : null;

            if (cm == null) return stanzaIds;
            String lastMessageStanzaId = cm.getStanzaId();
            for (ChatMessage chatMessage : chatMessages) {
                // With deleteThread and the whole conversation selected, the newest message is
                // kept and flagged ClearChat so the conversation keeps one stored row; e.g. 3 rows
                // selected of 3 delete two and flag one, returning all 3 ids.
                if (deleteThread && lastMessageStanzaId.equals(chatMessage.getStanzaId())) {
                    cm.setClearChat(true);
                    chatMessageDao.update(cm);
                    stanzaIds.add(lastMessageStanzaId);
                } else {
                    deleteMessageAndFile(chatMessage);
                    // The deleted reply may have carried its parent's last-thread flag, so
                    // markLastThreadMessage sets it on the newest remaining reply.
                    if (chatMessage.isThread()) {
                        markLastThreadMessage(chatMessage.getParentStanzaId());
                    }
                    stanzaIds.add(chatMessage.getStanzaId());
                }
            }
        } else {
            // When only part of the conversation is selected, every message is deleted outright.
            for (ChatMessage chatMessage : chatMessages) {
                deleteMessageAndFile(chatMessage);
                if (chatMessage.isThread()) {
                    markLastThreadMessage(chatMessage.getParentStanzaId());
                }
                stanzaIds.add(chatMessage.getStanzaId());
            }
        }
        return stanzaIds;
    }

    /**
     * One-row query: true as soon as any conversation holds a message with status NOT_SENT.
     */
    @Override
    public Observable<Boolean> hasUnsentMessages() {
        return Observable.fromCallable(() -> {
            // Check if there are any unsent messages in the chat history
            List<ChatMessage> unsentMessages = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.MessageStatus.eq(MessageStatus.NOT_SENT.getVal()))
                    .orderDesc(ChatMessageDao.Properties.TimeStamp)
                    .limit(1)
                    .list();

            return unsentMessages != null && !unsentMessages.isEmpty();
        });
    }

    /**
     * Runs ThreadOwnerSync with this repository on subscription and casts its list to ArrayList.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getUnsentMessages() {
        return Observable.fromCallable(new ThreadOwnerSync(this)).map(l -> (ArrayList<ChatMessage>) l);
    }

    /**
     * Returns the first deep-loaded row with the stanza id, or a new unsaved ChatMessage that
     * callers test with isExistInDB; it never returns null.
     */
    public final ChatMessage findMessageByStanzaId(String stanzaId) {
        String sql = "WHERE T." + ChatMessageDao.Properties.StanzaId.columnName + "=? ";

        // String.valueOf turns a null stanza id into the text "null", which is then matched
        // literally.
        List<ChatMessage> chatMessages = chatMessageDao.queryDeep(sql, String.valueOf(stanzaId));
        if (chatMessages != null && chatMessages.size() > 0) {
            return chatMessages.get(0);
        }

        return new ChatMessage();
    }

    /**
     * A plain IN query without the joined entities that getMessageByStanzaIdList loads through
     * queryDeep.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByStanzaIds(ArrayList<String> messageIds) {
        return Observable.fromCallable(() -> {
            QueryBuilder<ChatMessage> queryBuilder = chatMessageDao.queryBuilder();
            queryBuilder.where(ChatMessageDao.Properties.StanzaId.in(messageIds));
            List<ChatMessage> chatMessages = queryBuilder.list();
            return new ArrayList<>(chatMessages);
        });
    }

    /**
     * Shared paged query: visible messages (not cleared, deleted or abuse-marked) with type
     * between minType and maxType inclusive whose text contains the given text, newest first.
     */
    public final List<ChatMessage> queryMessagesByType(String text, MessageType minType, MessageType maxType, Boolean limit, Boolean offset, int offsetVal, int limitVal) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(ChatMessageDao.Properties.ClearChat.eq(0));
        qb.where(ChatMessageDao.Properties.DeletedForEveryOne.eq(0));
        qb.where(ChatMessageDao.Properties.MarkedAsAbuse.eq(0));
        qb.where(ChatMessageDao.Properties.MessageType.ge(minType.getVal()));
        qb.where(ChatMessageDao.Properties.MessageType.le(maxType.getVal()));
        // Text "ab" matches any message text containing "ab"; a null text is concatenated as
        // "%null%".
        qb.where(ChatMessageDao.Properties.Text.like("%" + text + "%"));
        qb.orderDesc(ChatMessageDao.Properties.TimeStamp);

        if (limit) {
            qb.limit(limitVal);
        }
        if (offset) {
            // The offset is a page index times the page size: offsetVal 3 with limitVal 10 skips
            // 30 rows.
            qb.offset(offsetVal * limitVal);
        }
        return qb.list();
    }

    /**
     * Clears each path through clearLocalFile, whose failures are logged and swallowed, then
     * always succeeds with true.
     */
    @Override
    public Single<Boolean> deleteZombieFiles(ArrayList<File> deleteFiles) {
        return Single.create(e -> {
            for (File file : deleteFiles) {
                clearLocalFile(file.getAbsolutePath());
            }
            e.onSuccess(true);
        });
    }

    /**
     * Tagged, non-abuse messages of one conversation, newest first; cleared and deleted rows are
     * not filtered out.
     */
    @Override
    public Observable<List<ChatMessage>> getTaggedMessages(String conversationId) {
        return Observable.fromCallable(() -> {
            QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
            qb.where(
                    ChatMessageDao.Properties.ConversationId.eq(conversationId),
                    ChatMessageDao.Properties.MarkedAsAbuse.eq(0),
                    ChatMessageDao.Properties.Tagged.eq(1))
                    .orderDesc(ChatMessageDao.Properties.TimeStamp);

            return qb.list();
        });
    }

    /**
     * Refills from settings.getJid() when empty, so a value stored in settings after construction
     * is picked up on the next call.
     */
    public final String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = settings.getJid();
        }
        return userName;
    }

    /**
     * Looks only at the oldest row whose stanza id is not null; an oldest stanza id of "" gives
     * false even when later rows have ids.
     */
    @Override
    public Observable<Boolean> isSyncPending() {
        return Observable.fromCallable(() ->
        {
            List<ChatMessage> messages = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.StanzaId.isNotNull())
                    .orderAsc(ChatMessageDao.Properties.TimeStamp)
                    .limit(1)
                    .list();
            ChatMessage message = messages.isEmpty() ? null : messages.get(0);

            return message != null && !TextUtils.isEmpty(message.getStanzaId());
        });
    }

    /**
     * One placeholder per id, bound in order: three ids give "WHERE T.<stanza column> IN (?,?,?)";
     * an empty list makes buildPlaceholders throw.
     */
    public final ArrayList<ChatMessage> getMessageByStanzaIdList(ArrayList<String> messageIds) {
        int count = messageIds.size();
        StringBuilder sql = new StringBuilder("WHERE T.")
                .append(ChatMessageDao.Properties.StanzaId.columnName)
                .append(" IN (")
                .append(buildPlaceholders(count))
                .append(")");
        String[] args = new String[count];
        for (int i = 0; i < count; i++) {
            args[i] = messageIds.get(i);
        }
        return (ArrayList) chatMessageDao.queryDeep(sql.toString(), args);
    }

    /**
     * Newest timestamp of the conversation, counting cleared and deleted rows too, or 0 when it
     * has no rows.
     */
    @Override
    public Observable<Long> getLastMessageTime(String conversationId) {
        return Observable.fromCallable(() -> {

            ChatMessage cm = chatMessageDao.queryBuilder()
                    .orderDesc(ChatMessageDao.Properties.TimeStamp)
                    .where(ChatMessageDao.Properties.ConversationId.eq(conversationId))
                    .limit(1)
                    .unique();
            if (cm != null) {
                return cm.getTimeStamp();
            }
            return 0L;
        });
    }

    /**
     * First task with the UI id, or a new unsaved MessageTask that callers test with isExistInDB.
     */
    public final MessageTask getTaskByUiid(String taskUiid) {
        List<MessageTask> tasks = taskDao.queryBuilder().where(MessageTaskDao.Properties.TaskUIID.eq(taskUiid))
                .limit(1).build().list();
        if (tasks.isEmpty()) {
            return new MessageTask();
        }
        return tasks.get(0);
    }

    /**
     * Same soft delete as deleteMessage, but a thread reply's parent gets its last-thread flag
     * recomputed and the flagged message itself is emitted.
     */
    @Override
    public Observable<ChatMessage> deleteMessageForEveryone(ChatMessage message) {
        return Observable.fromCallable(() -> {
            if (message.getMessageFile() != null && !TextUtils.isEmpty(message.getMessageFile().getFileLocalPath())) {
                clearLocalFile(message.getMessageFile().getFileLocalPath());
            }
            message.setDeletedForEveryOne(1);
            chatMessageDao.update(message);
            if (message.isThread()) {
                markLastThreadMessage(message.getParentStanzaId());
            }
            return message;
        });
    }

    /**
     * Runs ImageFilesQuery with this repository and the conversation id on subscription.
     */
    @Override
    public Observable<List<ChatMessage>> getFileMessages(String conversationId) {
        return Observable.fromCallable(new ImageFilesQuery(this, conversationId));
    }

    /**
     * Visible messages of the conversation at or after lastTimestamp (inclusive), oldest first,
     * leaving out one message type number.
     */
    @Override
    public Observable<List<ChatMessage>> getChatMessagesSince(String conversationId, long lastTimestamp) {
        return Observable.fromCallable(() -> {
            List<ChatMessage> list = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.ConversationId.eq(conversationId),
                            ChatMessageDao.Properties.TimeStamp.ge(lastTimestamp),
                            ChatMessageDao.Properties.ClearChat.eq(0),
                            ChatMessageDao.Properties.DeletedForEveryOne.eq(0),
                            ChatMessageDao.Properties.MarkedAsAbuse.eq(0),
                            ChatMessageDao.Properties.MessageTypeInt.notEq(5)
                    ).orderAsc(ChatMessageDao.Properties.TimeStamp).list();
            return list;
        });
    }

    /**
     * Checks the deleted flag in the message table first and then in the parent snapshots; a match
     * in either means deleted.
     */
    public final boolean isMessageDeleted(String stanzaId) {
        List<ChatMessage> messages = chatMessageDao.queryBuilder()
                .where(ChatMessageDao.Properties.StanzaId.eq(stanzaId),
                        ChatMessageDao.Properties.DeletedForEveryOne.eq(1)).limit(1).list();
        if (messages.size() > 0) {
            return true;
        }
        List<ParentMessage> parentMessages = parentMessageDao.queryBuilder()
                .where(ParentMessageDao.Properties.StanzaId.eq(stanzaId),
                        ParentMessageDao.Properties.DeletedForEveryOne.eq(1)).limit(1).list();
        return parentMessages.size() > 0;
    }

    /**
     * Counts visible messages of the MIN..event type range across all conversations by loading
     * them and taking the size.
     */
    @Override
    public Observable<Integer> getMessageCountTotal() {
        return Observable.fromCallable(() -> {
            List<ChatMessage> chatMessages = chatMessageDao.queryBuilder().where(
                    ChatMessageDao.Properties.ClearChat.eq(false),
                    ChatMessageDao.Properties.DeletedForEveryOne.eq(false),
                    ChatMessageDao.Properties.MarkedAsAbuse.eq(false),
                    ChatMessageDao.Properties.MessageTypeInt.ge(MessageType.MIN.getVal()),
                    ChatMessageDao.Properties.MessageTypeInt.le(MessageType.event.getVal())
            ).orderDesc(ChatMessageDao.Properties.TimeStamp).list();
            return chatMessages.size();
        });
    }

    /**
     * amount 3 gives capacity 5 ("?" plus two ",?") and the string "?,?,?"; amount 1 gives "?";
     * amounts below 1 throw, so no caller builds an "IN ()" clause.
     */
    public final String buildPlaceholders(int amount) {
        if (amount < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(amount * 2 - 1);
            sb.append("?");

            for (int i = 1; i < amount; ++i) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * For each report, marks its messages as abuse with the reporter's jid and name, spreads the
     * mark to related poll cards and to messages showing the message as a thread or reply parent,
     * and returns every row marked.
     */
    public final ArrayList<ChatMessage> markMessagesAsSpam(ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse> messagesMarkedAsAbuses) {
        ArrayList<ChatMessage> messagesMarkedAsSpam = new ArrayList<>();
        for (FetchMsgsOnIQResponse.MessagesMarkedAsAbuse messagesMarkedAsAbuse : messagesMarkedAsAbuses) {
            Logger.info(TAG, messagesMarkedAsAbuse.toString());
            ArrayList<ChatMessage> chatMessages = getMessageByStanzaIdList(messagesMarkedAsAbuse.stanzaIds);
            if (chatMessages == null) {
                continue;
            }

            for (ChatMessage chatMessage : chatMessages) {
                // Files of marked messages are removed from disk and reset in their rows, as in
                // deleteMessageAndFile.
                switch (chatMessage.getMessageTypeEnum().ordinal()) {
                    // message types carrying a file
                    case 5:
                    case 28:
                        if (chatMessage.getMessageFile() != null) {
                            String path = chatMessage.getMessageFile().getFileLocalPath();
                            if (!TextUtils.isEmpty(path)) {
                                clearLocalFile(path);
                            }
                        }
                        break;
                }

                // A fresh list per message collects it and the rows marked because of it, and is
                // appended to the result at the end.
                ArrayList<ChatMessage> markedMessages = new ArrayList<>();

                chatMessage.setMarkedAsAbuse(1);
                chatMessage.setMarkedAsSpamByUserJid(messagesMarkedAsAbuse.markedByJid);
                chatMessage.setMarkedAsSpamByUserName(messagesMarkedAsAbuse.markedByUserName);
                chatMessageDao.update(chatMessage);

                markedMessages.add(chatMessage);
                // For polls, the POLL_SUBMIT, POLL_MESSAGE and POLL_FINISHED rows of the same
                // conversation that share this poll's stanza id and are not yet marked are marked
                // too; this reads the message's MessagePoll, which must be present.
                if (AppUtils.isPollType(chatMessage.getMessageTypeEnum())) {

                    StringBuilder concat = new StringBuilder(" WHERE T.");
                    concat.append(ChatMessageDao.Properties.ConversationId.columnName)
                            .append(" = ?  AND T.")
                            .append(ChatMessageDao.Properties.MessageTypeInt.columnName)
                            .append(" IN ( ");
                    concat.append(MessageType.POLL_SUBMIT.getVal()).append(" , ");
                    concat.append(MessageType.POLL_MESSAGE.getVal()).append(" , ");
                    concat.append(MessageType.POLL_FINISHED.getVal()).append(" )  AND ");
                    // The PollStanzaId column carries no table alias, so SQLite resolves it among
                    // the tables joined by the deep query.
                    concat.append(MessagePollDao.Properties.PollStanzaId.columnName).append(" = ?  AND ")
                            .append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ");

                    List<ChatMessage> chatMessageList = chatMessageDao.queryDeep(concat.toString(),
                            chatMessage.getConversationId(),
                            chatMessage.getMessagePoll().getPollStanzaId());
                    for (ChatMessage temp : chatMessageList) {
                        temp.setMarkedAsAbuse(1);
                        temp.setMarkedAsSpamByUserJid(messagesMarkedAsAbuse.markedByJid);
                        temp.setMarkedAsSpamByUserName(messagesMarkedAsAbuse.markedByUserName);
                    }
                    chatMessageDao.updateInTx(chatMessageList);
                    markedMessages.addAll(chatMessageList);
                }

                // If a parent snapshot of the marked message exists, it is marked, and then
                // messages that display it are marked: the thread's last message via join T3 and
                // replies via join T8.
                QueryBuilder<ParentMessage> qbPm = parentMessageDao.queryBuilder();
                qbPm.where(ParentMessageDao.Properties.StanzaId.eq(chatMessage.getStanzaId())).limit(1);
                List<ParentMessage> parentMessages = qbPm.build().list();
                if (parentMessages.size() > 0) {
                    parentMessages.get(0).setMarkAsAbuse(1);
                    parentMessages.get(0).setMarkedAsSpamByUserJid(messagesMarkedAsAbuse.markedByJid);
                    parentMessages.get(0).setMarkedAsSpamByUserName(messagesMarkedAsAbuse.markedByUserName);
                    parentMessageDao.update(parentMessages.get(0));
                    StringBuilder concat = new StringBuilder(" WHERE T.");
                    concat.append(ChatMessageDao.Properties.ConversationId.columnName)
                            .append(" = ?  AND ")
                            .append("(( T3.")
                            .append(ParentMessageDao.Properties.StanzaId.columnName)
                            .append(" = ?  AND T.")
                            .append(ChatMessageDao.Properties.LastThreadMessage.columnName)
                            .append(" = 1  ) OR ( T.")
                            .append(ChatMessageDao.Properties.Reply.columnName)
                            .append(" = 1  AND T.".substring(0, 0) + " = 1  AND T8.")
                            .append(ParentMessageDao.Properties.StanzaId.columnName)
                            .append(" = ? ))");
                    // Bound in order: the conversation id, then the marked message's stanza id for
                    // the T3 match and again for the T8 match.
                    List<ChatMessage> chatMessageList = chatMessageDao.queryDeep(concat.toString(),
                            chatMessage.getConversationId(),
                            chatMessage.getStanzaId(),
                            chatMessage.getStanzaId());
                    Logger.info("DBCONTROLLER_SS", chatMessageList.toString());
                    if (chatMessageList.size() > 0) {
                        for (ChatMessage temp : chatMessageList) {
                            temp.setMarkedAsAbuse(1);
                            temp.setMarkedAsSpamByUserJid(messagesMarkedAsAbuse.markedByJid);
                            temp.setMarkedAsSpamByUserName(messagesMarkedAsAbuse.markedByUserName);
                        }
                        chatMessageDao.updateInTx(chatMessageList);
                        markedMessages.addAll(chatMessageList);
                    }
                }
                Logger.verbose(TAG, markedMessages.toString());
                messagesMarkedAsSpam.addAll(markedMessages);
            }
        }

        return messagesMarkedAsSpam;
    }

    /**
     * Keeps, in order, messages whose file has an image extension per AppUtils, a non-empty local
     * path, type IMAGE, GIF or VIDEO, and a file that exists on disk.
     */
    public final List<ChatMessage> filterExistingImages(List<ChatMessage> chatMessageList) {
        ArrayList<ChatMessage> arrayList = new ArrayList<>();
        for (ChatMessage chatMessage : chatMessageList) {
            MessageFile messageFile = chatMessage.getMessageFile();
            if (messageFile != null && messageFile.getFileExtension() != null && AppUtils.isImageExtension(messageFile.getFileExtension())) {
                String localPath = messageFile.getFileLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    boolean isMedia = messageFile.getFileType() == FileType.IMAGE || messageFile.getFileType() == FileType.GIF || messageFile.getFileType() == FileType.VIDEO;
                    if (!isMedia || !file.exists()) {
                        continue;
                    }

                    arrayList.add(chatMessage);
                }
            }
        }

        return arrayList;
    }

    /**
     * Returns getUserName(), the value read from settings.getJid().
     */
    @Override
    public String getCurrentUserJid() {
        return this.getUserName();
    }

    /**
     * Decides whether a parent snapshot shows the stored copy of a task or the incoming copy,
     * saves the winner, attaches it to the snapshot, and carries abuse or deleted state to the
     * stored parent message and to the current message.
     */
    public final void applyTaskState(ChatMessage chatMessage,
                                ParentMessage parentMessage,
                                MessageTask messageTask) {
            // A task without a UI id leaves the snapshot as it is.
            if (messageTask == null || AppUtils.isNullOrEmpty(messageTask.getTaskUIID()))
                return;

            MessageTask tempTask = getTaskByUiid(messageTask.getTaskUIID());
            if(tempTask.isExistInDB()) {
                // Above the fixed hash threshold, hashes decide and the stored task wins ties;
                // otherwise the stored task wins when its chat timestamp is later than this
                // message's, e.g. stored 300 against message 200 keeps it.
                if (messageTask.getHash() > 1583046245000L) {
                    if (messageTask.getHash() <= tempTask.getHash()) {
                        // This early return also skips the abuse and deleted handling below.
                        parentMessage.setMessageTaskId(tempTask.getMessageTaskId());
                        parentMessage.setMessageTask(tempTask);
                        return;
                    }
                } else if (tempTask.getChatMessageTimestamp() > chatMessage.getTimeStamp()) {
                    parentMessage.setMessageTask(tempTask);
                    parentMessage.setMessageTaskId(tempTask.getMessageTaskId());
                    return;
                }
            }
            MessageTask savedTask;
            long taskId;
            if (tempTask.isExistInDB()) {
                // The Gson round trip gives a separate object, so the id and timestamp set next do
                // not change the incoming task.
                savedTask = gson.fromJson(gson.toJson(messageTask), MessageTask.class);
                taskId = tempTask.getMessageTaskId();
                savedTask.setMessageTaskId(taskId);
                savedTask.setChatMessageTimestamp(chatMessage.getTimeStamp());
                taskDao.update(savedTask);
                chatMessageDao.detachAll(); // later loads give fresh messages that resolve this copy (an open chat's card); loaded copies stay as they were (the To-dos list's diff)
            } else {
                savedTask = gson.fromJson(gson.toJson(messageTask), MessageTask.class);
                // A null id lets insert assign a new key, which is then written back to the copy.
                savedTask.setMessageTaskId(null);
                savedTask.setChatMessageTimestamp(chatMessage.getTimeStamp());
                taskId = taskDao.insert(savedTask);
                savedTask.setMessageTaskId(taskId);
            }
            parentMessage.setMessageTaskId(taskId);

            parentMessage.setMessageTask(savedTask);

            // Abuse takes precedence: the stored parent message and this message are marked, and
            // the deleted check is skipped.
            if (parentMessage.getMarkAsAbuse() == 1) {
                ChatMessage existingParentMessage = findMessageByStanzaId(parentMessage.getStanzaId());
                if (existingParentMessage.isExistInDB()) {
                    existingParentMessage.setMarkedAsAbuse(1);
                    existingParentMessage.setMarkedAsSpamByUserName(parentMessage.getMarkedAsSpamByUserName());
                    existingParentMessage.setMarkedAsSpamByUserJid(parentMessage.getMarkedAsSpamByUserJid());
                    updateIfExists(existingParentMessage);
                }
                chatMessage.setMarkedAsAbuse(1);
                return;
            }
            // A deleted task flags the stored parent message and this message as deleted for
            // everyone.
            if (parentMessage.getMessageTask().getStatus() == Task2Status.Deleted) {
                ChatMessage existingParentMessage = findMessageByStanzaId(parentMessage.getStanzaId());
                if (existingParentMessage.isExistInDB()) {
                    existingParentMessage.setDeletedForEveryOne(1);
                    updateIfExists(existingParentMessage);
                }
                chatMessage.setDeletedForEveryOne(1);
            }
    }

    /**
     * Inserts the object and writes the new row id back into it before emitting it.
     */
    @Override
    public Observable<ZIntelligStringified> saveIntelligence(ZIntelligStringified telvaRix) {
            return Observable.fromCallable(() -> {
                long id = intelligDao.insert(telvaRix);
                telvaRix.setId(id);
                return telvaRix;
            });
        }

    /**
     * Called before a message row is written: stores or reuses snapshots of the thread parent and
     * the reply parent the message carries and sets their ids on it; the message row itself is not
     * written here.
     */
    public final void linkParentEntities(ChatMessage chatMessage) {
        if (chatMessage.isThread()) {
            ParentMessage latestParentMessage = (ParentMessage) chatMessage.getParentExtensionMessage();
            if (latestParentMessage != null && latestParentMessage.getMessageType() != null) {
                String latestParentStanzaId = latestParentMessage.getStanzaId();
                long messageTime = chatMessage.getTimeStamp();
                // The message is taken as the thread's last reply until a newer flagged reply is
                // found.
                boolean isLastThreadMessage = true;

                QueryBuilder<ChatMessage> lastThreadQuery = chatMessageDao.queryBuilder();
                // Each reply now flagged last for this parent is checked: older or equal ones lose
                // the flag, a newer one keeps it and makes this message not last. A flagged reply
                // at 200 with an incoming one at 150 stays last; an incoming one at 250 takes the
                // flag.
                lastThreadQuery.where(ChatMessageDao.Properties.ParentStanzaId.eq(latestParentStanzaId),
                        ChatMessageDao.Properties.LastThreadMessage.eq(1));
                List<ChatMessage> messages = lastThreadQuery.build().list();
                if(messages.size() > 0) {
                    for(ChatMessage msg : messages) {
                        if(msg.getTimeStamp() > messageTime) {
                            isLastThreadMessage = false;
                            continue;
                        }
                        msg.setLastThreadMessage(false);
                        chatMessageDao.update(msg);
                    }
                }
                // A snapshot already stored for the parent stanza id is reused, so replies in one
                // thread point at one row.
                ParentMessage existingParentMessage = null;
                QueryBuilder<ParentMessage> qbParent = parentMessageDao.queryBuilder();
                qbParent.where(ParentMessageDao.Properties.StanzaId.eq(latestParentStanzaId));
                qbParent.limit(1);
                List<ParentMessage> list = qbParent.build().list();
                if (list.isEmpty()) {
                    existingParentMessage = new ParentMessage();
                } else {
                    existingParentMessage = list.get(0);
                }
                if (existingParentMessage.isExistInDB()) {
                    long parentMessageId = existingParentMessage.getParentMessageId();
                    // For task parents the stored snapshot's task is refreshed through
                    // applyTaskState, which may also flag this message as abuse or deleted.
                    if(latestParentMessage.getMessageType() == MessageType.TASK2) {
                        applyTaskState(chatMessage, existingParentMessage
                                , (MessageTask) latestParentMessage.getExtensionMessage());
                    }

                    chatMessage.setParentMessageId(parentMessageId);
                    chatMessage.setParentMessage(existingParentMessage);
                    chatMessage.setLastThreadMessage(isLastThreadMessage);
                    chatMessage.setParentStanzaId(latestParentStanzaId);

                } else {
                    // A new snapshot first takes the abuse mark and deleted state already recorded
                    // for that stanza id.
                    copyAbuseState(latestParentStanzaId, latestParentMessage);
                    if (isMessageDeleted(latestParentStanzaId)) {
                        latestParentMessage.setDeletedForEveryOne(1);
                    } else {
                        latestParentMessage.setDeletedForEveryOne(0);
                    }
                    // Each attachment is stored as a Gson copy with a null id, so a new row is
                    // inserted and the incoming attachment object keeps its own id.
                    switch (latestParentMessage.getMessageType().ordinal()) {
                        // task
                        case 26:
                            applyTaskState(chatMessage, latestParentMessage
                                    , (MessageTask) latestParentMessage.getExtensionMessage());
                            break;
                        // location
                        case 3:
                            MessageLocation messageLocation = (MessageLocation) latestParentMessage.getExtensionMessage();
                            if (messageLocation != null) {
                                MessageLocation insertableLocation = gson.fromJson(gson.toJson(messageLocation), MessageLocation.class);
                                insertableLocation.setLocationId(null);
                                long locationId = locationDao.insert(insertableLocation);
                                insertableLocation.setLocationId(locationId);
                                latestParentMessage.setLocationId(locationId);
                                latestParentMessage.setMessageLocation(insertableLocation);
                            }
                            break;
                        // file
                        case 5:
                        case 28:
                            MessageFile messageFile = (MessageFile) latestParentMessage.getExtensionMessage();
                            if (messageFile != null) {
                                MessageFile insertableMessageFile = gson.fromJson(gson.toJson(messageFile), MessageFile.class);
                                insertableMessageFile.setFileId(null);

                                long fileId = fileDao.insert(insertableMessageFile);
                                insertableMessageFile.setFileId(fileId);
                                latestParentMessage.setFileId(fileId);
                                latestParentMessage.setMessageFile(insertableMessageFile);
                            }
                            break;
                        // link preview
                        case 6:
                            MessageLinkPreview linkPreviews = (MessageLinkPreview) latestParentMessage.getExtensionMessage();
                            if (linkPreviews != null) {
                                MessageLinkPreview insertableLinkPreview = gson.fromJson(gson.toJson(linkPreviews), MessageLinkPreview.class);
                                insertableLinkPreview.setLinkPreviewId(null);
                                long linkPreviewId = linkPreviewDao.insert(insertableLinkPreview);
                                insertableLinkPreview.setLinkPreviewId(linkPreviewId);
                                latestParentMessage.setLinkPreviewId(linkPreviewId);
                                latestParentMessage.setMessageLinkPreview(insertableLinkPreview);
                            }
                            break;
                    }
                    // The snapshot is inserted as a Gson copy with a null id, carrying the
                    // attachment ids set above; the message is linked only when insert returns a
                    // positive id.
                    ParentMessage insertableParentMessage = gson.fromJson(gson.toJson(latestParentMessage), ParentMessage.class);
                    insertableParentMessage.setParentMessageId(null);
                    long parrentMessageId = parentMessageDao.insert(insertableParentMessage);
                    if (parrentMessageId > 0) {
                        insertableParentMessage.setParentMessageId(parrentMessageId);
                        chatMessage.setParentMessageId(parrentMessageId);
                        chatMessage.setParentMessage(insertableParentMessage);
                        chatMessage.setLastThreadMessage(isLastThreadMessage);
                        chatMessage.setParentStanzaId(latestParentStanzaId);
                        // An abuse mark on the parent is copied to the message together with the
                        // reporter's jid and name.
                        if (insertableParentMessage.getMarkAsAbuse() == 1) {
                            chatMessage.setMarkedAsAbuse(1);
                            chatMessage.setMarkedAsSpamByUserName(insertableParentMessage.getMarkedAsSpamByUserName());
                            chatMessage.setMarkedAsSpamByUserJid(insertableParentMessage.getMarkedAsSpamByUserJid());
                        }
                    }
                }
            }
        }

        // Reply parents are handled separately from thread parents; a message can carry both.
        if (chatMessage.isReply()) {
            ParentMessage replyParentMessage = (ParentMessage) chatMessage.getReplyParentExtensionMessage();
            if (replyParentMessage == null) {
                // Returning here ends the method, the thread part having already run.
                return;
            }
            String replyStanzaId = replyParentMessage.getStanzaId();
            // The same abuse and deleted copy as for thread parents.
            copyAbuseState(replyStanzaId, replyParentMessage);
            if (isMessageDeleted(replyStanzaId)) {
                replyParentMessage.setDeletedForEveryOne(1);
            } else {
                replyParentMessage.setDeletedForEveryOne(0);
            }
            // Unlike the thread path, the attachment objects are inserted as they are, not as Gson
            // copies.
            switch (replyParentMessage.getMessageType().ordinal()) {
                // location
                case 3:
                    MessageLocation location = (MessageLocation) replyParentMessage.getExtensionMessage();
                    if (location != null) {
                        replyParentMessage.setLocationId(locationDao.insert(location));
                    }
                    break;
                // file
                case 5:
                case 28:
                    MessageFile messageFile = (MessageFile) replyParentMessage.getExtensionMessage();
                    if (messageFile != null) {
                        replyParentMessage.setFileId(fileDao.insert(messageFile));
                    }
                    break;
                // link preview
                case 6:
                    MessageLinkPreview linkPreview = (MessageLinkPreview) replyParentMessage.getExtensionMessage();
                    if (linkPreview != null) {
                        replyParentMessage.setLinkPreviewId(linkPreviewDao.insert(linkPreview));
                    }
                    break;
            }
            // A new snapshot row is inserted for every reply, even when one exists for the stanza
            // id; the null id lets insert assign the key.
            replyParentMessage.setParentMessageId((Long) null);
            long replyParrentMessageId = parentMessageDao.insert(replyParentMessage);
            if (replyParrentMessageId > 0) {
                replyParentMessage.setParentMessageId(replyParrentMessageId);
                chatMessage.setReplyParentMessageId(replyParrentMessageId);
                chatMessage.setReplyParentMessage(replyParentMessage);
                if (replyParentMessage.getMarkAsAbuse() == 1) {
                    chatMessage.setMarkedAsAbuse(1);
                    chatMessage.setMarkedAsSpamByUserJid(replyParentMessage.getMarkedAsSpamByUserJid());
                    chatMessage.setMarkedAsSpamByUserName(replyParentMessage.getMarkedAsSpamByUserName());
                }
            }

        }
    }

    /**
     * Loads the whole message table without filters.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getAllMessages() {
            return Observable.fromCallable(() -> {
                ArrayList<ChatMessage> allMessages = (ArrayList<ChatMessage>) chatMessageDao.loadAll();
                return allMessages;
            });
        }

    /**
     * Observable.just takes a ready value, so the abuse marking runs on the caller's thread as
     * soon as this method is called, not on subscription.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesForFetchRequest(FetchMsgsOnIQResponse.MessagesMarkedAsAbuse msgsMarkedAsAbuse) {
            ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse> markAsAbuseMessages = new ArrayList<>();
            markAsAbuseMessages.add(msgsMarkedAsAbuse);
            return Observable.just(markMessagesAsSpam(markAsAbuseMessages));
        }

    /**
     * The lookup runs at call time; an unknown stanza id emits an empty unsaved ChatMessage.
     */
    @Override
    public Observable<ChatMessage> getMessageByStanzaId(String stanzaId) {
            return Observable.just(findMessageByStanzaId(stanzaId));
        }

    /**
     * Stores an incoming message once per stanza id: a known stanza id refreshes a few fields of
     * the stored row and returns null; a new one gets its attachment rows, parent snapshots,
     * message row and counters, and is returned.
     */
    public final ChatMessage saveReceivedMessage(ChatMessage chatMessage) {
        Logger.d(TAG, "saveReceivedChatMessage()");
        ChatMessage storedMessage = findMessageByStanzaId(chatMessage.getStanzaId());
        if (storedMessage.isExistInDB()) {
            Logger.d(TAG, "message already exist");
            boolean hasChanges = false;
            try {
                if (storedMessage.isReceivedByFcm()) {
                    Logger.d(TAG, "if is received by fcm, update it and return");
                    storedMessage.setByFcm(0);
                    hasChanges = true;
                }
                // These four fields are always copied in memory but reach the database only when
                // one of the flagged changes below also applies.
                storedMessage.setMsgToOrFromJid(chatMessage.getMsgToOrFromJid());
                storedMessage.setMsgToOrFromUserName(chatMessage.getMsgToOrFromUserName());
                storedMessage.setMsgSentByUserJid(chatMessage.getMsgSentByUserJid());
                storedMessage.setGroupName(chatMessage.getGroupName());

                // A stored row is moved back into the list when the incoming copy is not ignored;
                // an ignored copy never hides a row already shown.
                if(!chatMessage.isIgnoreFromList()) {
                    if(storedMessage.isIgnoreFromList()) {
                        storedMessage.setIgnoreFromList(0);
                        hasChanges = true;
                    }
                }

                // For FAME_CREATED the incoming text replaces the stored text.
                if (chatMessage.getMessageTypeEnum() == MessageType.FAME_CREATED) {
                    storedMessage.setText(chatMessage.getText());
                   hasChanges = true;
                }
                if (hasChanges) {
                    updateIfExists(storedMessage);
                }
            } catch (Exception e) {
                // Errors are logged and the duplicate still returns null.
                Logger.exception(e);
            }
            Logger.d(TAG, "null");
            return null;
        }

        // Attachments are stored before the message so their ids are on it when it is inserted;
        // each case is keyed by the ordinal of the message type.
        switch (chatMessage.getMessageTypeEnum().ordinal()) {
            // location
            case 3:
                MessageLocation location = (MessageLocation) chatMessage.getExtensionMessage();
                // The incoming location object itself is inserted; when the returned id is not
                // positive the message is saved without a location link.
                if (location != null) {
                    long locIdA = locationDao.insert(location);
                    if (locIdA > 0) {
                        chatMessage.setLocationId(locIdA);
                        chatMessage.setLocation(location);
                    }
                }
                break;
            // file
            case 5:
            case 28:
                MessageFile messageFile = (MessageFile) chatMessage.getExtensionMessage();
                if (messageFile != null) {
                    // A received file is marked uploaded before its row is inserted.
                    messageFile.setUploaded(1);
                    long messageFileId = fileDao.insert(messageFile);
                    if (messageFileId > 0) {
                        chatMessage.setFileId(messageFileId);
                        chatMessage.setMessageFile(messageFile);
                    }
                }
                break;
            // link preview
            case 6:
                MessageLinkPreview linkPreviewNew = (MessageLinkPreview) chatMessage.getExtensionMessage();
                if (linkPreviewNew != null) {
                    long linkPreviewId = linkPreviewDao.insert(linkPreviewNew);
                    if (linkPreviewId > 0) {
                        chatMessage.setLinkPreviewId(linkPreviewId);
                        chatMessage.setLinkPreview(linkPreviewNew);
                    }
                }
                break;
            // group chat
            case 21:
                // For group chats, GroupNameUpdater applies the group name to the stored rows of
                // that group before this message is saved.
                if (chatMessage.getChatTypeEnum() == ChatType.GROUP) {
                    GroupNameUpdater.updateGroupName(chatMessageDao, chatMessage.getMsgToOrFromJid(), chatMessage.getGroupName());
                }
                break;
            // poll
            case 7:
            case 8:
            case 9:
                MessageType originalMessageType = chatMessage.getMessageTypeEnum();
                chatMessage.setText(AppUtils.formatText(chatMessage.getText()));

                MessagePoll pollMessage = (MessagePoll) chatMessage.getExtensionMessage();
                if (pollMessage != null) {
                    // POLL_MESSAGE and POLL_FINISHED always count as submitted; POLL_SUBMIT counts
                    // only when the message says so.
                    pollMessage.setIsSubmitted(chatMessage.isPollSubmitted() ||
                            originalMessageType == MessageType.POLL_MESSAGE ||
                                originalMessageType == MessageType.POLL_FINISHED);
                    // The POLL_SUBMIT message's own stanza id becomes the poll stanza id, which
                    // POLL_FINISHED handling and abuse marking later use to find its cards.
                    if (originalMessageType == MessageType.POLL_SUBMIT) {
                        pollMessage.setPollStanzaId(chatMessage.getStanzaId());
                    }
                    // The current user is the creator when the sender jid equals
                    // UserConfigManager.jid; a null sender jid throws here.
                    pollMessage.setCreator(chatMessage.getMsgSentByUserJid()
                            .equals(UserConfigManager.jid));

                    long pollId = pollDao.insert(pollMessage);
                    // Each choice gets the new poll id before all are inserted in one transaction.
                    if (pollMessage.getChoices() != null) {
                        for (PollChoice pollChoice : pollMessage.getChoices()) {
                            pollChoice.setPollId(pollId);
                        }
                        pollChoiceDao.insertInTx(pollMessage.getChoices());
                    }
                    chatMessage.setPollId(pollId);
                    chatMessage.setMessagePoll(pollMessage);
                    // And For POLL_FINISHED
                    if (originalMessageType == MessageType.POLL_FINISHED) {
                        pollMessage.setStatus(PollStatus.EXPIRED.getVal());
                        pollDao.update(pollMessage); // stored: the poll's first card is pointed at this poll below
                        // Finds the first POLL_SUBMIT or POLL_MESSAGE card with the same poll
                        // stanza id, with no conversation filter, and points it at this expired
                        // poll as a POLL_MESSAGE.
                        StringBuilder concat = new StringBuilder(" WHERE ");
                        concat.append(ChatMessageDao.Properties.MessageTypeInt.columnName).append(" in ( ");
                        concat.append(MessageType.POLL_SUBMIT.getVal()).append(", ");
                        concat.append(MessageType.POLL_MESSAGE.getVal()).append(" )  AND ");
                        concat.append(MessagePollDao.Properties.PollStanzaId.columnName).append(" = ?")
                                .append(" LIMIT 1");

                        List<ChatMessage> chatMessageList = chatMessageDao.queryDeep(concat.toString(),
                                pollMessage.getPollStanzaId());
                        if (!chatMessageList.isEmpty()) {
                            chatMessageList.get(0).setMessagePoll(pollMessage);
                            // a poll past CLOSED counts as submitted: its card shows the result, no Submit
                            chatMessageList.get(0).setMessageType(MessageType.POLL_MESSAGE.getVal());
                            chatMessageDao.update(chatMessageList.get(0));
                        }
                    }
                }
                break;
            // to-do
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                chatMessage.setText(AppUtils.formatText(chatMessage.getText()));

                MessageToDo oilMessage = (MessageToDo) chatMessage.getExtensionMessage();
                if (oilMessage != null) {

                    // The message type number is stored on the to-do as text, e.g. type 11 becomes
                    // "11".
                    oilMessage.setMessageType(String.valueOf(chatMessage.getMessageType()));
                    long oilTaskId = toDoDao.insert(oilMessage);

                    oilMessage.setToDoTaskId(oilTaskId);
                    chatMessage.setToDoTaskId(oilTaskId);
                    chatMessage.setMessageToDo(oilMessage);
                }
                break;
            // fame
            case 15:
                MessageFame fameMessage = (MessageFame) chatMessage.getExtensionMessage();
                if (fameMessage != null) {
                    // A jid without the domain gets it appended: "x" with domain "d" becomes
                    // "x@d". If the domain is still empty, contains("") is true and nothing is
                    // appended.
                    String jid = fameMessage.getAppreciatedJid();
                    if(TextUtils.isEmpty(userDomain)) {
                        userDomain = settings.getDomainName();
                    }
                    if (!jid.contains(userDomain)) {
                        if(TextUtils.isEmpty(userDomain)) {
                            userDomain = settings.getDomainName();
                        }
                        jid = jid + "@" + userDomain;
                    }
                    // The first contact with that jid supplies the image url and, when the fame
                    // message has none, the designation; with no contact row a fresh ContactDetail
                    // holding only the jid is used.
                    QueryBuilder<ContactDetail> qbContacts = contactDetailDao.queryBuilder();
                    qbContacts.where(ContactDetailDao.Properties.Jid.eq(jid));

                    List<ContactDetail> list = qbContacts.list();
                    ContactDetail contactDetail = new ContactDetail();
                    contactDetail.setJid(jid);
                    if(!list.isEmpty()) {
                        contactDetail = list.get(0);
                    }
                    String desig = fameMessage.getDesignation();
                    fameMessage.setDesignation(AppUtils.isNullOrEmpty(desig) ? contactDetail.getDesignation() : desig);

                    fameMessage.setImageUrl(contactDetail.getImageOriginalUrl());

                    long fameId = fameDao.insert(fameMessage);
                    if (fameId > 0) {
                        chatMessage.setFameId(fameId);
                        chatMessage.setMessageFame(fameMessage);
                    }
                }
                break;
            // task
            case 26:
                chatMessage.setText(chatMessage.getText());
                if (chatMessage.getExtensionMessage() instanceof MessageTask) {
                    MessageTask task = (MessageTask) chatMessage.getExtensionMessage();
                    if(task != null) {
                        long taskId;
                        // Tasks are shared by UI id: a stored task keeps its id and is overwritten
                        // only when its chat timestamp is not later than this message's, e.g.
                        // stored 100 and message 120 overwrite, stored 150 does not.
                        MessageTask tempTask = getTaskByUiid(task.getTaskUIID());
                        if(tempTask.isExistInDB()) {
                            taskId = tempTask.getMessageTaskId();
                            if(tempTask.getChatMessageTimestamp()
                                    <= chatMessage.getTimeStamp()) {
                                task.setMessageTaskId(tempTask.getMessageTaskId());
                                task.setChatMessageTimestamp(chatMessage.getTimeStamp());
                                taskDao.update(task);
                            }
                            // The stored task's status is checked, not the incoming one's.
                            if(tempTask.getStatus() == Task2Status.Deleted) {
                                chatMessage.setDeletedForEveryOne(1);
                            }
                        } else {
                            task.setChatMessageTimestamp(chatMessage.getTimeStamp());
                            taskId = taskDao.insert(task);
                        }
                        task.setMessageTaskId(taskId);
                        chatMessage.setMessageTaskId(taskId);
                        chatMessage.setTaskUIID(task.getTaskUIID());
                        chatMessage.setMessageTask(task);
                    }
                }
                break;
            // xml content
            case 1:
                // The extension of an XML message is the raw string, kept in its own row; a failed
                // insert returns null and the message is not saved.
                String xmlString = (String) chatMessage.getExtensionMessage();
                MessageXml messageXml = new MessageXml(xmlString);
                long messageXmlId = xmlDao.insert(messageXml);
                if (messageXmlId > 0) {
                    messageXml.setXmlId(messageXmlId);
                    chatMessage.setXmlId(messageXmlId);
                    chatMessage.setMessageXml(messageXml);
                } else {
                    return null;
                }
                // The text is replaced by the not-supported string, and updateAvailable is true
                // when the type number is at or below supportedTypeLimit.
                chatMessage.setText(context.getString(R.string.message_not_supported));
                chatMessage.setUpdateAvailable(chatMessage.getMessageTypeInt() <= supportedTypeLimit);
                break;
            default:
                break;
        }

        // Delete events and abuse events get no message row, no parent snapshots and no counter
        // change.
        if (!AppUtils.isDeleteEventType(chatMessage.getMessageTypeEnum())
                && chatMessage.getMessageTypeEnum() != MessageType.EVENT_ABUSE) {

            linkParentEntities(chatMessage);

            // insertOrReplace replaces a row with the same primary key; the returned row id is set
            // on the message before the counters are raised.
            long messageId = chatMessageDao.insertOrReplace(chatMessage);
            chatMessage.setMessageId(messageId);

            if (chatMessage.getMessageId() != null && chatMessage.getMessageId() > 0) {
                MessageType messageType = chatMessage.getMessageTypeEnum();
                // Counters rise only for received messages of counted types, leaving out one
                // status value.
                if(!AppUtils.isUncountedType(messageType)
                        && !AppUtils.isDeleteEventType(messageType)
                        && !(messageType == MessageType.EVENT_ABUSE)
                        && chatMessage.getSentOrReceivedEnum() != SentOrReceived.SENT
                        && chatMessage.getMessageStatus() != 9) {

                    // increaseChatWindowCount
                    chatMessage.getMsgToOrFromJid();
                    String conversationId = chatMessage.getConversationId();
                    Logger.d(TAG, "increaseChatWindowCount() -> conversationId: " + conversationId);
                    QueryBuilder<MessageCounter> qbCounter = counterDao.queryBuilder()
                            .where(MessageCounterDao.Properties.ConversationId.eq(conversationId),
                            MessageCounterDao.Properties.Thread.eq(0));
                    List<MessageCounter> messageCounters = qbCounter.build().list();

                    // The conversation counter is raised only when exactly one Thread 0 row
                    // exists; none or several lead to inserting another row starting at 1, e.g.
                    // counts 4/3 become 5/4.
                    if (messageCounters.size() == 1) {
                        MessageCounter counter = messageCounters.get(0);
                        int totalCount = counter.getTotalCount();
                        int visibleCount = counter.getVisibleCount();
                        counter.setTotalCount(totalCount + 1);
                        counter.setVisibleCount(visibleCount + 1);
                        counterDao.update(counter);
                        Logger.d(TAG, "id " + counter.getId()
                                + ", totalCount: " + counter.getTotalCount()
                                + ", visibleCount: " + counter.getVisibleCount()
                        );
                    } else {
                        MessageCounter counter = new MessageCounter(conversationId);
                        counter.setTotalCount(1);
                        counter.setVisibleCount(1);
                        long id = counterDao.insert(counter);
                        Logger.d(TAG, "id: " + id
                                + ", totalCount: " + counter.getTotalCount()
                                + ", visibleCount: " + counter.getVisibleCount());

                    }

                    // increaseThreadWindowCount
                    if (chatMessage.isThread()) {
                        String conId = chatMessage.getConversationId();
                        String parentStanzaId = chatMessage.getParentStanzaId();
                        Logger.d(TAG, "increaseThreadWindowCount() -> conversationId: " + conId
                                + ", parentStanzaId: " + parentStanzaId);
                        // The thread counter is keyed by conversation and parent stanza id; with
                        // several matching rows the first one found is raised.
                        QueryBuilder<MessageCounter> qbTCounter = counterDao.queryBuilder();
                        qbTCounter.where(MessageCounterDao.Properties.ConversationId.eq(conId),
                                MessageCounterDao.Properties.Thread.eq(1),
                                MessageCounterDao.Properties.ParentStanzaId.eq(parentStanzaId));

                        List<MessageCounter> threadCounters = qbTCounter.build().list();
                        if (threadCounters.size() >= 1) {
                            MessageCounter counter = threadCounters.get(0);
                            int totalCount = counter.getTotalCount();
                            int visibleCount = counter.getVisibleCount();
                            counter.setTotalCount(totalCount + 1);
                            counter.setVisibleCount(visibleCount + 1);
                            counterDao.update(counter);
                            Logger.d(TAG, "Thread Update: id: " + counter.getId()
                                    + ", totalCount: " + counter.getTotalCount()
                                    + ", visibleCount: " + counter.getVisibleCount());
                        } else {
                            MessageCounter counter = new MessageCounter(conId, parentStanzaId);
                            counter.setTotalCount(1);
                            counter.setVisibleCount(1);
                            long id = counterDao.insert(counter);
                            Logger.d(TAG, "Thread Insert: id: " + id
                                    + ", totalCount: " + counter.getTotalCount()
                                    + ", visibleCount: " + counter.getVisibleCount());
                        }
                    }
                }
            }
        }
        return chatMessage;
    }

    /**
     * Binds conId then jid to match the column order of the clause; newest first, with no flag
     * filters.
     */
    @Override
    public Observable<List<ChatMessage>> getMessagesBetween(String jid, String conId) {
        return Observable.fromCallable(() -> {
            String sql = " WHERE T." + ChatMessageDao.Properties.ConversationId.columnName + " = ? AND T." + ChatMessageDao.Properties.MsgToOrFromJid.columnName + " = ? ORDER BY T." +
                    ChatMessageDao.Properties.TimeStamp.columnName + " DESC";
            return chatMessageDao.queryDeep(sql, conId, jid);
        });
    }

    /**
     * First row matching both stanza id and conversation; none completes the Observable without an
     * item.
     */
    @Override
    public Observable<ChatMessage> getChatMessage(String messageStanzaId, String conversationId) {
        return Maybe.fromCallable(() -> {
            ChatMessage chatMessage = null;

            QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
            qb.where(ChatMessageDao.Properties.StanzaId.eq(messageStanzaId),
                    ChatMessageDao.Properties.ConversationId.eq(conversationId));

            List<ChatMessage> list = qb.list();
            if (list.size() > 0) {
                chatMessage = list.get(0);
            }
            return chatMessage;
        }).toObservable();
    }

    /**
     * Runs getMessageByStanzaIdList on subscription, so an empty id list fails the Observable.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesForStanzaIds(ArrayList<String> stanzaIds) {
        return Observable.fromCallable(() -> {
            return getMessageByStanzaIdList(stanzaIds);
        });
    }

    @Override
    public Observable<String> getParentStanzaId(String msgSentByJid, boolean xtraCond) {
        return Observable.fromCallable(() -> {
            String finalString = "";

            StringBuilder concat = new StringBuilder(" WHERE T."); // its caller (a message tagged) passes the message's stanza id
            concat.append(ChatMessageDao.Properties.StanzaId.columnName).append(" = ? ");

            // xtraCond adds a type exclusion and raises the row limit from 7 to 10.
            if (xtraCond) {
                concat.append(" AND ");
                concat.append(ChatMessageDao.Properties.MessageTypeInt.columnName).append(" != 43");
                concat.append(" ORDER BY T.")
                        .append(ChatMessageDao.Properties.TimeStamp.columnName)
                        .append(" DESC LIMIT 10");
            } else {
                concat.append(" ORDER BY T.")
                        .append(ChatMessageDao.Properties.TimeStamp.columnName)
                        .append(" DESC LIMIT 7");
            }

            List<ChatMessage> chatMessageList = chatMessageDao.queryDeep(concat.toString(),
                    msgSentByJid);

            Iterator<ChatMessage> iterator = chatMessageList.iterator();

            ChatMessage chatMessage;
            // Returns the stanza id of the first row with a non-empty MsgToOrFromJid, even when
            // that stanza id is empty; rows with an empty jid are skipped and no such row gives
            // "". Rows (jid "", id "a") then (jid "j", id "") give "".
            do {
                if (!iterator.hasNext()) {
                    return finalString;
                }

                chatMessage = iterator.next();
                if (!TextUtils.isEmpty(chatMessage.getStanzaId()) && !TextUtils.isEmpty(chatMessage.getMsgToOrFromJid())) {
                    break;
                }
            } while (TextUtils.isEmpty(chatMessage.getMsgToOrFromJid()));

            finalString = chatMessage.getStanzaId();
            return finalString;

        });
    }

    /**
     * Writes locally created messages of the listed types: attachment row first with its id set on
     * the message, then parent snapshots, then a plain insert; any other type is not stored and
     * gives 0.
     */
    public final long insertMessage(ChatMessage message) {

        long id = 0;
        switch (message.getMessageTypeEnum().ordinal()) {
            // messages stored without an attachment
            case 2:
            case 27:
                linkParentEntities(message);
                id = chatMessageDao.insert(message);
                break;

            // location
            case 3:
                Object extensionMessage = message.getExtensionMessage();
                if (extensionMessage != null) {
                    MessageLocation messageLocation = null;
                    // An extension of any other class leaves the message unstored with id 0.
                    if (extensionMessage instanceof MessageLocation) {
                        messageLocation = (MessageLocation) extensionMessage;
                    }

                    if (messageLocation != null) {
                        // Only the attachment id is set on the message, not the attachment object,
                        // unlike saveReceivedMessage.
                        long locIdA = locationDao.insert(messageLocation);

                        if (locIdA > 0) {
                            message.setLocationId(locIdA);
                            linkParentEntities(message);
                            id = chatMessageDao.insert(message);
                        }
                    }
                }
                break;

            // file
            case 5:
            case 28:
                Object extensionMessage2 = message.getExtensionMessage();

                if (extensionMessage2 != null) {

                    MessageFile messageMediaFile = null;
                    if (extensionMessage2 instanceof MessageFile) {
                        messageMediaFile = (MessageFile) extensionMessage2;
                    }

                    if (messageMediaFile != null) {
                        long locIdA = fileDao.insert(messageMediaFile);
                        if (locIdA > 0) {
                            message.setFileId(locIdA);
                            linkParentEntities(message);
                            id = chatMessageDao.insert(message);
                        }
                    }
                }
                break;

            // link preview
            case 6:
                Object extensionMessage3 = message.getExtensionMessage();

                if (extensionMessage3 != null) {
                    MessageLinkPreview messageLinkPreview = null;
                    if (extensionMessage3 instanceof MessageLinkPreview) {
                        messageLinkPreview = (MessageLinkPreview) extensionMessage3;
                    }

                    if (messageLinkPreview != null) {
                        long locIdA = linkPreviewDao.insert(messageLinkPreview);
                        if (locIdA > 0) {
                            message.setLinkPreviewId(locIdA);
                            linkParentEntities(message);
                            id = chatMessageDao.insert(message);
                        }
                    }
                }
                break;

            // task
            case 26:
                Object extensionMessage4 = message.getExtensionMessage();
                if (extensionMessage4 != null) {
                    MessageTask messageTask = null;
                    if (extensionMessage4 instanceof MessageTask) {
                        messageTask = (MessageTask) extensionMessage4;
                    }

                    if (messageTask != null) {
                        // The task is inserted as given, not matched by UI id as in
                        // saveReceivedMessage; a Deleted status flags the message before it is
                        // inserted.
                        long locId = taskDao.insert(messageTask);
                        if (locId > 0) {
                            message.setMessageTaskId(locId);
                            linkParentEntities(message);

                            if(messageTask.getStatus() == Task2Status.Deleted) {
                                message.setDeletedForEveryOne(1);
                            }
                            id = chatMessageDao.insert(message);
                        }
                    }
                }
                break;

            default:
                break;
        }
        return id;
    }

    /**
     * Takes an abuse mark from the message table first and otherwise from the parent snapshots;
     * the first match supplies the reporter's jid and name, and an unmarked stanza id leaves the
     * snapshot unchanged rather than clearing it.
     */
    public final void copyAbuseState(String latestParentStanzaId, ParentMessage latestParentMessage) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(ChatMessageDao.Properties.StanzaId.eq(latestParentStanzaId),
                ChatMessageDao.Properties.MarkedAsAbuse.eq(1)
                ).limit(1);
        List<ChatMessage> list = qb.list();
        if(list.size() > 0) {
            latestParentMessage.setMarkAsAbuse(1);
            latestParentMessage.setMarkedAsSpamByUserJid(list.get(0).getMarkedAsSpamByUserJid());
            latestParentMessage.setMarkedAsSpamByUserName(list.get(0).getMarkedAsSpamByUserName());
            return;
        }
        QueryBuilder<ParentMessage> qbPm = parentMessageDao.queryBuilder();
        qbPm.where(ParentMessageDao.Properties.StanzaId.eq(latestParentStanzaId),
                ParentMessageDao.Properties.MarkAsAbuse.eq(1)).limit(1);
        List<ParentMessage> parentMessages = qbPm.list();
        if(parentMessages.size() > 0) {
            latestParentMessage.setMarkAsAbuse(1);
            latestParentMessage.setMarkedAsSpamByUserJid(parentMessages.get(0).getMarkedAsSpamByUserJid());
            latestParentMessage.setMarkedAsSpamByUserName(parentMessages.get(0).getMarkedAsSpamByUserName());
        }
    }

    /**
     * Runs updateIfExists on subscription and emits the message whether or not it was written.
     */
    @Override
    public Observable<ChatMessage> updateStoredMessage(ChatMessage message) {
        return Observable.fromCallable(() -> updateIfExists(message));
    }

    /**
     * Only rows with a positive id are written; anything else is returned unchanged without
     * touching the database.
     */
    public final ChatMessage updateIfExists(ChatMessage message) {
        if(message.getMessageId() > 0) {
            chatMessageDao.update(message);
        }
        return message;
    }

    /**
     * As in getMessagesForFetchRequest, the marking runs at call time because Observable.just
     * takes a ready value.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesForFetchItems(ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse> markedAsSpamList) {
            return Observable.just(markMessagesAsSpam(markedAsSpamList));
        }

    /**
     * Sorted oldest first, so the last element is the newest reply of that parent; it gets the
     * flag, other flags stay as they are, and a parent with no replies changes nothing.
     */
    public final void markLastThreadMessage(String parrentStanzaId) {
        QueryBuilder<ChatMessage> qba = chatMessageDao.queryBuilder();
        qba.where(ChatMessageDao.Properties.ParentStanzaId.eq(parrentStanzaId))
                .orderAsc(ChatMessageDao.Properties.TimeStamp);

        List<ChatMessage> chatMessages = qba.build().list();
        if(chatMessages.size() > 0) {
            ChatMessage msg = chatMessages.get(chatMessages.size() - 1);
            msg.setLastThreadMessage(1);
            chatMessageDao.update(msg);
        }
    }

    /**
     * Passes the forwardable chats through ReplyableContactsFilter built with this repository and
     * the paging options.
     */
    @Override
    public Observable<ArrayList<ChatHistory>> getForwardContactsPage(int count, boolean page, boolean excludeAutoCompleteContacts) {
            return getForwardableChats()
                    .map(new ReplyableContactsFilter(this, count, page, excludeAutoCompleteContacts));
        }

    @Override
    public Observable<List<ChatMessage>> getPendingMessages(String conversationId) {
            return Observable.fromCallable(() -> {
                // Raw column names: rows of the conversation that are not cleared or deleted,
                // below one type number and with one of three status values, newest first;
                // abuse-marked rows are not excluded.
                String sql = "WHERE T.CONVERSATION_ID=? " +
                        "AND T.CLEAR_CHAT=0 " +
                        "AND T.DELETED_FOR_EVERY_ONE=0 " +
                        "AND T.MESSAGE_TYPE_INT < 25 " +
                        "AND (T.MESSAGE_STATUS=0 OR T.MESSAGE_STATUS=1 OR T.MESSAGE_STATUS=2) " +
                        "ORDER BY T.TIME_STAMP DESC";
                List<ChatMessage> chatMessages = chatMessageDao.queryDeep(sql, conversationId);
                return chatMessages;
            });
        }

    /**
     * Refills from settings.getUserName() when empty.
     */
    @Override
    public String getLocalJid() {
        if (TextUtils.isEmpty(userJid)) {
            userJid = settings.getUserName();
        }
        return userJid;
    }

    /**
     * One loadDeep per id, in the given order, so the result lines up with the id list.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByIds(List<Long> messageIds) {
        return Observable.fromCallable(() -> {
            ArrayList<ChatMessage> chatMessageList = new ArrayList<>();
            for (long id : messageIds) {
                ChatMessage chatMessage = chatMessageDao.loadDeep(id);
                chatMessageList.add(chatMessage);
            }
            return chatMessageList;
        });
    }

    @Override
    public Observable<Boolean> hasMessagesInConversation(String conversationId) { // the profiles' "clear chat": clears it, true when it had messages
            return Observable.fromCallable(new ClearConversationTask(this, conversationId));
        }

    /**
     * Same query as getMessagesByConversation without logging; an empty conversation emits
     * nothing.
     */
    @Override
    public Observable<List<ChatMessage>> getConversationMessages(String conversationId) {
        return Observable.fromCallable(() -> {
            String sql = " WHERE T." + ChatMessageDao.Properties.ConversationId.columnName + " = ? ORDER BY T." +
                ChatMessageDao.Properties.TimeStamp.columnName + " DESC";
            return chatMessageDao.queryDeep(sql, conversationId);})
                .filter(chatMessages -> {
                    return chatMessages != null && chatMessages.size() > 0;
        });
    }

    /**
     * The chat-list row of a message's conversation, filled as prepareChatHistory fills it from a
     * summary row: the message's identity, type, text and time, and the stored contact's name
     * (when not blank), designation, image, colour, mute time and reply state when a contact row
     * exists.
     */
    private ChatHistory toChatHistory(ChatMessage message) {
        // Group rows take the group name, other rows the contact's username.
        String name = message.getChatTypeEnum() == ChatType.GROUP ? message.getGroupName() : message.getMsgToOrFromUserName();
        ChatHistory chatHistory = new ChatHistory(message.getMsgToOrFromJid(), name, null,
                message.getConversationId(), message.getChatTypeEnum(), message.getGroupTypeEnum(),
                message.getMessageTypeEnum(), message.getSentOrReceivedEnum());
        // A message with no id yet gets 0 instead of a null unboxing.
        chatHistory.messageId = message.getMessageId() == null ? 0L : message.getMessageId();
        chatHistory.stanzaId = message.getStanzaId();
        chatHistory.text = message.getText();
        chatHistory.messageStatus = message.getMessageStatus();
        chatHistory.timestamp = message.getTimeStamp();
        // The first contact row with the jid wins, and its name replaces the message's name only
        // when it is not blank.
        List<ContactDetail> contacts = contactDetailDao.queryBuilder()
                .where(ContactDetailDao.Properties.Jid.eq(message.getMsgToOrFromJid()))
                .list();
        if (!contacts.isEmpty()) {
            ContactDetail contact = contacts.get(0);
            if (AppUtils.isNotBlank(contact.getName())) {
                chatHistory.name = contact.getName();
            }
            chatHistory.designation = contact.getDesignation();
            chatHistory.imageOriginalUrl = contact.getImageOriginalUrl();
            chatHistory.colorCode = contact.getColorCode();
            chatHistory.active = contact.getActive();
            chatHistory.blocked = contact.getBlocked();
            chatHistory.canReply = contact.getCanReply();
            chatHistory.setMuteUntil(contact.getMuteUntilTs());
        }
        if (chatHistory.chatType == ChatType.GROUP) {
            // pinned when the current user is a member of the group, as RecentChatsLoadTask sets it
            chatHistory.pinned = !daoSession.getGroupMemberDao().queryBuilder().where(GroupMemberDao.Properties.GroupJid.eq(chatHistory.jid),
                    GroupMemberDao.Properties.MemJid.eq(UserConfigManager.jid)).build().list().isEmpty();
        }
        return chatHistory;
    }

    /**
     * The newest message of the conversation by timestamp, or null when it has none.
     */
    private ChatMessage getLatestMessage(String conversationId) {
        List<ChatMessage> latest = chatMessageDao.queryBuilder()
                .where(ChatMessageDao.Properties.ConversationId.eq(conversationId))
                .orderDesc(ChatMessageDao.Properties.TimeStamp)
                .limit(1)
                .list();
        return latest.isEmpty() ? null : latest.get(0);
    }

    /**
     * Runs RecentChatsLoadTask with this repository on subscription, then maps its result through
     * ContactDetailsLoader.
     */
    @Override
    public Observable<ArrayList<ContactDetail>> getFrequentContacts() {
        return Observable.fromCallable(new RecentChatsLoadTask(this))
                .map(new ContactDetailsLoader(this));
    }

    /**
     * Passes the forwardable chats through FrequentChatsMapper with the destination jid and
     * forward flag.
     */
    @Override
    public Observable<ArrayList<ChatHistory>> getFrequentChats(String destinationJid, boolean forward) {
        return getForwardableChats()
                .map(new FrequentChatsMapper(destinationJid, forward));
    }

    @Override
    public Observable<List<ChatMessage>> getFilteredFileMessages(ArrayList<FileType> filterTypes,
                                                                 String conversationId, boolean conversationBased,
                                                                 int pageSize, boolean pagination, int pageCount) {
        // the search's file messages of these types whose text or file name has the searched text (conversationId): pages of pageCount, page pageSize
        return Observable.fromCallable(new FileSearchQuery(this, conversationId, filterTypes, true, pageCount, pagination, pageSize));
    }

    /**
     * Runs GroupPollsQuery with this repository and the jid on subscription.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<ChatMessage>> getPollsSentBy(String jid) {
        return Observable.fromCallable((java.util.concurrent.Callable<List<ChatMessage>>) new GroupPollsQuery(this, jid));
    }

    /**
     * Runs GroupPollsByJidQuery with this repository and the group jid on subscription.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<ChatMessage>> getGroupPolls(String groupJid) {
        return Observable.fromCallable((java.util.concurrent.Callable<List<ChatMessage>>) new GroupPollsByJidQuery(this, groupJid));
    }

    /**
     * Checks only the message table, unlike hasMessage; unique() makes two non-deleted rows with
     * this stanza id fail the Observable.
     */
    @Override
    public Observable<Boolean> hasPollMessage(String pollStanzaId) {
        return Observable.fromCallable(() -> {
            ChatMessage exists = chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.StanzaId.eq(pollStanzaId))
                    .where(ChatMessageDao.Properties.DeletedForEveryOne.eq(0))
                    .unique();
            return exists != null;
        });
    }

    /**
     * Same rows as getTaggedMessages, read through a query bound to the calling thread and copied
     * into an ArrayList.
     */
    @Override
    public Observable<ArrayList<ChatMessage>> getTaggedMessageList(String conversationId) {
        return Observable.fromCallable(() -> {
            QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
            qb.where(
                    ChatMessageDao.Properties.ConversationId.eq(conversationId),
                    ChatMessageDao.Properties.MarkedAsAbuse.eq(0),
                    ChatMessageDao.Properties.Tagged.eq(1))
                    .orderDesc(ChatMessageDao.Properties.TimeStamp);
            List<ChatMessage> tempList = qb.build().forCurrentThread().list();
            ArrayList<ChatMessage> tagList = new ArrayList<>(tempList);
            return tagList;
        });
    }
}

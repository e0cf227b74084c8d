package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.ui.chat.group.quariro.view.FilteredType;

import app.chat.participant.ParticipantIcon;
import app.chat.notify.HashCodeBuilder;
import app.chat.notify.StringHelper;
import app.config.UserConfigManager;
import app.util.AppUtils;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ChatMessage {
    public ChatMessage(Long messageId, String stanzaId, String domain, int sentOrReceived, String msgToOrFromJid, String msgToOrFromUserName,
                       String msgSentByUserJid, String groupName, int lastThreadMessage, int thread, String threadCreatedByJid, String parentStanzaId,
                       String conversationId, int chatType, int groupType, int messageType, String text, Long fileId, Long locationId, Long linkPreviewId,
                       Long parentMessageId, Long pollId, Long toDoTaskId, Long messageTaskId, String taskUIID, Long fameId, int reply,
                       Long replyParentMessageId, boolean canReply, long timeStamp, int byFcm, int messageStatus, boolean tagged, boolean deleted, boolean clearChat,
                       int deletedForEveryOne, int messageTypeInt, Long xmlId, int forward, int unTrackForUnread, int ignoreFromList,
                       String chatHistoryLabel, int markedAsAbuse, String markedAsSpamByUserName, String markedAsSpamByUserJid) {
        // Defaults are applied first. Every field that is also a parameter is then overwritten,
        // even with null, so only the five non-persisted fields below keep their defaults.
        this.chatType = ChatType.ONE_TO_ONE.getVal();
        this.groupType = GroupType.NONE.getVal();
        this.messageType = MessageType.TEXT.getVal();
        this.messageStatus = 0;
        this.deletedForEveryOne = 0;
        // messageTypeInt is separate from messageType. It starts as NOT_SUPPORTED while
        // messageType starts as TEXT.
        this.messageTypeInt = MessageType.NOT_SUPPORTED.getVal();
        this.forward = 0;
        this.unTrackForUnread = 0;
        this.ignoreFromList = 0;
        this.chatHistoryLabel = "";
        this.markedAsAbuse = 0;
        this.markedAsSpamByUserName = "";
        this.markedAsSpamByUserJid = "";
        // These five fields are not parameters and keep these defaults.
        hasMoreThanOneThreadMessages = false;
        hasDelayExtention = false;
        viewMoreQuariRoType = FilteredType.ALL.getVal();
        // The unread strip is marked for removal by default.
        removeUnreadStrip = true;
        filterCount = 0;

        this.messageId = messageId;
        this.stanzaId = stanzaId;
        this.domain = domain;
        this.sentOrReceived = sentOrReceived;
        this.msgToOrFromJid = msgToOrFromJid;
        this.msgToOrFromUserName = msgToOrFromUserName;
        this.msgSentByUserJid = msgSentByUserJid;
        this.groupName = groupName;
        this.lastThreadMessage = lastThreadMessage;
        this.thread = thread;
        this.threadCreatedByJid = threadCreatedByJid;
        this.parentStanzaId = parentStanzaId;
        this.conversationId = conversationId;
        this.chatType = chatType;
        this.groupType = groupType;
        this.messageType = messageType;
        this.text = text;
        this.fileId = fileId;
        this.locationId = locationId;
        this.linkPreviewId = linkPreviewId;
        this.parentMessageId = parentMessageId;
        this.pollId = pollId;
        this.toDoTaskId = toDoTaskId;
        this.messageTaskId = messageTaskId;
        this.taskUIID = taskUIID;
        this.fameId = fameId;
        this.reply = reply;
        this.replyParentMessageId = replyParentMessageId;
        this.canReply = canReply;
        this.timeStamp = timeStamp;
        this.byFcm = byFcm;
        this.messageStatus = messageStatus;
        this.tagged = tagged;
        this.deleted = deleted;
        this.clearChat = clearChat;
        this.deletedForEveryOne = deletedForEveryOne;
        this.messageTypeInt = messageTypeInt;
        this.xmlId = xmlId;
        this.forward = forward;
        this.unTrackForUnread = unTrackForUnread;
        this.ignoreFromList = ignoreFromList;
        this.chatHistoryLabel = chatHistoryLabel;
        this.markedAsAbuse = markedAsAbuse;
        this.markedAsSpamByUserName = markedAsSpamByUserName;
        this.markedAsSpamByUserJid = markedAsSpamByUserJid;
    }

    /**
     * Sets the same defaults as the other constructors and leaves every id and relation null.
     */
    public ChatMessage() {
        chatType = ChatType.ONE_TO_ONE.getVal();
        groupType = GroupType.NONE.getVal();
        messageType = MessageType.TEXT.getVal();
        messageStatus = 0;
        deletedForEveryOne = 0;
        messageTypeInt = MessageType.NOT_SUPPORTED.getVal();
        forward = 0;
        unTrackForUnread = 0;
        ignoreFromList = 0;
        chatHistoryLabel = "";
        markedAsAbuse = 0;
        markedAsSpamByUserName = "";
        markedAsSpamByUserJid = "";
        hasMoreThanOneThreadMessages = false;
        hasDelayExtention = false;
        viewMoreQuariRoType = FilteredType.ALL.getVal();
        removeUnreadStrip = true;
        filterCount = 0;
    }

    private Long messageId;
    private String stanzaId;

    public String getDomain() {
        return domain;
    }

    public Object getExtensionMessage() {
        return extensionMessage;
    }

    public void setExtensionMessage(Object extensionMessage) {
        this.extensionMessage = extensionMessage;
    }

    public Object getParentExtensionMessage() {
        return parentExtensionMessage;
    }

    public void setParentExtensionMessage(Object parentExtensionMessage) {
        this.parentExtensionMessage = parentExtensionMessage;
    }

    public Object getReplyParentExtensionMessage() {
        return replyParentExtensionMessage;
    }

    public void setReplyParentExtensionMessage(Object replyParentExtensionMessage) {
        this.replyParentExtensionMessage = replyParentExtensionMessage;
    }

    private String domain;
    private int sentOrReceived;
    private String msgToOrFromJid;
    private String msgToOrFromUserName;
    private String msgSentByUserJid;
    private String groupName;
    private int lastThreadMessage;
    private int thread;
    private String threadCreatedByJid;
    private boolean threadCreatedByMe;
    private String participantsMapStr;
    private boolean showFadeAnimation;
    public boolean isShowFadeAnimation() {
        return showFadeAnimation;
    }

    public void setShowFadeAnimation(boolean showFadeAnimation) {
        this.showFadeAnimation = showFadeAnimation;
    }

    public String getParticipantsMapStr() {
        return participantsMapStr;
    }

    public void setParticipantsMapStr(String participantsMapStr) {
        this.participantsMapStr = participantsMapStr;
    }

    public List<ParticipantIcon> getParticipantIcons() {
        return participantIcons;
    }

    public void setParticipantIcons(List<ParticipantIcon> participantIcons) {
        this.participantIcons = participantIcons;
    }

    private List<ParticipantIcon> participantIcons;

    public String getTaskUIID() {
        return taskUIID;
    }

    public void setTaskUIID(String taskUIID) {
        this.taskUIID = taskUIID;
    }

    private String parentStanzaId;
    private String conversationId;
    private int chatType;
    private int groupType;
    private int messageType;
    private String text;
    private Long fileId;
    public MessageFile getMessageFile() {
        Long __key = this.fileId;
        // The cache is trusted only while the resolved key still equals the current foreign key. A
        // null key never matches, so with no file attached every call goes back to the DAO.
        if (messageFile__resolvedKey == null || !messageFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // A detached entity cannot read any relation, even when the foreign key is null and
            // the result would be null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageFileDao targetDao = daoSession.getMessageFileDao();
            MessageFile messageFileNew = targetDao.load(__key);
            // The load runs outside the lock. Only the object and its key are assigned together,
            // so no reader can pair one key with another key's object.
            synchronized (this) {
                messageFile = messageFileNew;
                messageFile__resolvedKey = __key;
            }
        }
        return messageFile;
    }
    private Long locationId;
    /**
     * Same cached lazy load as getMessageFile(), keyed on locationId.
     */
    public MessageLocation getLocation() {
        Long __key = this.locationId;
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageLocationDao targetDao = daoSession.getMessageLocationDao();
            MessageLocation locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }
    private Long linkPreviewId;
    /**
     * Same cached lazy load, keyed on linkPreviewId.
     */
    public MessageLinkPreview getLinkPreview() {
        Long __key = this.linkPreviewId;
        if (linkPreview__resolvedKey == null || !linkPreview__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageLinkPreviewDao targetDao = daoSession.getMessageLinkPreviewDao();
            MessageLinkPreview linkPreviewNew = targetDao.load(__key);
            synchronized (this) {
                linkPreview = linkPreviewNew;
                linkPreview__resolvedKey = __key;
            }
        }
        return linkPreview;
    }
    private Long parentMessageId;

    /**
     * Same cached lazy load, keyed on parentMessageId.
     */
    public ParentMessage getParentMessage() {
        Long __key = this.parentMessageId;
        if (parentMessage__resolvedKey == null || !parentMessage__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParentMessageDao targetDao = daoSession.getParentMessageDao();
            ParentMessage parentMessageNew = targetDao.load(__key);
            synchronized (this) {
                parentMessage = parentMessageNew;
                parentMessage__resolvedKey = __key;
            }
        }
        return parentMessage;
    }
    private Long pollId;
    /**
     * Same cached lazy load, keyed on pollId.
     */
    public MessagePoll getMessagePoll() {
        Long __key = this.pollId;
        if (messagePoll__resolvedKey == null || !messagePoll__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessagePollDao targetDao = daoSession.getMessagePollDao();
            MessagePoll messagePollNew = targetDao.load(__key);
            synchronized (this) {
                messagePoll = messagePollNew;
                messagePoll__resolvedKey = __key;
            }
        }
        return messagePoll;
    }
    private Long toDoTaskId;
    public MessageToDo getMessageToDo() {
        Long __key = this.toDoTaskId;
        if (messageToDo__resolvedKey == null || !messageToDo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageToDoDao targetDao = daoSession.getMessageToDoDao();
            MessageToDo messageToDoNew = targetDao.load(__key);
            synchronized (this) {
                messageToDo = messageToDoNew;
                messageToDo__resolvedKey = __key;
            }
        }
        return messageToDo;
    }
    private Long messageTaskId;
    /**
     * Same cached lazy load, keyed on messageTaskId.
     */
    public MessageTask getMessageTask() {
        Long __key = this.messageTaskId;
        if (messageTask__resolvedKey == null || !messageTask__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageTaskDao targetDao = daoSession.getMessageTaskDao();
            MessageTask messageTaskNew = targetDao.load(__key);
            synchronized (this) {
                messageTask = messageTaskNew;
                messageTask__resolvedKey = __key;
            }
        }
        return messageTask;
    }
    private String taskUIID;
    private Long fameId;
    /**
     * Same cached lazy load, keyed on fameId.
     */
    public MessageFame getMessageFame() {
        Long __key = this.fameId;
        if (messageFame__resolvedKey == null || !messageFame__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageFameDao targetDao = daoSession.getMessageFameDao();
            MessageFame messageFameNew = targetDao.load(__key);
            synchronized (this) {
                messageFame = messageFameNew;
                messageFame__resolvedKey = __key;
            }
        }
        return messageFame;
    }
    private int reply;
    private Long replyParentMessageId;
    /**
     * Same table as getParentMessage() but a separate key and cache, so the thread parent and the
     * reply parent resolve independently.
     */
    public ParentMessage getReplyParentMessage() {
        Long __key = this.replyParentMessageId;
        if (replyParentMessage__resolvedKey == null || !replyParentMessage__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParentMessageDao targetDao = daoSession.getParentMessageDao();
            ParentMessage replyParentMessageNew = targetDao.load(__key);
            synchronized (this) {
                replyParentMessage = replyParentMessageNew;
                replyParentMessage__resolvedKey = __key;
            }
        }
        return replyParentMessage;
    }
    private boolean canReply;
    private long timeStamp;
    private int byFcm;
    private int messageStatus;
    private boolean tagged;
    private boolean deleted;
    private boolean clearChat;
    private int deletedForEveryOne;
    private int messageTypeInt;
    private Long xmlId;
    /**
     * Same cached lazy load, keyed on xmlId.
     */
    public MessageXml getMessageXml() {
        Long __key = this.xmlId;
        if (messageXml__resolvedKey == null || !messageXml__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageXmlDao targetDao = daoSession.getMessageXmlDao();
            MessageXml messageXmlNew = targetDao.load(__key);
            synchronized (this) {
                messageXml = messageXmlNew;
                messageXml__resolvedKey = __key;
            }
        }
        return messageXml;
    }
    private int forward;
    private int unTrackForUnread;
    private int ignoreFromList;
    private String chatHistoryLabel;
    private int markedAsAbuse;
    private String markedAsSpamByUserName;
    private String markedAsSpamByUserJid;
    private boolean hasMoreThanOneThreadMessages;
    private boolean updateAvailable;
    private boolean hasDelayExtention;
    private boolean retriedMsg;
    private boolean selected;
    private boolean composing;
    /**
     * Public and also exposed through getter and setter. Defaults to true in every constructor.
     */
    public boolean removeUnreadStrip;
    public boolean isRemoveUnreadStrip() {
        return removeUnreadStrip;
    }

    public void setRemoveUnreadStrip(boolean removeUnreadStrip) {
        this.removeUnreadStrip = removeUnreadStrip;
    }

    private int viewMoreQuariRoType;
    private int unreadThreadBubbleCounter;
    private int unreadStripCounter;
    private int unreadMsgCount;
    private int filterCount;
    private int messageSubType;
    private boolean forChatState;
    private String displayDate;
    private boolean isPollSubmitted;
    /**
     * Public field, set directly or through setContactDetail().
     */
    public ContactDetail contactDetail;

    public void setContactDetail(ContactDetail contactDetail) {
        this.contactDetail = contactDetail;
    }

    public ContactDetail getContactDetail() {
        return contactDetail;
    }

    private String newValue;
    private String oldValue;
    private Object extensionMessage;
    private Object parentExtensionMessage;
    private Object replyParentExtensionMessage;

    /**
     * Maps the stored int back to the enum. Unknown values give whatever MessageType.getEnum
     * returns.
     */
    public MessageType getMessageTypeEnum() {
        return MessageType.getEnum(messageType);
    }

    public int getMessageType() {
        return this.messageType;
    }


    public Long getLocationId() {
        return this.locationId;
    }

    /**
     * Does not touch the cached location. getLocation() reloads on the next call because the key
     * no longer matches.
     */
    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getLinkPreviewId() {
        return this.linkPreviewId;
    }

    public void setLinkPreviewId(Long linkPreviewId) {
        this.linkPreviewId = linkPreviewId;
    }

    public Long getParentMessageId() {
        return this.parentMessageId;
    }

    /**
     * Does not touch the cached parent. getParentMessage() reloads on the next call because the
     * key no longer matches.
     */
    public void setParentMessageId(Long parentMessageId) {
        this.parentMessageId = parentMessageId;
    }

    public Long getPollId() {
        return this.pollId;
    }

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }

    public Long getToDoTaskId() {
        return this.toDoTaskId;
    }

    public void setToDoTaskId(Long toDoTaskId) {
        this.toDoTaskId = toDoTaskId;
    }

    public Long getMessageTaskId() {
        return this.messageTaskId;
    }

    public void setMessageTaskId(Long messageTaskId) {
        this.messageTaskId = messageTaskId;
    }

    public Long getFameId() {
        return this.fameId;
    }

    public void setFameId(Long fameId) {
        this.fameId = fameId;
    }

    public int getReply() {
        return this.reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public Long getReplyParentMessageId() {
        return this.replyParentMessageId;
    }

    /**
     * Does not touch the cached reply parent. The next getter reloads because the key no longer
     * matches.
     */
    public void setReplyParentMessageId(Long replyParentMessageId) {
        this.replyParentMessageId = replyParentMessageId;
    }

    public boolean getCanReply() {
        return this.canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getByFcm() {
        return this.byFcm;
    }

    public void setByFcm(int byFcm) {
        this.byFcm = byFcm;
    }

    public boolean getTagged() {
        return this.tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getClearChat() {
        return this.clearChat;
    }

    public void setClearChat(boolean clearChat) {
        this.clearChat = clearChat;
    }

    public void setDeletedForEveryOne(int deletedForEveryOne) {
        this.deletedForEveryOne = deletedForEveryOne;
    }

    public Long getXmlId() {
        return this.xmlId;
    }

    public void setXmlId(Long xmlId) {
        this.xmlId = xmlId;
    }
    private ParentMessage parentMessage;
    /**
     * Only the foreign key changes. The stale cached file stays until the next getMessageFile(),
     * which sees the key mismatch and reloads.
     */
    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    /**
     * Only the value 1 counts as forwarded. Any other value, including 2, reads as false.
     */
    public boolean isForwarded() {
        return this.forward == 1;
    }

    /**
     * Only 1 means a reply. Any other value reads as false.
     */
    public boolean isReply() {
        return this.reply == 1;
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
    }

    public int getMessageTypeInt() {
        return this.messageTypeInt;
    }

    public String getOldValue() {
        return this.oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return this.newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public ChatMessage(int sentOrReceived, String msgToOrFromJid, String msgToOrFromUserName, String groupName, String conversationId) {
        chatType = ChatType.ONE_TO_ONE.getVal();
        groupType = GroupType.NONE.getVal();
        messageType = MessageType.TEXT.getVal();//text in default
        messageStatus = 0;
        deletedForEveryOne = 0;
        messageTypeInt = MessageType.NOT_SUPPORTED.getVal();
        forward = 0;
        unTrackForUnread = 0;
        ignoreFromList = 0;
        chatHistoryLabel = "";
        markedAsAbuse = 0;
        markedAsSpamByUserName = "";
        markedAsSpamByUserJid = "";
        hasMoreThanOneThreadMessages = false;
        hasDelayExtention = false;
        viewMoreQuariRoType = FilteredType.ALL.getVal();
        removeUnreadStrip = true;
        filterCount = 0;

        // Overrides the ONE_TO_ONE default above, so this constructor always builds a group
        // message. groupType stays NONE.
        this.chatType = ChatType.GROUP.getVal();
        this.sentOrReceived = sentOrReceived;
        this.msgToOrFromJid = msgToOrFromJid;
        this.msgToOrFromUserName = msgToOrFromUserName;
        this.groupName = groupName;
        this.conversationId = conversationId;
    }

    public ChatMessage(int sentOrReceived, String msgToOrFromJid, String msgToOrFromUserName, String conversationId) {
        chatType = ChatType.ONE_TO_ONE.getVal();
        groupType = GroupType.NONE.getVal();
        messageType = MessageType.TEXT.getVal();//text in default
        messageStatus = 0;
        deletedForEveryOne = 0;
        messageTypeInt = MessageType.NOT_SUPPORTED.getVal();
        forward = 0;
        unTrackForUnread = 0;
        ignoreFromList = 0;
        chatHistoryLabel = "";
        markedAsAbuse = 0;
        markedAsSpamByUserName = "";
        markedAsSpamByUserJid = "";
        hasMoreThanOneThreadMessages = false;
        hasDelayExtention = false;
        viewMoreQuariRoType = FilteredType.ALL.getVal();
        removeUnreadStrip = true;
        filterCount = 0;

        // Reassigns the default, so this constructor always builds a one-to-one message with no
        // groupName.
        this.chatType = ChatType.ONE_TO_ONE.getVal();
        this.sentOrReceived = sentOrReceived;
        this.msgToOrFromJid = msgToOrFromJid;
        this.msgToOrFromUserName = msgToOrFromUserName;
        this.conversationId = conversationId;
    }

    public String getStanzaId() {
        return this.stanzaId;
    }

    public int getSentOrReceived() {
        return this.sentOrReceived;
    }

    /**
     * Maps the stored int to the enum. canEditAppreciation() treats every value other than
     * RECEIVED as sent.
     */
    public SentOrReceived getSentOrReceivedEnum() {
        return SentOrReceived.getEnum(sentOrReceived);
    }


    public String getMsgToOrFromJid() {
        return this.msgToOrFromJid;
    }

    public String getMsgToOrFromUserName() {
        return this.msgToOrFromUserName;
    }


    public String getGroupName() {
        return this.groupName;
    }

    public int getLastThreadMessage() {
        return this.lastThreadMessage;
    }

    /**
     * Only 1 counts. This is the form that setLastThreadMessage(boolean) writes.
     */
    public boolean isLastThreadMessage() {
        return this.lastThreadMessage == 1;
    }


    public int getThread() {
        return this.thread;
    }

    /**
     * Only 1 counts. This is the form that setThread(boolean) writes.
     */
    public boolean isThread() {
        return this.thread == 1;
    }


    public String getParentStanzaId() {
        return this.parentStanzaId;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public int getChatType() {
        return this.chatType;
    }

    public ChatType getChatTypeEnum() {
        return ChatType.getEnum(chatType);
    }

    public int getGroupType() {
        return this.groupType;
    }

    public GroupType getGroupTypeEnum() {
        return GroupType.getEnum(groupType);
    }


    public String getText() {
        return this.text;
    }


    public int getMessageStatus() {
        return this.messageStatus;
    }

    public int getDeletedForEveryOne() {
        return this.deletedForEveryOne;
    }

    public Long getFileId() {
        return this.fileId;
    }

    /**
     * Keeps the location, its id and the resolved key in step. A location without an id leaves the
     * key null, and the next getLocation() reloads.
     */
    public void setLocation(MessageLocation location) {
        synchronized (this) {
            this.location = location;
            locationId = location == null ? null : location.getLocationId();
            location__resolvedKey = locationId;
        }
    }
    private MessageLinkPreview linkPreview;
    private ParentMessage replyParentMessage;
    private MessagePoll messagePoll;
    private MessageLocation location;
    private MessageToDo messageToDo;
    private MessageTask messageTask;
    private MessageFile messageFile;
    private MessageFame messageFame;
    private MessageXml messageXml;


    public Long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSentOrReceived(int sentOrReceived) {
        this.sentOrReceived = sentOrReceived;
    }

    public void setMsgToOrFromJid(String msgToOrFromJid) {
        this.msgToOrFromJid = msgToOrFromJid;
    }

    public void setMsgToOrFromUserName(String msgToOrFromUserName) {
        this.msgToOrFromUserName = msgToOrFromUserName;
    }

    public void setMsgSentByUserJid(String msgSentByUserJid) {
        this.msgSentByUserJid = msgSentByUserJid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setLastThreadMessage(int lastThreadMessage) {
        this.lastThreadMessage = lastThreadMessage;
    }

    /**
     * Stores true as 1 and false as 0, matching isLastThreadMessage().
     */
    public void setLastThreadMessage(boolean isLastItemThreadable) {
        this.lastThreadMessage = isLastItemThreadable ? 1 : 0;
    }

    public void setThread(int thread) {
        this.thread = thread;
    }

    /**
     * Stores true as 1 and false as 0, matching isThread().
     */
    public void setThread(boolean isCurrentMsgThreadable) {
        this.thread = isCurrentMsgThreadable ? 1 : 0;
    }

    public boolean isThreadCreatedByMe() {
        return threadCreatedByMe;
    }

    public void setThreadCreatedByMe(boolean threadCreatedByMe) {
        this.threadCreatedByMe = threadCreatedByMe;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * Keeps the parent, its id and the resolved key in step. Passing null clears parentMessageId.
     */
    public void setParentMessage(ParentMessage parentMessage) {
        synchronized (this) {
            this.parentMessage = parentMessage;
            parentMessageId = parentMessage == null ? null : parentMessage.getParentMessageId();
            parentMessage__resolvedKey = parentMessageId;
        }
    }


    public void setParentStanzaId(String parentStanzaId) {
        this.parentStanzaId = parentStanzaId;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }


    public int getMarkedAsAbuse() {
        return markedAsAbuse;
    }

    public void setMarkedAsAbuse(int markedAsAbuse) {
        this.markedAsAbuse = markedAsAbuse;
    }

    public String getMarkedAsSpamByUserName() {
        return markedAsSpamByUserName;
    }

    public void setMarkedAsSpamByUserName(String markedAsSpamByUserName) {
        this.markedAsSpamByUserName = markedAsSpamByUserName;
    }

    public String getMarkedAsSpamByUserJid() {
        return markedAsSpamByUserJid;
    }

    public void setMarkedAsSpamByUserJid(String markedAsSpamByUserJid) {
        this.markedAsSpamByUserJid = markedAsSpamByUserJid;
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ChatMessageDao myDao;

    /**
     * Transient, so a serialized copy carries no cached keys and resolves every relation again
     * once attached.
     */
    private transient Long parentMessage__resolvedKey;

    private transient Long replyParentMessage__resolvedKey;

    private transient Long messagePoll__resolvedKey;

    private transient Long messageToDo__resolvedKey;


    private transient Long messageTask__resolvedKey;


    private transient Long messageFame__resolvedKey;


    private transient Long messageFile__resolvedKey;
    /**
     * To-one relationship, resolved on first access.
     */
    private transient Long location__resolvedKey;

    /**
     * To-one relationship, resolved on first access.
     */
    private transient Long linkPreview__resolvedKey;

    /**
     * To-one relationship, resolved on first access.
     */
    private transient Long messageXml__resolvedKey;

    /**
     * A null session detaches the entity. After that, lazy getters and delete/refresh/update throw
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChatMessageDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // This checks myDao, not daoSession. Both are set or cleared together in
        // __setDaoSession().
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


    /**
     * Builds an in-memory marker row for the unread divider. messageId stays null, so
     * isExistInDB() is false.
     */
    public static ChatMessage getUnreadStripMessage(int count, long timeStamp, boolean isUnreadInThread) {
        ChatMessage chatMessage = new ChatMessage();
        // A fresh stanzaId keeps two strips with the same timestamp and count unequal under
        // equals().
        chatMessage.setStanzaId(AppUtils.generateUuid());
        chatMessage.setMessageType(MessageType.UNREAD.getVal());
        chatMessage.setUnreadStripCounter(count);
        // The thread flag marks whether this strip belongs inside a thread view or the main list.
        if (isUnreadInThread)
            chatMessage.setThread(1);
        else
            chatMessage.setThread(0);
        chatMessage.setTimeStamp(timeStamp);
        return chatMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a plain ChatMessage.
        if (o != null && o.getClass() == getClass()) {
            ChatMessage message = (ChatMessage) o;
            // Equality uses only these eleven identity and content fields. messageId, status,
            // deletion flags and UI state are left out, so a message keeps its equality when it is
            // saved or its status changes. The field set must match hashCode().
            return StringHelper.isEqual(stanzaId, message.stanzaId)
                    && StringHelper.isEqual(conversationId, message.conversationId)
                    && chatType == message.chatType
                    && groupType == message.groupType
                    && messageType == message.messageType
                    && StringHelper.isEqual(msgToOrFromJid, message.msgToOrFromJid)
                    && StringHelper.isEqual(msgSentByUserJid, message.msgSentByUserJid)
                    && StringHelper.isEqual(msgToOrFromUserName, message.msgToOrFromUserName)
                    && StringHelper.isEqual(groupName, message.groupName)
                    && StringHelper.isEqual(text, message.text)
                    && timeStamp == message.timeStamp;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Appends the same fields as equals(), and order matters. Adding a field to one method
        // without the other breaks hash-based collections.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(stanzaId);
        builder.append(conversationId);
        builder.append(chatType);
        builder.append(groupType);
        builder.append(messageType);
        builder.append(msgToOrFromJid);
        builder.append(msgSentByUserJid);
        builder.append(msgToOrFromUserName);
        builder.append(groupName);
        builder.append(text);
        builder.append(timeStamp);
        return builder.hash;
    }

    @Override
    public String toString() {
        // Reads the fields directly and never triggers a lazy load. messageTask and parentMessage
        // print as null until they have been resolved or set.
        return "ChatMessage{" +
                "messageId=" + messageId +
                ", stanzaId='" + stanzaId + '\'' +
                ", domain='" + domain + '\'' +
                ", sentOrReceived=" + sentOrReceived +
                ", msgToOrFromJid='" + msgToOrFromJid + '\'' +
                ", msgToOrFromUserName='" + msgToOrFromUserName + '\'' +
                ", msgSentByUserJid='" + msgSentByUserJid + '\'' +
                ", groupName='" + groupName + '\'' +
                ", lastThreadMessage=" + lastThreadMessage +
                ", thread=" + thread +
                ", threadCreatedByJid='" + threadCreatedByJid + '\'' +
                ", threadCreatedByMe=" + threadCreatedByMe +
                ", parentStanzaId='" + parentStanzaId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", chatType=" + chatType +
                ", groupType=" + groupType +
                ", messageType=" + messageType +
                ", text='" + text + '\'' +
                ", messageTaskId=" + messageTaskId +
                ", messageTask=" + messageTask +
                ", taskUIID='" + taskUIID + '\'' +
                ", timeStamp=" + timeStamp +
                ", messageStatus=" + messageStatus +
                ", deletedForEveryOne=" + deletedForEveryOne +
                ", parentMessage=" + parentMessage +
                ", chatHistoryLabel='" + chatHistoryLabel + '\'' +
                ", participantMap ='" + participantsMapStr + '\'' +
                ", markedAsAbuse = " + markedAsAbuse +
                '}';
    }

    public int getUnreadThreadBubbleCounter() {
        return unreadThreadBubbleCounter;
    }

    public void setUnreadThreadBubbleCounter(int unreadThreadBubbleCounter) {
        this.unreadThreadBubbleCounter = unreadThreadBubbleCounter;
    }

    public FilteredType getViewMoreFilterdGoalsTypeEnum() {
        return FilteredType.getEnum(viewMoreQuariRoType);
    }

    public int getViewMoreQuariRoType() {
        return viewMoreQuariRoType;
    }

    /**
     * Stores only the enum's int value. A null argument throws NullPointerException.
     */
    public void setViewMoreQuariRoType(FilteredType viewMoreQuariRoType) {
        this.viewMoreQuariRoType = viewMoreQuariRoType.getVal();
    }

    public int getUnreadStripCounter() {
        return unreadStripCounter;
    }

    public void setUnreadStripCounter(int unreadStripCounter) {
        this.unreadStripCounter = unreadStripCounter;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getChatHistoryLabel() {
        return chatHistoryLabel;
    }

    public void setChatHistoryLabel(String chatHistoryLabel) {
        this.chatHistoryLabel = chatHistoryLabel;
    }

    public void setMessageTypeInt(int messageTypeInt) {
        this.messageTypeInt = messageTypeInt;
    }


    public void setForward(int forward) {
        this.forward = forward;
    }


    /**
     * Keeps the poll, pollId and the resolved key in step. Passing null clears pollId.
     */
    public void setMessagePoll(MessagePoll messagePoll) {
        synchronized (this) {
            this.messagePoll = messagePoll;
            pollId = messagePoll == null ? null : messagePoll.getPollId();
            messagePoll__resolvedKey = pollId;
        }
    }

    /**
     * Object, foreign key and resolved key are set together so the next getMessageFile() returns
     * this object without a reload. Passing null clears the file and its id.
     */
    public void setMessageFile(MessageFile messageFile) {
        synchronized (this) {
            this.messageFile = messageFile;
            // The file should already have its id. With a null id the resolved key stays null, and
            // the next getter reloads from the DAO, replacing the object set here.
            fileId = messageFile == null ? null : messageFile.getFileId();
            messageFile__resolvedKey = fileId;
        }
    }
    /**
     * Keeps the preview, its id and the resolved key in step. Passing null clears linkPreviewId.
     */
    public void setLinkPreview(MessageLinkPreview messageLinkPreview) {
        synchronized (this) {
            this.linkPreview = messageLinkPreview;
            linkPreviewId = messageLinkPreview == null ? null : messageLinkPreview.getLinkPreviewId();
            linkPreview__resolvedKey = linkPreviewId;
        }
    }
    /**
     * Keeps the XML, xmlId and the resolved key in step. Passing null clears xmlId.
     */
    public void setMessageXml(MessageXml messageXml) {
        synchronized (this) {
            this.messageXml = messageXml;
            xmlId = messageXml == null ? null : messageXml.getXmlId();
            messageXml__resolvedKey = xmlId;
        }
    }
    public void setMessageToDo(MessageToDo messageToDo) {
        synchronized (this) {
            this.messageToDo = messageToDo;
            toDoTaskId = messageToDo == null ? null : messageToDo.getToDoTaskId();
            messageToDo__resolvedKey = toDoTaskId;
        }
    }
    /**
     * Keeps the task, messageTaskId and the resolved key in step.
     */
    public void setMessageTask(MessageTask messageTask) {
        synchronized (this) {
            this.messageTask = messageTask;
            messageTaskId = messageTask == null ? null : messageTask.getMessageTaskId();
            messageTask__resolvedKey = messageTaskId;
        }
    }
    /**
     * Keeps the reply parent, its id and the resolved key in step, apart from the thread parent's
     * cache.
     */
    public void setReplyParentMessage(ParentMessage replyParentMessage) {
        synchronized (this) {
            this.replyParentMessage = replyParentMessage;
            replyParentMessageId = replyParentMessage == null ? null : replyParentMessage.getParentMessageId();
            replyParentMessage__resolvedKey = replyParentMessageId;
        }
    }
    /**
     * Keeps the fame, fameId and the resolved key in step. canEditAppreciation() depends on this
     * field.
     */
    public void setMessageFame(MessageFame messageFame) {
        synchronized (this) {
            this.messageFame = messageFame;
            fameId = messageFame == null ? null : messageFame.getFameId();
            messageFame__resolvedKey = fameId;
        }
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getThreadCreatedByJid() {
        return threadCreatedByJid;
    }

    public void setThreadCreatedByJid(String threadCreatedByJid) {
        this.threadCreatedByJid = threadCreatedByJid;
    }

    public boolean isPollSubmitted() {
        return isPollSubmitted;
    }

    public void setPollSubmitted(boolean pollSubmitted) {
        isPollSubmitted = pollSubmitted;
    }


    public boolean isComposing() {
        return composing;
    }


    public int getIgnoreFromList() {
        return ignoreFromList;
    }

    public void setIgnoreFromList(int ignoreFromList) {
        this.ignoreFromList = ignoreFromList;
    }

    public String getMsgSentByUserJid() {
        return msgSentByUserJid;
    }

    public boolean isRetriedMsg() {
        return retriedMsg;
    }

    public void setRetriedMsg(boolean retriedMsg) {
        this.retriedMsg = retriedMsg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Only a positive id counts as stored. Null, 0 and negative ids are treated as not yet saved.
     */
    public boolean isExistInDB() {
        if (this.messageId != null && this.messageId > 0)
            return true;
        else
            return false;
    }

    /**
     * Only 1 hides the message from the list.
     */
    public boolean isIgnoreFromList() {
        return this.ignoreFromList == 1;
    }

    public boolean isHasMoreThanOneThreadMessages() {
        return hasMoreThanOneThreadMessages;
    }

    public void setHasMoreThanOneThreadMessages(boolean hasMoreThanOneThreadMessages) {
        this.hasMoreThanOneThreadMessages = hasMoreThanOneThreadMessages;
    }

    public boolean isHasDelayExtention() {
        return hasDelayExtention;
    }

    public void setHasDelayExtention(boolean hasDelayExtention) {
        this.hasDelayExtention = hasDelayExtention;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public int getForward() {
        return forward;
    }

    public int getUnTrackForUnread() {
        return unTrackForUnread;
    }

    /**
     * The argument is stored as given, with no inversion despite the parameter name.
     */
    public void setUnTrackForUnread(int trackForUnread) {
        this.unTrackForUnread = trackForUnread;
    }

    public int getFilterCount() {
        return filterCount;
    }

    public void setFilterCount(int filterCount) {
        this.filterCount = filterCount;
    }

    public int getMessageSubType() {
        return messageSubType;
    }

    public void setMessageSubType(int messageSubType) {
        this.messageSubType = messageSubType;
    }

    public boolean isForChatState() {
        return forChatState;
    }

    public void setForChatState(boolean forChatState) {
        this.forChatState = forChatState;
    }


    public boolean isTagged() {
        return tagged;
    }

    /**
     * Only 1 counts as received by FCM.
     */
    public boolean isReceivedByFcm() {
        return byFcm == 1;
    }

    /**
     * Editing is allowed only for a message that is not RECEIVED, is not older than the configured
     * number of hours, and already has its fame object in memory.
     */
    public boolean canEditAppreciation() {
        SentOrReceived sentOrReceived = getSentOrReceivedEnum();
        if (sentOrReceived == SentOrReceived.RECEIVED) {
            return false;
        } else {
            long messageTime = getTimeStamp();
            boolean isTimeExceeded = AppUtils.isOlderThanHours(messageTime, UserConfigManager.logLevel);
            if (isTimeExceeded) {
                return false;
            } else {
                // Checks the cached field, not getMessageFame(). This is false until the fame has
                // been loaded or set, even when fameId is present.
                return messageFame != null;
            }
        }
    }


}

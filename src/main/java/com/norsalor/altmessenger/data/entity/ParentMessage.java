/*
 * Holds one message record, with its sender, time, text, type and flags, as a greenDAO entity
 * whose attached file, location, link preview and task are stored as foreign ids and loaded lazily
 * from a DaoSession. A session must be attached through __setDaoSession before the relation
 * getters load anything or delete, refresh or update run. A detached instance throws DaoException
 * at those points. Each relation keeps its id, a cached object and the key that cache was resolved
 * for. The getter reloads whenever the id differs from that key, and the relation setter writes
 * all three at once so they stay in step.
 */
package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.MessageType;

import org.greenrobot.greendao.DaoException;

public class ParentMessage {

    /**
     * Primary key; isExistInDB treats null, or any value of zero or less, as a record that is not
     * stored yet.
     */
    private Long parentMessageId;

    private String stanzaId;

    private String senderName;

    private String senderJid;

    private long timestamp;

    private String text;

    /**
     * Int flag that starts at 0 on a new instance; the full constructor overwrites it with
     * whatever value it is given.
     */
    private int deletedForEveryOne = 0;


    /**
     * Not among the constructor parameters, so only setExtensionMessage fills it; being typed
     * Object, readers must cast what they get back.
     */
    private Object extensionMessage;

    private MessageType messageType;


    /**
     * fileId is the stored link, messageFile caches the loaded row, and messageFile__resolvedKey
     * records which fileId that cache belongs to; transient keeps the key out of Java
     * serialization. The three groups below follow the same pattern for their own relation.
     */
    private Long fileId;
    private MessageFile messageFile;
    private transient Long messageFile__resolvedKey;

    private Long locationId;
    private MessageLocation messageLocation;
    private transient Long messageLocation__resolvedKey;

    private Long linkPreviewId;
    private MessageLinkPreview messageLinkPreview;
    private transient Long messageLinkPreview__resolvedKey;

    private Long messageTaskId;
    private MessageTask messageTask;
    private transient Long messageTask__resolvedKey;


    /**
     * Defaults to 0, and the two spam fields default to empty strings rather than null, but only
     * the no-arg constructor keeps these defaults.
     */
    private int markAsAbuse = 0;

    private String markedAsSpamByUserName = "";

    private String markedAsSpamByUserJid = "";


    /**
     * Example: null gives false, 0 gives false, 12 gives true; the null check must come first
     * because unboxing null for the comparison would throw NullPointerException.
     */
    public boolean isExistInDB() {
        return getParentMessageId() != null && getParentMessageId() > 0;
    }


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ParentMessageDao myDao;

    /**
     * Sets every stored column, so a null passed for either spam string stays null; the relation
     * caches, resolved keys and session all remain unset until the entity is attached.
     */
    public ParentMessage(Long parentMessageId, String stanzaId, String senderName, String senderJid, long timestamp,
            String text, int deletedForEveryOne, MessageType messageType, Long fileId, Long locationId,
            Long linkPreviewId, Long messageTaskId, int markAsAbuse, String markedAsSpamByUserName, String markedAsSpamByUserJid) {
        this.parentMessageId = parentMessageId;
        this.stanzaId = stanzaId;
        this.senderName = senderName;
        this.senderJid = senderJid;
        this.timestamp = timestamp;
        this.text = text;
        this.deletedForEveryOne = deletedForEveryOne;
        this.messageType = messageType;
        this.fileId = fileId;
        this.locationId = locationId;
        this.linkPreviewId = linkPreviewId;
        this.messageTaskId = messageTaskId;
        this.markAsAbuse = markAsAbuse;
        this.markedAsSpamByUserName = markedAsSpamByUserName;
        this.markedAsSpamByUserJid = markedAsSpamByUserJid;
    }

    /**
     * Leaves all relations unresolved and keeps the field defaults of 0 flags and empty spam
     * strings.
     */
    public ParentMessage() {
    }

    public Long getParentMessageId() {
        return this.parentMessageId;
    }

    public void setParentMessageId(Long parentMessageId) {
        this.parentMessageId = parentMessageId;
    }

    public String getStanzaId() {
        return this.stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderJid() {
        return this.senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDeletedForEveryOne() {
        return this.deletedForEveryOne;
    }

    public void setDeletedForEveryOne(int deletedForEveryOne) {
        this.deletedForEveryOne = deletedForEveryOne;
    }

    public Object getExtensionMessage() {
        return this.extensionMessage;
    }

    public void setExtensionMessage(Object extensionMessage) {
        this.extensionMessage = extensionMessage;
    }

    public MessageType getMessageType() {
        return this.messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public Long getFileId() {
        return this.fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public Long getLocationId() {
        return this.locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getLinkPreviewId() {
        return this.linkPreviewId;
    }

    public void setLinkPreviewId(Long linkPreviewId) {
        this.linkPreviewId = linkPreviewId;
    }

    public Long getMessageTaskId() {
        return this.messageTaskId;
    }

    public void setMessageTaskId(Long messageTaskId) {
        this.messageTaskId = messageTaskId;
    }

    /** To-one relationship, resolved on first access. */
    public MessageFile getMessageFile() {
        // The id is read once so the comparison and the load use the same value. Example: after
        // resolving with id 5, setFileId(7) makes 7 differ from 5 and forces a new load; while
        // fileId is null the resolved key stays null, so every call goes back to the DAO.
        Long __key = this.fileId;
        if (messageFile__resolvedKey == null || !messageFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Checked only on a cache miss, so a value already resolved for the current id is
            // still returned after the session is dropped.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageFileDao targetDao = daoSession.getMessageFileDao();
            MessageFile messageFileNew = targetDao.load(__key);
            // The load runs outside the lock; only the cache and its key are swapped under it, so
            // another thread never sees one updated without the other.
            synchronized (this) {
                messageFile = messageFileNew;
                messageFile__resolvedKey = __key;
            }
        }
        return messageFile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMessageFile(MessageFile messageFile) {
        // Writes the object, its id and the resolved key together, so the next getter call finds
        // them equal and skips the load. Passing null clears the id too; a target whose own id is
        // still null leaves the key null, so the getter will reload.
        synchronized (this) {
            this.messageFile = messageFile;
            fileId = messageFile == null ? null : messageFile.getFileId();
            messageFile__resolvedKey = fileId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MessageLocation getMessageLocation() {
        // Same lazy pattern as getMessageFile, keyed on locationId and loaded through the location
        // DAO.
        Long __key = this.locationId;
        if (messageLocation__resolvedKey == null || !messageLocation__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageLocationDao targetDao = daoSession.getMessageLocationDao();
            MessageLocation messageLocationNew = targetDao.load(__key);
            synchronized (this) {
                messageLocation = messageLocationNew;
                messageLocation__resolvedKey = __key;
            }
        }
        return messageLocation;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMessageLocation(MessageLocation messageLocation) {
        // Keeps locationId and the resolved key in step with the object, as setMessageFile does
        // for files.
        synchronized (this) {
            this.messageLocation = messageLocation;
            locationId = messageLocation == null ? null : messageLocation.getLocationId();
            messageLocation__resolvedKey = locationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MessageLinkPreview getMessageLinkPreview() {
        // Same lazy pattern, keyed on linkPreviewId; changing that id through its setter forces
        // the next call to reload.
        Long __key = this.linkPreviewId;
        if (messageLinkPreview__resolvedKey == null || !messageLinkPreview__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageLinkPreviewDao targetDao = daoSession.getMessageLinkPreviewDao();
            MessageLinkPreview messageLinkPreviewNew = targetDao.load(__key);
            synchronized (this) {
                messageLinkPreview = messageLinkPreviewNew;
                messageLinkPreview__resolvedKey = __key;
            }
        }
        return messageLinkPreview;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMessageLinkPreview(MessageLinkPreview messageLinkPreview) {
        // Keeps linkPreviewId and its resolved key equal so the getter reuses this object.
        synchronized (this) {
            this.messageLinkPreview = messageLinkPreview;
            linkPreviewId = messageLinkPreview == null ? null : messageLinkPreview.getLinkPreviewId();
            messageLinkPreview__resolvedKey = linkPreviewId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MessageTask getMessageTask() {
        // Same lazy pattern, keyed on messageTaskId and loaded through the task DAO.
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

    /** called by internal mechanisms, do not call yourself. */
    public void setMessageTask(MessageTask messageTask) {
        // Keeps messageTaskId and its resolved key in step with the assigned task, clearing both
        // on null.
        synchronized (this) {
            this.messageTask = messageTask;
            messageTaskId = messageTask == null ? null : messageTask.getMessageTaskId();
            messageTask__resolvedKey = messageTaskId;
        }
    }

    public int getMarkAsAbuse() {
        return markAsAbuse;
    }

    public void setMarkAsAbuse(int markAsAbuse) {
        this.markAsAbuse = markAsAbuse;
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
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so delete, refresh and update each throw here
        // before reaching the database when the entity was never attached or was detached.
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
        // Overwrites this instance's fields with the values currently stored for its key.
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Both handles come from the same argument, so passing null detaches the entity fully;
        // later cache misses and delete, refresh or update then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getParentMessageDao() : null;
    }

    @Override
    public String toString() {
        // Reads the cached relation fields directly instead of the getters, so printing never
        // triggers a load or a detached-session exception, and unresolved relations print as null.
        // The abuse and spam fields are not included in the output.
        return "ParentMessage{" +
                "parentMessageId=" + parentMessageId +
                ", stanzaId='" + stanzaId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderJid='" + senderJid + '\'' +
                ", timestamp=" + timestamp +
                ", text='" + text + '\'' +
                ", deletedForEveryOne=" + deletedForEveryOne +
                ", messageType=" + messageType +
                ", fileId=" + fileId +
                ", messageFile=" + messageFile +
                ", locationId=" + locationId +
                ", messageLocation=" + messageLocation +
                ", linkPreviewId=" + linkPreviewId +
                ", messageLinkPreview=" + messageLinkPreview +
                ", messageTaskId=" + messageTaskId +
                ", messageTask=" + messageTask +
                ", extensionMessage=" + extensionMessage +
                '}';
    }
}

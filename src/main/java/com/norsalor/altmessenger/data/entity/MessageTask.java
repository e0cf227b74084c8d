/*
 * Holds one task record that is used three ways: it is stored as a database row through
 * MessageTaskDao, passed between Android components as a Parcel, and compared by value. The
 * all-argument constructor and the setters fill it. The DAO uses the constructor when it reads a
 * new row, uses the setters when it reloads an existing object, and sets the key after an insert.
 * equals and hashCode share one set of fields, and writeToParcel and the Parcel constructor share
 * one field order, so each pair must be changed together.
 */
package com.norsalor.altmessenger.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.enums.Task2Status;

import app.chat.notify.HashCodeBuilder;
import app.chat.notify.StringHelper;
import app.util2.TextHelpers;

public class MessageTask implements Parcelable {
    /**
     * Database row key. It is null until the DAO writes the new row ID back after an insert. It is
     * left out of equals and hashCode, so a saved task still equals an unsaved copy with the same
     * content.
     */
    private Long messageTaskId;
    private String taskUIID;
    private String title;
    private String description;

    private String assigneeJid;
    private String assigneeName;

    private String creatorJid;
    private String creatorName;

    /**
     * startTs and endTs are primitive longs, so an unset value reads as 0 rather than null, which
     * matches their NOT NULL columns.
     */
    private long startTs;
    private long endTs;

    /**
     * Open is only the starting value. The all-argument constructor, setStatus, a NULL STATUS
     * column or a null name in a parcel can each replace it with null.
     */
    private Task2Status status = Task2Status.Open;

    /**
     * chatMessageTimestamp is stored and parcelled but is not compared in equals or hashCode.
     */
    private long chatMessageTimestamp;
    private long hash;

    /**
     * Each name comes before its JID here (assigneeName, assigneeJid, creatorName, creatorJid),
     * which follows the table's column order rather than the field order. Swapping two String
     * arguments still compiles.
     */
    public MessageTask(Long messageTaskId, String taskUIID, String title,
                       String description, String assigneeName, String assigneeJid,
                       String creatorName, String creatorJid, long startTs, long endTs,
                       Task2Status status,
                       long chatMessageTimestamp, long hash) {
        this.messageTaskId = messageTaskId;
        this.taskUIID = taskUIID;
        this.title = title;
        this.description = description;
        this.assigneeName = assigneeName;
        this.assigneeJid = assigneeJid;
        this.creatorName = creatorName;
        this.creatorJid = creatorJid;
        this.startTs = startTs;
        this.endTs = endTs;
        this.status = status;
        this.chatMessageTimestamp = chatMessageTimestamp;
        this.hash = hash;
    }



    /**
     * Compares content, not identity: every field except messageTaskId and chatMessageTimestamp
     * must match, so the same task read from two rows with different keys counts as equal. Status
     * is compared with == because enum constants are singletons.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Checking the exact class rather than using instanceof keeps a subclass instance from
        // equalling a base instance, so the relation stays symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }

        MessageTask otherTask = (MessageTask) obj;
        return StringHelper.isEqual(taskUIID, otherTask.taskUIID) &&
                StringHelper.isEqual(title, otherTask.title) &&
                StringHelper.isEqual(description, otherTask.description) &&

                StringHelper.isEqual(creatorJid, otherTask.creatorJid) &&
                StringHelper.isEqual(creatorName, otherTask.creatorName) &&

                StringHelper.isEqual(assigneeJid, otherTask.assigneeJid) &&
                StringHelper.isEqual(assigneeName, otherTask.assigneeName) &&

                (startTs == otherTask.startTs) &&
                (endTs == otherTask.endTs) &&
                (status == otherTask.status) &&

                (hash == otherTask.hash);
    }

    /**
     * Feeds in the same fields that equals compares, so equal tasks get equal hash codes. Adding a
     * field to one method but not the other breaks lookups in HashSet and HashMap.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder ret = new HashCodeBuilder();
        ret.appendObject(taskUIID);
        ret.appendObject(title);
        ret.appendObject(description);

        ret.appendObject(creatorJid);
        ret.appendObject(creatorName);

        ret.appendObject(assigneeJid);
        ret.appendObject(assigneeName);

        ret.appendLong(startTs);
        ret.appendLong(endTs);
        ret.appendObject(status);

        ret.appendLong(hash);
        return ret.hash;
    }

    /**
     * Used where an empty object is filled through setters; status still starts as Open here.
     */
    public MessageTask() {
    }

    public String getAssigneeJid() {
        return assigneeJid;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public long getChatMessageTimestamp() {
        return chatMessageTimestamp;
    }

    public String getCreatorJid() {
        return creatorJid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTs() {
        return endTs;
    }

    public long getHash() {
        return hash;
    }

    public Long getMessageTaskId() {
        return messageTaskId;
    }

    public long getStartTs() {
        return startTs;
    }

    public Task2Status getStatus() {
        return status;
    }

    public String getTaskUIID() {
        return taskUIID;
    }

    public String getTitle() {
        return title;
    }

    // #--------------------
    // #region very low level

    @Override
    public String toString() {
        // Text fields are printed inside single quotes, while the key, times, status and hash are
        // printed bare.
        StringBuilder ret = TextHelpers.newBuilderFromString("MessageTask{messageTaskId=");
        ret.append(messageTaskId);
        ret.append(", taskUIID='");
        TextHelpers.appendWithChar(ret, taskUIID, '\'', ", title='");
        TextHelpers.appendWithChar(ret, title, '\'', ", description='");
        TextHelpers.appendWithChar(ret, description, '\'', ", assigneeName='");

        TextHelpers.appendWithChar(ret, assigneeName, '\'', ", assigneeJid='");
        TextHelpers.appendWithChar(ret, assigneeJid, '\'', ", creatorName='");

        TextHelpers.appendWithChar(ret, creatorName, '\'', ", creatorJid='");
        TextHelpers.appendWithChar(ret, creatorJid, '\'', ", startTs=");

        return ret.append(startTs)
                .append(", endTs=").append(endTs)

                .append(", status=").append(status)

                .append(", chatMessageTimestamp=").append(chatMessageTimestamp)

                .append(", hash=").append(hash)
                .append('}')
                .toString();
    }

    public void setAssigneeJid(String assigneeJid) {
        this.assigneeJid = assigneeJid;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setChatMessageTimestamp(long chatMessageTimestamp) {
        this.chatMessageTimestamp = chatMessageTimestamp;
    }

    public void setCreatorJid(String creatorJid) {
        this.creatorJid = creatorJid;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }

    public void setMessageTaskId(Long id) {
        this.messageTaskId = id;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setStatus(Task2Status status) {
        this.status = status;
    }

    public void setTaskUIID(String taskUIID) {
        this.taskUIID = taskUIID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // #endregion very low level
    // #--------------------

    // #--------------------
    // #region entity unique ID

    public boolean isExistInDB() {
        // A key of 0 or below is treated the same as no key; keys set by the DAO come from SQLite
        // row IDs, which start at 1. Example: a null or 0 ID gives false, and an ID of 7 gives
        // true.
        if ((messageTaskId == null) || (messageTaskId <= 0)) {
            return false;
        }

        return true;
    }

    // #endregion entity unique ID
    // #--------------------


    // #--------------------
    // #region implement Parcelable

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no nullable long, so a marker byte (0 for null, 1 for present) comes before
        // the ID, and the reader checks it first.
        if (messageTaskId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(messageTaskId);
        }

        dest.writeString(taskUIID);
        dest.writeString(title);
        dest.writeString(description);

        dest.writeString(assigneeName);
        dest.writeString(assigneeJid);
        dest.writeString(creatorName);
        dest.writeString(creatorJid);

        dest.writeLong(startTs);
        dest.writeLong(endTs);
        // Status is sent as its constant name, not the integer code the database uses; a null
        // status is written as a null string.
        dest.writeString(status == null ? null : status.name());

        dest.writeLong(chatMessageTimestamp);

        dest.writeLong(hash);
    }

    public MessageTask(Parcel in) {
        // Reads in the same order writeToParcel wrote: the presence byte, the ID, the seven
        // strings, the start and end longs, the status name, then the last two longs.
        if (in.readByte() == 0) {
            messageTaskId = null;
        } else {
            messageTaskId = in.readLong();
        }

        taskUIID = in.readString();
        title = in.readString();
        description = in.readString();

        assigneeName = in.readString();
        assigneeJid = in.readString();
        creatorName = in.readString();
        creatorJid = in.readString();

        startTs = in.readLong();
        endTs = in.readLong();
        String statusName = in.readString();
        // Enum.valueOf throws IllegalArgumentException when the name matches no Task2Status
        // constant, so renaming a constant breaks reading parcels that were written with the old
        // name.
        status = (statusName == null) ? null : Task2Status.valueOf(statusName);

        chatMessageTimestamp = in.readLong();

        hash = in.readLong();
    }

    /**
     * Android's Parcelable contract requires this static CREATOR; it rebuilds tasks through the
     * Parcel constructor and creates typed arrays.
     */
    public static final Creator<MessageTask> CREATOR = new Creator<MessageTask>() {
        @Override
        public MessageTask createFromParcel(Parcel in) {
            return new MessageTask(in);
        }

        @Override
        public MessageTask[] newArray(int size) {
            return new MessageTask[size];
        }
    };

    // #endregion implement Parcelable
    // #--------------------
}

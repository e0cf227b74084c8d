/*
 * Plain mutable holder for one to-do record. It has a nullable Long key; text fields for the task,
 * its assignee, creator, start and end times, message type, conversation, stanza and remark; and a
 * long timestamp. Values go in through the all-argument constructor or the setters and come out
 * through the getters, with no checking or conversion. equals and hashCode are not overridden, so
 * two holders with the same values are still distinct objects in sets and maps.
 */
package com.norsalor.altmessenger.data.entity;

import app.util2.TextHelpers;

public class MessageToDo {

    /**
     * A Long rather than a long, so an unset key is null instead of 0.
     */
    private Long toDoTaskId;
    private String taskId;
    private String taskName;
    private String taskAsignee;
    private String taskAssigneeId;
    /**
     * Start and end times are kept as text, unlike MessageTask's long timestamps, so callers must
     * do any parsing or ordering.
     */
    private String startTime;
    private String endTime;
    private String creator;
    private String creatorJid;
    private String messageType;
    /**
     * timeStamp is a primitive long and reads as 0 when it was never set.
     */
    private long timeStamp;
    private String conversationId;
    private String stanzaId;
    private String remark;

    public MessageToDo() {
    }


    /**
     * Parameters follow the field declaration order, and twelve of them are Strings, so swapping
     * two of those still compiles.
     */
    public MessageToDo(Long toDoTaskId, String taskId, String taskName, String taskAsignee, String taskAssigneeId, String startTime, String endTime, String creator, String creatorJid, String messageType, long timeStamp, String conversationId, String stanzaId, String remark) {
        this.toDoTaskId = toDoTaskId;
        this.taskId = taskId;
        this.taskName = taskName;
        this.taskAsignee = taskAsignee;
        this.taskAssigneeId = taskAssigneeId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.creator = creator;
        this.creatorJid = creatorJid;
        this.messageType = messageType;
        this.timeStamp = timeStamp;
        this.conversationId = conversationId;
        this.stanzaId = stanzaId;
        this.remark = remark;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorJid() {
        return creatorJid;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStanzaId() {
        return stanzaId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTaskAsignee() {
        return taskAsignee;
    }

    public String getTaskAssigneeId() {
        return taskAssigneeId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Long getToDoTaskId() {
        return toDoTaskId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorJid(String creatorJid) {
        this.creatorJid = creatorJid;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskAsignee(String taskAsignee) {
        this.taskAsignee = taskAsignee;
    }

    public void setTaskAssigneeId(String taskAssigneeId) {
        this.taskAssigneeId = taskAssigneeId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToDoTaskId(Long toDoTaskId) {
        this.toDoTaskId = toDoTaskId;
    }

    // #--------------------
    // #region very low level

    @Override
    public String toString() {
        // Each appendWithChar call takes a value, the closing quote character and the next field's
        // label, so moving one field means changing two neighbouring calls.
        StringBuilder ret = TextHelpers.newBuilderFromString("MessageToDo{toDoTaskId=");
        ret.append(toDoTaskId);
        ret.append(", taskId='");
        TextHelpers.appendWithChar(ret, taskId, '\'', ", taskName='");
        TextHelpers.appendWithChar(ret, taskName, '\'', ", taskAsignee='");
        TextHelpers.appendWithChar(ret, taskAsignee, '\'', ", taskAssigneeId='");
        TextHelpers.appendWithChar(ret, taskAssigneeId, '\'', ", startTime='");
        TextHelpers.appendWithChar(ret, startTime, '\'', ", endTime='");
        TextHelpers.appendWithChar(ret, endTime, '\'', ", creator='");
        TextHelpers.appendWithChar(ret, creator, '\'', ", creatorJid='");
        TextHelpers.appendWithChar(ret, creatorJid, '\'', ", messageType='");
        TextHelpers.appendWithChar(ret, messageType, '\'', ", timeStamp=");
        ret.append(timeStamp);
        ret.append(", conversationId='");
        TextHelpers.appendWithChar(ret, conversationId, '\'', ", stanzaId='");
        TextHelpers.appendWithChar(ret, stanzaId, '\'', ", remark='");

        // remark comes last and is passed with both the closing quote and the closing brace.
        return TextHelpers.appendStringAndChars(ret, remark, '\'', '}');
    }

    // #endregion very low level
    // #--------------------

}

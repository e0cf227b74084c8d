/*
 * Holds per-conversation state as plain fields with getters and setters: a conversation id, a
 * thread number and parent stanza id, the last input text, the last visible message id, an offset
 * and a nullable Long id. Nothing is validated or derived, and toString prints every field.
 */
package com.norsalor.altmessenger.data.entity;

public class ChatExtraInfo {
    private String conversationId;
    /**
     * Null until it is set, either by setId or by the seven-argument constructor; the
     * four-argument constructor leaves it null.
     */
    private Long id;
    private String lastInputString;
    private long lastVisibleMessageId;
    private int offset;
    private String parentStanzaId;
    private int thread;

    /**
     * Leaves id and parentStanzaId null and thread 0. lastInputString ends up as the argument,
     * even if that is null, because the "" default is overwritten.
     */
    public ChatExtraInfo(String conversationId, String lastInputString, long lastVisibleMessageId, int offset) {
        this.offset = 0;
        this.lastInputString = "";
        this.conversationId = conversationId;
        this.lastInputString = lastInputString;
        this.lastVisibleMessageId = lastVisibleMessageId;
        this.offset = offset;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public Long getId() {
        return this.id;
    }

    public String getLastInputString() {
        return this.lastInputString;
    }

    public long getLastVisibleMessageId() {
        return this.lastVisibleMessageId;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getParentStanzaId() {
        return this.parentStanzaId;
    }

    public int getThread() {
        return this.thread;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastInputString(String lastInputString) {
        this.lastInputString = lastInputString;
    }

    public void setLastVisibleMessageId(long lastVisibleMessageId) {
        this.lastVisibleMessageId = lastVisibleMessageId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setParentStanzaId(String parentStanzaId) {
        this.parentStanzaId = parentStanzaId;
    }

    public void setThread(int thread) {
        this.thread = thread;
    }

    /**
     * String fields appear in single quotes, so a null prints as 'null'. The output order differs
     * from the field declaration order.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ChatExtraInfo{id=");
        builder.append(this.id);
        builder.append(", conversationId='");
        builder.append(this.conversationId).append('\'').append(", thread=");
        builder.append(this.thread);
        builder.append(", parentStanzaId='");
        builder.append(this.parentStanzaId).append('\'').append(", lastInputString='");
        builder.append(this.lastInputString).append('\'').append(", lastVisibleMessageId=");
        builder.append(this.lastVisibleMessageId);
        builder.append(", offset=");
        builder.append(this.offset);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Sets all seven fields from the arguments; the initial 0 and "" are replaced right away.
     */
    public ChatExtraInfo(Long id, String conversationId, int thread, String parentStanzaId, String lastInputString, long lastVisibleMessageId, int offset) {
        this.offset = 0;
        this.lastInputString = "";
        this.id = id;
        this.conversationId = conversationId;
        this.thread = thread;
        this.parentStanzaId = parentStanzaId;
        this.lastInputString = lastInputString;
        this.lastVisibleMessageId = lastVisibleMessageId;
        this.offset = offset;
    }

    /**
     * Leaves lastInputString as "" and offset 0. The other fields keep Java defaults: id,
     * conversationId and parentStanzaId are null, and thread and lastVisibleMessageId are 0.
     */
    public ChatExtraInfo() {
        this.offset = 0;
        this.lastInputString = "";
    }
}

/*
 * Holds one counter row for a conversation. The two short constructors set thread to 0 or 1 and
 * leave id null and both counts at 0. The six-argument constructor, which
 * MessageCounterDao.readEntity uses, sets every field exactly as stored.
 */
package com.norsalor.altmessenger.data.entity;

/**
 * Message count kept per conversation, stored by MessageCounterDao. thread is 0 for the chat
 * window's counter and 1 for a thread's counter, which also carries the thread's parentStanzaId.
 */
public class MessageCounter {

    /**
     * Null until the row is inserted; MessageCounterDao.updateKeyAfterInsert then writes the
     * assigned row id here.
     */
    private Long id;

    private String conversationId;

    /**
     * Only the two short constructors guarantee 0 or 1 here; the full constructor and setThread
     * accept any int.
     */
    private int thread;

    /**
     * Stays null for a counter made with the one-argument constructor.
     */
    private String parentStanzaId;

    /**
     * Both counts start at 0 with the short constructors and change only through their setters or
     * the full constructor.
     */
    private int totalCount;

    private int visibleCount;

    public MessageCounter() {
    }

    /**
     * Counter for the chat window of conversationId.
     */
    public MessageCounter(String conversationId) {
        this.conversationId = conversationId;
        this.thread = 0;
    }

    /**
     * Counter for the thread under parentStanzaId in conversationId.
     */
    public MessageCounter(String conversationId, String parentStanzaId) {
        this.conversationId = conversationId;
        this.thread = 1;
        this.parentStanzaId = parentStanzaId;
    }

    public MessageCounter(Long id, String conversationId, int thread, String parentStanzaId, int totalCount, int visibleCount) {
        this.id = id;
        this.conversationId = conversationId;
        this.thread = thread;
        this.parentStanzaId = parentStanzaId;
        this.totalCount = totalCount;
        this.visibleCount = visibleCount;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getThread() {
        return this.thread;
    }

    public void setThread(int thread) {
        this.thread = thread;
    }

    public String getParentStanzaId() {
        return this.parentStanzaId;
    }

    public void setParentStanzaId(String parentStanzaId) {
        this.parentStanzaId = parentStanzaId;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getVisibleCount() {
        return this.visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }
}

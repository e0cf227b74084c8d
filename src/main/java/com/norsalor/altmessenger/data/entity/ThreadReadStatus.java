/*
 * Plain holder for one row of THREAD_READ_STATUS: a generated id, the parent stanza id of a thread
 * and a timestamp, filled by ThreadReadStatusDao through the three-argument constructor and the
 * setters.
 */
package com.norsalor.altmessenger.data.entity;

/**
 * Read mark of one thread, stored by ThreadReadStatusDao.
 */
public class ThreadReadStatus {

    private Long id;

    private String parentStanzaId;

    /**
     * Primitive, so it is never null and stays 0 when the object is built with the no-argument
     * constructor.
     */
    private long timestamp;

    public ThreadReadStatus() {
    }

    public ThreadReadStatus(Long id, String parentStanzaId, long timestamp) {
        this.id = id;
        this.parentStanzaId = parentStanzaId;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParentStanzaId() {
        return this.parentStanzaId;
    }

    public void setParentStanzaId(String parentStanzaId) {
        this.parentStanzaId = parentStanzaId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

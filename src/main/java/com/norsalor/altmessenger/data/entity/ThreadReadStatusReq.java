package com.norsalor.altmessenger.data.entity;

/**
 * Pending read status for thread messages: the comma-joined stanza ids and the time the request
 * was made. iqSuccess has no column in ThreadReadStatusReqDao, so it is never stored; objects
 * built by readEntity start with it false.
 */
public class ThreadReadStatusReq {

    private Long id;

    private String stanzaIds;

    private long timestamp;

    private boolean iqSuccess;

    public ThreadReadStatusReq(String stanzaIds, long timestamp) {
        this.stanzaIds = stanzaIds;
        this.timestamp = timestamp;
    }

    public ThreadReadStatusReq(Long id, String stanzaIds, long timestamp) {
        this.id = id;
        this.stanzaIds = stanzaIds;
        this.timestamp = timestamp;
    }

    public ThreadReadStatusReq() {
    }

    public Long getId() {
        return this.id;
    }

    public String getStanzaIds() {
        return this.stanzaIds;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isIqSuccess() {
        return iqSuccess;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIqSuccess(boolean iqSuccess) {
        this.iqSuccess = iqSuccess;
    }

    public void setStanzaIds(String stanzaIds) {
        this.stanzaIds = stanzaIds;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

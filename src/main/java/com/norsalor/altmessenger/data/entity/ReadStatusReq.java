/*
 * Plain holder for one read-status request: a string of stanza ids, a chat type, a jid and a
 * timestamp, stored and loaded by ReadStatusReqDao.
 */
package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.ChatType;

public class ReadStatusReq {

    private Long id;

    private String stanzaIds;

    /**
     * The ONE_TO_ONE default survives only with the no-argument constructor; both other
     * constructors overwrite it, possibly with null.
     */
    private ChatType chatType = ChatType.ONE_TO_ONE;

    private String jid;

    private long timestamp;

    /**
     * Has no column in ReadStatusReqDao, so it is never saved and reads back as false after
     * loading.
     */
    private boolean iqSuccess;

    public ReadStatusReq(String stanzaIds, ChatType chatType, String jid, long timestamp) {
        this.stanzaIds = stanzaIds;
        this.chatType = chatType;
        this.jid = jid;
        this.timestamp = timestamp;
    }

    /**
     * Used by the DAO when loading a row, with id holding the table's _id.
     */
    public ReadStatusReq(Long id, String stanzaIds, ChatType chatType, String jid, long timestamp) {
        this.id = id;
        this.stanzaIds = stanzaIds;
        this.chatType = chatType;
        this.jid = jid;
        this.timestamp = timestamp;
    }

    public ReadStatusReq() {
    }

    public ChatType getChatType() {
        return this.chatType;
    }

    public Long getId() {
        return this.id;
    }

    public String getJid() {
        return this.jid;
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

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIqSuccess(boolean iqSuccess) {
        this.iqSuccess = iqSuccess;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setStanzaIds(String stanzaIds) {
        this.stanzaIds = stanzaIds;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

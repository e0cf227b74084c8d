/*
 * Holds stanza ids, a chat type, a timestamp and an IQ success flag for one request, stored and
 * loaded through DeliveryStatusReqDao, which DaoSession registers for this class.
 */
package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.ChatType;

public class DeliveryStatusReq {

    private Long id;
    private String stanzaIds;
    /**
     * The no-argument constructor keeps ONE_TO_ONE, while the other two overwrite it with whatever
     * they receive, null included.
     */
    private ChatType chatType = ChatType.ONE_TO_ONE;
    private long timestamp;
    /**
     * No constructor sets this flag, so each new object starts false until setIqSuccess is called.
     */
    private boolean iqSuccess;

    public DeliveryStatusReq() {
    }

    /**
     * Leaves id null, unlike the four-argument form.
     */
    public DeliveryStatusReq(String stanzaIds, ChatType chatType, long timestamp) {
        this.stanzaIds = stanzaIds;
        this.chatType = chatType;
        this.timestamp = timestamp;
    }

    public DeliveryStatusReq(Long id, String stanzaIds, ChatType chatType, long timestamp) {
        this.id = id;
        this.stanzaIds = stanzaIds;
        this.chatType = chatType;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStanzaIds() {
        return stanzaIds;
    }

    public void setStanzaIds(String stanzaIds) {
        this.stanzaIds = stanzaIds;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public boolean isIqSuccess() {
        return iqSuccess;
    }

    public void setIqSuccess(boolean iqSuccess) {
        this.iqSuccess = iqSuccess;
    }
}

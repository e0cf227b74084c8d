/*
 * Holds one fame row: the appreciated person's jid and name, a designation, an image URL and a
 * remark, all optional strings, plus fameId as the row key. The no-argument constructor leaves
 * everything null. The six-argument constructor, which MessageFameDao.readEntity uses, fills all
 * fields in column order.
 */
package com.norsalor.altmessenger.data.entity;

/**
 * Appreciation ("fame") carried by a chat message, stored by MessageFameDao; ChatMessage refers to
 * it through fameId.
 */
public class MessageFame {

    /**
     * Null until inserted. MessageFameDao.updateKeyAfterInsert then stores the new row id here,
     * and from then on the DAO's hasKey reports the object as stored.
     */
    private Long fameId;

    private String appreciatedJid;

    private String appreciatedName;

    private String designation;

    private String imageUrl;

    private String remark;

    public MessageFame() {
    }

    public MessageFame(Long fameId, String appreciatedJid, String appreciatedName, String designation, String imageUrl, String remark) {
        this.fameId = fameId;
        this.appreciatedJid = appreciatedJid;
        this.appreciatedName = appreciatedName;
        this.designation = designation;
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    public Long getFameId() {
        return this.fameId;
    }

    public void setFameId(Long fameId) {
        this.fameId = fameId;
    }

    public String getAppreciatedJid() {
        return this.appreciatedJid;
    }

    public void setAppreciatedJid(String appreciatedJid) {
        this.appreciatedJid = appreciatedJid;
    }

    public String getAppreciatedName() {
        return this.appreciatedName;
    }

    public void setAppreciatedName(String appreciatedName) {
        this.appreciatedName = appreciatedName;
    }

    public String getDesignation() {
        return this.designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

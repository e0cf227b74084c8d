/*
 * Contact record filled by Gson from JSON through its SerializedName keys and stored by
 * ResContactDao. It offers converters to three other shapes used elsewhere in the app. Each
 * converter copies the jid, name, designation, color code and image URL into a new object.
 * toContactDetail and toForwardContact also fix the chat type to ONE_TO_ONE.
 */
package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact;

import app.util.AppUtils;
import com.google.gson.annotations.SerializedName;

public class ResContact {

    /**
     * Has no SerializedName; it serves as the local _id key in ResContactDao.
     */
    private Long id;

    @SerializedName("domain")
    private String domain;

    @SerializedName("jabberId")
    private String jid;

    @SerializedName("chatEntityName")
    private String name;

    @SerializedName("designation")
    private String designation;

    @SerializedName("desc")
    private String desc;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Unlike the fields around it, this one carries no SerializedName.
     */
    private String colorCode;

    @SerializedName("active")
    private boolean active;

    public ResContact(Long id, String domain, String jid, String name, String designation, String desc, String imageUrl, String colorCode, boolean active) {
        this.id = id;
        this.domain = domain;
        this.jid = jid;
        this.name = name;
        this.designation = designation;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.colorCode = colorCode;
        this.active = active;
    }

    public ResContact() {
    }

    /**
     * ResContactDao reads this getter when binding the ACTIVE column; isActive returns the same
     * field.
     */
    public boolean getActive() {
        return active;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDomain() {
        return domain;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContactDetail toContactDetail() {
        ContactDetail contactDetail = new ContactDetail(jid, name, designation);
        contactDetail.setColorCode(colorCode);
        // The image URL goes through AppUtils.nullIfEmpty here, whereas toForwardContact copies
        // imageUrl as is.
        contactDetail.setImageOriginalUrl(AppUtils.nullIfEmpty(imageUrl));
        contactDetail.setChatType(ChatType.ONE_TO_ONE);
        contactDetail.setActive(active);
        return contactDetail;
    }

    public ForwardContact toForwardContact(ForwardContact.Type type) {
        // Sets public fields of ForwardContact directly; domain, desc and active are not carried
        // over, and groupType is fixed to NONE.
        ForwardContact forwardContact = new ForwardContact(type, jid, name);
        forwardContact.designation = designation;
        forwardContact.colorCode = colorCode;
        forwardContact.imageUrl = imageUrl;
        forwardContact.chatType = ChatType.ONE_TO_ONE;
        forwardContact.groupType = GroupType.NONE;
        return forwardContact;
    }

    public ResGroupMember toResGroupMember() {
        // Copies only the identity, color code and image URL; chat type and active status are not
        // set here.
        ResGroupMember resGroupMember = new ResGroupMember(jid, name, designation);
        resGroupMember.setColorCode(colorCode);
        resGroupMember.setImageUrl(AppUtils.nullIfEmpty(imageUrl));
        return resGroupMember;
    }
}

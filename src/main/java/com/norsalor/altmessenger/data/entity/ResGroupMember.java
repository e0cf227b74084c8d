package com.norsalor.altmessenger.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.enums.ViewType;

import app.util.AppUtils;

/**
 * One row of a group member list, built from CONTACT_DETAIL and GROUP_MEMBER or from a contact,
 * and passed between screens as a Parcelable. It has no table of its own. userId is the user part
 * of the jid; callers append "@" and the domain to get the jid back. The list may also hold a
 * LOADING footer and an ADD_MORE_MEMBERS row, which carry no userId.
 */
public class ResGroupMember implements Parcelable {
    public static final Creator<ResGroupMember> CREATOR = new Creator<ResGroupMember>() {
        @Override
        public ResGroupMember createFromParcel(Parcel source) {
            return new ResGroupMember(source);
        }

        @Override
        public ResGroupMember[] newArray(int size) {
            return new ResGroupMember[size];
        }
    };
    public String userId;
    public String name;
    public String designation;
    public String imageUrl;
    public String colorCode;
    public String email;
    /**
     * Text of the ADD_MORE_MEMBERS row.
     */
    public String desc;
    public boolean admin;
    public boolean moderator;
    public boolean selected;
    public boolean disabled;
    public ViewType viewType = ViewType.NORMAL;

    public ResGroupMember() {
    }

    /**
     * Keeps only the user part of jid, so "u1@d" gives userId "u1".
     */
    public ResGroupMember(String jid, String name, String designation) {
        this.userId = AppUtils.getUsername(jid);
        this.name = name;
        this.designation = designation;
    }

    /**
     * A placeholder row such as the LOADING footer; userId stays null.
     */
    public ResGroupMember(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Fields are read in the order writeToParcel writes them. desc, disabled and viewType are not
     * written, so viewType comes back as NORMAL.
     */
    protected ResGroupMember(Parcel in) {
        userId = in.readString();
        name = in.readString();
        designation = in.readString();
        imageUrl = in.readString();
        colorCode = in.readString();
        email = in.readString();
        admin = in.readByte() != 0;
        moderator = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * The "add more members" row shown first in a group's member list, with text as its label.
     */
    public static ResGroupMember getAddMoreMembersObj(String text) {
        ResGroupMember member = new ResGroupMember(ViewType.ADD_MORE_MEMBERS);
        member.desc = text;
        return member;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isModerator() {
        return moderator;
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.designation);
        dest.writeString(this.imageUrl);
        dest.writeString(this.colorCode);
        dest.writeString(this.email);
        dest.writeByte((byte) (this.admin ? 1 : 0));
        dest.writeByte((byte) (this.moderator ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Identity is the userId alone, so the same member from two loads or pages is equal whatever
     * its flags, name or colour. Placeholder rows have a null userId and equal only each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResGroupMember)) {
            return false;
        }
        ResGroupMember that = (ResGroupMember) obj;
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResGroupMember{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", designation='" + designation + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", colorCode='" + colorCode + '\'' +
                ", admin=" + admin +
                ", moderator=" + moderator +
                ", selected=" + selected +
                ", viewType=" + viewType +
                '}';
    }
}

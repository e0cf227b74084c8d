package com.norsalor.altmessenger.data.entity;

/**
 * Last sync hashes stored for a group. A hash of 0 means that part of the group (basic info or
 * member list) has not been synced yet; a server hash greater than the stored one asks for a
 * fetch.
 */
public class GroupInfo {

    private Long id;

    private String groupJid;

    private long basicInfoHash;

    private long membersInfoHash;

    public GroupInfo(Long id, String groupJid, long basicInfoHash, long membersInfoHash) {
        this.id = id;
        this.groupJid = groupJid;
        this.basicInfoHash = basicInfoHash;
        this.membersInfoHash = membersInfoHash;
    }

    /**
     * Leaves id null, so inserting the entity lets the table assign one.
     */
    public GroupInfo(String groupJid, long basicInfoHash, long membersInfoHash) {
        this.groupJid = groupJid;
        this.basicInfoHash = basicInfoHash;
        this.membersInfoHash = membersInfoHash;
    }

    public GroupInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupJid() {
        return this.groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public long getBasicInfoHash() {
        return this.basicInfoHash;
    }

    public void setBasicInfoHash(long basicInfoHash) {
        this.basicInfoHash = basicInfoHash;
    }

    public long getMembersInfoHash() {
        return this.membersInfoHash;
    }

    public void setMembersInfoHash(long membersInfoHash) {
        this.membersInfoHash = membersInfoHash;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "id=" + id +
                ", groupJid='" + groupJid + '\'' +
                ", basicInfoHash=" + basicInfoHash +
                ", membersInfoHash=" + membersInfoHash +
                '}';
    }
}

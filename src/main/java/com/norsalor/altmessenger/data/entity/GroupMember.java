package com.norsalor.altmessenger.data.entity;

/**
 * One membership row: memJid belongs to groupJid. admin and moderator are stored as integers, and
 * only 1 counts as set; an admin row is also written with moderator 1.
 */
public class GroupMember {

    private Long id;

    private String groupJid;

    private String memJid;

    private int admin;

    private int moderator;

    public GroupMember(Long id, String groupJid, String memJid, int admin, int moderator) {
        this.id = id;
        this.groupJid = groupJid;
        this.memJid = memJid;
        this.admin = admin;
        this.moderator = moderator;
    }

    /**
     * Leaves id null; set it to a stored row's id to update that row instead of inserting.
     */
    public GroupMember(String groupJid, String memJid, int admin, int moderator) {
        this.groupJid = groupJid;
        this.memJid = memJid;
        this.admin = admin;
        this.moderator = moderator;
    }

    public GroupMember() {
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

    public String getMemJid() {
        return this.memJid;
    }

    public void setMemJid(String memJid) {
        this.memJid = memJid;
    }

    public int getAdmin() {
        return this.admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getModerator() {
        return this.moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }
}

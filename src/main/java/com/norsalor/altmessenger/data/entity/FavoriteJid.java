package com.norsalor.altmessenger.data.entity;

/**
 * One favorite contact or group, held by its jid alone. Names and images come from
 * CONTACT_DETAIL through the jid.
 */
public class FavoriteJid {

    private Long favoriteId;

    private String favoriteJid;

    public FavoriteJid(Long favoriteId, String favoriteJid) {
        this.favoriteId = favoriteId;
        this.favoriteJid = favoriteJid;
    }

    /**
     * Leaves favoriteId null, so inserting the entity lets the table assign one.
     */
    public FavoriteJid(String favoriteJid) {
        this.favoriteJid = favoriteJid;
    }

    public FavoriteJid() {
    }

    public Long getFavoriteId() {
        return this.favoriteId;
    }

    public void setFavoriteId(Long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteJid() {
        return this.favoriteJid;
    }

    public void setFavoriteJid(String favoriteJid) {
        this.favoriteJid = favoriteJid;
    }
}

/*
 * Holds one row of the ZINTELLIG_STRINGIFIED table: a database id and a single text value, read
 * and written through ZIntelligStringifiedDao.
 */
package com.norsalor.altmessenger.data.entity;

/**
 * Intelligence data kept as one string, stored by ZIntelligStringifiedDao.
 */
public class ZIntelligStringified {

    /**
     * Stays null until the row is inserted; the DAO then writes back the row id SQLite assigned.
     */
    private Long id;

    private String intelligString;

    public ZIntelligStringified() {
    }

    public ZIntelligStringified(String intelligString) {
        this.intelligString = intelligString;
    }

    public ZIntelligStringified(Long id, String intelligString) {
        this.id = id;
        this.intelligString = intelligString;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntelligString() {
        return this.intelligString;
    }

    public void setIntelligString(String intelligString) {
        this.intelligString = intelligString;
    }
}

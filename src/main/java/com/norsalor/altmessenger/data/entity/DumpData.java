package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.DumpDataType;

/**
 * One cached server payload per DumpDataType: the raw JSON of the dashboard, the goals tab or the
 * objectives, kept so a screen can show the last response before a new one arrives.
 */
public class DumpData {

    private Long id;

    /**
     * Stored as DumpDataType.value; an unknown stored code reads back as NONE.
     */
    private DumpDataType dumpDataType;

    private String json;

    public DumpData(Long id, DumpDataType dumpDataType, String json) {
        this.id = id;
        this.dumpDataType = dumpDataType;
        this.json = json;
    }

    /**
     * Leaves id null, so inserting the entity lets the table assign one.
     */
    public DumpData(DumpDataType dumpDataType, String json) {
        this.dumpDataType = dumpDataType;
        this.json = json;
    }

    public DumpData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DumpDataType getDumpDataType() {
        return this.dumpDataType;
    }

    public void setDumpDataType(DumpDataType dumpDataType) {
        this.dumpDataType = dumpDataType;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

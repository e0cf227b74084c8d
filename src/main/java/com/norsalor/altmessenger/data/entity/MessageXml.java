package com.norsalor.altmessenger.data.entity;

/**
 * Raw XML of a message whose type this build cannot show, stored by MessageXmlDao; ChatMessage
 * refers to it through xmlId.
 */
public class MessageXml {

    private Long xmlId;

    private String xml;

    public MessageXml() {
    }

    public MessageXml(String xml) {
        this.xml = xml;
    }

    public MessageXml(Long xmlId, String xml) {
        this.xmlId = xmlId;
        this.xml = xml;
    }

    public Long getXmlId() {
        return this.xmlId;
    }

    public void setXmlId(Long xmlId) {
        this.xmlId = xmlId;
    }

    public String getXml() {
        return this.xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}

/*
 * Holds one bot conversation message as a plain data object. It carries identity (database id,
 * stanza id, conversation id), sender and receiver, raw JSON payloads next to their parsed design
 * and UI objects, file download progress, form submission state, and display flags such as
 * expansion. The full and the short constructor both run the no-argument constructor first to set
 * defaults, then overwrite fields. Equality and hashing depend only on stanzaId and
 * conversationId, so two copies of one message compare equal whatever their status, payload or
 * download state.
 */
package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.FileStatus;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNotification;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BotMessage {
    /**
     * Public, and also reachable through isDownloadInProgress and setDownloadInProgress; both
     * routes touch the same field.
     */
    public boolean isDownloadInProgress;
    /**
     * Stays null until the message is stored; isExistInDB treats null or non-positive values as
     * not stored.
     */
    private Long messageId;

    /**
     * Together with conversationId, this is the identity used by equals and hashCode; changing
     * either while the object is in a HashSet or is a HashMap key leaves it in the wrong bucket.
     */
    private String stanzaId;
    private String conversationId;

    private String botJson;

    private boolean showFadeAnimation;

    /**
     * No constructor fills this parsed form of designJson, so it stays null until setDesignObject
     * is called; uiMessage and uiMessageJson pair up the same way.
     */
    private DraravoText_Design designObject;
    private String designJson;
    private DraravoUIMessage uiMessage;
    private String uiMessageJson;

    private String designType;

    /**
     * Stored as an int; getSentOrReceivedEnum converts it through SentOrReceived.getEnum.
     */
    private int sentOrReceived;
    private String senderJid;
    private String senderName;
    private String receiverJid;
    private String receiverName;
    private int messageStatus;
    private boolean clearChat;
    private String labelForChatHistory;
    private double userLatitude, userLongitude;
    private List<Integer> taggedList;

    private boolean isFileDownloaded;
    /**
     * Gson reads and writes this field under the key downloadedFilePath.
     */
    @SerializedName("downloadedFilePath")
    private String downloadedFilePath;
    private int progressPercentage;
    private FileStatus fileStatus;
    private String fileName;

    private long timeStamp;
    private boolean expanded;
    /**
     * Starts at 1 from the no-argument constructor rather than Java's default of 0.
     */
    private int expandedCount;
    private int adapterPosition;
    private DraravoNotification notification;

    private boolean isSubmitted;
    private String submittedFormStr;
    private List<Integer> tappedButtons;
    private int formStatusCode;
    private String formAckMessage;


    /**
     * Sets the defaults that every other constructor relies on: status 0, file status NONE, no
     * downloaded path and an empty, non-null file name.
     */
    public BotMessage() {
        messageStatus = 0;
        fileStatus = FileStatus.NONE;
        downloadedFilePath = null;
        fileName = "";
        expandedCount = 1;
    }

    /**
     * Builds a fresh message with only direction, parties and conversation set; messageId stays
     * null, so isExistInDB returns false.
     */
    public BotMessage(int sentOrReceived, String senderJid, String receiverJid, String conversationId) {
        this();
        this.sentOrReceived = sentOrReceived;
        this.senderJid = senderJid;
        this.receiverJid = receiverJid;
        this.conversationId = conversationId;
    }

    public BotMessage(Long messageId, String stanzaId, String conversationId, String botJson, String designJson,
                      String uiMessageJson, int sentOrReceived, String senderJid, String senderName, String receiverJid,
                      String receiverName, int messageStatus, boolean clearChat, String labelForChatHistory, double userLatitude,
                      double userLongitude, List<Integer> taggedList, boolean isFileDownloaded, String downloadedFilePath,
                      long timeStamp, List<Integer> tappedButtons, boolean isSubmitted, String submittedFormStr,
                      int formStatusCode, String formAckMessage, String designType) {
        // Running the defaults first means fileStatus NONE, fileName "" and expandedCount 1
        // survive, while messageStatus and downloadedFilePath are overwritten by the arguments.
        // Parsed objects, notification, progress and display flags are not parameters and keep
        // their defaults.
        this();
        this.messageId = messageId;
        this.stanzaId = stanzaId;
        this.conversationId = conversationId;
        this.botJson = botJson;
        this.designJson = designJson;
        this.uiMessageJson = uiMessageJson;
        this.sentOrReceived = sentOrReceived;
        this.senderJid = senderJid;
        this.senderName = senderName;
        this.receiverJid = receiverJid;
        this.receiverName = receiverName;
        this.messageStatus = messageStatus;
        this.clearChat = clearChat;
        this.labelForChatHistory = labelForChatHistory;
        this.userLatitude = userLatitude;
        this.userLongitude = userLongitude;
        this.taggedList = taggedList;
        this.isFileDownloaded = isFileDownloaded;
        this.downloadedFilePath = downloadedFilePath;
        this.timeStamp = timeStamp;
        this.tappedButtons = tappedButtons;
        this.isSubmitted = isSubmitted;
        this.submittedFormStr = submittedFormStr;
        this.formStatusCode = formStatusCode;
        this.formAckMessage = formAckMessage;
        this.designType = designType;
    }


    @Override
    public String toString() {
        // Lists only part of the state: the UI message, designType, file, form and location fields
        // are left out.
        return "BotMessage{" + "messageId=" + messageId + ", stanzaId='" + stanzaId + '\'' + ", conversationId='" + conversationId + '\'' + ", botJson='" + botJson + '\'' + ", designObject=" + designObject + ", designJson='" + designJson + '\'' + ", sentOrReceived=" + sentOrReceived + ", senderJid='" + senderJid + '\'' + ", senderName='" + senderName + '\'' + ", receiverJid='" + receiverJid + '\'' + ", receiverName='" + receiverName + '\'' + ", messageStatus=" + messageStatus + ", clearChat=" + clearChat + ", labelForChatHistory='" + labelForChatHistory + '\'' + ", taggedList=" + taggedList + ", timeStamp=" + timeStamp + '}';
    }

    public String getBotJson() {
        return botJson;
    }

    public void setBotJson(String botJson) {
        this.botJson = botJson;
    }

    public boolean getClearChat() {
        return clearChat;
    }

    public boolean isChatClear() {
        return clearChat;
    }

    /**
     * For example, null or 0 gives false and 42 gives true.
     */
    public boolean isExistInDB() {
        return messageId != null && messageId > 0;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getDesignJson() {
        return designJson;
    }

    public void setDesignJson(String designJson) {
        this.designJson = designJson;
    }

    public DraravoText_Design getDesignObject() {
        return designObject;
    }

    public void setDesignObject(DraravoText_Design designObject) {
        this.designObject = designObject;
    }

    public String getDesignType() {
        return designType;
    }

    public void setDesignType(String designType) {
        this.designType = designType;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownloadedFilePath(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }

    public boolean isDownloadInProgress() {
        return isDownloadInProgress;
    }

    public void setDownloadInProgress(boolean downloadInProgress) {
        isDownloadInProgress = downloadInProgress;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getExpandedCount() {
        return expandedCount;
    }

    public void setExpandedCount(int expandedCount) {
        this.expandedCount = expandedCount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getFormAckMessage() {
        return formAckMessage;
    }

    public void setFormAckMessage(String formAckMessage) {
        this.formAckMessage = formAckMessage;
    }

    public int getFormStatusCode() {
        return formStatusCode;
    }

    public void setFormStatusCode(int formStatusCode) {
        this.formStatusCode = formStatusCode;
    }

    /**
     * getIsFileDownloaded/setIsFileDownloaded and isFileDownloaded/setFileDownloaded are two
     * accessor pairs for one field; the two isSubmitted pairs likewise share one field.
     */
    public boolean getIsFileDownloaded() {
        return isFileDownloaded;
    }

    public void setIsFileDownloaded(boolean fileDownloaded) {
        isFileDownloaded = fileDownloaded;
    }

    public boolean getIsSubmitted() {
        return isSubmitted;
    }

    public void setIsSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, with each null counting as 0, so
        // objects that are equal always share a hash; with both fields null the result is 31 * (31
        // * 17) = 16337.
        int result = 17;
        result = 31 * result + (stanzaId != null ? stanzaId.hashCode() : 0);
        result = 31 * result + (conversationId != null ? conversationId.hashCode() : 0);
        return result;
    }

    public boolean isFileDownloaded() {
        return isFileDownloaded;
    }

    public void setFileDownloaded(boolean fileDownloaded) {
        isFileDownloaded = fileDownloaded;
    }

    public String getLabelForChatHistory() {
        return labelForChatHistory;
    }

    public void setLabelForChatHistory(String labelForChatHistory) {
        this.labelForChatHistory = labelForChatHistory;
    }

    public Long getMessageId() {
        return messageId;
    }

    /**
     * Setting a positive id here is what makes isExistInDB report true.
     */
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public DraravoNotification getNotification() {
        return notification;
    }

    public void setNotification(DraravoNotification notification) {
        this.notification = notification;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public String getReceiverJid() {
        return receiverJid;
    }

    public void setReceiverJid(String receiverJid) {
        this.receiverJid = receiverJid;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSentOrReceived() {
        return sentOrReceived;
    }

    public void setSentOrReceived(int sentOrReceived) {
        this.sentOrReceived = sentOrReceived;
    }

    public SentOrReceived getSentOrReceivedEnum() {
        // How each int maps to an enum value, including unknown ints, is decided by
        // SentOrReceived.getEnum.
        return SentOrReceived.getEnum(sentOrReceived);
    }

    public boolean isShowFadeAnimation() {
        return showFadeAnimation;
    }

    public void setShowFadeAnimation(boolean showFadeAnimation) {
        this.showFadeAnimation = showFadeAnimation;
    }

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public String getSubmittedFormStr() {
        return submittedFormStr;
    }

    public void setSubmittedFormStr(String submittedFormStr) {
        this.submittedFormStr = submittedFormStr;
    }

    public List<Integer> getTaggedList() {
        return taggedList;
    }

    public void setTaggedList(List<Integer> taggedList) {
        this.taggedList = taggedList;
    }

    public List<Integer> getTappedButtons() {
        return tappedButtons;
    }

    /**
     * The list is stored as passed, not copied, so later changes made by the caller show through;
     * setTaggedList behaves the same way.
     */
    public void setTappedButtons(List<Integer> tappedButtons) {
        this.tappedButtons = tappedButtons;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public DraravoUIMessage getUiMessage() {
        return uiMessage;
    }


    public void setUiMessage(DraravoUIMessage uiMessage) {
        this.uiMessage = uiMessage;
    }

    public String getUiMessageJson() {
        return uiMessageJson;
    }

    public void setUiMessageJson(String uiMessageJson) {
        this.uiMessageJson = uiMessageJson;
    }

    /**
     * This is the only writer for clearChat, and both getClearChat and isChatClear read it.
     */
    public void setClearChat(boolean clearChat) {
        this.clearChat = clearChat;
    }

    @Override
    public boolean equals(Object messageObj) {
        if (this == messageObj) return true;
        // Equal only when both stanzaIds are non-null and match and both conversationIds are
        // non-null and match; a message with a null stanzaId equals nothing but itself.
        BotMessage botMessage = (BotMessage) messageObj;
        if (stanzaId != null && botMessage.stanzaId != null && stanzaId.equals(botMessage.stanzaId)) {
            return conversationId != null && botMessage.conversationId != null && conversationId.equals(botMessage.conversationId);
        }

        return false;
    }

    /**
     * Latitude and longitude default to 0.0 when never set, so an unset value cannot be told apart
     * from a real 0.0 coordinate.
     */
    public double getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public double getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(double userLongitude) {
        this.userLongitude = userLongitude;
    }
}

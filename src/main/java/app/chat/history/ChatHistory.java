/*
 * Holds one row of a chat list as public mutable fields: the contact or group identity, the last
 * message's ids, type and text, unread and pending counts, mute state and draft fields. Instances
 * cross Android component boundaries through Parcelable, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. setMuteUntil keeps muteUntil and
 * muted in step, equality and hashing go by jid alone, and toForwardContact turns a row into a
 * forwarding target.
 */
package app.chat.history;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ConnectionManager;
import app.util.AppUtils;

import com.norsalor.altmessenger.enums.ChatHistoryType;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact;

public class ChatHistory implements Parcelable, Cloneable {

  public long id;
  public String jid;
  public String name;
  public String designation;
  public String imageThumbnailUrl;
  public String imageOriginalUrl;
  public String colorCode;
  public boolean active;
  public boolean canReply;
  public boolean blocked;
  public long messageId;
  public String stanzaId;
  public int thread;
  public String parentStanzaId;
  public String threadCreatedByJid;
  public String conversationId;
  public ChatType chatType;
  public GroupType groupType;
  public MessageType messageType;
  public FileType fileType;
  public String text;
  public String msgSenderName;
  public SentOrReceived sentOrReceived;
  public int messageStatus;
  public boolean clearChat;
  public int unreadMessageCount;
  public long timestamp;
  public int deletedForEveryone = 0;
  public boolean selected;
  public boolean typing;
  public String typingMessage;
  public long typingStartTimestamp;
  /**
   * Defaults to LAST_MESSAGE, but the Parcel constructor replaces it with whatever value was
   * written.
   */
  public ChatHistoryType searchedChatHistoryType = ChatHistoryType.LAST_MESSAGE;
  public int fileCount;
  public long muteUntil = 0;
  /**
   * Derived from muteUntil by setMuteUntil and never parceled, so an unparceled copy holds false
   * until setMuteUntil runs again; transient only affects Java serialization.
   */
  public transient boolean muted = false;
  /**
   * pinned, draftCount, forwardName and previewText, like typingMessage and typingStartTimestamp,
   * are not parceled and come back at their defaults after a round trip.
   */
  public boolean pinned = false;
  public int draftCount = 0;
  public int pendingCount = 0;
  /**
   * Draft strings start empty rather than null, but the Parcel constructor overwrites them with
   * whatever was written, so a null draft survives a round trip.
   */
  public String draftText = "";
  public String draftMessageId = "";
  public String draftFileId = "";
  public String forwardName = "";
  public String previewText = "";

  /**
   * Sets only identity and message-type fields; ids, timestamps, counts and texts keep their
   * defaults, with muteUntil 0 and muted false.
   */
  public ChatHistory(String jid, String name, String designation, String conversationId,
      ChatType chatType, GroupType groupType, MessageType messageType,
      SentOrReceived sentOrReceived) {
    this.jid = jid;
    this.name = name;
    this.designation = designation;
    this.conversationId = conversationId;
    this.chatType = chatType;
    this.groupType = groupType;
    this.messageType = messageType;
    this.sentOrReceived = sentOrReceived;
  }

  /**
   * Shallow copy through Object.clone: primitives are duplicated, while String and enum fields
   * share the same immutable objects.
   */
  public ChatHistory copy() throws CloneNotSupportedException {
    return (ChatHistory) super.clone();
  }

  /**
   * muted is true only when muteUntil lies beyond now, or beyond now plus
   * ConnectionManager.configExpiryMillis when configExpiryValid is set. With now = 1000, a 500 ms
   * expiry and the flag set, muteUntil 1200 gives false; without the flag it gives true. The check
   * runs once, so muted goes stale as time passes.
   */
  public void setMuteUntil(long muteUntil) {
    this.muteUntil = muteUntil;
    long now = System.currentTimeMillis();
    this.muted =
        muteUntil > (ConnectionManager.configExpiryValid ? now + ConnectionManager.configExpiryMillis : now);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Android uses this to rebuild instances and arrays from a parcel; createFromParcel delegates to
   * the Parcel constructor.
   */
  public static final Creator<ChatHistory> CREATOR = new Creator() {
    @Override
    public ChatHistory createFromParcel(Parcel parcel) {
      return new ChatHistory(parcel);
    }

    @Override
    public ChatHistory[] newArray(int i) {
      return new ChatHistory[i];
    }
  };

  public ChatHistory() {
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
   * other shifts every later read. Booleans come back from single bytes, where nonzero means true,
   * enums come back through readSerializable, and muteUntil is assigned directly, bypassing
   * setMuteUntil.
   */
  public ChatHistory(Parcel parcel) {
    id = parcel.readLong();
    stanzaId = parcel.readString();
    thread = parcel.readInt();
    parentStanzaId = parcel.readString();
    threadCreatedByJid = parcel.readString();
    jid = parcel.readString();
    name = parcel.readString();
    designation = parcel.readString();
    imageThumbnailUrl = parcel.readString();
    imageOriginalUrl = parcel.readString();
    colorCode = parcel.readString();
    conversationId = parcel.readString();
    messageId = parcel.readLong();
    text = parcel.readString();
    messageStatus = parcel.readInt();
    clearChat = parcel.readByte() != 0;
    unreadMessageCount = parcel.readInt();
    timestamp = parcel.readLong();
    deletedForEveryone = parcel.readInt();
    selected = parcel.readByte() != 0;
    typing = parcel.readByte() != 0;
    msgSenderName = parcel.readString();
    sentOrReceived = (SentOrReceived) parcel.readSerializable();
    chatType = (ChatType) parcel.readSerializable();
    groupType = (GroupType) parcel.readSerializable();
    messageType = (MessageType) parcel.readSerializable();
    fileType = (FileType) parcel.readSerializable();
    fileCount = parcel.readInt();
    active = parcel.readByte() != 0;
    canReply = parcel.readByte() != 0;
    blocked = parcel.readByte() != 0;
    searchedChatHistoryType = (ChatHistoryType) parcel.readSerializable();
    muteUntil = parcel.readLong();
    pendingCount = parcel.readInt();
    draftText = parcel.readString();
    draftMessageId = parcel.readString();
    draftFileId = parcel.readString();
  }

  /**
   * Copies identity and display fields into a new ForwardContact of the given type. The
   * designation comes from AppUtils.joinNames over forwardName and designation, the image is the
   * original URL rather than the thumbnail, and previewText becomes extraInfo.
   */
  public ForwardContact toForwardContact(ForwardContact.Type type) {
    ForwardContact forwardContact = new ForwardContact(type, jid, name);
    forwardContact.designation = AppUtils.joinNames(forwardName, designation);
    forwardContact.colorCode = colorCode;
    forwardContact.imageUrl = imageOriginalUrl;
    forwardContact.chatType = chatType;
    forwardContact.groupType = groupType;
    forwardContact.extraInfo = previewText;
    return forwardContact;
  }

  /**
   * Two histories match only when both jids are non-null and equal, so an entry with a null jid
   * equals nothing, not even itself.
   */
  @Override
  public boolean equals(Object obj) {
    ChatHistory chatHistory = (ChatHistory) obj;
    return jid != null && chatHistory.jid != null && jid.equals(chatHistory.jid);
  }

  @Override
  public int hashCode() {
    // Hashes jid, matching equals; a null jid hashes to 0.
    return jid != null ? jid.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "ChatHistory{" +
        "id=" + id +
        ", jid='" + jid + '\'' +
        ", name='" + name + '\'' +
        ", designation='" + designation + '\'' +
        ", imageThumbnailUrl='" + imageThumbnailUrl + '\'' +
        ", imageOriginalUrl='" + imageOriginalUrl + '\'' +
        ", colorCode='" + colorCode + '\'' +
        ", active=" + active +
        ", canReply=" + canReply +
        ", blocked=" + blocked +
        ", messageId=" + messageId +
        ", mute = " + muteUntil +
        ", stanzaId='" + stanzaId + '\'' +
        ", thread=" + thread +
        ", parentStanzaId='" + parentStanzaId + '\'' +
        ", threadyCreatedByJid='" + threadCreatedByJid + '\'' +
        ", conversationId='" + conversationId + '\'' +
        ", chatType=" + chatType +
        ", groupType=" + groupType +
        ", messageType=" + messageType +
        ", fileType=" + fileType +
        ", text='" + text + '\'' +
        ", msgSenderName='" + msgSenderName + '\'' +
        ", sentOrReceived=" + sentOrReceived +
        ", messageStatus=" + messageStatus +
        ", clearChat=" + clearChat +
        ", unreadMessageCount=" + unreadMessageCount +
        ", timestamp=" + timestamp +
        ", deletedForEveryone=" + deletedForEveryone +
        ", selected=" + selected +
        ", typing=" + typing +
        ", typingMessage='" + typingMessage + '\'' +
        ", typingStartTimestamp=" + typingStartTimestamp +
        ", searchedChatHistoryType=" + searchedChatHistoryType +
        ", muteUntilTs = " + muteUntil +
        '}';
  }

  /**
   * Zero signals that the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Booleans go out as 1 or 0 bytes; any field added here must be read at the same position in the
   * Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(id);
    parcel.writeString(stanzaId);
    parcel.writeInt(thread);
    parcel.writeString(parentStanzaId);
    parcel.writeString(threadCreatedByJid);
    parcel.writeString(jid);
    parcel.writeString(name);
    parcel.writeString(designation);
    parcel.writeString(imageThumbnailUrl);
    parcel.writeString(imageOriginalUrl);
    parcel.writeString(colorCode);
    parcel.writeString(conversationId);
    parcel.writeLong(messageId);
    parcel.writeString(text);
    parcel.writeInt(messageStatus);
    parcel.writeByte((byte) (clearChat ? 1 : 0));
    parcel.writeInt(unreadMessageCount);
    parcel.writeLong(timestamp);
    parcel.writeInt(deletedForEveryone);
    parcel.writeByte((byte) (selected ? 1 : 0));
    parcel.writeByte((byte) (typing ? 1 : 0));
    parcel.writeString(msgSenderName);
    parcel.writeSerializable(sentOrReceived);
    parcel.writeSerializable(chatType);
    parcel.writeSerializable(groupType);
    parcel.writeSerializable(messageType);
    parcel.writeSerializable(fileType);
    parcel.writeInt(fileCount);
    parcel.writeByte((byte) (active ? 1 : 0));
    parcel.writeByte((byte) (canReply ? 1 : 0));
    parcel.writeByte((byte) (blocked ? 1 : 0));
    parcel.writeSerializable(searchedChatHistoryType);
    parcel.writeLong(muteUntil);
    parcel.writeInt(pendingCount);
    parcel.writeString(draftText);
    parcel.writeString(draftMessageId);
    parcel.writeString(draftFileId);
  }
}

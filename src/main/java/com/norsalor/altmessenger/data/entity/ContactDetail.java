/*
 * Holds one chat entity's record: its identity (jid and domain), profile text, counters, chat and
 * group type, and per-row flags. Gson fills the fields that carry @SerializedName from JSON keys,
 * some of which differ from the field names. Equality and hashing use the same twelve identity,
 * display and flag fields. toForwardContact and toResGroupMember copy a shared subset into other
 * view models. For Android parcels, writeToParcel and the Parcel constructor move a fixed subset
 * of fields in one agreed order, so the two must be changed together.
 */
package com.norsalor.altmessenger.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.connection.ConnectionManager;
import app.chat.notify.HashCodeBuilder;
import app.chat.notify.StringHelper;
import app.util.AppUtils;
import app.util2.TextHelpers;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Data class for contacts, employees and conversations
 */
public class ContactDetail implements Parcelable {
	
	/**
	 * Boxed so that null can mean no database row yet; isExistInDB treats null or any value of
	 * zero or below as not stored.
	 */
	private Long id;
	/**
	 * Carried across parcels but left out of equals, hashCode and both converters.
	 */
	private boolean imageUrlChanged;
	private String colorCode;
	/**
	 * Defaults to empty, but the three-argument and full constructors overwrite it with whatever
	 * the caller passes, null included.
	 */
	@SerializedName("designation")
	private String designation = "";
	private String status, about,
			facebookId, twitterId, linkedInId;
	private long timestamp = 0;
	private int fameCount = 0, pollCount = 0, taskCount = 0, cTaskCount = 0;

	private boolean isAdmin = false;
	private int totalMembersCount = 0;

	private String goals, objective;

	private boolean selected = false;
	private boolean disable = false;
	private int selectedMembersCount = 0;
	/**
	 * The JSON key is entityType, not chatType. Without a value it stays ONE_TO_ONE, which
	 * getGroupDesc treats as non-group.
	 */
	@SerializedName("entityType")
	private ChatType chatType = ChatType.ONE_TO_ONE;
	/**
	 * May become null through setGroupType or a parcel read. getGroupType hides that, but equals,
	 * hashCode, getGroupDesc and the converters read the raw field.
	 */
	private GroupType groupType = GroupType.NONE;
	/**
	 * Only active, canReply and blocked have explicit initializers; favorite starts false as a
	 * plain boolean default.
	 */
	private boolean favorite, active = false, canReply = true, blocked = false;

	private boolean showLabel;
	private String label;

	/**
	 * Passed to new Date, so it is read as epoch milliseconds. getGroupDesc prints no date unless
	 * it is above zero.
	 */
	private long createdAt;
	private ViewType viewType = ViewType.DEFAULT;

	/**
	 * An absolute time in milliseconds. isMute compares it against the shifted clock, and the
	 * default 0 reads as not muted.
	 */
	private long muteUntilTs = 0;
	private boolean isModerator = false;
	private boolean groupDataSynced;
	@SerializedName("domain")
	private String domain;
	@SerializedName("jabberId")
	private String jid;
	@SerializedName("imageUrl")
	private String imageOriginalUrl;

	@SerializedName("employeeCode")
	private String empCode = "";

	@SerializedName("chatEntityName")
	private String name;

	@SerializedName("officialEmail")
	private String email;

	private String mobile = "";

	/**
	 * Tags how a list row should be drawn. getNewGroupContact is the only code here that sets a
	 * value other than DEFAULT.
	 */
	public enum ViewType {
		DEFAULT, FREQUENT, CREATE_GROUP, LOADING
	}

	public ContactDetail(Long id, String jid, String imageOriginalUrl, String domain, String colorCode,
			String name, String designation, String mobile, String email, String status, String about,
			String facebookId, String twitterId, String linkedInId, long timestamp, int fameCount, int pollCount,
			int taskCount, int cTaskCount, long createdAt, boolean isAdmin, int totalMembersCount,
			String goals, String objective, ChatType chatType, GroupType groupType, boolean active, boolean canReply,
			boolean blocked, long muteUntilTs, boolean isModerator, String empCode) {
		this.id = id;
		this.jid = jid;
		this.imageOriginalUrl = imageOriginalUrl;
		this.domain = domain;
		this.colorCode = colorCode;
		this.name = name;
		this.designation = designation;
		this.mobile = mobile;
		this.email = email;
		this.status = status;
		this.about = about;
		this.facebookId = facebookId;
		this.twitterId = twitterId;
		this.linkedInId = linkedInId;
		this.timestamp = timestamp;
		this.fameCount = fameCount;
		this.pollCount = pollCount;
		this.taskCount = taskCount;
		this.cTaskCount = cTaskCount;
		this.createdAt = createdAt;
		this.isAdmin = isAdmin;
		this.totalMembersCount = totalMembersCount;
		this.goals = goals;
		this.objective = objective;
		this.chatType = chatType;
		this.groupType = groupType;
		this.active = active;
		this.canReply = canReply;
		this.blocked = blocked;
		this.muteUntilTs = muteUntilTs;
		this.isModerator = isModerator;
		this.empCode = empCode;
	}

	/**
	 * Builds a record without a database id, so isExistInDB returns false. All other fields keep
	 * their initializer defaults.
	 */
	public ContactDetail(String jid, String name, String designation){	//without db id
		this();
		this.jid = jid;
		this.name = name;
		this.designation = designation;
	}

	public ContactDetail() {
	}

	/**
	 * Returns a placeholder row with only a name and the CREATE_GROUP view type; its jid, domain
	 * and id are all null.
	 */
	public static ContactDetail getNewGroupContact() {
		ContactDetail groupContactDetail = new ContactDetail();
		groupContactDetail.setName("New Group");
		groupContactDetail.setViewType(ViewType.CREATE_GROUP);
		return groupContactDetail;
	}

	/**
	 * Two records are equal when identity, display text, chat and group type, and the four flags
	 * match. id, counters, timestamps and selection state are ignored, so copies loaded at
	 * different times still compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// Self check
		if (obj == this) {
			return true;
		}
		// Null check and Class check
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		ContactDetail dataObj = (ContactDetail) obj;
		// String fields go through StringHelper.isEqual, while the enums and booleans use ==.
		// groupType is compared raw, so null and NONE do not match here.
		return (StringHelper.isEqual(jid, dataObj.jid)
				&& StringHelper.isEqual(domain, dataObj.domain)
				&& StringHelper.isEqual(name, dataObj.name)
				&& StringHelper.isEqual(designation, dataObj.designation)
				&& StringHelper.isEqual(email, dataObj.email)
				&& StringHelper.isEqual(imageOriginalUrl, dataObj.imageOriginalUrl)
				&& chatType == dataObj.chatType
				&& groupType == dataObj.groupType
				&& active == dataObj.active
				&& canReply == dataObj.canReply
				&& blocked == dataObj.blocked
				&& favorite == dataObj.favorite);
	}

	/**
	 * Feeds the builder exactly the fields equals compares, in the same order. Any field added to
	 * one method must be added to the other.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.appendObject(jid);
		builder.appendObject(domain);
		builder.appendObject(name);
		builder.appendObject(designation);
		builder.appendObject(email);
		builder.appendObject(imageOriginalUrl);
		builder.appendObject(chatType);
		builder.appendObject(groupType);
		builder.appendBoolean(active);
		builder.appendBoolean(canReply);
		builder.appendBoolean(blocked);
		builder.appendBoolean(favorite);
		return builder.hash;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getImageOriginalUrl() {
		return imageOriginalUrl;
	}

	public void setImageOriginalUrl(String imageOriginalUrl) {
		this.imageOriginalUrl = imageOriginalUrl;
	}

	public boolean isImageUrlChanged() {
		return imageUrlChanged;
	}

	public void setImageUrlChanged(boolean imageUrlChanged) {
		this.imageUrlChanged = imageUrlChanged;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	/**
	 * A null or empty stored code falls back to a fixed hex colour. The field itself stays unset,
	 * so toForwardContact and toResGroupMember still copy the raw, possibly empty value.
	 */
	public String getColorCode() {
		if (TextUtils.isEmpty(colorCode)) {
			Pattern webUrlPattern = AppUtils.webUrlPattern;
			return "#ee4180";
		} else return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean getFavorite() {
		return favorite;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Splits the comma-separated goals string without trimming. For example, "a, b" yields ["a", "
	 * b"] and "a,,b" yields three items, one of them empty. Trailing empty items are dropped by
	 * String.split. A blank string gives an empty list, never null.
	 */
	public ArrayList<String> getAllGoals() {
		ArrayList<String> allGoals = new ArrayList<>();

		if(AppUtils.isNotBlank(goals)){
			String[] goalsArr = goals.split(",");
			if(goalsArr.length > 0)
				allGoals.addAll(Arrays.asList(goalsArr));
		}

		return allGoals;
	}

	public int getFameCount() {
		return fameCount;
	}

	public void setFameCount(int fameCount) {
		this.fameCount = fameCount;
	}

	public int getPollCount() {
		return pollCount;
	}

	public void setPollCount(int pollCount) {
		this.pollCount = pollCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	/**
	 * Reads and writes the same field as the getCTaskCount and setCTaskCount pair further down.
	 */
	public int getcTaskCount() {
		return cTaskCount;
	}

	public void setcTaskCount(int cTaskCount) {
		this.cTaskCount = cTaskCount;
	}

	public int getCTaskCount() {
		return cTaskCount;
	}

	public void setCTaskCount(int cTaskCount) {
		this.cTaskCount = cTaskCount;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Returns text only for a GROUP chat with a positive createdAt whose group type is USER_GROUP
	 * or SYSTEM; every other case gives an empty string. For example, a group with createdAt 0
	 * yields "" regardless of its group type.
	 */
	public String getGroupDesc() {
		String dateString = "";
		if (createdAt > 0 && chatType == ChatType.GROUP) {
			// A fixed US locale keeps English month abbreviations whatever the device language,
			// and a new formatter is built on each call.
			dateString = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(createdAt));
			if (groupType == GroupType.USER_GROUP) {
				return TextHelpers.concatTwo("Created on ", dateString);
			} else if (groupType == GroupType.SYSTEM) {
				return TextHelpers.concatThree("System group (Created on ", dateString, ")");
			}
		}
		return "";
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public int getSelectedMembersCount() {
		return selectedMembersCount;
	}

	public void setSelectedMembersCount(int selectedMembersCount) {
		this.selectedMembersCount = selectedMembersCount;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getTwitterId() {
		return twitterId;
	}

	public void setTwitterId(String twitterId) {
		this.twitterId = twitterId;
	}

	public String getLinkedInId() {
		return linkedInId;
	}

	public void setLinkedInId(String linkedInId) {
		this.linkedInId = linkedInId;
	}

	public String getGoals() {
		return goals;
	}

	public void setGoals(String goals) {
		this.goals = goals;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public boolean getCanReply() {
		return canReply;
	}

	public void setCanReply(boolean canReply) {
		this.canReply = canReply;
	}

	public boolean getBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean admin) {
		isAdmin = admin;
	}

	public int getTotalMembersCount() {
		return totalMembersCount;
	}

	public void setTotalMembersCount(int totalMembersCount) {
		this.totalMembersCount = totalMembersCount;
	}

	public long getMuteUntilTs() {
		return muteUntilTs;
	}

	public void setMuteUntilTs(long muteUntilTs) {
		this.muteUntilTs = muteUntilTs;
	}

	/**
	 * A conversation is muted when muteUntilTs lies beyond the current clock. While the connection
	 * config is valid, its offset is added first: with an offset of 5000, muteUntilTs must exceed
	 * now plus 5000 ms to count, so a mute ending within the next five seconds already reads as
	 * over.
	 */
	public boolean isMute() {
		long now = System.currentTimeMillis();
		if (ConnectionManager.configExpiryValid) {
			now += ConnectionManager.configExpiryMillis;
		}
		return (muteUntilTs > now);
	}

	public boolean getIsModerator() {
		return isModerator;
	}

	public void setIsModerator(boolean isModerator) {
		this.isModerator = isModerator;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	/**
	 * Maps a null field to NONE for callers, though the stored value stays null.
	 */
	public GroupType getGroupType() {
		return groupType == null ? GroupType.NONE : groupType;
	}

	public void setGroupType(GroupType groupType) {
		this.groupType = groupType;
	}

	public boolean isGroupDataSynced() {
		return groupDataSynced;
	}

	public void setGroupDataSynced(boolean groupDataSynced) {
		this.groupDataSynced = groupDataSynced;
	}

	/**
	 * For example, an id of 5 counts as stored, while null, 0 or -1 do not.
	 */
	public boolean isExistInDB() {
		return id != null && id > 0;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The subtitle joins employee code and designation through AppUtils.joinNames. Email goes into
	 * extraInfo, and colour and image are copied raw, without the getColorCode fallback.
	 */
	public ForwardContact toForwardContact(ForwardContact.Type type) {
		ForwardContact forwardContact = new ForwardContact(type, jid, name, AppUtils.joinNames(empCode, designation));
		forwardContact.colorCode = colorCode;
		forwardContact.imageUrl = imageOriginalUrl;
		forwardContact.chatType = chatType;
		forwardContact.groupType = groupType;
		forwardContact.extraInfo = email;
		return forwardContact;
	}

	/**
	 * Unlike toForwardContact, this passes the image URL through nullIfEmpty and copies no chat or
	 * group type.
	 */
	public ResGroupMember toResGroupMember() {
		ResGroupMember groupMember = new ResGroupMember(jid, name, AppUtils.joinNames(empCode, designation));
		groupMember.setColorCode(colorCode);
		groupMember.setImageUrl(AppUtils.nullIfEmpty(imageOriginalUrl));
		groupMember.setEmail(email);
		return groupMember;
	}

	/**
	 * Lists most fields for logging, including the name, email and social ids.
	 */
	@Override
	public String toString() {
		return "ContactDetail{" +
				"id=" + id +
				", jid='" + jid + '\'' +
				", imageOriginalUrl='" + imageOriginalUrl + '\'' +
				", imageUrlChanged=" + imageUrlChanged +
				", colorCode='" + colorCode + '\'' +
				", name='" + name + '\'' +
				", designation='" + designation + '\'' +
				", email='" + email + '\'' +
				", status='" + status + '\'' +
				", about='" + about + '\'' +
				", facebookId='" + facebookId + '\'' +
				", twitterId='" + twitterId + '\'' +
				", linkedInId='" + linkedInId + '\'' +
				", goals='" + goals + '\'' +
				", objective='" + objective + '\'' +
				", timestamp=" + timestamp +
				", fameCount=" + fameCount +
				", pollCount=" + pollCount +
				", taskCount=" + taskCount +
				", cTaskCount=" + cTaskCount +
				", isAdmin=" + isAdmin +
				", totalMembersCount=" + totalMembersCount +
				", selected=" + selected +
				", chatType=" + chatType +
				", groupType=" + groupType +
				", favorite=" + favorite +
				", canReply=" + canReply +
				", active=" + active +
				", blocked=" + blocked +
				", showLabel=" + showLabel +
				", createdAt=" + createdAt +
				", muteUntilTs = " + muteUntilTs +
				'}';
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only id, the string fields, imageUrlChanged, selected, both enums and canReply. Every
	 * other field comes back with its initializer value on the reading side. Booleans take one
	 * byte each, 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A one-byte presence flag precedes id so that null survives the trip. For example, id 42
		// writes byte 1 followed by long 42, while null writes a single byte 0.
		if (id == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeLong(id);
		}
		dest.writeString(jid);
		dest.writeString(imageOriginalUrl);
		dest.writeByte((byte) (imageUrlChanged ? 0x01 : 0x00));
		dest.writeString(colorCode);
		dest.writeString(name);
		dest.writeString(designation);
		dest.writeString(email);
		dest.writeString(status);
		dest.writeString(about);
		dest.writeString(facebookId);
		dest.writeString(twitterId);
		dest.writeString(linkedInId);
		dest.writeByte((byte) (selected ? 0x01 : 0x00));
		dest.writeString(goals);
		dest.writeString(objective);
		// Enums go through Java serialization, so null is written as null and read back as null.
		dest.writeSerializable(chatType);
		dest.writeSerializable(groupType);
		dest.writeByte((byte) (canReply ? 0x01 : 0x00));
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
	 * value into the wrong field.
	 */
	public ContactDetail(Parcel in) {
		if (in.readByte() == 0) {
			id = null;
		} else {
			id = in.readLong();
		}
		jid = in.readString();
		imageOriginalUrl = in.readString();
		imageUrlChanged = in.readByte() != 0;
		colorCode = in.readString();
		name = in.readString();
		designation = in.readString();
		email = in.readString();
		status = in.readString();
		about = in.readString();
		facebookId = in.readString();
		twitterId = in.readString();
		linkedInId = in.readString();
		selected = in.readByte() != 0;
		goals = in.readString();
		objective = in.readString();
		chatType = (ChatType) in.readSerializable();
		groupType = (GroupType) in.readSerializable();
		canReply = in.readByte() != 0;
	}

	/**
	 * Lets Android rebuild records and arrays of records from a parcel through the Parcel
	 * constructor.
	 */
	public static final Creator<ContactDetail> CREATOR = new Creator<ContactDetail>() {
		@Override
		public ContactDetail createFromParcel(Parcel in) {
			return new ContactDetail(in);
		}

		@Override
		public ContactDetail[] newArray(int size) {
			return new ContactDetail[size];
		}
	};
}

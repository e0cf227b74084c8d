/*
 * Holds one answer option of a poll. The index, text and vote count are filled from JSON through
 * Gson's SerializedName keys, while the Long ids, voter JIDs and contacts are set through setters
 * or the six-argument constructor. Through Parcelable, writeToParcel and the Parcel constructor
 * read and write the same fields in the same order, with a presence byte written before each
 * nullable Long.
 */
package com.norsalor.altmessenger.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollChoice implements Parcelable {

    /**
     * The JSON key "choice_id" fills choiceIndex, not choiceId. The Long choiceId below has no
     * SerializedName, so Gson maps it under its own field name.
     */
    @SerializedName("choice_id")
    private int choiceIndex;

    @SerializedName("choice_text")
    private String text;

    @SerializedName("choice_count")
    private int count;

    private Long choiceId;

    private Long pollId;

    private List<String> voterJids;

    private List<ContactDetail> contacts;

    public PollChoice(int choiceIndex, String text, int count) {
        this.choiceIndex = choiceIndex;
        this.text = text;
        this.count = count;
    }

    public Long getChoiceId() {
        return this.choiceId;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Integer getChoiceIndex() {
        return this.choiceIndex;
    }

    public List<ContactDetail> getContacts() {
        return this.contacts;
    }

    public int getCount() {
        return this.count;
    }

    public Long getPollId() {
        return this.pollId;
    }

    public String getText() {
        return this.text;
    }

    public List<String> getVoterJids() {
        return this.voterJids;
    }

    public void setChoiceId(Long choiceId) {
        this.choiceId = choiceId;
    }

    /**
     * Unboxes its argument, so passing a null Integer throws NullPointerException. The int
     * overload below takes primitives directly.
     */
    public void setChoiceIndex(Integer choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public void setContacts(List<ContactDetail> contacts) {
        this.contacts = contacts;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoterJids(List<String> voterJids) {
        this.voterJids = voterJids;
    }

    @Override
    public String toString() {
        return "PollChoice{choiceId=" + this.choiceId
                + ", pollId=" + this.pollId
                + ", choiceIndex=" + this.choiceIndex
                + ", text='" + this.text + '\''
                + ", count=" + this.count
                + ", voterJids=" + this.voterJids
                + ", contacts=" + this.contacts
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A byte of 0 marks null and a byte of 1 precedes the long, because writeLong cannot carry
        // a null.
        if (this.choiceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.choiceId);
        }
        if (this.pollId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.pollId);
        }
        dest.writeInt(this.choiceIndex);
        dest.writeString(this.text);
        dest.writeInt(this.count);
        // Android writes a null list as a -1 length, which the reading side turns back into null.
        dest.writeStringList(this.voterJids);
        dest.writeTypedList(this.contacts);
    }

    public void setChoiceIndex(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public PollChoice() {
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them: the choiceId flag and value,
     * the pollId flag and value, then index, text, count, voters and contacts. Reordering either
     * side would shift every later field.
     */
    public PollChoice(Parcel in) {
        if (in.readByte() == 0) {
            this.choiceId = null;
        } else {
            this.choiceId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.pollId = null;
        } else {
            this.pollId = in.readLong();
        }
        this.choiceIndex = in.readInt();
        this.text = in.readString();
        this.count = in.readInt();
        this.voterJids = in.createStringArrayList();
        // ContactDetail's CREATOR rebuilds each element of the typed list.
        this.contacts = in.createTypedArrayList(ContactDetail.CREATOR);
    }

    /**
     * Used by Android to recreate PollChoice instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PollChoice> CREATOR = new Parcelable.Creator<PollChoice>() {
        @Override
        public PollChoice createFromParcel(Parcel source) {
            return new PollChoice(source);
        }

        @Override
        public PollChoice[] newArray(int size) {
            return new PollChoice[size];
        }
    };

    /**
     * Sets every field except contacts, which stays null until setContacts is called.
     */
    public PollChoice(Long choiceId, Long pollId, int choiceIndex, String text, int count, List<String> voterJids) {
        this.choiceId = choiceId;
        this.pollId = pollId;
        this.choiceIndex = choiceIndex;
        this.text = text;
        this.count = count;
        this.voterJids = voterJids;
    }
}

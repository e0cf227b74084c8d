/*
 * Describes one task, with its names, ids, times, status and remark as strings, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, including the trailing expanded-flag byte. If they fall out
 * of step, every later field is misread. toString prints every field, with the expanded flag
 * always shown as false.
 */
package app.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskItem implements Parcelable {

    public String taskId;
    public String taskName;
    public String taskAssigneeName;
    public String taskAssigneeId;
    /**
     * Start, end, current, completed and remark times are kept as strings in whatever form the
     * data source gives; nothing here parses them.
     */
    public String startTime;
    public String endTime;
    public String creatorId;
    public String status;
    public String creatorName;
    public String currentTime;
    public String groupName;
    public String groupId;
    public boolean isUserProfile;
    public String remark;
    public String completedTime;
    public String editorName;
    public String editorJid;
    public String remarkTime;

    public TaskItem() {
    }

    @Override
    public String toString() {
        return "TaskItem{" +
                "taskId='" + taskId + '\'' +
                ", taskName='" + taskName + '\'' +
                ", taskAsignee='" + taskAssigneeName + '\'' +
                ", taskAssigneeId='" + taskAssigneeId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", status='" + status + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isUserProfile=" + isUserProfile +
                ", remark='" + remark + '\'' +
                ", compleatedTime='" + completedTime + '\'' +
                ", editorName='" + editorName + '\'' +
                ", editorJid='" + editorJid + '\'' +
                ", remarkTime='" + remarkTime + '\'' +
                ", isExpanded=" + false +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; a field added or moved here must be read at the
        // same position in TaskItem(Parcel).
        dest.writeString(this.taskId);
        dest.writeString(this.taskName);
        dest.writeString(this.taskAssigneeName);
        dest.writeString(this.taskAssigneeId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.creatorId);
        dest.writeString(this.status);
        dest.writeString(this.creatorName);
        dest.writeString(this.currentTime);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        // Parcel has no boolean writer used here, so the flag goes out as a byte, 1 or 0.
        dest.writeByte((byte) (this.isUserProfile ? 1 : 0));
        dest.writeString(this.remark);
        dest.writeString(this.completedTime);
        dest.writeString(this.editorName);
        dest.writeString(this.editorJid);
        dest.writeString(this.remarkTime);
        // expanded flag, always written as cleared
        dest.writeByte((byte) 0);
    }

    /**
     * Rebuilds an item from a parcel, reading fields in exactly the order writeToParcel wrote
     * them.
     */
    public TaskItem(Parcel in) {
        this.taskId = in.readString();
        this.taskName = in.readString();
        this.taskAssigneeName = in.readString();
        this.taskAssigneeId = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.creatorId = in.readString();
        this.status = in.readString();
        this.creatorName = in.readString();
        this.currentTime = in.readString();
        this.groupName = in.readString();
        this.groupId = in.readString();
        // Any nonzero byte reads as true.
        this.isUserProfile = in.readByte() != 0;
        this.remark = in.readString();
        this.completedTime = in.readString();
        this.editorName = in.readString();
        this.editorJid = in.readString();
        this.remarkTime = in.readString();
        // expanded flag
        in.readByte();
    }

    /**
     * Used by Android to recreate items and arrays of items when they are read back from a parcel.
     */
    public static final Creator<TaskItem> CREATOR = new Creator<TaskItem>() {
        @Override
        public TaskItem createFromParcel(Parcel source) {
            return new TaskItem(source);
        }

        @Override
        public TaskItem[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new TaskItem[size];
        }
    };
}

/*
 * Payload attached to a chat message as its extension. It names the group, the creator and creator
 * JID, a message type string and the list of TaskItem entries. toString prints that list through
 * each item's own toString.
 */
package app.todo.model;

import java.util.List;

public class TaskMessage {

    public String groupId;
    public String groupName;
    public String creator;
    public List<TaskItem> taskItems;
    public String creatorJid;
    public String messageType;

    @Override
    public String toString() {
        return "TaskMessage{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", creator='" + creator + '\'' +
                ", taskItems=" + taskItems +
                ", creatorJid='" + creatorJid + '\'' +
                ", messageType='" + messageType + '\'' +
                '}';
    }
}

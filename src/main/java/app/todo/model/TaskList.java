/*
 * Gson-mapped task list entry with title, user name and due date, taken from JSON keys of the same
 * names. The due date stays 0 when its key is absent.
 */
package app.todo.model;

import com.google.gson.annotations.SerializedName;

public class TaskList {

    @SerializedName("title")
    private String title;

    @SerializedName("userName")
    private String userName;

    @SerializedName("dueDate")
    private long dueDate = 0;

    @Override
    public String toString() {
        return "TaskList{" +
                "title='" + title + '\'' +
                ", userName='" + userName + '\'' +
                ", dueDate=" + dueDate +
                '}';
    }
}

/*
 * Outcome of a server request: a success flag, a payload and error text. The empty constructor
 * leaves success false and both strings null.
 */
package app.chat.createtask;

public class TaskResult {
    public String payload;
    public String errorMessage;
    public boolean success;

    public TaskResult(boolean success, String payload, String errorMessage) {
        this.success = success;
        this.payload = payload;
        this.errorMessage = errorMessage;
    }

    public TaskResult() {
    }
}

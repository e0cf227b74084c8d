/*
 * Status block of an API reply as deserialized by Gson, to which ApiResponse delegates its success
 * and session checks. Codes are compared exactly and case-sensitively, so a null or differently
 * cased code counts as neither success nor expired.
 */
package app.api.response;

@SuppressWarnings("unused")
public class ResponseMessage {

    @com.google.gson.annotations.SerializedName("code")
    private String code;

    @com.google.gson.annotations.SerializedName("show")
    private boolean show;

    @com.google.gson.annotations.SerializedName("message")
    private String message;

    /**
     * Starts empty, so getRc returns "" unless deserialization assigns rc.
     */
    @com.google.gson.annotations.SerializedName("rc")
    private String rc = "";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRc() {
        return rc;
    }

    public boolean isCodeSuccess(){
        return code != null && code.equals("EC200");
    }

    public boolean isCodeExpired(){
        return code != null && code.equals("EC302");
    }

    /**
     * The debug text lists code, show and message, but not rc.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ResMessage{code='");
        sb.append(code).append('\'');
        sb.append(", show=").append(show);
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

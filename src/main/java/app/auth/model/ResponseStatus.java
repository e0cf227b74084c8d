/*
 * Maps a generic response with raw responseMap, responseData and response fields and a messageCode
 * that may carry validation keys. isSuccess reduces the status to one boolean.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ResponseStatus {
    @SerializedName("responseMap")
    private String responseMap;
    @SerializedName("responseData")
    private List<Object> responseData;
    @SerializedName("response")
    private String response;

    @SerializedName("messageCode")
    private StatusMessage messageCode;

    public StatusMessage getMessageCode() {
        return messageCode;
    }

    /**
     * A missing messageCode gives false. Otherwise the nested code must equal "EC200" exactly, so
     * "EC201" or a null code gives false.
     */
    public boolean isSuccess() {
        return messageCode != null && messageCode.isSuccess();
    }

    public static class StatusMessage {

        @SerializedName("code")
        private String code;

        @SerializedName("message")
        private String message;

        @SerializedName("description")
        private String description;

        @SerializedName("validationKeys")
        private String validationKeys;

        public String getMessage() {
            return message;
        }

        public boolean isSuccess(){
            return code != null && code.equals("EC200");
        }
    }

}

/*
 * Maps a generic response with raw responseMap, responseData and response fields and a messageCode
 * status. Only the status object is exposed, and its isSuccess checks for "EC200".
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ResponseSimple {

    @SerializedName("responseMap")
    private String responseMap;
    @SerializedName("responseData")
    private List<Object> responseData;
    @SerializedName("response")
    private String response;

    @SerializedName("messageCode")
    private SimpleMessage messageCode;

    /**
     * Null when the key is absent, and this class has no outer isSuccess with a null guard, so
     * callers must check it first.
     */
    public SimpleMessage getMessageCode() {
        return messageCode;
    }


    public static class SimpleMessage {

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

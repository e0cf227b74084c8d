/*
 * Maps a generic response with raw responseMap, responseData and response fields plus a
 * messageCode that holds code, message, description and validation keys. Only the status object is
 * exposed.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FileExtension {

    @SerializedName("responseMap")
    private String responseMap;
    @SerializedName("responseData")
    private List<Object> responseData;
    @SerializedName("response")
    private String response;
    @SerializedName("messageCode")
    private ErrorMessage messageCode;

    /**
     * Null when the JSON has no messageCode, so check it before calling isSuccess or getMessage.
     */
    public ErrorMessage getMessageCode() {
        return messageCode;
    }


    public static class ErrorMessage {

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
            return code!=null&&code.equals("EC200");
        }
    }

}

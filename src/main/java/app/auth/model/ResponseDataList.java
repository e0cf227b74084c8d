/*
 * Maps a response with an untyped responseData list and a messageCode whose code, message and
 * description are all exposed. isSuccess folds the status into one boolean.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ResponseDataList {


    /**
     * Elements are whatever Gson builds for untyped JSON, such as maps, lists, strings or Doubles;
     * nothing in this class reads them.
     */
    @SerializedName("responseData")
    private List<Object> responseData;

    @SerializedName("messageCode")
    private ResponseMessage messageCode;


    public ResponseMessage getMessageCode() {
        return messageCode;
    }

    public boolean isSuccess() {
        return messageCode != null && messageCode.isSuccess();
    }

    public static class ResponseMessage {

        @SerializedName("code")
        private String code;

        @SerializedName("message")
        private String message;

        @SerializedName("description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSuccess() {
            return code != null && code.equals("EC200");
        }
    }

}

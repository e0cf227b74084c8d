/*
 * Maps a response that carries only a messageCode, and reports success when that code equals
 * "EC200".
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;

public class MessageCodeResponse {


    @SerializedName("messageCode")
    private MessageCodeDetail messageCode;


    public MessageCodeDetail getMessageCode() {
        return messageCode;
    }

    /**
     * A missing messageCode gives false rather than a NullPointerException.
     */
    public boolean isSuccess() {
        return messageCode != null && messageCode.isSuccess();
    }

    public static class MessageCodeDetail {

        @SerializedName("code")
        private String code;


        @SerializedName("message")
        private String message;

        @SerializedName("description")
        private String description;

        /**
         * Requires an exact, case-sensitive match; a null code gives false.
         */
        public boolean isSuccess() {
            return code != null && code.equals("EC200");
        }
    }
}

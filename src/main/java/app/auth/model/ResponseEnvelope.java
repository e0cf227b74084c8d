/*
 * Gson maps the OTP reply onto these fields; only the message code has a getter, and its nested
 * code decides success.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Envelope of the OTP authentication reply. getMessageCode() can be null; check it before calling
 * isSuccess().
 */
public class ResponseEnvelope {

    @SerializedName("responseMap")
    private String responseMap;
    @SerializedName("responseData")
    private List<Object> responseData;
    @SerializedName("response")
    private String response;

    @SerializedName("messageCode")
    private ErrorMessage messageCode;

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

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            // Success needs the code to be exactly "EC200"; a missing code or any other value,
            // even one differing only in case, counts as failure.
            return code != null && code.equals("EC200");
        }
    }
}

/*
 * Maps a response whose responseData is a list of objects, each carrying an authToken, plus a
 * messageCode status. isSuccess reports whether that status holds the success code.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BottomNavigationResponse {


    @SerializedName("responseData")
    private List<AuthTokenData> responseData;

    @SerializedName("messageCode")
    private ResponseStatusMessage messageCode;

    public ResponseStatusMessage getMessageCode() {
        return messageCode;
    }

    public List<AuthTokenData> getResponseData() {
        return responseData;
    }

    /**
     * Gives false when messageCode is missing, so callers need no separate null check before
     * reading success.
     */
    public boolean isSuccess() {
        return messageCode != null && messageCode.isSuccess();
    }

    public static class ResponseStatusMessage {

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

        /**
         * Success means the exact, case-sensitive code "EC200"; a missing code or any other value,
         * such as "ec200", gives false.
         */
        public boolean isSuccess() {
            return code != null && code.equals("EC200");
        }
    }

    public static class AuthTokenData {
        @SerializedName("authToken")
        private String authToken;

        public String getAuthToken() {
            return  authToken;
        }
    }
}

/*
 * Gson-mapped envelope for an API reply: a ResponseMessage status block plus a typed payload. The
 * status helpers treat a missing message as neither success nor expired, and isFailed is the
 * negation of isSuccess, so a reply without a message counts as failed.
 */
package app.api.response;

import app.util.AppUtils;

public class ApiResponse<T> {

    @com.google.gson.annotations.SerializedName("message")
    private ResponseMessage message;

    @com.google.gson.annotations.SerializedName("responseData")
    private T responseData;

    public ResponseMessage getMessage(){
        return message;
    }

    /**
     * Returns the server's message text only when it is present and not blank; otherwise it
     * returns the caller's fallback. For example, a message of "  " yields afterError.
     */
    public String messageOrDefault(String afterError) {
        if(message != null && AppUtils.isNotBlank(message.getMessage()))
            return message.getMessage();
        return afterError;
    }

    /**
     * Gives an empty string, not null, when the status block is absent.
     */
    public String getResultCode() {
        if (message != null)
            return message.getRc();
        return "";
    }

    public T getResponseData() {
        return responseData;
    }

    public boolean isSuccess(){
        return message != null && message.isCodeSuccess();
    }

    public boolean isSessionExpired(){
        return message != null && message.isCodeExpired();
    }

    public boolean isFailed(){ return !isSuccess(); }

    @Override
    public String toString() {
        return new StringBuilder("MyResponse{, message='").append(message).append('\'')
                .append(", responseData=").append(responseData).append('}').toString();
    }
}

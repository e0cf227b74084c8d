package app.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Response data that carries only a success flag; the group and member observers read it.
 */
public class BaseResponse {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

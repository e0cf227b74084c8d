/*
 * Gson request body pairing a user and domain with userIds, which is sent as one string rather
 * than a list.
 */
package search.request;

import com.google.gson.annotations.SerializedName;

public class UserIdsRequest {
    public UserIdsRequest(String userId, String domain, String userIds) {
        this.userId = userId;
        this.domain = domain;
        this.userIds = userIds;
    }

    @SerializedName("domain")
    private String domain;

    @SerializedName("userId")
    private String userId;

    @SerializedName("userIds")
    private String userIds;
}

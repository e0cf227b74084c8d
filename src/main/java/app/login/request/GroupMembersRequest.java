/*
 * Paged query body for a group's member list, serialized by Gson. Only pageNo is given at
 * construction; user, group, host, search text, page size and action are set through setters.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class GroupMembersRequest {

    public GroupMembersRequest(int pageNo) {
        this.pageNo = pageNo;
    }

    @SerializedName("userId")
    private String userId;

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("host")
    private String host;

    /**
     * Field initializers run before the constructor body, so the constructor's pageNo replaces
     * this 0, while pageSize stays 50 and action stays get unless their setters change them.
     */
    @SerializedName("pageNo")
    private int pageNo = 0;

    @SerializedName("pageSize")
    private int pageSize = 50;

    @SerializedName("searchText")
    private String searchText;

    @SerializedName("action")
    private String action = "get";

    public void setAction(String action) {
        this.action = action;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReqGetGroupMembers{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", groupId='").append(groupId).append('\'');
        sb.append(", host='").append(host).append('\'');
        sb.append(", pageNo=").append(pageNo);
        sb.append(", pageSize=").append(pageSize);
        sb.append(", searchText=").append(searchText);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Paged search request serialized by Gson. The constructor sets the page number, user and domain
 * and defaults pageSize to 20, which setPageSize can override.
 */
package search.request;

import com.google.gson.annotations.SerializedName;

public class SearchRequest {


    @SerializedName("domain")
    private String domain;

    @SerializedName("pageNo")
    private int pageNo;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("searchIn")
    private String searchIn;

    @SerializedName("searchString")
    private String searchString;

    /**
     * Left at 0 unless setTimestamp is called, and Gson still writes that 0.
     */
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("userId")
    private String userId;

    public SearchRequest(int pageNo,  String userId, String domain) {

        this.pageNo = pageNo;
        this.userId = userId;
        this.domain = domain;
        this.pageSize = 20;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

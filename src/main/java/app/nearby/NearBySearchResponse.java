/*
 * Search response model holding a status string and a list of result items.
 */
package app.nearby;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearBySearchResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("results")
    private List<SearchResultItem> results;

    public List<SearchResultItem> getResults() {
        return results;
    }

    public boolean isStatusOk() {
        // The check ignores case, so ok and OK both pass, while a null, empty or any other status
        // returns false.
        return !TextUtils.isEmpty(status) && status.equalsIgnoreCase("OK");
    }

    @Override
    public String toString() {
        return "ResNearByLocationSearch{" +
                "results = '" + results + '\'' + ",status = '" + status + '\'' +
                "}";
    }
}

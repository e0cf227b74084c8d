/*
 * Outer response model whose response object holds the venues list.
 */
package app.nearby;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearByLocationResponse {
    @SerializedName("response")
    private VenuesResponse response;

    public List<VenueItem> getVenues() {
        // Returns null rather than throwing when the response key was absent from the JSON.
        return response != null ? response.getVenues() : null;
    }

    @Override
    public String toString() {
        return "ResNearByLocation{" +
                "response = '" + response + '\'' +
                "}";
    }
}

/*
 * Inner response object carrying the venues list; getVenues returns it as held, or null when the
 * key was absent.
 */
package app.nearby;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VenuesResponse {
    @SerializedName("venues")
    private List<VenueItem> venues;

    public List<VenueItem> getVenues() {
        return venues;
    }

    @Override
    public String toString() {
        return "Response{" +
                "venues = '" + venues + '\'' +
                "}";
    }
}

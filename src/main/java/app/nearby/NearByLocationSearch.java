/*
 * Read-only Gson model of a coordinate pair; a missing lat or lng keeps 0.0 because both are
 * primitive doubles.
 */
package app.nearby;

import com.google.gson.annotations.SerializedName;

public class NearByLocationSearch {
    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "NearByLocationSearch{" +
                "lng = '" + lng + '\'' +
                ",lat = '" + lat + '\'' +
                "}";
    }
}

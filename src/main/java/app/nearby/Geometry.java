/*
 * Gson model of a geometry object whose location key maps to a NearByLocationSearch holding lat
 * and lng; it exposes only a getter and log text.
 */
package app.nearby;

import com.google.gson.annotations.SerializedName;

public class Geometry {
    @SerializedName("location")
    private NearByLocationSearch nearByLocationSearch;

    public NearByLocationSearch getNearByLocationSearch() {
        return nearByLocationSearch;
    }

    @Override
    public String toString() {
        return "Geometry{" +
                "nearByLocationSearch = '" + nearByLocationSearch + '\'' +
                "}";
    }
}

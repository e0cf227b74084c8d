/*
 * Read-only model of one search result with its name, vicinity text and a geometry whose location
 * holds the coordinates. Values arrive only through Gson deserialization, as there are no setters.
 */
package app.nearby;

import com.google.gson.annotations.SerializedName;

public class SearchResultItem {
    @SerializedName("geometry")
    private Geometry geometry;
    @SerializedName("name")
    private String name;
    @SerializedName("vicinity")
    private String vicinity;

    public Geometry getGeometry() {
        return geometry;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    @Override
    public String toString() {
        return "ResultsItem{" +
                "name = '" + name + '\'' + ",geometry = '" + geometry + '\'' + ",vicinity = '" + vicinity + '\'' +
                "}";
    }
}

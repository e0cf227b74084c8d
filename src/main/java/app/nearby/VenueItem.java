/*
 * Venue model with a name, a location and a selected flag. Because the flag is also mapped to a
 * JSON key, it is read and written along with the other fields.
 */
package app.nearby;

import com.google.gson.annotations.SerializedName;

public class VenueItem {
    @SerializedName("name")
    private String name;
    @SerializedName("location")
    private NearByLocation location;
    @SerializedName("selected")
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NearByLocation getLocation() {
        return location;
    }

    public void setLocation(NearByLocation location) {
        this.location = location;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "VenuesItem{" +
                "name = '" + name + '\'' + ",location = '" + location + '\'' +
                "}";
    }
}

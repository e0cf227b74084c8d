/*
 * Gson model of one venue's location: address text, a list of formatted address lines and separate
 * lat and lng numbers.
 */
package app.nearby;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearByLocation {
    @SerializedName("address")
    private String address;
    @SerializedName("formattedAddress")
    private List<String> formattedAddress;
    @SerializedName("lng")
    private double lng;
    @SerializedName("lat")
    private double lat;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * A new LatLng is built on each call in latitude, longitude order. Missing coordinates stay at
     * their 0.0 default, so an absent pair yields LatLng(0.0, 0.0).
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "NearByLocation{" +
                "address = '" + address + '\'' + ",lng = '" + lng + '\'' + ",formattedAddress = '" + formattedAddress + '\'' +
                ",lat = '" + lat + '\'' +
                "}";
    }
}

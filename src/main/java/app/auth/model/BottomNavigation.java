/*
 * Describes one bottom-navigation entry read from JSON, and orders entries by their position text
 * through compareTo.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;

public class BottomNavigation implements Comparable {

    @SerializedName("identifier")
    private String identifier;


    @SerializedName("position")
    private String position;


    @SerializedName("display_name")
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Compares positions as strings, so "10" sorts before "2". A null position on either side
     * throws NullPointerException, and an argument of another type fails the cast with
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        BottomNavigation comparePageArray = ((BottomNavigation) o);
        return position.compareTo(comparePageArray.position);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "BottomNavigation{" +
                "identifier='" + identifier + '\'' +
                ", position='" + position + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}

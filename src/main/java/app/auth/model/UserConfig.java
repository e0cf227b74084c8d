/*
 * Holds per-user settings nested in the login response: feature flags, group and file sizes, an
 * options string and the bottom-navigation entries. Every field except bottomNavigation is filled
 * from a snake_case key, and the class exposes the values only through toString.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UserConfig {


    @SerializedName("is_draravo_enabled")
    private boolean draravoEnabled;

    @SerializedName("is_thread_enabled")
    private boolean threadEnabled;

    @SerializedName("is_dnd_enabled")
    private boolean dndEnabled;

    @SerializedName("group_size")
    private int groupSize;

    @SerializedName("file_size")
    private int fileSize;

    @SerializedName("options")
    private String options;

    /**
     * Gson keeps the entries in JSON order; they can be sorted by position through
     * BottomNavigation.compareTo.
     */
    @SerializedName("bottomNavigation")
    private List<BottomNavigation> bottomNavigation;

    @Override
    public String toString() {
        return "UserConfig{" +
                "draravoEnabled=" + draravoEnabled +
                ", threadEnabled=" + threadEnabled +
                ", dndEnabled=" + dndEnabled +
                ", groupSize=" + groupSize +
                ", fileSizeInMB=" + fileSize +
                ", options='" + options + '\'' +
                ", bottomNavigation=" + bottomNavigation +
                '}';
    }
}

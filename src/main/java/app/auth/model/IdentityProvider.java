/*
 * Describes one identity provider from a company domain response, with a name, a display label and
 * a flag that marks the default.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;

public class IdentityProvider {

    @SerializedName("name")
    private String name;

    @SerializedName("label")
    private String label;

    @SerializedName("defaultIdp")
    private boolean defaultIdp;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives false when the defaultIdp key is absent.
     */
    public boolean isDefaultIdp() {
        return defaultIdp;
    }

    @Override
    public String toString() {
        return "IdentityProviders{" +
                "name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", defaultIdp=" + defaultIdp +
                '}';
    }
}

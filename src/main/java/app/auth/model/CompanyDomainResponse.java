/*
 * Carries the configuration returned for a company domain lookup: LDAP settings, login servers,
 * identity providers, per-service base URLs and token-server settings. Gson fills the fields from
 * the JSON keys, only some fields have getters, and toString reports a subset for logging. Objects
 * and lists are null when their keys are absent, while primitives fall back to their defaults.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CompanyDomainResponse {

    @SerializedName("ldapActive")
    private boolean ldapActive;

    @SerializedName("ldapDomain")
    private String ldapDomain;

    @SerializedName("ldapSearchBase")
    private String ldapSearchBase;

    @SerializedName("ldapServer")
    private String ldapServer;

    @SerializedName("loginServerList")
    private ArrayList<LoginServer> loginServerList;

    @SerializedName("baseUrl")
    private BaseUrls baseUrl;

    @SerializedName("companyURL")
    private String companyUrl;

    /**
     * Starts as an empty string, so getRealm returns non-null when the JSON has no realm key; an
     * explicit JSON null still replaces it.
     */
    @SerializedName("realm")
    private String realm = "";

    @SerializedName("redirectionUrl")
    private String redirectionUrl;

    @SerializedName("keycloakUrl")
    private String keycloakUrl;

    @SerializedName("keycloakEnabled")
    private boolean keycloakEnabled;
    /**
     * Stays -1 when entityID is absent, unlike the other ints here, which default to 0.
     */
    @SerializedName("entityID")
    private int entityId = -1;

    @SerializedName("defaultServer")
    private String defaultServer;

    @SerializedName("organizationId")
    private int organizationId;

    @SerializedName("messengerEnabled")
    private boolean messengerEnabled;

    @SerializedName("identityProviders")
    private ArrayList<IdentityProvider> identityProviders;

    @SerializedName("mobileSessionTimeout")
    private int mobileSessionTimeout;

    public BaseUrls getBaseUrl() {
        return baseUrl;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public String getDefaultServer() {
        return defaultServer;
    }

    /**
     * Returns the list held by this object rather than a copy, so a caller's changes are seen by
     * later callers; null when the key is absent.
     */
    public ArrayList<IdentityProvider> getIdentityProviders() {
        return identityProviders;
    }

    public String getKeycloakUrl() {
        return keycloakUrl;
    }

    /**
     * Follows the same sharing and null rule as getIdentityProviders.
     */
    public ArrayList<LoginServer> getLoginServerList() {
        return loginServerList;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getRealm() {
        return realm;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public boolean isKeycloakEnabled() {
        return keycloakEnabled;
    }

    public boolean isLdapActive() {
        return ldapActive;
    }

    /**
     * The text omits baseUrl, realm and entityId, and nested lists print through their elements'
     * own toString methods.
     */
    @Override
    public String toString() {
        return "ResponseCheckCompanyDomain{" +
                "loginServerList=" + loginServerList +
                ", organizationId=" + organizationId +
                ", identityProviders=" + identityProviders +
                ", keyCloakUrl='" + keycloakUrl + '\'' +
                ", setKeyCloakEnabled=" + keycloakEnabled +
                ", defaultServer='" + defaultServer + '\'' +
                ", mobileSessionTimeout=" + mobileSessionTimeout +
                ", messengerEnabled=" + messengerEnabled +
                ", ldapActive=" + ldapActive +
                ", ldapDomain='" + ldapDomain + '\'' +
                ", ldapSearchBase='" + ldapSearchBase + '\'' +
                ", ldapServer='" + ldapServer + '\'' +
                ", companyUrl='" + companyUrl + '\'' +
                ", redirectUrl='" + redirectionUrl + '\'' +
                '}';
    }
}

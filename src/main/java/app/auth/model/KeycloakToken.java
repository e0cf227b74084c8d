/*
 * Maps a token endpoint response that uses the OAuth 2.0 snake_case names: access and refresh
 * tokens, their lifetimes, the token type, a not-before policy value and the session state. Only
 * the two tokens have getters; the other fields appear only in toString.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;

public class KeycloakToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("refresh_expires_in")
    private int refreshExpiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * The key contains hyphens, which no Java identifier can hold, so only SerializedName binds it
     * to this field.
     */
    @SerializedName("not-before-policy")
    private long notBeforePolicy;

    @SerializedName("session_state")
    private String sessionState;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "ResponseKeyCloak{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshExpiresIn=" + refreshExpiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", notBeforePolicy=" + notBeforePolicy +
                ", sessionState='" + sessionState + '\'' +
                '}';
    }
}

/*
 * Declares the contract for the app's persisted settings. These cover login and identity-provider
 * flags, tokens and credentials, server endpoints, sync-progress flags and timestamps, cached
 * config objects, and dialog bookkeeping. PreferenceStore implements it over Android
 * SharedPreferences. Most setters have a matching getter that reads the same stored entry. In that
 * implementation a getter for a never-set entry returns a fallback instead of failing: an empty
 * string, 0, false, null or an empty list. clearAll wipes every entry at once.
 */
package app.prefs;

import com.norsalor.altmessenger.axmpp.iq.Type;
import com.norsalor.altmessenger.enums.DbInfo;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.models.config.AppUpdateConfig;

import app.config2.DomainConfig;
import app.config2.ExternalSharingConfig;
import app.sync.LoginOption;

import java.util.ArrayList;

public interface AppPrefs {
    void setLastNotificationReceivedAt(long lastNotificationReceivedAt);

    void setIdpName(String idpName);

    boolean isNewUser();

    void setNewUser(boolean newUser);

    /**
     * Returns the enum built from the stored numeric value; PreferenceStore reads an unset entry
     * as 0 before mapping it.
     */
    DbInfo getDbInfo();

    void setDbInfo(DbInfo dbInfo);

    int getMaxSupportedEnumValue();

    void setSocketPort(int socketPort);

    void setSocketHost(String socketHost);

    void setAuthToken(String authToken);

    void setFcmToken(String fcmToken);

    String getFcmToken();

    void setPassword(String password);

    void setUserPassword(String userPassword);

    void setInputUserPassword(String inputUserPassword);

    void setOkta(boolean okta);

    void setOffice365(boolean office365);

    void setAppUpdateConfig(AppUpdateConfig appUpdateConfig);

    void setOrgId(int orgId);

    String getIdpName();

    /**
     * False when nothing has been stored yet, because PreferenceStore passes false as the
     * fallback.
     */
    boolean isLoggedIn();

    void setLoggedIn(boolean loggedIn);

    /**
     * PreferenceStore keeps this value unencrypted, unlike most string settings, so it must be
     * written only through setAuthToken.
     */
    String getAuthToken();

    int getOrgId();

    void setKeycloakActive(boolean keycloakActive);

    void setLoggedInViaKeycloak(boolean loggedInViaKeycloak);

    String getKeycloakUrl();

    void setKeycloakUrl(String keycloakUrl);

    String getGoogleUrl();

    void setGoogleUrl(String googleUrl);

    String getFacebookUrl();

    void setFacebookUrl(String facebookUrl);

    void setRealmId(String realmId);

    void setRefreshToken(String refreshToken);

    String getRefreshToken();

    String getRealmId();

    /**
     * Persisted as Gson JSON; getDomainConfig returns null when the stored text is blank or unset.
     */
    void setDomainConfig(DomainConfig domainConfig);

    void setDomainName(String domainName);

    DomainConfig getDomainConfig();

    boolean isGroupsSynced();

    boolean isLastMessageSynced();

    boolean isAllGroupsSynced();

    void setGroupsSynced(boolean groupsSynced);

    void setLastMessageSynced(boolean lastMessageSynced);

    void setAllGroupsSynced(boolean allGroupsSynced);

    boolean isMyTasksSynced();

    boolean isOtherTasksSynced();

    void setMyTasksSynced(boolean myTasksSynced);

    void setOtherTasksSynced(boolean otherTasksSynced);

    void setLoginAtTimestamp(long loginAtTimestamp);

    void setReadStatusLastSyncedForTs(long readStatusLastSyncedForTs);

    void setThreadReadStatusLastSyncedForTs(long threadReadStatusLastSyncedForTs);

    /**
     * The return type is a boxed Long, but the shown implementation yields 0 rather than null for
     * an unset or unparsable entry.
     */
    Long getReadStatusLastSyncedForTs();

    Long getThreadReadStatusLastSyncedForTs();

    void setMyReadStatusLastSyncedForTs(long myReadStatusLastSyncedForTs);

    Long getMyReadStatusLastSyncedForTs();

    void setDeliveredStatusLastSyncedForTs(long deliveredStatusLastSyncedForTs);

    Long getDeliveredStatusLastSyncedForTs();

    void setJid(String jid);

    void setOrganisationName(String organisationName);

    String getDomainName();

    String getOrganisationName();

    String getPassword();

    String getUserPassword();

    String getInputUserPassword();

    String getUserEmailAddress();

    void setUserEmailAddress(String userEmailAddress);

    void setPrevVerCode(int prevVerCode);

    boolean isOkta();

    boolean isOffice365();

    String getJid();

    int getConfigAlreadyCalledForVersion();

    void setConfigAlreadyCalledForVersion(int configAlreadyCalledForVersion);

    String getBaseUrl();

    void setBaseUrl(String baseUrl);

    void setUserName(String userName);

    String getDbEncryptionKey();

    void setDbEncryptionKey(String dbEncryptionKey);

    /**
     * Falls back to "en" in PreferenceStore when no language code has been stored.
     */
    String getLanguageCode();

    void setLanguageCode(String languageCode);

    String getUserName();

    void setClearContacts(boolean clearContacts);

    boolean isClearContacts();

    boolean isAllContactFetched();

    void setAllContactFetched(boolean allContactFetched);

    void setEventNotificationHash(long eventNotificationHash);

    void setEventNotificationShowTimestamp(long eventNotificationShowTimestamp);

    void setFlexibleAppUpdateDialogShownAtTs(long flexibleAppUpdateDialogShownAtTs);

    void setLastShowAddDialogType(int lastShowAddDialogType);

    void setMyTasksLastFetchedTs(long myTasksLastFetchedTs);

    void setOtherTasksLastFetchedTs(long otherTasksLastFetchedTs);

    void setDomainConfigHash(long domainConfigHash);

    void setAppUpdateHash(long appUpdateHash);

    void setAppUpdateDialogShownTs(long appUpdateDialogShownTs);

    void setUserConfigHash(long userConfigHash);

    long getMyTasksLastFetchedTs();

    long getOtherTasksLastFetchedTs();

    void setDeltaApiCallTimestamp(long deltaApiCallTimestamp);

    void setDeltaApiCallCount(int deltaApiCallCount);

    int getDeltaApiCallCount();

    void setLastPulledBotMessageTimestamp(long lastPulledBotMessageTimestamp);

    void setMinPassed15(long minPassed15);

    void setScheduleConfigHitAtTimestamp(long scheduleConfigHitAtTimestamp);

    long getScheduleConfigHitAtTimestamp();

    /**
     * The matching setter takes a raw int, while this getter returns the Type enum that
     * Type.getEnum builds from that int.
     */
    Type getLastShowAddDialogType();

    void setZintelligLastSyncedTs(long zintelligLastSyncedTs);

    void setMuteLastSyncedTs(long muteLastSyncedTs);

    boolean isLdapActivated();

    void setLdapActivated(boolean ldapActivated);

    void setFcmTokenSavedOnServerTs(long fcmTokenSavedOnServerTs);

    /**
     * The list is joined into one string. An entry containing the separator PreferenceStore uses
     * comes back split into several entries.
     */
    void setRecentSearchChatHistory(ArrayList<String> recentSearchChatHistory);

    LoginMethod getLoginMethod();

    void setLoginMethod(LoginMethod loginMethod);

    void setAndroidId(String androidId);

    void setDeviceId(String deviceId);

    void setAppUpdateShownForVersion(int appUpdateShownForVersion);

    void setEntityId(String entityId);

    void setSavedLoginButtons(ArrayList<LoginOption> savedLoginButtons);

    /**
     * Never null in PreferenceStore: unset, blank or unreadable data gives an empty list.
     */
    ArrayList<LoginOption> getSavedLoginButtons();

    void setTimezone(String timezone);

    void setAutoStartOrBatteryOptimizationVisible(boolean autoStartOrBatteryOptimizationVisible);

    /**
     * due is a number of hours, checked against the timestamp stored by setAppUpdateDialogShownTs.
     */
    boolean isAppUpdateDialogDue(int due);

    String getAndroidId();

    String getDeviceId();

    int getAppUpdateShownForVersion();

    /**
     * Blanks the value written by setAppUpdateConfig without removing its key.
     */
    void clearAppUpdateConfig();

    void setStanzaIdsForPullMessageAfter(ArrayList<String> stanzaIdsForPullMessageAfter);

    ArrayList<String> getStanzaIdsForPullMessageAfter();

    long getLastPulledBotMessageTimestamp();

    long getFcmTokenSavedOnServerTs();

    ArrayList<String> getRecentSearchChatHistory();

    void setStatusForRememberMeAtLogin(boolean statusForRememberMeAtLogin);

    boolean isStatusForRememberMeAtLogin();

    void setDndDonotAskAgain(boolean dndDonotAskAgain);

    boolean isDndDonotAskAgain();

    /**
     * True once AppUtils.isOlderThanMinutes judges 15 minutes to have passed since the timestamp
     * given to setMinPassed15.
     */
    boolean isMinIntervalPassed();

    boolean isAutoStartOrBatteryOptimizationVisible();

    String getTimezone();

    void setHrisBaseUrl(String hrisBaseUrl);

    void setUserConfig(ExternalSharingConfig externalSharingConfig);

    void setUpsertBotWelcomeMessage(boolean upsertBotWelcomeMessage);

    boolean shouldUpsertBotWelcomeMessage();

    long getFlexibleAppUpdateDialogShownAtTs();

    long getEventNotificationShowTimestamp();

    long getDeltaApiCallTimestamp();

    void setDndActive(boolean dndActive);

    boolean isDndActive();

    /**
     * Erases every stored setting; PreferenceStore always returns true.
     */
    boolean clearAll();
}

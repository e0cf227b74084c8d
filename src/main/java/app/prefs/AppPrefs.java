package app.prefs;

import com.norsalor.altmessenger.axmpp.iq.Type;
import com.norsalor.altmessenger.enums.DbInfo;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.models.config.AppUpdateConfig;

import app.config2.DomainConfig;
import app.config2.ExternalSharingConfig;
import app.sync.LoginOption;

import java.util.ArrayList;

/**
 * Persisted app state: login, server and sync settings, flags and timestamps. In PreferenceStore,
 * unset numbers read as 0, unset strings as empty and unset flags as false.
 */
public interface AppPrefs {
    void setLastNotificationReceivedAt(long l);

    void setIdpName(String str);

    boolean isNewUser();

    void setNewUser(boolean z);

    DbInfo getDbInfo();

    void setDbInfo(DbInfo dbInfo);

    int getMaxSupportedEnumValue();

    void setSocketPort(int i);

    void setSocketHost(String str);

    void setAuthToken(String str);

    void setFcmToken(String str);

    String getFcmToken();

    void setPassword(String str);

    void setUserPassword(String str);

    void setInputUserPassword(String str);

    void setOkta(boolean z);

    void setOffice365(boolean z);

    void setAppUpdateConfig(AppUpdateConfig appUpdateConfig);

    void setOrgId(int i);

    String getIdpName();

    boolean isLoggedIn();

    void setLoggedIn(boolean z);

    String getAuthToken();

    int getOrgId();

    void setKeycloakActive(boolean z);

    void setLoggedInViaKeycloak(boolean z);

    String getKeycloakUrl();

    void setKeycloakUrl(String str);

    String getGoogleUrl();

    void setGoogleUrl(String str);

    String getFacebookUrl();

    void setFacebookUrl(String str);

    void setRealmId(String str);

    void setRefreshToken(String str);

    String getRefreshToken();

    String getRealmId();

    void setDomainConfig(DomainConfig domainConfig);

    /**
     * Trimmed when non-empty and stored unencrypted; null removes the stored name.
     */
    void setDomainName(String str);

    DomainConfig getDomainConfig();

    boolean isGroupsSynced();

    boolean isLastMessageSynced();

    boolean isAllGroupsSynced();

    void setGroupsSynced(boolean z);

    void setLastMessageSynced(boolean z);

    void setAllGroupsSynced(boolean z);

    boolean isMyTasksSynced();

    boolean isOtherTasksSynced();

    void setMyTasksSynced(boolean z);

    void setOtherTasksSynced(boolean z);

    void setLoginAtTimestamp(long j);

    void setReadStatusLastSyncedForTs(long j);

    void setThreadReadStatusLastSyncedForTs(long j);

    /**
     * Declared as boxed Long, but PreferenceStore never returns null here; an unset value reads as
     * 0.
     */
    Long getReadStatusLastSyncedForTs();

    Long getThreadReadStatusLastSyncedForTs();

    void setMyReadStatusLastSyncedForTs(long j);

    Long getMyReadStatusLastSyncedForTs();

    void setDeliveredStatusLastSyncedForTs(long j);

    Long getDeliveredStatusLastSyncedForTs();

    void setJid(String str);

    void setOrganisationName(String str);

    String getDomainName();

    String getOrganisationName();

    String getPassword();

    String getUserPassword();

    String getInputUserPassword();

    String getUserEmailAddress();

    void setUserEmailAddress(String str);

    void setPrevVerCode(int i);

    boolean isOkta();

    boolean isOffice365();

    String getJid();

    int getConfigAlreadyCalledForVersion();

    void setConfigAlreadyCalledForVersion(int i);

    String getBaseUrl();

    void setBaseUrl(String str);

    void setUserName(String str);

    String getDbEncryptionKey();

    void setDbEncryptionKey(String str);

    /**
     * Defaults to "en" when unset.
     */
    String getLanguageCode();

    void setLanguageCode(String str);

    String getUserName();

    void setClearContacts(boolean z);

    boolean isClearContacts();

    boolean isAllContactFetched();

    void setAllContactFetched(boolean z);

    void setEventNotificationHash(long j);

    void setEventNotificationShowTimestamp(long j);

    void setFlexibleAppUpdateDialogShownAtTs(long j);

    void setLastShowAddDialogType(int i);

    void setMyTasksLastFetchedTs(long j);

    void setOtherTasksLastFetchedTs(long j);

    void setDomainConfigHash(long j);

    void setAppUpdateHash(long j);

    void setAppUpdateDialogShownTs(long j);

    void setUserConfigHash(long j);

    long getMyTasksLastFetchedTs();

    long getOtherTasksLastFetchedTs();

    void setDeltaApiCallTimestamp(long j);

    void setDeltaApiCallCount(int i);

    int getDeltaApiCallCount();

    void setLastPulledBotMessageTimestamp(long j);

    void setMinPassed15(long j);

    void setScheduleConfigHitAtTimestamp(long j);

    long getScheduleConfigHitAtTimestamp();

    Type getLastShowAddDialogType();

    void setZintelligLastSyncedTs(long j);

    void setMuteLastSyncedTs(long j);

    boolean isLdapActivated();

    void setLdapActivated(boolean z);

    void setFcmTokenSavedOnServerTs(long j);

    void setRecentSearchChatHistory(ArrayList<String> arrayList);

    /**
     * Unknown, empty or unreadable stored values map to LoginMethod.DEFAULT.
     */
    LoginMethod getLoginMethod();

    void setLoginMethod(LoginMethod loginMethod);

    void setAndroidId(String str);

    void setDeviceId(String str);

    void setAppUpdateShownForVersion(int i);

    void setEntityId(String str);

    void setSavedLoginButtons(ArrayList<LoginOption> arrayList);

    /**
     * Any exception while loading yields an empty list.
     */
    ArrayList<LoginOption> getSavedLoginButtons();

    void setTimezone(String str);

    void setAutoStartOrBatteryOptimizationVisible(boolean z);

    /**
     * Passes the stored dialog-shown time and this argument to AppUtils.isOlderThanHours. A time
     * that was never stored reads as 0.
     */
    boolean isAppUpdateDialogDue(int i);

    String getAndroidId();

    String getDeviceId();

    int getAppUpdateShownForVersion();

    void clearAppUpdateConfig();

    void setStanzaIdsForPullMessageAfter(ArrayList<String> arrayList);

    /**
     * Returns a new modifiable list, empty when nothing is stored. An id containing the separator
     * reads back split.
     */
    ArrayList<String> getStanzaIdsForPullMessageAfter();

    long getLastPulledBotMessageTimestamp();

    long getFcmTokenSavedOnServerTs();

    ArrayList<String> getRecentSearchChatHistory();

    void setStatusForRememberMeAtLogin(boolean z);

    boolean isStatusForRememberMeAtLogin();

    void setDndDonotAskAgain(boolean z);

    boolean isDndDonotAskAgain();

    /**
     * Checks the stored min_passed_15 time against a fixed 15 minutes.
     */
    boolean isMinIntervalPassed();

    boolean isAutoStartOrBatteryOptimizationVisible();

    String getTimezone();

    void setHrisBaseUrl(String str);

    void setUserConfig(ExternalSharingConfig externalSharingConfig);

    void setUpsertBotWelcomeMessage(boolean z);

    boolean shouldUpsertBotWelcomeMessage();

    long getFlexibleAppUpdateDialogShownAtTs();

    long getEventNotificationShowTimestamp();

    long getDeltaApiCallTimestamp();

    void setDndActive(boolean z);

    boolean isDndActive();

    /**
     * Wipes every stored value and returns true without waiting for the disk write.
     */
    boolean clearAll();
}

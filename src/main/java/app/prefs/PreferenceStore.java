/*
 * Persists app settings in one private SharedPreferences file, encrypting most values before they
 * are written. Typed setters turn booleans into "1"/"0", numbers into decimal text and objects
 * into Gson JSON, then funnel into putString, which encrypts and hex-encodes through encrypt.
 * Getters go through getString, which decrypts via decrypt; getLong, getInt and getBoolean then
 * parse the text back. A few keys bypass this path and are read and written as plain strings: auth
 * token, domain name, jid, user name, stanza ids and search history. Each key must therefore be
 * read through the same path that wrote it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norsalor.altmessenger.enums.DbInfo;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.models.config.AppUpdateConfig;

import app.config2.DomainConfig;
import app.config2.ExternalSharingConfig;
import app.sync.LoginOption;
import app.util.AppUtils;
import app.util.Encryptor;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class PreferenceStore implements AppPrefs{
    private final SharedPreferences prefs;
    private final Gson gson;
    /**
     * Shared by every encrypt and decrypt call on this store; decrypt holds this object's monitor
     * while it works.
     */
    private final Encryptor encryptor;

    public PreferenceStore(Context context) {
        gson = new Gson();
        // The file name and MODE_PRIVATE are fixed, so every instance built from any Context of
        // the app reads and writes the same entries.
        this.prefs =context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        encryptor = new Encryptor();
    }

    @Override
    public String getFacebookUrl() {
        return getString("facebook_url", "");
    }

    @Override
    public void setFacebookUrl(String fbUrl) {
        putString("facebook_url", fbUrl);
    }

    @Override
    public void setGoogleUrl(String googleUrl) {
        putString("google_url", googleUrl);
    }

    @Override
    public String getGoogleUrl() {
        return getString("google_url", "");
    }

    @Override
    public void setKeycloakActive(boolean keycloakActive) {
        putBoolean("keycloak_active", keycloakActive);
    }

    @Override
    public boolean isLdapActivated() {
        return getBoolean("is_ldap_activated", false);
    }

    @Override
    public void setLdapActivated(boolean ldapActivated) {
        putBoolean("is_ldap_activated", ldapActivated);
    }

    @Override
    public void setIdpName(String idpName) {
        putString("idpName", idpName);
    }

    @Override
    public void setLoggedIn(boolean value) {
        putBoolean("logged_in", value);
    }

    @Override
    public void setKeycloakUrl(String keycloakUrl) {
        // The stored key is spelled differently from the method name; getKeycloakUrl reads the
        // same literal, so the two must change together.
        putString("keyclock_url", keycloakUrl);
    }

    @Override
    public void setLoggedInViaKeycloak(boolean value) {
        putBoolean("logged_in_vai_keyclock", value);
    }

    @Override
    public void setRealmId(String id) {
        putString("realm_id", id);
    }

    @Override
    public void setRefreshToken(String value) {
        // getRefreshToken reads this same key literal; renaming one side alone would make stored
        // tokens unreadable.
        putString("referesh_token", value);
    }

    @Override
    public void setDomainConfig(DomainConfig domainConfig) {
        // A null config serializes to the text "null", which getDomainConfig parses back to null.
        putString("domain_config", String.valueOf(new Gson().toJson(domainConfig)));
    }

    @Override
    public void setLoginAtTimestamp(long time) {
        putLong("login_at_ts", time);
    }

    @Override
    public void setReadStatusLastSyncedForTs(long value) {
        // Timestamps go through putLong, so they are stored as encrypted decimal text, not native
        // longs.
        putLong("read_status_last_synced_for_ts", value);
    }

    @Override
    public void setThreadReadStatusLastSyncedForTs(long value) {
        putLong("thread_read_status_last_synced_for_ts", value);
    }

    @Override
    public void setMyReadStatusLastSyncedForTs(long value) {
        putLong("my_read_status_last_synced_for_ts", value);
    }

    @Override
    public void setDeliveredStatusLastSyncedForTs(long value) {
        putLong("delivered_status_last_synced_for_ts", value);
    }

    @Override
    public void setLastMessageSynced(boolean value) {
        putBoolean("last_message_synced", value);
    }

    @Override
    public void setGroupsSynced(boolean value) {
        putBoolean("is_groups_synced", value);
    }

    @Override
    public void setAllGroupsSynced(boolean value) {
        putBoolean("is_all_groups_synced", value);
    }

    @Override
    public void setMyTasksSynced(boolean value) {
        putBoolean("my_tasks_synced", value);
    }

    @Override
    public void setOtherTasksSynced(boolean value) {
        putBoolean("other_tasks_synced", value);
    }

    @Override
    public void setZintelligLastSyncedTs(long value) {
        putLong("zintellig_last_synced_ts", value);
    }

    @Override
    public void setMuteLastSyncedTs(long value) {
        putLong("mute_last_synced_ts", value);
    }

    @Override
    public void setAllContactFetched(boolean value) {
        putBoolean("is_all_contact_fetched", value);
    }

    @Override
    public void setEventNotificationHash(long timestamp) {
        putLong("event_notification_hash", timestamp);
    }

    @Override
    public void setMyTasksLastFetchedTs(long timestamp) {
        putLong("my_tasks_last_fetched_ts", timestamp);
    }

    @Override
    public void setOtherTasksLastFetchedTs(long timestamp) {
        putLong("other_tasks_last_fetched_ts", timestamp);
    }

    @Override
    public void setDomainConfigHash(long domainConfigHash) {
        putLong("domain_config_hash", domainConfigHash);
    }

    @Override
    public void setAppUpdateHash(long appUpdateHash) {
        putLong("app_update_hash", appUpdateHash);
    }

    @Override
    public void setEventNotificationShowTimestamp(long timestamp) {
        putLong("event_notification_show_timstamp", timestamp);
    }

    @Override
    public void setFlexibleAppUpdateDialogShownAtTs(long timestamp) {
        putLong("flexible_app_update_dialog_shown_at_ts", timestamp);
    }

    @Override
    public void setAppUpdateDialogShownTs(long timestamp) {
        putLong("app_update_dialog_shown_ts", timestamp);
    }

    @Override
    public void setUserConfigHash(long userConfigHash) {
        putLong("user_config_hash", userConfigHash);
    }

    @Override
    public void setDeltaApiCallTimestamp(long timestamp) {
        putLong("delta_api_call_timestamp", timestamp);
    }

    @Override
    public void setDeltaApiCallCount(int count) {
        putInt("delta_api_call_count", count);
    }

    @Override
    public void setLastPulledBotMessageTimestamp(long timestamp) {
        putLong("last_pulled_bot_message_timestamp", timestamp);
    }

    @Override
    public void setFcmTokenSavedOnServerTs(long value) {
        putLong("fcm_token_saved_on_server_ts", value);
    }

    @Override
    public Long getMyReadStatusLastSyncedForTs() {
        // The primitive returned by getLong is boxed here, so an unset entry gives 0L, never null.
        return getLong("my_read_status_last_synced_for_ts");
    }

    @Override
    public void setStanzaIdsForPullMessageAfter(ArrayList<String> message) {
        String[] myArray = new String[message.size()];
        myArray = message.toArray(myArray);
        // Written raw, not through putString, so the joined text is stored unencrypted. An element
        // that contains the separator literal would be split apart on read. Example: [a, b] is
        // stored as a, separator, b and read back as [a, b]; an empty list is stored as "".
        prefs.edit().putString("stanza_id_for_pull_message_after", TextUtils.join("‚‗‚", myArray)).apply();
    }

    @Override
    public ArrayList<String> getStanzaIdsForPullMessageAfter() {
        // An unset key yields "", which TextUtils.split turns into an empty array. Copying into a
        // new ArrayList makes the result resizable, which Arrays.asList alone is not.
        String[] mStanzas = TextUtils.split(prefs.getString("stanza_id_for_pull_message_after", ""), "‚‗‚");
        return new ArrayList<>(Arrays.asList(mStanzas));

    }

    @Override
    public void setClearContacts(boolean b) {
        // Same "1"/"0" encoding as putBoolean, so isClearContacts reads it through getBoolean.
        putString("clear_contacts", b?"1":"0");
    }

    @Override
    public void clearAppUpdateConfig() {
        // Overwrites the entry with an encrypted empty string rather than removing the key.
        putString("app_update_config", "");
    }

    @Override
    public void setConfigAlreadyCalledForVersion(int configAlreadyCalledForVersion) {
        putInt("config_already_called_for_version", configAlreadyCalledForVersion);
    }

    @Override
    public void setAndroidId(String androidId) {
        putString("android_id", androidId);
    }

    @Override
    public void setDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }

    @Override
    public void setAppUpdateShownForVersion(int appUpdateShownForVersion) {
        putInt("app_update_shown_for_version", appUpdateShownForVersion);
    }

    @Override
    public void setEntityId(String entityId) {
        putString("entity_id", entityId);
    }

    @Override
    public void setTimezone(String timezone) {
        putString("timezone", timezone);
    }

    @Override
    public void setMinPassed15(long min) {
        putLong("min_passed_15", min);
    }

    @Override
    public void setScheduleConfigHitAtTimestamp(long min) {
        putLong("schedule_config_hit_at_timestamp", min);
    }

    @Override
    public void setLoginMethod(LoginMethod loginMethod) {
        // A null loginMethod throws here. The stored text is what getLoginMethod later matches
        // against its case labels.
        putString("login_method", loginMethod.getValue());
    }

    @Override
    public void setDbInfo(DbInfo dbInfo) {
        // Stores the enum's numeric value as decimal text so getDbInfo can read it back with
        // getInt.
        putString("db_info", String.valueOf(dbInfo.getValue()));
    }

    @Override
    public void setAutoStartOrBatteryOptimizationVisible(boolean isAutoStartOrBatteryOptimizationVisible) {
        putString("is_auto_start_or_battery_optimization_visible", isAutoStartOrBatteryOptimizationVisible?"1":"0");
    }

    @Override
    public void setDbEncryptionKey(String sb) {
        putString("db_encryption_key", sb);
    }

    @Override
    public void setLanguageCode(String languageCode) {
        putString("language_code", languageCode);
    }

    @Override
    public void setDndActive(boolean dndActive) {
        putString("dnd_active", dndActive?"1":"0");
    }

    @Override
    public void setDndDonotAskAgain(boolean dndDonotAskAgain) {
        putString("dnd_donot_ask_again", dndDonotAskAgain?"1":"0");
    }

    @Override
    public void setUpsertBotWelcomeMessage(boolean upsertBotWelcomeMessage) {
        putString("upsert_bot_welcome_message", upsertBotWelcomeMessage?"1":"0");
    }

    private void putLong(String key, long value) {
        // Example: 1700 becomes "1700". A negative value keeps its minus sign here, but getLong
        // later reads it as 0 because isDigitsOnly rejects "-".
        putString(key, String.valueOf(value));
    }

    private void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    private void putBoolean(String key, boolean value) {
        putString(key, value?"1":"0");
    }

    // Values are stored encrypted and hex-encoded.
    private void putString(String key, String value) {
        // Both checks make a null key or value throw NullPointerException before anything is
        // written, so passing null to a setter fails instead of clearing the entry.
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        // apply updates the in-memory map at once and writes to disk asynchronously. If encrypt
        // fails it returns null, and putting null into the editor removes the key, so a later read
        // returns the caller's default.
        prefs.edit().putString(key, encrypt(value)).apply();
    }

    // Returns the default unchanged when nothing was stored, otherwise the decrypted value.
    public String getString(String key, String defaultValueIfNotFound) {
        Objects.requireNonNull(key);
        // Only the raw stored text is compared with the default, so an unset key returns the
        // default without ever going through decrypt.
        String encrypted = prefs.getString(key, defaultValueIfNotFound);
        // Hex from encrypt always has even length, so it can never equal the one-character
        // defaults "0" or "1" that getBoolean passes. decrypt returns null on failure, and that
        // null is passed on to the caller.
        return encrypted.equals(defaultValueIfNotFound) ? defaultValueIfNotFound : decrypt(encrypted);
    }

    public long getLong(String key) {
        String valueStr = getString(key, "");
        // Unset, undecryptable (null) or non-digit text gives 0. A digit string beyond the long
        // range still reaches parseLong and throws NumberFormatException.
        return TextUtils.isEmpty(valueStr) || !TextUtils.isDigitsOnly(valueStr) ? 0L : Long.parseLong(valueStr);
    }

    public boolean getBoolean(String key, boolean defaultValueIfNotFound) {
        // The default is encoded as "1"/"0" so that an unset key passes straight through getString
        // and still reads as that default.
        String valueStr = getString(key, defaultValueIfNotFound?"1":"0");
        // Only the exact text "1" is true. A failed decrypt (null) or any other text reads as
        // false, even when the default was true.
        return valueStr != null && valueStr.equals("1");
    }

    public int getInt(String key) {
        String valueStr = getString(key, "");
        // Same rules as getLong. A value above the int range, such as "3000000000", is all digits
        // and makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(valueStr) || !TextUtils.isDigitsOnly(valueStr) ? 0 : Integer.parseInt(valueStr);
    }

    @Override
    public void setLastShowAddDialogType(int lastShowAddDialogType) {
        putInt("last_show_add_dialog_type",lastShowAddDialogType);
    }

    @Override
    public void setPrevVerCode(int prevVerCode) {
        putInt("prev_ver_code", prevVerCode);
    }

    @Override
    public void setDomainName(String domainName) {
        // Trims only non-null, non-empty names. A null name reaches the editor as null, which
        // removes the key, so getDomainName then returns "".
        if (!TextUtils.isEmpty(domainName)) {
            domainName = domainName.trim();
        }
        // Written raw and unencrypted; getDomainName reads it raw as well.
        prefs.edit().putString("domain_name",domainName).apply();
    }

    @Override
    public void setOrgId(int orgId) {
        putInt("org_id", orgId);
    }

    @Override
    public void setPassword(String password) {
        putString("password", password);
    }

    @Override
    public void setUserPassword(String password) {
        putString("user_password", password);
    }

    @Override
    public void setInputUserPassword(String password) {
        putString("input_user_password", password);
    }

    @Override
    public void setOkta(boolean value) {
        putString("okta",value?"1":"0");
    }

    @Override
    public void setOffice365(boolean value) {
        putString("office_365",value?"1":"0");
    }

    @Override
    public void setOrganisationName(String on) {
        putString("organisation_name", on);
    }

    @Override
    public void setBaseUrl (String baseUrl){
        putString("base_url", baseUrl);
    }

    @Override
    public void setFcmToken(String fcmToken) {
        putString("fcm_token", fcmToken);
    }

    @Override
    public void setSocketPort(int mPort) {
        putInt("socket_port", mPort);
    }

    @Override
    public void setSocketHost(String host) {
        putString("socket_host", host);
    }

    @Override
    public void setAuthToken(String token) {
        // Stored in plain text and read raw by getAuthToken; reading it through getString would
        // try to decrypt plain text.
        prefs.edit().putString("auth_token",token).apply();
    }

    @Override
    public boolean isLoggedIn() {
        return getBoolean("logged_in", false);
    }

    @Override
    public String getAuthToken() {
        return prefs.getString("auth_token", "");
    }

    @Override
    public String getKeycloakUrl() {
        return getString("keyclock_url", "");
    }

    @Override
    public String getRefreshToken() {
        return getString("referesh_token", "");
    }

    @Override
    public String getRealmId() {
        return getString("realm_id","");
    }

    @Override
    public DomainConfig getDomainConfig() {
        String config = getString("domain_config", "");
        // Blank text, including the unset default "", yields null rather than an empty object.
        return AppUtils.isBlank(config) ? null :  gson.fromJson(config,DomainConfig.class);
    }

    @Override
    public boolean isGroupsSynced() {
        return getBoolean("is_groups_synced", false);
    }

    @Override
    public boolean isLastMessageSynced() {
        return getBoolean("last_message_synced", false);
    }

    @Override
    public boolean isAllGroupsSynced() {
        return getBoolean("is_all_groups_synced", false);
    }

    @Override
    public boolean isMyTasksSynced() {
        return getBoolean("my_tasks_synced", false);
    }

    @Override
    public boolean isOtherTasksSynced() {
        return getBoolean("other_tasks_synced", false);
    }

    @Override
    public Long getReadStatusLastSyncedForTs() {
        return getLong("read_status_last_synced_for_ts");
    }

    @Override
    public Long getThreadReadStatusLastSyncedForTs() {
        return getLong("thread_read_status_last_synced_for_ts");
    }

    @Override
    public Long getDeliveredStatusLastSyncedForTs() {
        return getLong("delivered_status_last_synced_for_ts");
    }

    @Override
    public String getDomainName() {
        return prefs.getString("domain_name","");
    }

    @Override
    public int getOrgId() {
        return getInt("org_id");
    }

    @Override
    public String getOrganisationName() {
        return getString("organisation_name", "");
    }

    @Override
    public String getPassword() {
        return getString("password","");
    }

    @Override
    public String getUserPassword() { return getString("user_password",""); }

    @Override
    public String getInputUserPassword() { return getString("input_user_password",""); }

    @Override
    public boolean isOkta() {
        return getBoolean("okta", false);
    }

    @Override
    public boolean isOffice365() {
        return getBoolean("office_365", false);
    }

    @Override
    public String getJid() {
        // Read raw, matching the unencrypted write in setJid.
        return prefs.getString("jid","");
    }

    @Override
    public void setJid(String value) {
        prefs.edit().putString("jid",value).apply();
    }

    @Override
    public int getConfigAlreadyCalledForVersion() {
        return getInt("config_already_called_for_version");
    }

    @Override
    public String getBaseUrl() {
        return getString("base_url", "");
    }

    @Override
    public String getFcmToken() {
        return getString("fcm_token", "");
    }

    @Override
    public String getDbEncryptionKey() { return getString("db_encryption_key", ""); }

    @Override
    public String getUserEmailAddress() {
        return getString("user_email_address", "");
    }

    @Override
    public void setUserEmailAddress(String value) {
        putString("user_email_address", value);
    }

    @Override
    public String getLanguageCode() {
        return getString("language_code", "en");
    }

    @Override
    public int getMaxSupportedEnumValue() {
        return getInt("max_supported_enum_value");
    }

    @Override
    public String getUserName() {
        // Read raw, matching the unencrypted write in setUserName.
        return prefs.getString("user_name", "");
    }

    @Override
    public void setUserName(String value) {
        prefs.edit().putString("user_name",value).apply();
    }

    @Override
    public boolean isClearContacts() {
        return getBoolean("clear_contacts", false);
    }

    @Override
    public boolean isNewUser() {
        return getBoolean("is_new_user", false);
    }

    @Override
    public void setNewUser(boolean value) {
        putBoolean("is_new_user", value);
    }

    @Override
    public boolean isAllContactFetched() {
        return getBoolean("is_all_contact_fetched", false);
    }

    @Override
    public boolean isDndActive() {
        return getBoolean("dnd_active", false);
    }

    @Override
    public DbInfo getDbInfo() {
        // An unset entry reads as 0, and that 0 is passed to DbInfo.getEnum.
        return DbInfo.getEnum(getInt("db_info"));
    }

    @Override
    public LoginMethod getLoginMethod() {
        String value = getString("login_method", "");
        // getString returns null when decryption fails; switching on a null String would throw, so
        // it becomes "" and falls to DEFAULT.
        if (value == null) {
            value = "";
        }
        switch (value) {
            case "KeyClock":
                return LoginMethod.KEY_CLOCK;
            case "SAML":
                return LoginMethod.SAML;
            case "OKTA":
                return LoginMethod.OKTA;
            default:
                return LoginMethod.DEFAULT;
        }
    }

    @Override
    public boolean isAppUpdateDialogDue(int due) {
        // An unset timestamp reads as 0 and is passed, with due as the hour count, to
        // AppUtils.isOlderThanHours.
        return AppUtils.isOlderThanHours(getLong("app_update_dialog_shown_ts"), due);
    }

    @Override
    public String getAndroidId() {
        return getString("android_id", "");
    }

    @Override
    public String getDeviceId() {
        return getString("device_id", "");
    }

    @Override
    public int getAppUpdateShownForVersion() {
        return getInt("app_update_shown_for_version");
    }



    @Override
    public String getIdpName() {
        return getString("idpName","");
    }

    @Override
    public long getLastPulledBotMessageTimestamp() {
        return getLong("last_pulled_bot_message_timestamp");
    }

    @Override
    public long getFcmTokenSavedOnServerTs() {
        return getLong("fcm_token_saved_on_server_ts");
    }

    @Override
    public ArrayList<String> getRecentSearchChatHistory() {
        // Stored raw like the stanza ids; an unset key gives an empty, resizable list.
        String[] mHistories = TextUtils.split(prefs.getString("recent_search_chat_history", ""), "‚‗‚");
        return new ArrayList<>(Arrays.asList(mHistories));
    }

    @Override
    public void setRecentSearchChatHistory(ArrayList<String> histories) {
        String[] historyArray = histories.toArray(new String[0]);
        // Written unencrypted with the same separator literal that getRecentSearchChatHistory
        // splits on.
        prefs.edit().putString("recent_search_chat_history", TextUtils.join("‚‗‚", historyArray)).apply();
    }

    @Override
    public boolean isStatusForRememberMeAtLogin() {
        return getBoolean("status_for_remember_me_at_login", false);
    }

    @Override
    public void setStatusForRememberMeAtLogin(boolean value) {
        putBoolean("status_for_remember_me_at_login", value);
    }

    @Override
    public boolean isDndDonotAskAgain() {
        return getBoolean("dnd_donot_ask_again", false);
    }

    @Override
    public boolean isMinIntervalPassed() {
        return AppUtils.isOlderThanMinutes(getLong("min_passed_15"), 15);
    }

    @Override
    public boolean isAutoStartOrBatteryOptimizationVisible() {
        return getBoolean("is_auto_start_or_battery_optimization_visible", false);
    }

    @Override
    public long getScheduleConfigHitAtTimestamp() {
        return getLong("schedule_config_hit_at_timestamp");
    }

    @Override
    public String getTimezone() {
        return getString("timezone", "");
    }

    @Override
    public void setHrisBaseUrl(String hrisBaseUrl) {
        putString("hris_base_url", hrisBaseUrl);
    }

    @Override
    public com.norsalor.altmessenger.axmpp.iq.Type getLastShowAddDialogType() {
        // An unset value reads as 0, and that 0 goes to Type.getEnum.
        return com.norsalor.altmessenger.axmpp.iq.Type.getEnum(getInt("last_show_add_dialog_type"));
    }

    @Override
    public void setAppUpdateConfig(AppUpdateConfig appUpdateConfig) {
        // clearAppUpdateConfig later overwrites this same key with an encrypted empty string.
        putString("app_update_config", String.valueOf(new Gson().toJson(appUpdateConfig)));
    }

    @Override
    public boolean shouldUpsertBotWelcomeMessage() {
        return getBoolean("upsert_bot_welcome_message", false);
    }

    @Override
    public boolean clearAll() {
        // Removes every key, raw and encrypted alike. apply is asynchronous and reports no
        // failure, so the result is always true.
        prefs.edit().clear().apply();
        return true;
    }

    @Override
    public long getEventNotificationShowTimestamp() {
        return getLong("event_notification_show_timstamp");
    }

    @Override
    public void setLastNotificationReceivedAt(long time) {
        putLong("last_notification_rec_At", time);
    }

    @Override
    public long getFlexibleAppUpdateDialogShownAtTs() {
        return getLong("flexible_app_update_dialog_shown_at_ts");
    }

    @Override
    public long getMyTasksLastFetchedTs() {
        return getLong("my_tasks_last_fetched_ts");
    }

    @Override
    public long getOtherTasksLastFetchedTs() {
        return getLong("other_tasks_last_fetched_ts");
    }

    @Override
    public long getDeltaApiCallTimestamp() {
        return getLong("delta_api_call_timestamp");
    }

    @Override
    public int getDeltaApiCallCount() {
        return getInt("delta_api_call_count");
    }

    @Override
    public void setSavedLoginButtons(ArrayList<LoginOption> loginMethods) {
        String json = new Gson().toJson(loginMethods);
        // Stored encrypted through putString; a null list serializes to "null" and reads back as
        // an empty list.
        putString("saved_login_buttons",json);
    }

    @Override
    public ArrayList<LoginOption> getSavedLoginButtons() {
        try {
            String getSavedLoginButtons = getString("saved_login_buttons", "");
            // The TypeToken keeps the generic element type, so Gson builds LoginOption objects
            // rather than generic maps.
            Type droppedLazyListType = new com.google.gson.reflect.TypeToken<ArrayList<LoginOption>>() {
            }.getType();
            // For "" or null text Gson returns null rather than throwing, which the next line
            // replaces with an empty list.
            ArrayList<LoginOption> savedLoginButtons = (ArrayList<LoginOption>) new Gson().fromJson(getSavedLoginButtons, droppedLazyListType);
            return savedLoginButtons != null ? savedLoginButtons : new ArrayList<LoginOption>();
        } catch (Exception e) {
            // Malformed JSON or any other exception also yields an empty list, so callers never
            // receive null.
            return  new ArrayList<LoginOption>();
        }

    }

    @Override
    public void setUserConfig(ExternalSharingConfig externalSharingConfig) {
        putString("user_config", String.valueOf(new Gson().toJson(externalSharingConfig)));
    }

    // Encrypts the value and encodes the resulting bytes as hex; null on failure.
    private String encrypt(String strToEncrypt) {
        try {
            byte[] bytesEncoded = encryptor.encryptToBytes(strToEncrypt);

            // Each byte becomes two characters, so the output length is always twice the byte
            // count.
            char[] hexChars = new char[bytesEncoded.length * 2];

            for ( int j = 0; j < bytesEncoded.length; j++ )
            {
                // Masking with 0xFF turns a negative byte into its unsigned value. For example, -1
                // becomes 255, whose nibbles 15 and 15 each index Encryptor.HEX_CHARS, high nibble
                // first.
                int v = bytesEncoded[j] & 0xFF;
                hexChars[j * 2] = Encryptor.HEX_CHARS[v >>> 4];
                hexChars[j * 2 + 1] = Encryptor.HEX_CHARS[v & 0x0F];
            }

            return new String(hexChars);
        } catch (Exception e) {
            // Any failure is logged and null is returned; putString then hands that null to the
            // editor, which removes the key.
            e.printStackTrace();
        }
        return null;
    }

    private String decrypt(String strToDecrypt) {
        // Decryption runs while holding encryptor's monitor, so concurrent reads on the same store
        // decrypt one at a time.
        synchronized (encryptor) {
            try {
                byte[] bytes = encryptor.decryptToBytes(strToDecrypt);
                // Bytes are turned into text with the platform default charset. Any exception
                // leads to null, which getString returns to its caller.
                return new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

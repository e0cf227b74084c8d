/*
 * Gson model for a reply whose code is checked against "EC200" and whose other keys are mostly
 * Long values plus two nullable strings. Every constructor parameter has a default, so Kotlin also
 * emits a no-argument constructor, and keys missing from the JSON keep those defaults. Callers
 * read most values through getters, and several Long values can be replaced through setters.
 * Equality and hashing cover all eleven fields.
 */
package app.config.lite

import com.google.gson.annotations.SerializedName

/**
 * When server_time is absent, the value is the device clock at construction. Two objects parsed at
 * different moments from identical JSON therefore differ under equals.
 */
class ConfigLiteRes(

    @SerializedName("code")
    private var code: String = "",

    @SerializedName("server_time")
    private var serverTime: Long = System.currentTimeMillis(),

    @SerializedName("gdpr_url")
    private var gdprUrl: String? = null,

    @SerializedName("xmpp_config")
    private var xmppConfig: Long = 0L,

    @SerializedName("domain_config")
    private var domainConfig: Long = 0L,

    @SerializedName("update")
    private var update: Long = 0L,

    @SerializedName("mute")
    private var mute: Long = 0L,

    @SerializedName("zippi_intelligence")
    private var zippiIntelligence: Long = 0L,

    @SerializedName("event_notification")
    private var eventNotification: Long = 0L,

    @SerializedName("cert_md5")
    private var certMd5: String? = null,

    @SerializedName("user_config")
    private var userConfig: Long = 0L,
) {

    /**
     * Exact, case-sensitive match, so "ec200" or "EC200 " with a trailing space returns false. The
     * default empty code also returns false.
     */
    fun isEc200(): Boolean {
        return code == "EC200"
    }

    fun getUpdate(): Long {
        return update
    }

    /**
     * hashCode reads these setter-backed fields. Changing one after the object is placed in a
     * hash-based collection leaves it filed under its old hash.
     */
    fun setUpdate(update: Long) {
        this.update = update
    }

    fun getDomainConfig(): Long {
        return domainConfig
    }

    fun setDomainConfig(domainConfig: Long) {
        this.domainConfig = domainConfig
    }

    fun getEventNotification(): Long {
        return eventNotification
    }

    fun setEventNotification(eventNotification: Long) {
        this.eventNotification = eventNotification
    }

    fun getMute(): Long {
        return mute
    }

    fun setMute(mute: Long) {
        this.mute = mute
    }

    fun getServerTime(): Long {
        return serverTime
    }

    fun setServerTime(serverTime: Long) {
        this.serverTime = serverTime
    }

    fun getZippiIntelligence(): Long {
        return zippiIntelligence
    }

    fun setZippiIntelligence(zippiIntelligence: Long) {
        this.zippiIntelligence = zippiIntelligence
    }

    fun getCertMd5(): String? {
        return certMd5
    }

    fun getUserConfig(): Long {
        return userConfig
    }

    /**
     * Nullable strings compare with Kotlin ==, so two null gdprUrl or certMd5 values count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigLiteRes) return false

        return code == other.code &&
                serverTime == other.serverTime &&
                gdprUrl == other.gdprUrl &&
                xmppConfig == other.xmppConfig &&
                domainConfig == other.domainConfig &&
                update == other.update &&
                mute == other.mute &&
                zippiIntelligence == other.zippiIntelligence &&
                eventNotification == other.eventNotification &&
                certMd5 == other.certMd5 &&
                userConfig == other.userConfig
    }

    /**
     * Null strings contribute 0. Long fields use Long.hashCode, which folds the high and low 32
     * bits together.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + serverTime.hashCode()
        result = 31 * result + (gdprUrl?.hashCode() ?: 0)
        result = 31 * result + xmppConfig.hashCode()
        result = 31 * result + domainConfig.hashCode()
        result = 31 * result + update.hashCode()
        result = 31 * result + mute.hashCode()
        result = 31 * result + zippiIntelligence.hashCode()
        result = 31 * result + eventNotification.hashCode()
        result = 31 * result + (certMd5?.hashCode() ?: 0)
        result = 31 * result + userConfig.hashCode()
        return result
    }

    /**
     * Labels differ from the JSON keys and property names: update prints as appUpdateDialogHash,
     * zippiIntelligence as telvaRixHash, and certMd5 as certKey. Log searches must use these
     * labels.
     */
    override fun toString(): String {
        return "ConfigLiteRes(code=${code}, serverTimestamp=${serverTime}, " +
                "gdprUrl=${gdprUrl}, xmppConfigHash=$xmppConfig, domainConfigHash=$domainConfig, " +
                "appUpdateDialogHash=$update, muteHash=$mute, " +
                "telvaRixHash=$zippiIntelligence, eventNotificationHash=$eventNotification, " +
                "certKey=${certMd5}, userConfigHash=$userConfig)"
    }

}

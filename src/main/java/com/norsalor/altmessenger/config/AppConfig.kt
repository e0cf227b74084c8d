package com.norsalor.altmessenger.config

import app.config.UserConfigManager
import app.prefs.PreferenceStore
import app.util.AppUtils
import com.norsalor.altmessenger.application.ApplicationLoader

/**
 * Draravo (bot) settings read from the stored login and domain config.
 */
object AppConfig {
    // The bot speaks from the domain's own jid.
    val draravoJid: String
        get() = AppUtils.toOwnerJid(UserConfigManager.domainName)

    // A missing bot name is shown as "Draravo".
    val draravoName: String
        get() = PreferenceStore(ApplicationLoader.appContext).domainConfig?.botName ?: "Draravo"

    val companyUrl: String?
        get() = UserConfigManager.domainName

    // UserConfigManager keeps the domain's botVoiceEnabled under typingIndicatorEnabled.
    val isDraravoVoiceEnabled: Boolean
        get() = UserConfigManager.typingIndicatorEnabled
}

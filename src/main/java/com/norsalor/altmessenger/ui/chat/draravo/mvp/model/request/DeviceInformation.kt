package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

/**
 * make and model default to the running device's manufacturer and model name.
 */
data class DeviceInformation(var buildVersion: String,var versionName: String,var make: String? = android.os.Build.MANUFACTURER, var model: String? = android.os.Build.MODEL)

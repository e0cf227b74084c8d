/*
 * Describes an app-update prompt: the target versionCode, which dialog to show, its optional title
 * and message, and how many hours apart to show it. DialogType maps stored integers to a dialog
 * kind. equals, hashCode and toString cover all five fields.
 */
package com.norsalor.altmessenger.models.config

import java.util.Objects

class AppUpdateConfig(
    var versionCode: String = "",
    @JvmField var dialogType: DialogType = DialogType.NONE,
    @JvmField var title: String? = null,
    @JvmField var message: String? = null,
    @JvmField var dialogIntervalInHours: Int = 0
) {

    enum class DialogType(val value: Int) {

        NONE(0), PASSIVE(1), FORCE(2), ONLY_MESSAGE(3);

        companion object Companion {

            @JvmStatic
            fun getEnum(value: Int): DialogType =

                when (value) {
                    PASSIVE.value -> PASSIVE
                    FORCE.value -> FORCE
                    ONLY_MESSAGE.value -> ONLY_MESSAGE
                    else -> NONE
                }
        }
    }

    override fun equals(obj: Any?): Boolean {
        if (obj === this) return true
        if (obj !is AppUpdateConfig) {
            return false
        }
        val appUpdateConfig: AppUpdateConfig = obj
        // Compares all five fields null-safely, and the interval is boxed for Objects.equals.
        return ((((Objects.equals(
            versionCode,
            appUpdateConfig.versionCode
        ) && Objects.equals(
            dialogType,
            appUpdateConfig.dialogType
        )) && Objects.equals(
            title,
            appUpdateConfig.title
        )) && Objects.equals(
            message,
            appUpdateConfig.message
        )) && Objects.equals(
            dialogIntervalInHours,
            Integer.valueOf(appUpdateConfig.dialogIntervalInHours)
        ))
    }


    /**
     * versionCode and dialogType are non-null, so only title and message need a zero fallback.
     */
    override fun hashCode(): Int =
        ((((versionCode.hashCode() * 31 + dialogType.hashCode()) * 31 + (title?.hashCode()
            ?: 0)) * 31 + (message?.hashCode()
            ?: 0)) * 31 + dialogIntervalInHours)


    override fun toString(): String {
        return ((((("AppUpdateConfig(versionCode=" + versionCode) + ", dialogType=" + dialogType) + ", title=" + title) + ", message=" + message) + ", dialogIntervalInHours=" + dialogIntervalInHours) + ")"
    }

}

/*
 * Gson response that holds mute and unmute data separately for individual and group chats.
 * getMuteEntries flattens both into (address, Long) pairs.
 */
package app.model

import app.config.UserConfigManager
import com.google.gson.annotations.SerializedName

data class ResGetMute(
    @SerializedName("individual") val individual: IndividualGroup? = null,
    @SerializedName("group") val group: IndividualGroup? = null,
) {
    /**
     * muteMap keys are ids mapped to Long values, and unmuteList holds ids; either may be absent
     * and is then null.
     */
    data class IndividualGroup(
        @SerializedName("mute") val muteMap: Map<String, Long>? = null,
        @SerializedName("unmute") val unmuteList: ArrayList<String>? = null,
    )

    fun getMuteEntries(): ArrayList<Pair<String, Long>> {
        val entries = arrayListOf<Pair<String, Long>>()
        /**
         * Every entry from an unmute list carries this 0 as its value.
         */
        val unmuted = 0L
        individual?.let {
            it.muteMap?.let { muteMap ->
                if (muteMap.isNotEmpty()) {
                    muteMap.toList()
                        .forEach { entry ->
                            entries.add(
                                Pair("${entry.first}@${UserConfigManager.domain}", entry.second)
                            )
                        }
                }
            }
            it.unmuteList?.let { unmuteList ->
                if (unmuteList.isNotEmpty()) {
                    unmuteList
                        .forEach { entry ->
                            entries.add(Pair("$entry@${UserConfigManager.domain}", unmuted)
                            )
                        }
                }
            }
        }
        group?.let {
            it.muteMap?.let { muteMap ->
                if (muteMap.isNotEmpty()) {
                    muteMap.toList()
                        .forEach { entry ->
                            entries.add(
                                Pair(
                                    "${entry.first}@conference.${UserConfigManager.domain}",
                                    entry.second
                                )
                            )
                        }
                }
            }
            it.unmuteList?.let { unmuteList ->
                if (unmuteList.isNotEmpty()) {
                    unmuteList
                        .forEach { entry ->
                            entries.add(Pair("$entry@conference.${UserConfigManager.domain}", unmuted))
                        }
                }
            }
        }
        return entries
    }
}

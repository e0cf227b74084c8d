/*
 * Adds a nested replay data subtype and one extra string to the replay-data request, whose reply
 * defaults to true.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

class DraravoRequestCricket(langCode: String) : DraravoRequestWithReplayData(langCode) {
    /**
     * Fits the inherited replayData field, which is typed as ReplayData.
     */
    class DraravoCricketReplayData : ReplayData() {
        var isRefresh: Boolean = false
        var messageId: String? = null
    }

    var versatileVariable: String? = null
}

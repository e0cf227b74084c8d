/*
 * Adapts the CalculatedHash constructor to a BiFunction, so that a hash response and local
 * GroupInfo can be combined in an Rx zip.
 */
package app.messagesync

import app.api.model.ResGetGroupHash
import com.norsalor.altmessenger.data.entity.GroupInfo
import io.reactivex.functions.BiFunction

internal object HashCalculator : BiFunction<ResGetGroupHash, GroupInfo, CalculatedHash> {
    override fun apply(resGetGroupHash: ResGetGroupHash,
            groupInfo: GroupInfo): CalculatedHash {
        return CalculatedHash(resGetGroupHash, groupInfo)
    }
}

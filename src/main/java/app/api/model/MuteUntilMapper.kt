/*
 * A stateless singleton that turns a loaded ContactDetail into its muteUntilTs value, for use in
 * an RxJava map step.
 */
package app.api.model

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

/**
 * The contact's mute-until time.
 */
object MuteUntilMapper : Function<ContactDetail, Long> {

    /**
     * The value is read as stored, with no conversion or check against the current time.
     */
    override fun apply(contactDetail: ContactDetail): Long {
        return contactDetail.muteUntilTs
    }
}

package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

/**
 * maps a contact to its mute flag
 */
object MuteFilter : Function<Any, Any> {
    override fun apply(o: Any): Any {
        // The input must be a ContactDetail. The result is its mute flag.
        return (o as ContactDetail).isMute()
    }
}

/*
 * Turns the IqResponse from StanzaRequestCallable into a Boolean that is true only when the
 * request succeeded and the returned DndSetIq reports active. Only in that case does it store the
 * selected flag, copy it into UserConfigManager and possibly delete the FCM instance id.
 */
package settings.language

import io.reactivex.functions.Function
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.xmpp.iq.DndSetIq
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

class LanguageResponseMapper(private val presenter: LanguagePresenter, private val selected: Boolean) : Function<Any, Boolean>
{
    @Throws(IOException::class)
    override fun apply(raw: Any): Boolean
    {
        val response = raw as ConnectionManager.IqResponse<*>
        if (response.successfullyExecuted)
        {
            // A successful reply whose active is false falls through to false without changing any
            // stored state.
            val result = response.result as DndSetIq?
            if (result?.active!!)
            {
                // change DND status
                presenter.dataManager!!.setDndActive(selected)
                // The value is read back from dataManager instead of being taken straight from
                // selected.
                UserConfigManager.notificationsEnabled = presenter.dataManager!!.isDndActive

                // delete the FCM instance id while the flag is off
                if (!UserConfigManager.notificationsEnabled)
                    FirebaseInstanceId.getInstance().deleteInstanceId()

                return true
            }
        }

        return false
    }

}

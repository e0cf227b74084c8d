/*
 * Maps a selected radio position to an action id from the activity's actions list and passes it to
 * the presenter with the entity type given at construction.
 */
package app.chat.draravo.listeners

import app.ui.radiobutton.RadioSelectListener

class ActionSelectListener(private val notifSwitchTouchListener: NotifSwitchTouchListener,
                           private val entityType: Int) : RadioSelectListener {

    override fun onSelected(position: Int) {
        val actionId = notifSwitchTouchListener.activity.actionsList[position].id
        notifSwitchTouchListener.activity.presenter.updateNotificationPreference(entityType, actionId)
    }
}

/*
 * Callbacks for switch changes in the notification manager and for applying chosen settings.
 */
package app.chat.draravo.listeners

interface NotifToggleListener {
    fun onSwitchToggled(isActive : Int, categoryId: Int, itemPos: Int)
    fun setNotifSettings(isActive : Int, duration : Int, categoryId: Int, subCategoryId: Int, itemId : Int)
}

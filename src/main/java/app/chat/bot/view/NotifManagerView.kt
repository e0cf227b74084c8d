/*
 * Declares the callbacks a notification manager screen receives. They deliver the loaded settings
 * and the enabled switch, and report category selection by primary and secondary position, flagged
 * as initial load or not. They also signal the end of editing and a toast message.
 */
package app.chat.bot.view

import app.search.BaseView
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoNotifMngrCategory
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoNotifMngr

interface NotifManagerView : BaseView {
    fun showNotifManager(notifSettings: ResponseDraravoNotifMngr)
    fun setNotifEnabled(enabled:Boolean)
    fun showNotifSettings(isInitialLoad:Boolean, selectedPosition:Int, categoryList: DraravoNotifMngrCategory?, secondarySelectedPosition:Int)
    fun finishNotifEdit()
    fun updateNotifCategory(isInitialLoad:Boolean,newSelectedPosition:Int, oldSelectedPosition:Int, oldSelectedSecondaryPos:Int, newCategory: DraravoNotifMngrCategory?, newSecCatPosition:Int)
    fun showToast2(error:String)
}

/*
 * Loads the user's notification preferences, shows them in a vertical list under a master switch,
 * and sends each change back through the presenter. setupSession reads the presenter that
 * onSessionReady builds, so the presenter must be set first or the lateinit access throws. A
 * toggle goes through onSwitchToggled to the presenter. The presenter's callbacks then either put
 * the server's category in place or flip the local status back, and redraw just that row.
 */
package com.norsalor.altmessenger.ui.chat.draravo

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqDraravoNotifMngr
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqUpdateDraravoNotifMngrPref
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoNotifMngrAction
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoNotifMngrCategory
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoNotifMngr

import app.chat.draravo.listeners.NotifSwitchTouchListener
import app.chat.draravo.listeners.NotifToggleListener
import app.draravo.adapter.listener.DraravoNotifMngrAdapter
import app.bot.presenter.CategoryUpdateCallback
import app.bot.presenter.DraravoNotifMngrPresenter
import app.bot.presenter.NotifMngrFetchCallback
import app.chat.bot.view.NotifManagerView
import app.ui.radiobutton.RadioButtonBottomSheet
import app.ui.radiobutton.RadioSelectListener
import app.util.AppUtils
import app.util.Logger

import kotlinx.android.synthetic.main.activity_draravo_notif_mngr.*

class DraravoNotifMngrActivity(): BaseActivity(), NotifManagerView, NotifToggleListener {
    companion object {
        private val TAG = DraravoNotifMngrActivity::class.java.simpleName
    }
    lateinit var presenter: DraravoNotifMngrPresenter
    // Set only in showNotifManager when categories is non-empty; the update callbacks read it, so
    // they must not run before a successful load.
    lateinit var adapter: DraravoNotifMngrAdapter
    // Set only when the response has actions; the duration sheet indexes into it, and reading it
    // earlier throws.
    lateinit var actionsList: ArrayList<DraravoNotifMngrAction>
    lateinit var actionsLabelList: ArrayList<String>

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        setToolbarTitle(resources.getString(R.string.manage_notifications))
        super.showHomeAsUp()
        // userId and orgId are kept on the presenter because this fetch and later updates read
        // them from there.
        presenter.userId = AppUtils.getUsername(presenter.dataManagerObj.jid)
        presenter.orgId = presenter.dataManagerObj.orgId.toString()
        // Hidden again by showNotifManager or finishNotifEdit.
        presenter.view.showProgress()
        presenter.subscribeAsync(
                presenter.dataManagerObj.apiService.getDraravoNotificationPreferences(
                        ReqDraravoNotifMngr(
                                userId = presenter.userId,
                                orgId = presenter.orgId)
                ),
                NotifMngrFetchCallback(presenter,presenter)
        )
    }

    // preferences and dataManagerObj both receive component.settings.
    override fun onSessionReady() {
        val component = appComponent!!
        appData = component.settings
        presenter = DraravoNotifMngrPresenter(component.context)
        presenter.view = this
        presenter.preferences = component.settings
        presenter.dataManagerObj = component.settings
    }

    // Labels are passed in actionsList order, so the index the sheet reports maps straight back to
    // an entry of actionsList.
    fun createDurationSheet(): RadioButtonBottomSheet {
        val bottomSheet = RadioButtonBottomSheet()
        val bundle = Bundle()
        bundle.putStringArrayList("labels_list",actionsLabelList)
        bundle.putString("action_label", "Select duration")
        bundle.putBoolean("disable_button", true)
        bottomSheet.arguments = bundle
        return bottomSheet
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_draravo_notif_mngr
    }

    // On failure the category status is flipped back: a positive status such as 2 becomes 0, and 0
    // or a negative becomes 1. On success a non-null category replaces the old one and keeps its
    // expanded flag, so the row does not collapse. A null category changes nothing, but the row is
    // still redrawn.
    override fun showNotifSettings(
        shouldUpdateUI: Boolean,
        categoryPositionInAdapter: Int,
        responseCategory: DraravoNotifMngrCategory?,
        newStatus: Int
    ) {
        val adp = adapter
        val categoryOld = adp.categoryList[categoryPositionInAdapter]
        if (shouldUpdateUI) {
            if (responseCategory != null) {
                Logger.debug(TAG,"updatedCategory is not null")
                switchDraravoNotifMngr.isChecked = newStatus > 0
                responseCategory.expanded = categoryOld.expanded
                adp.categoryList[categoryPositionInAdapter] = responseCategory
            }
        } else {
            if(categoryOld.status > 0)
                categoryOld.status = 0
            else
                categoryOld.status = 1
        }
        // Redraws only the one affected row.
        adp.notifyItemRangeChanged(categoryPositionInAdapter,1)
    }

    // sectionPos, status and categoryPos go to the callback, so it can find the row again when the
    // reply arrives.
    override fun setNotifSettings(
        sectionId: Int,
        categoryId: Int,
        status: Int,
        sectionPos: Int,
        categoryPos: Int
    ) {
        presenter.view.showProgress()
        presenter.subscribeAsync(
                presenter.dataManagerObj.updateDraravoNotificationPreference(
                        ReqUpdateDraravoNotifMngrPref(
                                presenter.userId,
                                null,
                                status,
                                sectionId,
                                null
                        )
                ),
                CategoryUpdateCallback(presenter,sectionPos, status, categoryPos, presenter)
        )
    }

    // Flips the switch rather than setting it to true; false leaves it as it is.
    override fun setNotifEnabled(shouldEnable: Boolean) {
        if(shouldEnable) {
            switchDraravoNotifMngr.isChecked = !switchDraravoNotifMngr.isChecked
        }
    }

    // A positive sectionId updates at once with no action code. Zero or a negative asks for a
    // duration first, and dismissing the sheet without choosing sends nothing.
    override fun onSwitchToggled(sectionId: Int, categoryId: Int, newStatus: Int) {
        if(sectionId > 0) {
            presenter.updateCategoryPreference(sectionId, categoryId, newStatus, null)
        } else {
            val bottomSheet = createDurationSheet()
            bottomSheet.listener = object : RadioSelectListener {
                override fun onSelected(itemCode: Int) {
                    // itemCode is an index into actionsList, which works because the sheet was
                    // built from actionsLabelList in the same order.
                    val actionCode = actionsList[itemCode].id
                    presenter.updateCategoryPreference(
                            sectionPosition = sectionId,
                            categoryPosition = categoryId,
                            status = newStatus,
                            textMessageOnResult = actionCode
                    )
                }
            }
            Logger.debug(TAG, "showBottomSheet")
            bottomSheet.show(supportFragmentManager, bottomSheet.tag)
        }
    }

    // Works like showNotifSettings, but on failure it reverts one item inside the category. That
    // item is found at itemAdapterPosition, and items must be non-null there or the !! throws.
    override fun updateNotifCategory(
        shouldUpdateUI: Boolean,
        categoryPositionInAdapter: Int,
        sectionPos: Int,
        itemAdapterPosition: Int,
        updatedCategory: DraravoNotifMngrCategory?,
        newStatus: Int
    ) {
        val adp = adapter
        val category = adp.categoryList[categoryPositionInAdapter]
        if (!shouldUpdateUI) {
            // Revert the item's toggled status
            val item = category.items!![itemAdapterPosition]
            if(item.status > 0)
                item.status = 0
            else
                item.status = 1
        } else {
            if (updatedCategory != null) {
                switchDraravoNotifMngr.isChecked = newStatus > 0
                // Carries the expanded state over so the replaced row keeps its open or closed
                // look.
                updatedCategory.expanded = category.expanded
                adp.categoryList[categoryPositionInAdapter] = updatedCategory
            }
        }
        adp.notifyItemRangeChanged(categoryPositionInAdapter,1)
    }

    override fun showToast2(error: String) {
        showToast(error)
    }

    override fun finishNotifEdit() {
        hideProgress()
        finish()
    }

    // The master switch follows notificationStatus > 0. If categories or actions is null, the
    // screen closes. An empty categories list calls finish but does not return, so the actions are
    // still processed.
    override fun showNotifManager(response: ResponseDraravoNotifMngr) {
        hideProgress()
        switchDraravoNotifMngr.isChecked = response.notificationStatus > 0
        if(response.categories != null && response.actions != null) {
            if(response.categories!!.isNotEmpty()) {
                adapter = DraravoNotifMngrAdapter(
                        this@DraravoNotifMngrActivity,
                        response.categories!!,
                        this@DraravoNotifMngrActivity)
                rvDraravoNFM.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                rvDraravoNFM.adapter = adapter
            } else {
                Logger.error(TAG, "categories list is empty")
                hideProgress()
                finish()
            }
            if(response.actions!!.isNotEmpty()) {
                actionsList = response.actions!!
                actionsLabelList = ArrayList()
                for(action in actionsList) {
                    // A null label shows as "--", so every action still gets exactly one label and
                    // the indexes stay aligned.
                    val title = if(action.label == null) "--" else action.label!!
                    actionsLabelList.add(title)
                    if(action.label != null && action.label!!.toLowerCase().contains("always")) {
                        action.id
                    }
                }
            } else {
                Logger.error(TAG, "actions list is empty")
                hideProgress()
                finish()
            }
        } else {
            Logger.error(TAG,"initWithResponse: Null ha sab \uD83D\uDE35\uD83D\uDE35")
            hideProgress()
            finish()
        }
        // Attached on every path, including the ones that have already called finish.
        switchDraravoNotifMngr.setOnTouchListener(NotifSwitchTouchListener(this))
    }
}

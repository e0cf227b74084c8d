package app.chat.history

import app.chat.query.MessageActionsRepository
import app.chat.query.ResultObserver
import app.connection.ConnectionManager
import app.dialog.DeleteChatDialog
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.helper.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChatDeleteCallback(val fragment: ChatHistoryFragment) :
    DeleteChatDialog.DeleteChatListener {
    override fun onConfirm() {
        AppUtils.dismissDialog(fragment.confirmDialog)
        val deletableChats = ArrayList<ChatHistory>()
        if (fragment.chatHistoryAdapter!!.getSelectedCount() > 0) {
            val indexList = fragment.chatHistoryAdapter!!.getSelectedPositions()
            for (index in indexList) {
                val chatHistory = fragment.chatHistoryList[index]
                deletableChats.add(chatHistory)
            }
        }
        if (deletableChats.size > 0) {
            val presenter = fragment.presenter!!
            if (deletableChats.isEmpty()) {
                presenter.view.hideLoading()
            } else {
                val requester: MessageActionsRepository? = presenter.chatHistoryLoader
                if (requester != null) {
                    val connectionManager: ConnectionManager = ApplicationLoader.connectionManager
                    val listener = DeleteChatListener(presenter)
                    if (!NetworkUtil.isConnected()) {
                        listener.showError(requester.context.getString(R.string.no_internet_connection))
                    } else if (connectionManager.isDisconnected()) {
                        listener.showError(requester.context.getString(R.string.not_connected_to_server))
                    } else {
                        val oneToOneJids = ArrayList<String>()
                        val groupJids = ArrayList<String>()
                        // Comma separated "jid:stanzaId" pairs
                        val jidStanzaIdMapSb = StringBuilder()
                        val size = deletableChats.size
                        for (i in 0 until size) {
                            val chatHistory = deletableChats[i]
                            val jid = chatHistory.jid
                            jidStanzaIdMapSb.append(jid)
                            jidStanzaIdMapSb.append(":")
                            jidStanzaIdMapSb.append(chatHistory.stanzaId)
                            if (i < size - 1) {
                                jidStanzaIdMapSb.append(",")
                            }
                            val type = chatHistory.chatType
                            if (type == ChatType.GROUP) {
                                groupJids.add(jid)
                            } else if (type == ChatType.ONE_TO_ONE) {
                                oneToOneJids.add(jid)
                            }
                        }
                        val jidStanzaIdMap = jidStanzaIdMapSb.toString()
                        if (AppUtils.isBlank(jidStanzaIdMap)) {
                            listener.showError(requester.context.getString(R.string.something_went_wrong))
                        } else if (!NetworkUtil.isConnected()) {
                            listener.showError(requester.context.getString(R.string.no_internet_connection))
                        } else if (connectionManager.isDisconnected()) {
                            listener.showError(requester.context.getString(R.string.not_connected_to_server))
                        } else {
                            requester.syncJidStanzaMap(connectionManager, oneToOneJids, groupJids, jidStanzaIdMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ResultObserver(requester, listener))
                        }
                    }
                }
            }
        }
        fragment.chatHistoryAdapter?.clearSelection()
        AppUtils.dismissDialog(fragment.confirmDialog)
        fragment.hideLoading()
    }

    override fun onCancel() {
        fragment.chatHistoryAdapter?.clearSelection()
        AppUtils.dismissDialog(fragment.confirmDialog)
        fragment.hideLoading()
    }
}

package app.chat.history

import app.chat.query.MessageActionsRepository

class DeleteChatListener(private val presenter: ChatHistoryPresenter) : MessageActionsRepository.ResultListener {
    override fun showError(errorMsg: String) {
        presenter.view.hideLoading()
        presenter.view.showToast(errorMsg)
    }

    override fun onSuccess() {
        presenter.view.hideLoading()
        presenter.view.showCropError(true, "delete chat success")
    }
}

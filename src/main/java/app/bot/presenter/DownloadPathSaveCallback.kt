/*
 * Once a bitmap save finishes, stores the result and the task's path on the task's message and
 * re-renders it in the bot chat view. It then persists the message with an update on the IO
 * scheduler, whose outcome is not observed.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.schedulers.Schedulers

internal class DownloadPathSaveCallback(private val task: BotPresenter.BitmapSaveTask, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val downloaded = t as Boolean
        task.message.setFileDownloaded(downloaded)
        task.message.downloadedFilePath = task.path
        (task.presenter.view as BotChatView).addMessage(task.message)
        task.presenter.dataManagerObj.updateMessage(task.message).subscribeOn(Schedulers.io()).subscribe()
    }
}

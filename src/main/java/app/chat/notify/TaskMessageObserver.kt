/*
 * Handles the server reply to a task status update and reports the outcome to the presenter's
 * listener. A non-200 code, a missing body or a missing message shows an HTTP error text. An
 * unsuccessful message code shows the server's text, or a generic one. Otherwise the returned hash
 * is copied onto the task and the prepared chat message is passed to onSuccess. Its subscription
 * is added to the presenter's disposables so that dispose() stops it.
 */
package app.chat.notify

import android.content.Context
import app.connection.SilentObserver
import app.api.response.ApiResponse
import app.tasks.CreateOrUpdateTask2Res
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import io.reactivex.disposables.Disposable
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class TaskMessageObserver(private val presenter: TaskStatusPresenter, private val context: Context,
                                   private val parentMessage: ParentMessage, private val chatMessage: ChatMessage) : SilentObserver<Response<ApiResponse<CreateOrUpdateTask2Res>>>() {

  override fun onNext(response: Response<ApiResponse<CreateOrUpdateTask2Res>>) {
    // These checks run in this order, so the later !! on body() and message cannot fail once this
    // guard passes.
    if (response.code() != 200 || response.body() == null || response.body()!!.message == null) {
      presenter.listener.showError(HttpErrorMessages.getHttpErrorMessage(context, response.code()))
      return
    }

    val message = response.body()!!.message
    if (message.isCodeSuccess.not()) {
      val errorMessage = if (AppUtils.isNotBlank(message.message)) message.message else context.getString(R.string.something_went_wrong)
      presenter.listener.showError(errorMessage)
      return
    }
    // Only a MessageTask extension gets the hash; any other extension type leaves the message as
    // it was built.
    val extensionMessage = parentMessage.extensionMessage
    if (extensionMessage is MessageTask) {
      // An exception while reading responseData is ignored, and onSuccess still runs without a
      // hash.
      try {
        val hash = response.body()!!.responseData.hash
        extensionMessage.hash = hash
      } catch (ignore: Exception) {
      }

    }

    presenter.listener.onSuccess(chatMessage)
  }

  override fun onError(throwable: Throwable) {
    Logger.logException(throwable)
    // SocketTimeoutException is an IOException, so it must be matched before the IOException
    // branch to get the timeout text.
    val errorMessage = when (throwable) {
      is SocketTimeoutException -> context.getString(R.string.http_error_connection_timeout)
      is ConnectException -> context.getString(R.string.no_internet_connection)
      is UnknownHostException -> context.getString(R.string.no_internet_connection)
      is IOException -> context.getString(R.string.no_internet_connection)
      else -> context.getString(R.string.something_went_wrong)
    }
    presenter.listener.showError(errorMessage)
  }

  override fun onSubscribe(d: Disposable) {
    presenter.disposables.add(d)
  }

}

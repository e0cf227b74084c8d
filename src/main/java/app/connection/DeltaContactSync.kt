/*
 * Fetches one page of changed contacts at a time for the configured user and domain, starting from
 * lastSyncTime. Each employee in the page gets a random colour code and the canReply and blocked
 * flags, then the page goes to dataManager.updateContacts with a ContactFetchObserver bound to
 * this syncer. pageIndex, lastSyncTime and totalContacts are public mutable state shared with
 * whoever drives the paging. Every failure, blank domain or empty page ends with
 * onSyncFinished(false). Requests run on the io scheduler and callbacks arrive on the Android main
 * thread.
 */
package app.connection

import android.text.TextUtils
import app.api.response.ApiResponse
import app.chat.data.DataManager
import app.config.UserConfigManager
import search.request.EmployeeListResponse
import search.request.SearchRequest
import app.util.AppUtils
import app.util.Logger
import java.security.SecureRandom
import retrofit2.Response

class DeltaContactSync(val dataManager: DataManager, val listener: SyncListener) {

  interface SyncListener {
    fun onSyncFinished(requiresUiRefresh: Boolean)
  }

  /**
   * Zero-based page index, and it is never advanced in this class. The log shows it plus one.
   */
  var pageIndex: Int = 0
  var lastSyncTime: Long = 0L
  /**
   * Holds totalPages, not a contact count. It is set only from the first non-empty page, while it
   * is still 0.
   */
  var totalContacts = 0

  fun notifyFinished() {
    listener.onSyncFinished(false)
  }

  fun syncPage() {
    Logger.d("DeltaContactManager", "Syncing page: " + (pageIndex + 1))
    // A blank domain ends the sync before any request is made.
    if (AppUtils.isBlank(UserConfigManager.domain)) {
      listener.onSyncFinished(false)
    } else {
      val request = SearchRequest(pageIndex, UserConfigManager.username, UserConfigManager.domain)
      request.setTimestamp(lastSyncTime)
      request.setPageSize(50)
      // The app's versionCode is sent along with the request; the page size is fixed at 50.
      subscribeOnIo(dataManager.doFetchDeltaContacts(dataManager.versionCode, request),
          object : SimpleObserver<Any>() {

            override fun onError(e: Throwable) {
              Logger.logException(e)
              notifyFinished()
            }

            /***
             * @param tResponse [Response] contains `EmployeeListResponse` as data
             */
            override fun onNext(tResponse: Any) {
              val response = tResponse as Response<*>
              // The domain is checked again once the response arrives. If it has become blank, the
              // page is dropped.
              if (AppUtils.isBlank(UserConfigManager.domain)) {
                notifyFinished()
              } else if (response.code() == 200 && response.body() != null && !(response.body()!! as ApiResponse<*>).isFailed()
                  && (response.body()!! as ApiResponse<*>).responseData != null) {
                // check Response content
                val employeeListResponse = (response.body()!! as ApiResponse<*>).responseData as EmployeeListResponse
                // Zero totals, or a null or empty list, are treated as the end of the data.
                if (employeeListResponse.totalCount <= 0 || employeeListResponse.totalPages <= 0 || employeeListResponse.employeeList == null || employeeListResponse.employeeList.isEmpty()) {
                  // No more contacts left
                  notifyFinished()
                } else {
                  if (totalContacts == 0) {
                    totalContacts = employeeListResponse.totalPages
                  }
                  val contacts = employeeListResponse.employeeList
                  // Populate extra data
                  val random = SecureRandom()
                  for (detail in contacts) {
                    val code = AppUtils.pickRandomString(random)
                    if (!TextUtils.isEmpty(code)) {
                      detail.colorCode = code
                    }
                    detail.canReply = true
                    detail.blocked = false
                  }
                  // Save these contacts to database
                  subscribeOnIo(dataManager.updateContacts(contacts),
                      ContactFetchObserver(this@DeltaContactSync))
                }
              } else {
                notifyFinished()
              }
            }
          })
    }
  }

  /**
   * The same io-then-main-thread chain as ObservableHelper.subscribeConsumer.
   */
  fun <T> subscribeOnIo(o: io.reactivex.Observable<T>, onNext: io.reactivex.observers.DisposableObserver<in T>) {
    o.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(onNext)
  }
}

/*
 * Turns an employee-list API response into a single ContactDetail. Only a successful body holding
 * exactly one employee yields real data. That employee is marked blocked and unable to reply when
 * inactive.
 */
package app.connection

import app.api.response.ApiResponse
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Response
import search.request.EmployeeListResponse

class ContactResponseMapper(private val manager: ConnectionManager)
	: Function<Response<ApiResponse<EmployeeListResponse>>, Observable<ContactDetail>> {

	override fun apply(myResponse: Response<ApiResponse<EmployeeListResponse>>)
			: Observable<ContactDetail> {

		// All five checks must pass: HTTP success, a body, isSuccess, responseData and
		// employeeList. Any failure falls through to the empty detail at the end.
		if (myResponse.isSuccessful && myResponse.body() != null &&
				myResponse.body()?.isSuccess == true && myResponse.body()!!.responseData != null &&
			myResponse.body()!!.responseData!!.employeeList != null) {
			
			val list = myResponse.body()!!.responseData!!.employeeList
			
			when {
				// Zero matches and several matches both emit an empty ContactDetail, just like a
				// failed call.
				list.isEmpty() -> {
					return Observable.just(ContactDetail())
				}
				
				list.size == 1 -> {
					val contactDetail = list[0]
					
					if (! contactDetail.isActive) {
						contactDetail.setBlocked(true)
						contactDetail.setCanReply(false)
					}
					
					return Observable.just(contactDetail)
				}
				
				else -> {
					return Observable.just(ContactDetail())
				}
			}
		}

		return Observable.just(ContactDetail())
	}
}

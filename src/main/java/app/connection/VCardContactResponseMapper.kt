/*
 * Maps an employee search API response to a single contact. A failed, empty or ambiguous response
 * yields a default ContactDetail instead of an error, so one value is emitted for any response.
 */
package app.connection

import app.api.response.ApiResponse
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Response
import search.request.EmployeeListResponse

class VCardContactResponseMapper (val contactManager: ContactVCardSync): Function<Any, Observable<ContactDetail>> {
       override fun apply(t: Any): Observable<ContactDetail> {
           val response = t as Response<ApiResponse<EmployeeListResponse>>
           if(!response.isSuccessful || response.body() == null ||
                   !response.body()!!.isSuccess || response.body()!!.responseData == null ||
                   response.body()!!.responseData!!.employeeList == null){
               return Observable.just(ContactDetail())
           }
           val employeeList = response.body()!!.responseData!!.employeeList!!
           if (employeeList.isEmpty()) return Observable.just(ContactDetail())
           // Only an exact single match is used, and an inactive one is returned blocked and
           // unable to reply. Two or more matches fall through to a default contact.
           if (employeeList.size == 1) {
               val staff = employeeList[0]
               if (!staff.isActive){  //if contact not active mark it blocked
                   staff.setBlocked(true)
                   staff.setCanReply(false)
               }
               return Observable.just(staff)
           }
           return Observable.just(ContactDetail())
       }
}

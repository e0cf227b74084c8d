/*
 * Gson target for one page of an employee list, holding the entries plus paging totals;
 * countPerPage is read from JSON but has no getter.
 */
package search.request;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmployeeListResponse {

    @SerializedName("countPerPage")
    private int countPerPage;

    @SerializedName("employeeList")
    private ArrayList<ContactDetail> employeeList;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("totalPages")
    private int totalPages;



    /**
     * Null when the JSON lacks employeeList, since Gson leaves the field unset.
     */
    public ArrayList<ContactDetail> getEmployeeList() {
        return employeeList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

}

/*
 * Wraps a single companyURL value inside an input object for Gson.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class CompanyUrlRequest {

    @SerializedName("input")
    private CompanyUrlInput input;

    public CompanyUrlRequest(CompanyUrlInput companyUrlInput) {
        this.input = companyUrlInput;
    }

    public static class CompanyUrlInput {

        /**
         * The no-argument form leaves companyUrl null, which Gson omits by default, so an empty
         * input object is sent.
         */
        public CompanyUrlInput() {}

        public CompanyUrlInput(String companyUrl) {
            this.companyUrl = companyUrl;
        }

        @SerializedName("companyURL")
        private String companyUrl;
    }
}

// Stand-in for com.linkedin.platform.listeners.ApiResponse (LinkedIn Mobile SDK, not served by any
// registry). Written from the app's callers: INetworkApiService.doFetchLinkedInData names it as the
// Retrofit response body type; app.profile.update.LinkedInProfileSubscriber reads the response data
// as a string (getResponseDataAsString). Nobody signs in through the stand-in LISessionManager, so
// no such response is fetched in practice.
package com.linkedin.platform.listeners;

public class ApiResponse {

    private String responseData;

    public String getResponseDataAsString() {
        return responseData;
    }
}

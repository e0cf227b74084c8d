/*
 * Declares the Retrofit service that the networking layer calls for chat and message sync, bot
 * messaging, polls, appreciations, tasks, goals, login, config, contacts, place searches and file
 * downloads. Retrofit builds the implementation at runtime from the annotations, so each method
 * only describes one HTTP request and the RxJava type its reply arrives in. Most replies are
 * wrapped in retrofit2.Response, so a non-2xx status arrives as a value with a null body() and
 * only transport failures reach onError; the bare-typed downloads and place searches instead fail
 * with an HttpException on a bad status. Paths starting with a slash replace the base URL's path,
 * paths without one are resolved under it, and @Url methods take the whole address from the
 * caller. No state is shared between calls, and callers pass the version segment on every request.
 */
package com.norsalor.altmessenger.api;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNearbyPlaces;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoRequestFileBase64;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoRequestVoiceQuery;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqDraravoLocTracking;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqDraravoMessage;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqDraravoNotifMngr;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqLogDraravoEvent;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqUpdateDraravoNotifMngrPref;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoFileUploadBase64;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoMessage;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoNotifMngr;

import app.group.create.ResCreateGroup;
import app.group.create.GroupActionRequest;
import app.chat.listeners.MarkAbuseRequest;
import app.goals.objective.ui.ObjectivesResponse;
import app.goals.list.GoalsResponse;
import goal.checkin.CheckInGoalsRequest;
import app.goals.objective.ui.GoalsRequest;
import app.dashboard.home.ReqHomeGoals;
import app.dashboard.home.ResHome;
import settings.language.model.ReqChangeLanguage;
import app.chat.messageinfo.FetchMessageInfoRequest;
import app.chat.messageinfo.MessageReceiptInfo;
import app.main.chat.ui.auth.signup.ReqCompleteSignUp;
import app.login.request.OtpVerificationRequest;
import app.login.request.CompanyUrlRequest;
import app.login.request.ContactUpdateRequest;
import app.login.request.AuthRequest;
import app.login.request.DeviceIdRequest;
import app.login.request.LoginRequest;
import app.login.request.PasswordResetRequest;
import app.login.request.CompanyEmployeeRequest;
import app.main.chat.ui.auth.login.model.request.ReqTokenLogin;
import app.main.chat.ui.auth.login.model.request.ReqUpdatePassword;
import app.auth.model.ResponseEnvelope;
import app.auth.model.CompanyDomainResponse;
import app.auth.model.KeycloakToken;
import app.auth.model.ResponseDataList;
import app.auth.model.BottomNavigationResponse;
import app.auth.model.LoginResponse;
import app.auth.model.ResponseSimple;
import app.auth.model.ResponseStatus;
import app.auth.model.MessageCodeResponse;
import app.tasks.CreateOrUpdateTask2Res;
import app.tasks.CreateTask2Req;
import app.tasks.FetchMyTaskReq;
import app.tasks.FetchMyTaskRes;
import app.tasks.UpdateTask2Req;
import app.config2.ReqConfig;
import app.config2.ResConfig;
import app.config.lite.ConfigLiteReq;
import app.config.lite.ConfigLiteRes;
import app.config.sync.RequestConfigSch;
import app.config.sync.ResponseConfigSch;
import search.request.SearchRequest;
import search.request.UserIdsRequest;
import search.request.EmployeeListResponse;
import app.nearby.NearByLocationResponse;
import app.nearby.NearBySearchResponse;
import app.model.ReqGetMute;
import app.model.ReqMute;
import app.model.ResGetMute;
import app.model.ResMute;
import app.invite.ReqSendInvites;
import app.invite.ResSendInvites;
import profile.model.LogoutRequest;
import app.api.model.ReqAppreciationCount;
import app.api.model.ResAppreciationCount;
import app.api.model.ReqGetGroupHash;
import app.api.model.ResGetGroupHash;
import app.api.model.ResGroupInfo;
import app.api.model.ResGroupMembers;
import app.api.model.ReqGroupMessages;
import app.api.model.ReqGroupMessagesSince;
import app.chat.messages.GetMessagesByIdsResponse;
import app.chat.fetch.ReqFetchNewChatMessages;
import app.chat.fetch.ReqFetchNewDraravoMessages;
import app.chat.fetch.ResFetchNewDraravoMessages;
import app.sync.ReqSyncMessageStatus;
import app.sync.ResSyncMessageStatus;
import app.fcm.SendFcmNotificationRequest;
import app.fcm.SendFcmNotificationResponse;
import app.api.request.FcmTokenRequest;
import app.telvarix.TelvaRixApiRequest;
import app.telvarix.TelvaRixResponse;
import app.timezone.UpdateTimezoneRequest;
import app.api.chat.model.SendDeliveryStatusOnApiReq;
import app.api.chat.model.SendDeliveryStatusOnApiRes;
import app.api.chat.model.SendOfflineMsgOnApiReq;
import app.api.chat.model.SendOfflineMsgOnApiRes;
import app.network.dto.AppreciationRequest;
import app.network.dto.PollCreateRequest;
import app.network.dto.ReqDeletePoll;
import app.network.dto.AppreciationEditRequest;
import app.network.dto.GroupDomainRequest;
import app.network.dto.ContactListPageRequest;
import app.network.dto.PollChoiceVotersRequest;
import app.network.dto.PollContactsRequest;
import app.network.dto.PollVoteRequest;
import app.network.dto.StanzaHolder;
import app.network.dto.PollSubmittedResponse;
import app.network.dto.PollDetails;
import app.api.response.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * This interface defines all network api calls.
 */

public interface INetworkApiService {
    /**
     * The reply payload is typed as Object, so callers that need its fields must cast or convert
     * it themselves. Because the result is Response of ApiResponse, check isSuccessful() before
     * reading the envelope, since body() is null on an error status.
     */
    @POST("/XmppDraravo/updateFame/{appVersion}")
    Observable<Response<ApiResponse<Object>>> editAppreciation(@Path("appVersion") String appVersion,@Body AppreciationEditRequest request);
    /**
     * appVersion is substituted into the path URL-encoded, so a value such as "5.1/beta" is sent
     * as 5.1%2Fbeta rather than adding a segment. A null value makes Retrofit throw
     * IllegalArgumentException when the request is built, before anything is sent.
     */
    @POST("/XmppDraravo/fetchFameDetails/{appVersion}")
    Observable<Response<ApiResponse<Object>>> fetchAppreciationsOfUser(@Path("appVersion") String appVersion,@Body GroupDomainRequest request);
    /**
     * Unlike the two appreciation calls above, ApiResponse is parameterised with
     * ResAppreciationCount, so the converter builds that type for the envelope's payload instead
     * of leaving it untyped.
     */
    @POST("/XmppDraravo/getGroupDetailCounts/{appVersion}")
    Observable<Response<ApiResponse<ResAppreciationCount>>> getAppreciationCount(@Path("appVersion") String appVersion,@Body ReqAppreciationCount request);
    /**
     * One path serves both muting and unmuting, so which of the two happens can only be decided by
     * what ReqMute carries.
     */
    @POST("/XmppDraravo/mark_mute/{appVersion}")
    Observable<Response<ApiResponse<ResMute>>> markMuteOrUnmute(@Path("appVersion") String appVersion,@Body ReqMute request);
    /**
     * Uses separate request and reply types from markMuteOrUnmute, so a ResGetMute reply cannot be
     * read through ResMute or the other way round.
     */
    @POST("/XmppDraravo/get_mute/{appVersion}")
    Observable<Response<ApiResponse<ResGetMute>>> getMute(@Path("appVersion") String appVersion,@Body ReqGetMute request);

    /**
     * The caller supplies the whole address. An absolute URL ignores the configured base URL, and
     * a relative one is resolved against it. The generic ArrayList of ResSendInvites is kept in
     * the method signature, so the converter builds a list rather than a single object.
     */
    @POST
    Observable<Response<ApiResponse<ArrayList<ResSendInvites>>>> sendInvites(@Url String url, @Body ReqSendInvites request);

    /**
     * This API checks the status of the messages, their delivery and read status.
     */
    @POST("/XmppDraravo/get_status/{appVersion}")
    Observable<Response<ApiResponse<ResSyncMessageStatus>>> syncMessageStatus(@Path("appVersion") String appVersion, @Body ReqSyncMessageStatus request);

    /**
     * This API will Update Timezone
     */
    @POST("XmppDraravo/updateTimezone")
    Observable<Response<ApiResponse<Object>>> updateTimezone(@Body UpdateTimezoneRequest request);

    /**
     * This API will fetch the zippi intelligence from the server for the given query.
     */
    @POST("XmppDraravo/zippiIntelligence/{appVersion}")
    Observable<Response<ApiResponse<TelvaRixResponse>>> getZippiIntelligenceFromServer(@Path("appVersion") String appVersion, @Body TelvaRixApiRequest request);


    /**
     * The reply type is not wrapped in Response, so a non-2xx status ends the stream with an
     * HttpException in onError instead of emitting a value. type and location are appended as
     * query parameters, and Retrofit drops either one whose value is null.
     */
    @GET
    Observable<DraravoNearbyPlaces> doDraravoNearbyPlacesSearch(@Url String url,
                                                   @Query("type") String type,
                                                   @Query("location") String location);

    @GET
    @Streaming
    @Headers({"Referer: https://*.peoplestrong.com/"})
     Observable<ResponseBody> downloadFile(@Url String downloadUrl,
                                                        @Header("Range") String startingByte, @Header("userId") String userId);
    /**
     * Has the same headers and streaming behaviour as the two-argument downloadFile, but a
     * distinct name, so callers choose it explicitly and no overload is resolved. No Range header
     * is sent, so the whole file is always requested.
     */
    @GET
    @Streaming
    @Headers({"Referer: https://*.peoplestrong.com/"})
    Observable<ResponseBody> downloadSmallFile(@Url String downloadUrl, @Header("userId") String userId);
    /**
     * This overload is chosen by arity: downloadFile(url, userId) comes here and a three-argument
     * call goes to the Range variant. Both extra arguments there are Strings, so swapping them
     * would send the userId as the Range value without any compile error.
     */
    @GET
    @Streaming
    @Headers({"Referer: https://*.peoplestrong.com/"})
    Observable<ResponseBody> downloadFile(@Url String downloadUrl,@Header("userId") String userId);
    /**
     * The four x-li headers are fixed on every request. The Authorization value is sent verbatim,
     * so any scheme prefix the endpoint expects must already be in the string. The reply uses the
     * third-party library's own ApiResponse, named in full because the imported
     * app.api.response.ApiResponse would otherwise shadow it.
     */
    @GET
    @Headers({
            "x-li-src: msdk",
            "x-li-format: json",
            "x-li-msdk-ver: 1.1.4",
            "x-li-plfm: ANDROID_SDK"
    })
    Observable<Response<com.linkedin.platform.listeners.ApiResponse>> doFetchLinkedInData(@Url String linkedInEndPoint,
                                               @Header("Authorization") String
                                                       linkedinAuthToken);

    /**
     * This posts to botMessageJson and parses the reply straight into ResponseDraravoMessage.
     * sendBotMessage below sends XML to botMessageApi and wraps the same type in ApiResponse, so
     * the two replies are read differently.
     */
    @POST("/XmppDraravo/botMessageJson/{appVersion}")
    Observable<Response<ResponseDraravoMessage>> submitDraravoForm(@Path("appVersion") String
                                                              appVersion, @Body ReqDraravoMessage message);

    /**
     * The file goes inside the JSON body, not as multipart. If the request carries it
     * Base64-encoded, as its type name says, every 3 bytes become 4 characters, so a
     * 3,000,000-byte file is sent as a 4,000,000-character field held in the request object.
     */
    @POST("/XmppDraravo/uploadFile/{appVersion}")
    Observable<Response<ApiResponse<ResponseDraravoFileUploadBase64>>> uploadDraravoFileBase64
    (@Path("appVersion") String appVersion,@Body DraravoRequestFileBase64 request);

    /**
     * This POST request marks the Draravo's audio query for generation of an answer to the user.
     */
    @POST("/XmppDraravo/botVoiceMessageApi/{appVersion}")
    Observable<Response<ApiResponse<ResponseDraravoMessage>>> submitDraravoAudioRequest(@Path("appVersion") String appVersion,@Body DraravoRequestVoiceQuery request);

    /**
     * This POST request reports the delivery status of messages over the API.
     */
    @POST("/XmppDraravo/updateNotificationStatus/{appVersion}")
    Observable<Response<SendDeliveryStatusOnApiRes>> sendDeliveryStatus(@Path("appVersion") String
            appVersion, @Body SendDeliveryStatusOnApiReq request);

    /**
     * This API will fetch the delta contacts.
     */
    @POST("/XmppDraravo/getDeltaContacts/{appVersion}")
    Observable<Response<ApiResponse<EmployeeListResponse>>> doFetchDeltaContacts(@Path("appVersion") String appVersion
            , @Body SearchRequest request);

    /**
     * This API will fetch the contacts of specified userIds.
     */
    @POST("/XmppDraravo/getContactsOnId/{appVersion}")
    Observable<Response<ApiResponse<EmployeeListResponse>>> doFetchContactsOnIds(@Path("appVersion") String appVersion
            , @Body UserIdsRequest request);

    /**
     * The Java parameter is named type, but its annotation binds it to the "query" key, so the
     * request carries ?query=…&location=… and no type parameter. The reply parses into the same
     * DraravoNearbyPlaces as doDraravoNearbyPlacesSearch, so one result handler can serve both
     * searches.
     */
    @GET
    Observable<DraravoNearbyPlaces> doDraravoTextSearch(@Url String url,
                                           @Query("query") String type,
                                           @Query("location") String location);

    /**
     * Latitude and longitude travel together in the single "ll" parameter, so the caller must join
     * them into one string in the format the endpoint expects. A non-2xx status surfaces through
     * onError, because the reply type is not wrapped in Response.
     */
    @GET
    Observable<NearByLocationResponse> doFetchNearByLocations(@Url String url,
                                                     @Query("ll") String latLong);

    /**
     * If keyword is null, Retrofit omits it and the request is sent with location alone. The
     * caller still provides the full URL, so the configured base URL is not used here.
     */
    @GET
    Observable<NearBySearchResponse> doFetchNearByLocationsSearch(@Url String url,
                                                         @Query("location") String latLong,
                                                         @Query("keyword") String keyword);

    /**
     * The URL and Authorization value both come from the caller, and neither is prefixed or
     * validated here. Unlike most calls in this interface, the return type is Single rather than Observable.
     */
    @POST
    Single<Response<SendFcmNotificationResponse>> doSendFcmNotification (
            @Url String url,
            @Header("Authorization") String authKey,
            @Body SendFcmNotificationRequest request);

    /**
     * Both the address and the body come from the caller. The reply envelope is untyped, so only
     * the HTTP status and the envelope itself can be inspected without casting.
     */
    @POST
    Observable<Response<ApiResponse<Object>>> draravoLocationTracking(@Url String url, @Body ReqDraravoLocTracking reqDraravoLocTracking);

    /**
     * This POST request fetches messages for the given ids.
     */
    @POST("/XmppDraravo/msgFetch/{appVersion}")
    Observable<Response<GetMessagesByIdsResponse>> getMessagesByIdsObservable(@Path("appVersion") String appVersion, @Body GetMessagesByIdsResponse request);

    /**
     * This POST request sends an XML message to the Draravo bot.
     */
    @Headers("content-type: application/xml; charset=utf-8")
    @POST("/XmppDraravo/botMessageApi/{appVersion}")
    Observable<Response<ApiResponse<ResponseDraravoMessage>>> sendBotMessage(@Path("appVersion") String appVersion, @Body RequestBody request);

    /**
     * This POST request fetches the domain for the given request.
     */
    @POST("/service/organise/getDomain")
    Observable<Response<MessageCodeResponse>> knowYourDomain(@Body ContactUpdateRequest request);

    /**
     * This POST request fetches a token for the domain.
     */
    @POST("/service/organise/getToken/{appVersion}")
    Observable<Response<BottomNavigationResponse>> doKnowYourDomainGetToken(@Path("appVersion") String appVersion, @Body DeviceIdRequest request);


    /**
     * Returns ResponseDataList with no ApiResponse envelope, unlike the XmppDraravo calls.
     */
    @POST("/service/organise/checkToken/{appVersion}")
    Observable<Response<ResponseDataList>> doKnowYourDomainCheckToken(@Path("appVersion") String appVersion,
                                                             @Body AuthRequest request);

    /**
     * Fields are form-encoded rather than sent as JSON. client_id is a primitive int, so it is
     * always sent as decimal text: for example, 7 becomes client_id=7, while a null String field
     * is left out. The result is a Single, so it emits exactly one Response or one error.
     */
    @FormUrlEncoded
    @POST
    Single<Response<KeycloakToken>> doKeyCloakLogin(@Url String fullUrl,
                                               @Field ("client_id")int clientId,
                                               @Field ("grant_type") String grantType,
                                               @Field ("username") String userName,
                                               @Field ("password") String password);

    /**
     * Sends only client_id and refresh_token in the form body. Unlike the login call it returns an
     * Observable, and its reply is left untyped as Object.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<Object>> doKeycloakLogout(@Url String fullUrl,
                                         @Field ("client_id")int clientId,
                                         @Field ("refresh_token") String refreshToken);

    /**
     * This API fetches the users who submitted a poll
     */
    @POST("/XmppDraravo/getPollContactList/{appVersion}")
    Observable<Response<ApiResponse<PollSubmittedResponse>>> fetchPollSubmittedByUsers(@Path("appVersion") String appVersion,
                                                            @Body PollChoiceVotersRequest request);

    /**
     * This API create poll
     */
    @POST("/XmppDraravo/createPoll/{appVersion}")
    Observable<Response<ApiResponse<StanzaHolder>>> createPoll(@Path("appVersion") String appVersion,
                                                      @Body PollCreateRequest request);


    /**
     * This API delete poll
     */
    @POST("/XmppDraravo/deletePoll/{appVersion}")
    Observable<Response<ApiResponse<Object>>> deletePoll(@Path("appVersion") String appVersion,
                                                @Body ReqDeletePoll request);

    /**
     * This API get poll details
     */
    @POST("/XmppDraravo/getPollResult/{appVersion}")
    Observable<Response<ApiResponse<PollDetails>>> refreshPoll(@Path("appVersion") String appVersion,
                                                      @Body PollContactsRequest request);

    /**
     * This API sends a message over the API
     */
    @POST("/XmppDraravo/sendMessage/{appVersion}")
    Observable<Response<SendOfflineMsgOnApiRes>> sendOfflineMessage(@Path("appVersion") String
                                                                   appVersion, @Body SendOfflineMsgOnApiReq request);

    /**
     * This API submits a poll vote
     */
    @POST("/XmppDraravo/submitPoll/{appVersion}")
    Observable<Response<ApiResponse<Object>>> submitPoll(@Path("appVersion") String appVersion,
                                                @Body PollVoteRequest request);

    /**
     * This API create Appreciation
     */
    @POST("/XmppDraravo/createFame/{appVersion}")
    Observable<Response<ApiResponse<StanzaHolder>>> appreciate(@Path("appVersion") String version,
                                                      @Body AppreciationRequest request);

    /**
     * The request type is a paged contact request, yet the reply payload is untyped Object, so
     * callers must convert the count structure themselves.
     */
    @POST("/XmppDraravo/fetchFameCount/{appVersion}")
    Observable<Response<ApiResponse<Object>>> fetchFetchMemberFameCount(@Path("appVersion") String appVersion,
                                                               @Body ContactListPageRequest request);


    /**
     * This POST request marks a message as abusive.
     */
    @POST("/XmppDraravo/markAbuse/{appVersion}")
    Observable<Response<ApiResponse<Object>>> markAbuse(@Path("appVersion") String appVersion, @Body MarkAbuseRequest request);

    /**
     * This POST request fetches the info of a message.
     */
    @POST("/XmppDraravo/getMessageInfo/{appVersion}")
    Observable<Response<ApiResponse<MessageReceiptInfo>>> fetchMessageInfo(@Path("appVersion") String appVersion, @Body FetchMessageInfoRequest request);

    /**
     * This POST request checks the company url.
     */
    @POST("/XmppDraravo/checkCompanyUrl/{appVersion}")
    Observable<Response<ApiResponse<CompanyDomainResponse>>> doCheckCompanyUrl(@Path("appVersion") String appVersion,
                                                                      @Body CompanyUrlRequest updateDetailsRequest);

    /**
     * This POST request resets a forgotten password.
     */
    @POST("/XmppDraravo/service/organise/resetForgotPassword/{appVersion}")
    Observable<Response<ResponseSimple>> doResetForgotPassword
    (@Path("appVersion") String buildVersion, @Body PasswordResetRequest request);

    /**
     * This POST request resets the password using an OTP.
     */
    @POST("/XmppDraravo/service/organise/resetPasswordUsingOTP/{appVersion}")
    Observable<Response<ResponseStatus>> doResetPasswordUsingOTP
    (@Path("appVersion") String buildVersion, @Body CompanyEmployeeRequest request);

    /**
     * This POST request changes the password of the user.
     */
    @POST("XmppDraravo/changePassword/{appVersion}")
    Observable<Response<ResponseStatus>> changepassword(@Path("appVersion") String appVersion,
                                                                   @Body ReqUpdatePassword request);

    /**
     * This POST request completes the sign up.
     */
    @POST
    Observable<Response<ApiResponse<Boolean>>> completeSignUp(@Url String fullUrl,
                                                     @Body ReqCompleteSignUp updateDetailsRequest);

    /**
     * This POST request registers the FCM token.
     */
    @POST("/XmppDraravo/xmppFCMRegistrationRequest/{appVersion}")
    Single<Response<ApiResponse<Object>>> doSaveFcmToken(@Path("appVersion") String appVersion,
                                                    @Body FcmTokenRequest appVersionModel);

    /**
     * This POST request updates the language of the user.
     */
    @POST("/XmppDraravo/updateLang/{appVersion}")
    Observable<Response<ApiResponse<Boolean>>> doChangeLanguage(@Path("appVersion") String buildVersion,
                                                       @Body ReqChangeLanguage reqChangeLanguage);

    /**
     * This POST request authenticates an OTP.
     */
    @POST("/XmppDraravo/service/organise/authenticateOTP/{appVersion}")
    Observable<Response<ResponseEnvelope>> doAuthenticateOTP(@Path("appVersion") String isSigninDone, @Body OtpVerificationRequest request);

    /**
     * This POST request verifies a given credential and returns the complete detail of the user in
     * case the verification is successful.
     */
    @POST("/XmppDraravo/login/{appVersion}")
    Observable<Response<ApiResponse<LoginResponse>>> doLogin(@Path("appVersion") String isSigninDone, @Body LoginRequest request);

    /**
     * This POST request fetches the config.
     */
    @POST("/XmppDraravo/config/{appVersion}")
    Observable<Response<ApiResponse<ResConfig>>> doFetchConfig(@Path("appVersion") String version,
                                                      @Body ReqConfig request);

    /**
     * This POST request verifies a given credential and returns the complete detail of the user in
     * case the verification is successful.
     */
    @POST("/XmppDraravo/tokenLogin/{appVersion}")
    Observable<Response<ApiResponse<LoginResponse>>> doTokenLogin(@Path("appVersion") String version,
                                                         @Body ReqTokenLogin request);

    /**
     * This API fetches the config for the app version.
     */
    @POST("/XmppDraravo/configSch/{appVersion}")
    Observable<Response<ApiResponse<ResponseConfigSch>>> doFetchConfigSch(@Path("appVersion") String appVersion,
                                                                 @Body RequestConfigSch requestConfigSch);

    /**
     * This API logout user from server
     */
    @POST("/XmppDraravo/logout/{appVersion}")
    Observable<Response<ApiResponse<Object>>> doLogout(@Path("appVersion") String buildVersion, @Body LogoutRequest request);

    /**
     * This API is for create task
     */
    @POST("/XmppDraravo/taskCreate/{appVersion}")
    Observable<Response<ApiResponse<StanzaHolder>>> doCreateTask2V2(@Path("appVersion") String appVersion,
                                                           @Body CreateTask2Req createTask2Req);

    /**
     * This API is for create task
     */
    @POST("/XmppDraravo/createTask/{appVersion}")
    Observable<Response<ApiResponse<CreateOrUpdateTask2Res>>> doCreateTask2(@Path("appVersion") String appVersion,
                                                                   @Body CreateTask2Req createTask2Req);

    /**
     * This API is for update task
     */
    @POST("/XmppDraravo/updateTask/{appVersion}")
    Observable<Response<ApiResponse<CreateOrUpdateTask2Res>>> doUpdateTask2(@Path("appVersion") String appVersion,
                                                                   @Body UpdateTask2Req request);

    /**
     * The reply is wrapped in the usual envelope with a ResCreateGroup payload, and
     * GroupActionRequest supplies the body.
     */
    @POST("/XmppDraravo/create_user_group/{appVersion}")
    Observable<Response<ApiResponse<ResCreateGroup>>> createGroup(@Path("appVersion") String version,
                                                              @Body GroupActionRequest request);
    /**
     * The reply has no ApiResponse envelope, so the top-level JSON fields map straight onto
     * FetchMyTaskRes. It reuses the task request and reply types even though its path is
     * featureFetch.
     */
    @POST("/XmppDraravo/featureFetch/{appVersion}")
    Observable<Response<FetchMyTaskRes>> doFetchFeature(@Path("appVersion") String appVersion, @Body FetchMyTaskReq request);
    /**
     * The reply payload is ResGetGroupHash inside the standard envelope. As with the other
     * versioned calls, a null appVersion fails before any request is sent.
     */
    @POST("/XmppDraravo/getGroupHash/{appVersion}")
    Observable<Response<ApiResponse<ResGetGroupHash>>> doFetchGroupHash(@Path("appVersion") String appVersion,
                                                                 @Body ReqGetGroupHash request);
    /**
     * Shares ReqHomeGoals and GoalsResponse with doFetchMyGoals, so only the path decides whether
     * team goals or the user's own goals come back.
     */
    @POST("/XmppDraravo/myTeamGoals/{appVersion}")
    Observable<Response<ApiResponse<GoalsResponse>>> doFetchMyTeamGoals(@Path("appVersion") String appVersion,
                                                               @Body ReqHomeGoals request);
    /**
     * The payload is a Boolean, so a 2xx reply can still carry false or null. Callers must check
     * the value itself, not just isSuccessful().
     */
    @POST("/XmppDraravo/goalsCheckIn/{appVersion}")
    Observable<Response<ApiResponse<Boolean>>> doCheckInGoals(@Path("appVersion") String appVersion,
                                                     @Body CheckInGoalsRequest request);

    /**
     * The body comes before the version here. Retrofit binds by annotation, not by position, so
     * the URL is built the same way, but callers must pass the request object first.
     */
    @POST("/XmppDraravo/fetchObjectives/{appVersion}")
    Observable<Response<ApiResponse<ObjectivesResponse>>> fetchObjectives(@Body ReqHomeGoals request, @Path("appVersion") String appVersion);

    /**
     * Follows the same body-then-version parameter order as fetchObjectives. Its Boolean payload
     * needs the same value check as doCheckInGoals.
     */
    @POST("/XmppDraravo/createGoal/{appVersion}")
    Observable<Response<ApiResponse<Boolean>>> createGoals(@Body GoalsRequest request, @Path("appVersion") String appVersion);

    /**
     * Returns ResGroupInfo for the given timestamp request. The members of the group are
     * fetched separately by getMemberSyncData.
     */
    @POST("/XmppDraravo/getInfoSyncData/{appVersion}")
    Observable<Response<ApiResponse<ResGroupInfo>>> doFetchGroupInfo(@Path("appVersion") String appVersion,
                                                                 @Body ReqGroupMessagesSince request);
    /**
     * The request and reply types are the same as doFetchMyTeamGoals, and only the path segment
     * differs.
     */
    @POST("/XmppDraravo/myGoals/{appVersion}")
    Observable<Response<ApiResponse<GoalsResponse>>> doFetchMyGoals(@Path("appVersion") String appVersion,
                                                           @Body ReqHomeGoals request);
    /**
     * The members are fetched page by page through ReqGroupMessages, apart from the group info
     * above.
     */
    @POST("/XmppDraravo/getMemberSyncData/{appVersion}")
    Observable<Response<ApiResponse<ResGroupMembers>>> doFetchGroupMembers(@Path("appVersion") String appVersion,
                                                                       @Body ReqGroupMessages request);
    /**
     * Reuses ReqHomeGoals as its request, so one request object can be shared with the goal calls,
     * while the reply is parsed as ResHome.
     */
    @POST("/XmppDraravo/dashboard/{appVersion}")
    Observable<Response<ApiResponse<ResHome>>> doFetchDashboardData(@Path("appVersion") String appVersion,
                                                                @Body ReqHomeGoals request);
    /**
     * Uses the same SearchRequest and EmployeeListResponse as doFetchDeltaContacts, so the two
     * differ only in their server path.
     */
    @POST("/XmppDraravo/getContacts/{appVersion}")
    Observable<Response<ApiResponse<EmployeeListResponse>>> doFetchContacts(@Path("appVersion") String appVersion, @Body SearchRequest request);


    /**
     * Unlike doFetchConfig and doFetchConfigSch, the reply has no ApiResponse envelope and parses
     * directly into ConfigLiteRes.
     */
    @POST("/XmppDraravo/configLite/{appVersion}")
    Observable<Response<ConfigLiteRes>> doFetchConfigLite(@Path("appVersion") String appVersion, @Body ConfigLiteReq request);

    /**
     * The caller supplies the whole address, so the configured base URL applies only if that
     * address is relative. The reply payload is left untyped.
     */
    @POST
    Observable<Response<ApiResponse<Object>>> logDraravoEvent(@Url String fullUrl, @Body
            ReqLogDraravoEvent reqLogDraravoEvent);

    /**
     * The path has no version segment, and its leading slash replaces any path in the base URL.
     * The reply is parsed straight into ResponseDraravoNotifMngr without an envelope.
     */
    @POST("/XmppDraravo/updatePreference")
    Observable<Response<ResponseDraravoNotifMngr>> updateDraravoNotificationPreference(@Body ReqUpdateDraravoNotifMngrPref request);

    /**
     * No version segment here either, and the reply type is shared with
     * updateDraravoNotificationPreference.
     */
    @POST("/XmppDraravo/getNotificationPreference")
    Observable<Response<ResponseDraravoNotifMngr>> getDraravoNotificationPreferences(@Body ReqDraravoNotifMngr request);

    /**
     * Both lost-message calls return ResFetchNewDraravoMessages. They differ only in path and request
     * type.
     */
    @POST("/XmppDraravo/lost_message/{appVersion}")
    Observable<Response<ResFetchNewDraravoMessages>> doFetchNewMessagesOverApi(@Path("appVersion") String appVersion,
                                                               @Body ReqFetchNewChatMessages request);

    /**
     * Uses the Draravo-specific request type but the same response parsing as
     * doFetchNewMessagesOverApi.
     */
    @POST("/XmppDraravo/lost_message_draravo/{appVersion}")
    Observable<Response<ResFetchNewDraravoMessages>> doFetchNewDraravoMessagesOverApi(@Path("appVersion") String appVersion,
                                                                    @Body ReqFetchNewDraravoMessages request);

}

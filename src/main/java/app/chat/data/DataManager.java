/*
 * Presenters use one object for the preferences, the local database and the REST services. REST
 * calls first choose a base URL in getApiBaseUrl. getApiService and getFileUploadApiService then
 * reuse the services cached in ApiServiceProvider until that URL changes, and each one records the
 * URL it was built for in its own static field. Database calls return the controllers' Observables
 * as they are. Several methods instead wrap a task from app.chat.query in Observable.fromCallable
 * over dbController cast to ChatMessageRepository, so the query runs only on subscription. Some
 * method names lead to a different query than the name suggests, so the routing is noted where it
 * happens.
 */
package app.chat.data;

import app.api.chat.model.SendDeliveryStatusOnApiReq;
import app.api.chat.model.SendDeliveryStatusOnApiRes;
import app.api.chat.model.SendOfflineMsgOnApiReq;
import app.api.chat.model.SendOfflineMsgOnApiRes;
import app.api.model.ReqAppreciationCount;
import app.api.model.ResAppreciationCount;
import app.api.model.ResGetGroupHash;
import app.api.model.ResGroupInfo;
import app.api.model.ResGroupMembers;
import app.api.model.ReqGroupMessages;
import app.api.model.ReqGroupMessagesSince;
import app.api.response.ApiResponse;
import app.appreciate.details.AppreciatedUserDetails;
import app.auth.model.BottomNavigationResponse;
import app.auth.model.CompanyDomainResponse;
import app.auth.model.KeycloakToken;
import app.auth.model.LoginResponse;
import app.auth.model.MessageCodeResponse;
import app.auth.model.ResponseDataList;
import app.auth.model.ResponseEnvelope;
import app.auth.model.ResponseSimple;
import app.auth.model.ResponseStatus;
import app.chat.createtask.TaskResult;
import app.chat.fetch.ReqFetchNewChatMessages;
import app.chat.fetch.ReqFetchNewDraravoMessages;
import app.chat.history.ChatHistory;
import app.chat.listeners.ChatWindowMessageData;
import app.chat.listeners.MarkAbuseRequest;
import app.chat.listeners.ThreadWindowMessageData;
import app.chat.messageinfo.FetchMessageInfoRequest;
import app.chat.messageinfo.MessageReceiptInfo;
import app.chat.messages.GetMessagesByIdsResponse;
import app.chat.query.BotMessageRepository;
import app.chat.query.ChatInfoDataSource;
import app.chat.query.ChatMessageDataSource;
import app.chat.query.ChatMessageRepository;
import app.chat.query.ContactDataSource;
import app.chat.query.DumpDataSource;
import app.chat.query.FameRepository;
import app.chat.query.FilteredMessageDataSource;
import app.chat.query.GroupDataSource;
import app.chat.query.LogoutCleanupTask;
import app.chat.query.MessagePollRepository;
import app.chat.query.MessageRepository;
import app.chat.query.MessageUpdateDataSource;
import app.chat.query.ReadStatusDataSource;
import app.chat.query.ThreadFileMessagesQuery;
import app.config.UserConfigManager;
import app.config.lite.ConfigLiteReq;
import app.config.lite.ConfigLiteRes;
import app.config.sync.RequestConfigSch;
import app.config.sync.ResponseConfigSch;
import app.config2.DomainConfig;
import app.config2.ExternalSharingConfig;
import app.config2.ReqConfig;
import app.config2.ResConfig;
import app.dashboard.home.ResHome;
import app.favorites.FavoritesResponse;
import app.fcm.SendFcmNotificationRequest;
import app.fcm.SendFcmNotificationResponse;
import app.goals.list.GoalsResponse;
import app.goals.objective.ui.ObjectivesResponse;
import app.group.create.ResCreateGroup;
import app.group.create.GroupActionRequest;
import app.invite.ReqSendInvites;
import app.invite.ResSendInvites;
import app.login.request.AuthRequest;
import app.login.request.CompanyEmployeeRequest;
import app.login.request.CompanyUrlRequest;
import app.login.request.ContactUpdateRequest;
import app.login.request.DeviceIdRequest;
import app.login.request.LoginRequest;
import app.login.request.OtpVerificationRequest;
import app.login.request.PasswordResetRequest;
import app.main.chat.ui.auth.login.model.request.ReqTokenLogin;
import app.main.chat.ui.auth.login.model.request.ReqUpdatePassword;
import app.chat.fetch.ResFetchNewDraravoMessages;
import app.api.model.ReqGetGroupHash;
import app.goals.objective.ui.GoalsRequest;
import app.dashboard.home.ReqHomeGoals;
import app.api.request.FcmTokenRequest;
import app.model.ReqGetMute;
import app.model.ReqMute;
import app.model.ResGetMute;
import app.model.ResMute;
import app.nearby.NearByLocationResponse;
import app.nearby.NearBySearchResponse;
import app.network.ApiServiceProvider;
import app.network.dto.AppreciationEditRequest;
import app.network.dto.AppreciationRequest;
import app.network.dto.ContactListPageRequest;
import app.network.dto.GroupDomainRequest;
import app.network.dto.PollChoiceVotersRequest;
import app.network.dto.PollContactsRequest;
import app.network.dto.PollCreateRequest;
import app.network.dto.PollDetails;
import app.network.dto.PollSubmittedResponse;
import app.network.dto.PollVoteRequest;
import app.network.dto.ReqDeletePoll;
import app.network.dto.StanzaHolder;
import app.prefs.AppPrefs;
import app.sync.LoginOption;
import app.sync.ReqSyncMessageStatus;
import app.sync.ResSyncMessageStatus;
import app.tasks.CreateOrUpdateTask2Res;
import app.tasks.CreateTask2Req;
import app.tasks.FetchMyTaskReq;
import app.tasks.FetchMyTaskRes;
import app.tasks.UpdateTask2Req;
import app.telvarix.TelvaRixApiRequest;
import app.telvarix.TelvaRixResponse;
import app.timezone.UpdateTimezoneRequest;
import app.upload.ResponseData;
import app.util.AppUtils;
import com.norsalor.altmessenger.api.IFileUploadApiService;
import com.norsalor.altmessenger.api.INetworkApiService;
import com.norsalor.altmessenger.axmpp.iq.Type;
import com.norsalor.altmessenger.data.entity.BotMessage;
import com.norsalor.altmessenger.data.entity.ChatExtraInfo;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.DeliveryStatusReq;
import com.norsalor.altmessenger.data.entity.GroupInfo;
import com.norsalor.altmessenger.data.entity.MessageFame;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.MessageTask;
import com.norsalor.altmessenger.data.entity.ReadStatusReq;
import com.norsalor.altmessenger.data.entity.ResGroupMember;
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReq;
import com.norsalor.altmessenger.data.entity.ZIntelligStringified;
import com.norsalor.altmessenger.enums.AddOrRemove;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.DbInfo;
import com.norsalor.altmessenger.enums.DumpDataType;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse;
import com.norsalor.altmessenger.models.config.AppUpdateConfig;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData;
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
import com.norsalor.altmessenger.ui.chat.group.quariro.view.FilteredType;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact;
import com.norsalor.altmessenger.ui.search.FilterBy;
import app.main.chat.ui.auth.signup.ReqCompleteSignUp;
import goal.checkin.CheckInGoalsRequest;
import io.reactivex.Observable;
import io.reactivex.Single;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import kotlin.Pair;
import kotlin.Triple;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import profile.model.LogoutRequest;
import retrofit2.Response;
import search.request.EmployeeListResponse;
import search.request.SearchRequest;
import search.request.UserIdsRequest;
import settings.language.model.ReqChangeLanguage;

/**
 * The one front through which presenters reach the preferences, the database and the REST services.
 * It holds no state of its own beyond the objects AppComponent.getSettings puts in its public
 * fields, and hands every call to one of them: preferences to appPreferences, messages to
 * dbController, contacts to contactDetailController, and so on; REST calls go to the Retrofit
 * services that ApiServiceProvider keeps.
 */
public class DataManager implements ChatDataSource {
    /** Used when neither a session host nor a stored base URL is known. */
    public static final String DEFAULT_BASE_URL = "https://app.example";

    /** The base URLs the services in ApiServiceProvider were last built for. */
    private static volatile String networkApiBaseUrl;
    /**
     * Kept apart from networkApiBaseUrl, so each service is rebuilt on its own schedule. Being
     * volatile, a thread on the unlocked fast path sees the URL last written under the lock.
     */
    private static volatile String fileUploadApiBaseUrl;

    /**
     * Null until AppComponent fills it in. Six getters below return it unchanged.
     */
    public String versionCode;

    /**
     * Read only by getVersionName in this class.
     */
    public String apiDomain;

    /**
     * Backs every preference method, the stored-URL fallback in getApiBaseUrl, and the jid and
     * user-name getters near the top.
     */
    public AppPrefs appPreferences;

    /**
     * Declared as MessageRepository. Several methods cast it to ChatMessageRepository, and most do
     * so when they are called rather than on subscription, so an object of another type makes
     * those calls throw ClassCastException right away.
     */
    public MessageRepository dbController;

    /**
     * getContactObservable, fetchMember and getContactDetail all reach the same getContactDetail
     * lookup on this object.
     */
    public ContactDataSource contactDetailController;

    /**
     * Besides read and delivery status, it answers getMessagesByIds(ArrayList<String>, int). The
     * List<Long> overload goes to dbController instead.
     */
    public ReadStatusDataSource sendMessageStatusController;

    /**
     * Used only by saveMessageFame.
     */
    public FameRepository appreciationController;

    /**
     * Used by getMessagePoll, saveMessagePoll and updateChatMessagePoll, and the last two make the
     * same call.
     */
    public MessagePollRepository pollController;

    /**
     * Used by applyTaskResult and updateMessage(ChatMessage, TaskResult), which make the same
     * call.
     */
    public MessageUpdateDataSource taskController;

    /**
     * Serves only the chat info section, through its ChatInfoDataSource methods.
     */
    public ChatInfoDataSource chatMessageController;

    /**
     * Serves the filtered counts, keywords and message pages for a chat.
     */
    public FilteredMessageDataSource hashTagMessagesController;

    /**
     * Serves the bot message section and also updateBotMessage, clearChatMessages,
     * sendDraravoMessage, botMessageExists and saveReadStatuses.
     */
    public BotMessageRepository botMessageController;

    /**
     * Handed out as it is by getTask2Controller, and used by the no-argument getPendingMessages
     * and getLastMessageTime.
     */
    public ChatMessageDataSource task2Controller;

    /**
     * Used by loadDumpData, both getDumpData overloads and getDumpDataByType.
     */
    public DumpDataSource dumpDataController;

    /**
     * Serves group members, group info, member counts and group ids.
     */
    public GroupDataSource groupDataController;

    /**
     * Filled by AppComponent.getSettings right after construction; every call below goes to one of
     * these objects.
     */
    public DataManager() {
    }

    // ---- REST services

    /**
     * The base URL the REST services are built for: the host the running domain check or session
     * points at (UserConfigManager.host), else the stored base_url, else the default host.
     */
    public String getApiBaseUrl() {
        // For example, if host is set it wins even when a base URL is stored. If host is blank and
        // the stored URL is set, the stored URL is used. If both are blank, DEFAULT_BASE_URL is
        // used. Nothing is cached here, so a change is seen at the next call.
        String baseUrl = UserConfigManager.host;
        if (AppUtils.isBlank(baseUrl)) {
            baseUrl = appPreferences.getBaseUrl();
        }
        if (AppUtils.isBlank(baseUrl)) {
            baseUrl = DEFAULT_BASE_URL;
        }
        return baseUrl;
    }

    /**
     * The shared service in ApiServiceProvider. It is built on first use and again whenever the
     * base URL changes or a caller has set ApiServiceProvider.networkApi to null.
     */
    public INetworkApiService getApiService() {
        // The URL is worked out again on every call, which is how a switch of host or of the
        // stored URL reaches the cached service.
        String baseUrl = getApiBaseUrl();
        INetworkApiService service = ApiServiceProvider.INSTANCE.getNetworkApi();
        // Fast path: once a service exists for this URL, callers get it without taking the lock.
        if (service == null || !baseUrl.equals(networkApiBaseUrl)) {
            // The lock is the ApiServiceProvider singleton, the same one getFileUploadApiService
            // uses, so only one thread builds a service at a time.
            synchronized (ApiServiceProvider.INSTANCE) {
                // The check is repeated under the lock because another thread may have built the
                // service between the first check and this point. Without it, two services would
                // be built and one would overwrite the other.
                service = ApiServiceProvider.INSTANCE.getNetworkApi();
                if (service == null || !baseUrl.equals(networkApiBaseUrl)) {
                    service = ApiServiceProvider.INSTANCE.createNetworkApi(baseUrl);
                    ApiServiceProvider.INSTANCE.setNetworkApi(service);
                    // The URL is recorded only after the new service is stored, and both happen
                    // under the lock. For example, a service built for A followed by a switch to
                    // host B fails the equals check once, is rebuilt for B, and then takes the
                    // fast path again.
                    networkApiBaseUrl = baseUrl;
                }
            }
        }
        // This may be a service another thread built for the same URL while this one waited.
        return service;
    }

    /**
     * The upload service on the same base URL and client settings as getApiService.
     */
    public IFileUploadApiService getFileUploadApiService() {
        // The same double-checked rebuild as getApiService, but it keeps its own cached service
        // and its own URL field.
        String baseUrl = getApiBaseUrl();
        IFileUploadApiService service = ApiServiceProvider.INSTANCE.getFileUploadApi();
        // The URL compared is fileUploadApiBaseUrl, not networkApiBaseUrl, so rebuilding the REST
        // service does not rebuild this one.
        if (service == null || !baseUrl.equals(fileUploadApiBaseUrl)) {
            synchronized (ApiServiceProvider.INSTANCE) {
                service = ApiServiceProvider.INSTANCE.getFileUploadApi();
                if (service == null || !baseUrl.equals(fileUploadApiBaseUrl)) {
                    // Each rebuild starts from a new client builder, and the logging interceptor
                    // is added before the client is built, so every upload request passes through
                    // it.
                    OkHttpClient.Builder clientBuilder = ApiServiceProvider.INSTANCE.createClientBuilder(30, 60, 60);
                    clientBuilder.addInterceptor(ApiServiceProvider.INSTANCE.createLoggingInterceptor());
                    // Retrofit is built on the current base URL with this client, and the upload
                    // interface is created from it.
                    service = ApiServiceProvider.INSTANCE.getRetrofitInstance(baseUrl, clientBuilder.build())
                            .create(IFileUploadApiService.class);
                    ApiServiceProvider.INSTANCE.setFileUploadApi(service);
                    // Recorded after the service is stored, under the same lock.
                    fileUploadApiBaseUrl = baseUrl;
                }
            }
        }
        return service;
    }

    /**
     * Returns the same cached service as getApiService, rebuilt under the same rule.
     */
    public INetworkApiService getAuthorizedRetrofitInstance() {
        return getApiService();
    }

    /**
     * A separate service for the given URL, not cached, used before a domain is known.
     */
    public INetworkApiService getUnAuthorizedRetrofitInstance(String baseUrl) {
        // Builds a new service on every call. Neither the cached service nor networkApiBaseUrl
        // changes, so later getApiService calls are unaffected.
        return ApiServiceProvider.INSTANCE.createNetworkApi(baseUrl);
    }

    // ---- the app version sent in the REST paths, under the names callers read it by

    public String getVersionCode() {
        return versionCode;
    }

    public String getApiVersion() {
        return versionCode;
    }

    public String getRequestHeader() {
        return versionCode;
    }

    public String getToken() {
        return versionCode;
    }

    public String getAccessToken() {
        return versionCode;
    }

    public String getUserToken() {
        return versionCode;
    }

    /**
     * AppComponent stores the version name in apiDomain.
     */
    public String getVersionName() {
        return apiDomain;
    }

    // ---- other names callers use

    public String getSavedTimezone() {
        // Reads the same preference as getTimezone.
        return appPreferences.getTimezone();
    }

    /**
     * The jid of the user logged in before, kept in the preferences until a new login overwrites it.
     */
    public String getLastUser() {
        // Reads the same preference as getOwnJid and getJid, so all three always agree.
        return appPreferences.getJid();
    }

    /**
     * The logged-in user's jid, display name and user id (the jid's local part).
     */
    public String getOwnJid() {
        return appPreferences.getJid();
    }

    public String getOwnName() {
        // Reads the same preference as getUserName.
        return appPreferences.getUserName();
    }

    public String getUserId() {
        // Derived from the stored jid on each call, so it follows setJid at once.
        return AppUtils.getUsername(appPreferences.getJid());
    }

    public ChatMessageDataSource getTask2Controller() {
        // Hands out the controller itself, so its callers skip this class's methods.
        return task2Controller;
    }

    public Observable<ArrayList<String>> updateChatMessages(ArrayList<ChatMessage> messageList, boolean thisIsBatch, boolean newMsgDM) {
        // This calls dbController.saveMessagesAndGetIds directly, not this class's
        // saveMessagesAndGetIds override, which runs MessageDeleter. The two do different work
        // with the same arguments.
        return dbController.saveMessagesAndGetIds(messageList, thisIsBatch, newMsgDM);
    }

    public Observable<ArrayList<ChatHistory>> getChatHistoryObservable() { // the chats tab: one summary a conversation, newest first
        // fromCallable defers RecentChatsLoadTask until subscription, but the cast of dbController
        // happens now. The result is copied into a new ArrayList, so the subscriber gets a list of
        // its own.
        return Observable.fromCallable(new app.chat.query.RecentChatsLoadTask((ChatMessageRepository) dbController)).map(l -> new ArrayList<ChatHistory>(l));
    }

    public Observable<ChatMessage> saveChatMessage(ChatMessage chatMessage) {
        // The same call as saveMessage.
        return dbController.saveMessage(chatMessage);
    }

    public Observable<Long> getTaggedMessageCount(String conversationId) {
        // getLastMessageTime(String) builds the same ConversationCountTask, so both emit the same
        // count for a conversation. The task runs only on subscription.
        return Observable.fromCallable(new app.chat.query.ConversationCountTask((ChatMessageRepository) dbController, conversationId));
    }

    public Observable<List<ChatMessage>> searchPollMessages(String term, FilterBy filterBy, Boolean typeAll, int timeParamFilter, Boolean type, int limitVal) {
        // The same call as searchMessagesWithFilter, with the arguments in the same order.
        return dbController.searchMessagesWithFilter(term, filterBy, typeAll, timeParamFilter, type, limitVal);
    }

    public Observable<ChatMessage> getChatMessageById(long messageId) {
        // The same call as getMessageById.
        return dbController.getMessageById(messageId);
    }

    /**
     * Empties every table of the session behind dbController.
     */
    public Observable<Boolean> deleteAllTables() {
        // Building the Observable deletes nothing. The tables are emptied only when it is
        // subscribed. Preferences are cleared separately by clearAll.
        return Observable.fromCallable(new LogoutCleanupTask((ChatMessageRepository) dbController));
    }

    public Observable<ContactDetail> getContactObservable(String jid) {
        // Same lookup as fetchMember and getContactDetail.
        return contactDetailController.getContactDetail(jid);
    }

    public Observable<ContactDetail> fetchMember(String jid) {
        return contactDetailController.getContactDetail(jid);
    }

    public Observable<TaskResult> applyTaskResult(ChatMessage message, TaskResult result) {
        // The same call as updateMessage(ChatMessage, TaskResult).
        return taskController.updateMessage(message, result);
    }

    public Observable<Boolean> updateChatMessagePoll(ChatMessage message, MessagePoll messagePoll) {
        // The same call as saveMessagePoll.
        return pollController.saveMessagePoll(message, messagePoll);
    }

    public Observable<BotMessage> updateBotMessage(BotMessage message) {
        // The same call as updateMessage(BotMessage).
        return botMessageController.updateMessage(message);
    }

    /**
     * Wipes the bot chat and puts back the bot contact and its welcome message.
     */
    public Observable<Boolean> clearChatMessages(String domainName, String userJid, String userName) {
        return botMessageController.updateMessageStatus(domainName, userJid, userName);
    }

    public Observable<String> loadDumpData(DumpDataType dumpDataType) {
        // This and getDumpData(DumpDataType) make the same call as getDumpDataByType. The
        // two-argument getDumpData goes to a different controller method.
        return dumpDataController.getDumpDataByType(dumpDataType);
    }

    public Observable<String> getDumpData(DumpDataType dumpDataType) {
        return dumpDataController.getDumpDataByType(dumpDataType);
    }


    // ---- AppPrefs: preferences (appPreferences)

    @Override
    public void setLastNotificationReceivedAt(long value) {
        // Each method in this section forwards to the AppPrefs method of the same name, with no
        // check or conversion. Defaults, storage and null handling all belong to AppPrefs.
        appPreferences.setLastNotificationReceivedAt(value);
    }

    @Override
    public void setIdpName(String value) {
        appPreferences.setIdpName(value);
    }

    @Override
    public boolean isNewUser() {
        return appPreferences.isNewUser();
    }

    @Override
    public void setNewUser(boolean value) {
        appPreferences.setNewUser(value);
    }

    @Override
    public DbInfo getDbInfo() {
        // The DbInfo object is passed through as AppPrefs returns it.
        return appPreferences.getDbInfo();
    }

    @Override
    public void setDbInfo(DbInfo dbInfo) {
        appPreferences.setDbInfo(dbInfo);
    }

    @Override
    public int getMaxSupportedEnumValue() {
        return appPreferences.getMaxSupportedEnumValue();
    }

    @Override
    public void setSocketPort(int value) {
        appPreferences.setSocketPort(value);
    }

    @Override
    public void setSocketHost(String value) {
        appPreferences.setSocketHost(value);
    }

    @Override
    public void setAuthToken(String value) {
        appPreferences.setAuthToken(value);
    }

    @Override
    public void setFcmToken(String value) {
        appPreferences.setFcmToken(value);
    }

    @Override
    public String getFcmToken() {
        return appPreferences.getFcmToken();
    }

    @Override
    public void setPassword(String value) {
        appPreferences.setPassword(value);
    }

    @Override
    public void setUserPassword(String value) {
        appPreferences.setUserPassword(value);
    }

    @Override
    public void setInputUserPassword(String value) {
        appPreferences.setInputUserPassword(value);
    }

    @Override
    public void setOkta(boolean value) {
        appPreferences.setOkta(value);
    }

    @Override
    public void setOffice365(boolean value) {
        appPreferences.setOffice365(value);
    }

    @Override
    public void setAppUpdateConfig(AppUpdateConfig appUpdateConfig) {
        appPreferences.setAppUpdateConfig(appUpdateConfig);
    }

    @Override
    public void setOrgId(int value) {
        appPreferences.setOrgId(value);
    }

    @Override
    public String getIdpName() {
        return appPreferences.getIdpName();
    }

    @Override
    public boolean isLoggedIn() {
        return appPreferences.isLoggedIn();
    }

    @Override
    public void setLoggedIn(boolean value) {
        appPreferences.setLoggedIn(value);
    }

    @Override
    public String getAuthToken() {
        // The stored auth token, unlike the getters near the top, which return versionCode.
        return appPreferences.getAuthToken();
    }

    @Override
    public int getOrgId() {
        return appPreferences.getOrgId();
    }

    @Override
    public void setKeycloakActive(boolean value) {
        appPreferences.setKeycloakActive(value);
    }

    @Override
    public void setLoggedInViaKeycloak(boolean value) {
        appPreferences.setLoggedInViaKeycloak(value);
    }

    @Override
    public String getKeycloakUrl() {
        return appPreferences.getKeycloakUrl();
    }

    @Override
    public void setKeycloakUrl(String value) {
        appPreferences.setKeycloakUrl(value);
    }

    @Override
    public String getGoogleUrl() {
        return appPreferences.getGoogleUrl();
    }

    @Override
    public void setGoogleUrl(String value) {
        appPreferences.setGoogleUrl(value);
    }

    @Override
    public String getFacebookUrl() {
        return appPreferences.getFacebookUrl();
    }

    @Override
    public void setFacebookUrl(String value) {
        appPreferences.setFacebookUrl(value);
    }

    @Override
    public void setRealmId(String value) {
        appPreferences.setRealmId(value);
    }

    @Override
    public void setRefreshToken(String value) {
        appPreferences.setRefreshToken(value);
    }

    @Override
    public String getRefreshToken() {
        return appPreferences.getRefreshToken();
    }

    @Override
    public String getRealmId() {
        return appPreferences.getRealmId();
    }

    @Override
    public void setDomainConfig(DomainConfig domainConfig) {
        appPreferences.setDomainConfig(domainConfig);
    }

    @Override
    public void setDomainName(String value) {
        appPreferences.setDomainName(value);
    }

    @Override
    public DomainConfig getDomainConfig() {
        return appPreferences.getDomainConfig();
    }

    @Override
    public boolean isGroupsSynced() {
        return appPreferences.isGroupsSynced();
    }

    @Override
    public boolean isLastMessageSynced() {
        return appPreferences.isLastMessageSynced();
    }

    @Override
    public boolean isAllGroupsSynced() {
        return appPreferences.isAllGroupsSynced();
    }

    @Override
    public void setGroupsSynced(boolean value) {
        appPreferences.setGroupsSynced(value);
    }

    @Override
    public void setLastMessageSynced(boolean value) {
        appPreferences.setLastMessageSynced(value);
    }

    @Override
    public void setAllGroupsSynced(boolean value) {
        appPreferences.setAllGroupsSynced(value);
    }

    @Override
    public boolean isMyTasksSynced() {
        return appPreferences.isMyTasksSynced();
    }

    @Override
    public boolean isOtherTasksSynced() {
        return appPreferences.isOtherTasksSynced();
    }

    @Override
    public void setMyTasksSynced(boolean value) {
        appPreferences.setMyTasksSynced(value);
    }

    @Override
    public void setOtherTasksSynced(boolean value) {
        appPreferences.setOtherTasksSynced(value);
    }

    @Override
    public void setLoginAtTimestamp(long value) {
        appPreferences.setLoginAtTimestamp(value);
    }

    @Override
    public void setReadStatusLastSyncedForTs(long value) {
        appPreferences.setReadStatusLastSyncedForTs(value);
    }

    @Override
    public void setThreadReadStatusLastSyncedForTs(long value) {
        appPreferences.setThreadReadStatusLastSyncedForTs(value);
    }

    @Override
    public Long getReadStatusLastSyncedForTs() {
        // These getters return a boxed Long exactly as AppPrefs gives it. Any unboxing happens in
        // the caller.
        return appPreferences.getReadStatusLastSyncedForTs();
    }

    @Override
    public Long getThreadReadStatusLastSyncedForTs() {
        return appPreferences.getThreadReadStatusLastSyncedForTs();
    }

    @Override
    public void setMyReadStatusLastSyncedForTs(long value) {
        appPreferences.setMyReadStatusLastSyncedForTs(value);
    }

    @Override
    public Long getMyReadStatusLastSyncedForTs() {
        return appPreferences.getMyReadStatusLastSyncedForTs();
    }

    @Override
    public void setDeliveredStatusLastSyncedForTs(long value) {
        appPreferences.setDeliveredStatusLastSyncedForTs(value);
    }

    @Override
    public Long getDeliveredStatusLastSyncedForTs() {
        return appPreferences.getDeliveredStatusLastSyncedForTs();
    }

    @Override
    public void setJid(String value) {
        appPreferences.setJid(value);
    }

    @Override
    public void setOrganisationName(String value) {
        appPreferences.setOrganisationName(value);
    }

    @Override
    public String getDomainName() {
        // The stored domain name. This is not the domain in UserConfigManager that the member
        // option listeners use.
        return appPreferences.getDomainName();
    }

    @Override
    public String getOrganisationName() {
        return appPreferences.getOrganisationName();
    }

    @Override
    public String getPassword() {
        return appPreferences.getPassword();
    }

    @Override
    public String getUserPassword() {
        return appPreferences.getUserPassword();
    }

    @Override
    public String getInputUserPassword() {
        return appPreferences.getInputUserPassword();
    }

    @Override
    public String getUserEmailAddress() {
        return appPreferences.getUserEmailAddress();
    }

    @Override
    public void setUserEmailAddress(String value) {
        appPreferences.setUserEmailAddress(value);
    }

    @Override
    public void setPrevVerCode(int value) {
        appPreferences.setPrevVerCode(value);
    }

    @Override
    public boolean isOkta() {
        return appPreferences.isOkta();
    }

    @Override
    public boolean isOffice365() {
        return appPreferences.isOffice365();
    }

    @Override
    public String getJid() {
        // Same preference as getOwnJid and getLastUser.
        return appPreferences.getJid();
    }

    @Override
    public int getConfigAlreadyCalledForVersion() {
        return appPreferences.getConfigAlreadyCalledForVersion();
    }

    @Override
    public void setConfigAlreadyCalledForVersion(int value) {
        appPreferences.setConfigAlreadyCalledForVersion(value);
    }

    /**
     * The fallback of getApiBaseUrl. A new value takes effect only while UserConfigManager.host is
     * blank, and only from the next getApiService or getFileUploadApiService call.
     */
    @Override
    public String getBaseUrl() {
        return appPreferences.getBaseUrl();
    }

    @Override
    public void setBaseUrl(String value) {
        // This does not rebuild the cached services. They are rebuilt when a later getApiService
        // call sees the changed URL.
        appPreferences.setBaseUrl(value);
    }

    @Override
    public void setUserName(String value) {
        appPreferences.setUserName(value);
    }

    @Override
    public String getDbEncryptionKey() {
        return appPreferences.getDbEncryptionKey();
    }

    @Override
    public void setDbEncryptionKey(String value) {
        appPreferences.setDbEncryptionKey(value);
    }

    @Override
    public String getLanguageCode() {
        return appPreferences.getLanguageCode();
    }

    @Override
    public void setLanguageCode(String value) {
        appPreferences.setLanguageCode(value);
    }

    @Override
    public String getUserName() {
        return appPreferences.getUserName();
    }

    @Override
    public void setClearContacts(boolean value) {
        appPreferences.setClearContacts(value);
    }

    @Override
    public boolean isClearContacts() {
        return appPreferences.isClearContacts();
    }

    @Override
    public boolean isAllContactFetched() {
        return appPreferences.isAllContactFetched();
    }

    @Override
    public void setAllContactFetched(boolean value) {
        appPreferences.setAllContactFetched(value);
    }

    @Override
    public void setEventNotificationHash(long value) {
        appPreferences.setEventNotificationHash(value);
    }

    @Override
    public void setEventNotificationShowTimestamp(long value) {
        appPreferences.setEventNotificationShowTimestamp(value);
    }

    @Override
    public void setFlexibleAppUpdateDialogShownAtTs(long value) {
        appPreferences.setFlexibleAppUpdateDialogShownAtTs(value);
    }

    @Override
    public void setLastShowAddDialogType(int value) {
        appPreferences.setLastShowAddDialogType(value);
    }

    @Override
    public void setMyTasksLastFetchedTs(long value) {
        appPreferences.setMyTasksLastFetchedTs(value);
    }

    @Override
    public void setOtherTasksLastFetchedTs(long value) {
        appPreferences.setOtherTasksLastFetchedTs(value);
    }

    @Override
    public void setDomainConfigHash(long value) {
        appPreferences.setDomainConfigHash(value);
    }

    @Override
    public void setAppUpdateHash(long value) {
        appPreferences.setAppUpdateHash(value);
    }

    @Override
    public void setAppUpdateDialogShownTs(long value) {
        appPreferences.setAppUpdateDialogShownTs(value);
    }

    @Override
    public void setUserConfigHash(long value) {
        appPreferences.setUserConfigHash(value);
    }

    @Override
    public long getMyTasksLastFetchedTs() {
        return appPreferences.getMyTasksLastFetchedTs();
    }

    @Override
    public long getOtherTasksLastFetchedTs() {
        return appPreferences.getOtherTasksLastFetchedTs();
    }

    @Override
    public void setDeltaApiCallTimestamp(long value) {
        appPreferences.setDeltaApiCallTimestamp(value);
    }

    @Override
    public void setDeltaApiCallCount(int value) {
        appPreferences.setDeltaApiCallCount(value);
    }

    @Override
    public int getDeltaApiCallCount() {
        return appPreferences.getDeltaApiCallCount();
    }

    @Override
    public void setLastPulledBotMessageTimestamp(long value) {
        appPreferences.setLastPulledBotMessageTimestamp(value);
    }

    @Override
    public void setMinPassed15(long value) {
        appPreferences.setMinPassed15(value);
    }

    @Override
    public void setScheduleConfigHitAtTimestamp(long value) {
        appPreferences.setScheduleConfigHitAtTimestamp(value);
    }

    @Override
    public long getScheduleConfigHitAtTimestamp() {
        return appPreferences.getScheduleConfigHitAtTimestamp();
    }

    @Override
    public Type getLastShowAddDialogType() {
        // The setter takes an int but this getter returns a Type. The conversion between them
        // happens inside AppPrefs.
        return appPreferences.getLastShowAddDialogType();
    }

    @Override
    public void setZintelligLastSyncedTs(long value) {
        appPreferences.setZintelligLastSyncedTs(value);
    }

    @Override
    public void setMuteLastSyncedTs(long value) {
        appPreferences.setMuteLastSyncedTs(value);
    }

    @Override
    public boolean isLdapActivated() {
        return appPreferences.isLdapActivated();
    }

    @Override
    public void setLdapActivated(boolean value) {
        appPreferences.setLdapActivated(value);
    }

    @Override
    public void setFcmTokenSavedOnServerTs(long value) {
        appPreferences.setFcmTokenSavedOnServerTs(value);
    }

    @Override
    public void setRecentSearchChatHistory(ArrayList<String> arrayList) {
        appPreferences.setRecentSearchChatHistory(arrayList);
    }

    @Override
    public LoginMethod getLoginMethod() {
        return appPreferences.getLoginMethod();
    }

    @Override
    public void setLoginMethod(LoginMethod loginMethod) {
        appPreferences.setLoginMethod(loginMethod);
    }

    @Override
    public void setAndroidId(String value) {
        appPreferences.setAndroidId(value);
    }

    @Override
    public void setDeviceId(String value) {
        appPreferences.setDeviceId(value);
    }

    @Override
    public void setAppUpdateShownForVersion(int value) {
        appPreferences.setAppUpdateShownForVersion(value);
    }

    @Override
    public void setEntityId(String value) {
        appPreferences.setEntityId(value);
    }

    @Override
    public void setSavedLoginButtons(ArrayList<LoginOption> arrayList) {
        appPreferences.setSavedLoginButtons(arrayList);
    }

    @Override
    public ArrayList<LoginOption> getSavedLoginButtons() {
        return appPreferences.getSavedLoginButtons();
    }

    @Override
    public void setTimezone(String value) {
        appPreferences.setTimezone(value);
    }

    @Override
    public void setAutoStartOrBatteryOptimizationVisible(boolean value) {
        appPreferences.setAutoStartOrBatteryOptimizationVisible(value);
    }

    @Override
    public boolean isAppUpdateDialogDue(int hours) {
        // The due-time check using hours is done entirely in AppPrefs.
        return appPreferences.isAppUpdateDialogDue(hours);
    }

    @Override
    public String getAndroidId() {
        return appPreferences.getAndroidId();
    }

    @Override
    public String getDeviceId() {
        return appPreferences.getDeviceId();
    }

    @Override
    public int getAppUpdateShownForVersion() {
        return appPreferences.getAppUpdateShownForVersion();
    }

    @Override
    public void clearAppUpdateConfig() {
        appPreferences.clearAppUpdateConfig();
    }

    @Override
    public void setStanzaIdsForPullMessageAfter(ArrayList<String> arrayList) {
        appPreferences.setStanzaIdsForPullMessageAfter(arrayList);
    }

    @Override
    public ArrayList<String> getStanzaIdsForPullMessageAfter() {
        return appPreferences.getStanzaIdsForPullMessageAfter();
    }

    @Override
    public long getLastPulledBotMessageTimestamp() {
        return appPreferences.getLastPulledBotMessageTimestamp();
    }

    @Override
    public long getFcmTokenSavedOnServerTs() {
        return appPreferences.getFcmTokenSavedOnServerTs();
    }

    @Override
    public ArrayList<String> getRecentSearchChatHistory() {
        return appPreferences.getRecentSearchChatHistory();
    }

    @Override
    public void setStatusForRememberMeAtLogin(boolean value) {
        appPreferences.setStatusForRememberMeAtLogin(value);
    }

    @Override
    public boolean isStatusForRememberMeAtLogin() {
        return appPreferences.isStatusForRememberMeAtLogin();
    }

    @Override
    public void setDndDonotAskAgain(boolean value) {
        appPreferences.setDndDonotAskAgain(value);
    }

    @Override
    public boolean isDndDonotAskAgain() {
        return appPreferences.isDndDonotAskAgain();
    }

    @Override
    public boolean isMinIntervalPassed() {
        return appPreferences.isMinIntervalPassed();
    }

    @Override
    public boolean isAutoStartOrBatteryOptimizationVisible() {
        return appPreferences.isAutoStartOrBatteryOptimizationVisible();
    }

    @Override
    public String getTimezone() {
        return appPreferences.getTimezone();
    }

    @Override
    public void setHrisBaseUrl(String value) {
        appPreferences.setHrisBaseUrl(value);
    }

    @Override
    public void setUserConfig(ExternalSharingConfig externalSharingConfig) {
        appPreferences.setUserConfig(externalSharingConfig);
    }

    @Override
    public void setUpsertBotWelcomeMessage(boolean value) {
        appPreferences.setUpsertBotWelcomeMessage(value);
    }

    @Override
    public boolean shouldUpsertBotWelcomeMessage() {
        return appPreferences.shouldUpsertBotWelcomeMessage();
    }

    @Override
    public long getFlexibleAppUpdateDialogShownAtTs() {
        return appPreferences.getFlexibleAppUpdateDialogShownAtTs();
    }

    @Override
    public long getEventNotificationShowTimestamp() {
        return appPreferences.getEventNotificationShowTimestamp();
    }

    @Override
    public long getDeltaApiCallTimestamp() {
        return appPreferences.getDeltaApiCallTimestamp();
    }

    @Override
    public void setDndActive(boolean value) {
        appPreferences.setDndActive(value);
    }

    @Override
    public boolean isDndActive() {
        return appPreferences.isDndActive();
    }

    @Override
    public boolean clearAll() {
        // Touches only appPreferences. The database is emptied separately by deleteAllTables.
        return appPreferences.clearAll();
    }


    // ---- BotMessageRepository: bot messages (botMessageController)

    @Override
    public Observable<Long> insertMessage(BotMessage message) {
        // Each method in this section forwards to botMessageController. Its Observable is returned
        // as built, so when the work runs is decided by that controller and the subscriber.
        return botMessageController.insertMessage(message);
    }

    @Override
    public Observable<ArrayList<BotMessage>> insertBotMessages(ArrayList<BotMessage> messages) {
        return botMessageController.insertBotMessages(messages);
    }

    @Override
    public Observable<BotMessage> updateMessage(BotMessage message) {
        // The argument type picks the controller. A BotMessage goes here, a ChatMessage goes to
        // dbController, and a ChatMessage with a TaskResult goes to taskController.
        return botMessageController.updateMessage(message);
    }

    @Override
    public Observable<List<BotMessage>> getBotMessagesByJid(String jid) {
        return botMessageController.getBotMessagesByJid(jid);
    }

    @Override
    public Observable<BotMessage> getNextMessage() {
        return botMessageController.getNextMessage();
    }

    @Override
    public Observable<Boolean> updateMessageStatus(String jid, String stanzaId, String status) {
        return botMessageController.updateMessageStatus(jid, stanzaId, status);
    }

    @Override
    public Observable<Boolean> deleteMessage(BotMessage message) {
        // The BotMessage overload. deleteMessage(ChatMessage) in the message section goes to
        // dbController.
        return botMessageController.deleteMessage(message);
    }

    @Override
    public Observable<Boolean> deleteMessageById(long id) {
        return botMessageController.deleteMessageById(id);
    }

    @Override
    public Observable<Boolean> deleteMessagesByJid(String toJid) {
        return botMessageController.deleteMessagesByJid(toJid);
    }

    @Override
    public Observable<Boolean> deleteAllBotMessages() {
        return botMessageController.deleteAllBotMessages();
    }

    @Override
    public Observable<Boolean> markMessagesSent(String jid) {
        return botMessageController.markMessagesSent(jid);
    }

    @Override
    public Observable<Boolean> deleteMessagesByIds(ArrayList<String> ids) {
        return botMessageController.deleteMessagesByIds(ids);
    }

    /** Stores a bot message the user sends; emits the insert id, which the caller checks before sending. */
    public Observable<Long> sendDraravoMessage(BotMessage message) {
        // The same call as insertMessage, under another name.
        return botMessageController.insertMessage(message);
    }

    public Observable<Boolean> botMessageExists(String stanzaId) {
        return botMessageController.botMessageExists(stanzaId);
    }

    /** The stanza ids the server confirmed: their bot messages are marked with the sent status. */
    @SuppressWarnings("unchecked")
    public Observable<Boolean> saveReadStatuses(ArrayList<?> stanzaIds) {
        // The cast is unchecked, so elements are not checked here. A non-String element fails only
        // where the controller reads it.
        return botMessageController.deleteMessagesByIds((ArrayList<String>) stanzaIds);
    }

    @Override
    public Observable<ConcurrentLinkedQueue<Pair<BotMessage, String>>> getPendingTextMessages() {
        return botMessageController.getPendingTextMessages();
    }

    @Override
    public Observable<ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>> getPendingMediaMessages() {
        return botMessageController.getPendingMediaMessages();
    }

    @Override
    public Observable<List<BotMessage>> getMessagesBetween(long oldTimeStamp, String toJid, String messageId) {
        // The three-argument bot overload. getMessagesBetween(String, String) goes to
        // dbController.
        return botMessageController.getMessagesBetween(oldTimeStamp, toJid, messageId);
    }

    @Override
    public Observable<List<BotMessage>> getMessagesSince(String toJid, long oldTimeStamp) {
        return botMessageController.getMessagesSince(toJid, oldTimeStamp);
    }

    @Override
    public Observable<Boolean> hasPendingMessages() {
        return botMessageController.hasPendingMessages();
    }

    @Override
    public Observable<Long> getMessageCount() {
        return botMessageController.getMessageCount();
    }


    // ---- ChatInfoDataSource: chat info (chatMessageController)

    @Override
    public Observable<ThreadWindowMessageData> getChatInfo(String jid, String subscriberJid, long timestamp) {
        // Each method in this section forwards to chatMessageController with its arguments
        // unchanged.
        return chatMessageController.getChatInfo(jid, subscriberJid, timestamp);
    }

    @Override
    public Observable<ChatExtraInfo> saveChatExtraInfo(ChatExtraInfo chatExtraInfo) {
        return chatMessageController.saveChatExtraInfo(chatExtraInfo);
    }

    @Override
    public Observable<ThreadWindowMessageData> getChatInfoWithFlag(String jid, String subscriberJid, long timestamp, boolean flag) {
        return chatMessageController.getChatInfoWithFlag(jid, subscriberJid, timestamp, flag);
    }

    @Override
    public Observable<ChatWindowMessageData> getChatInfoList(String jid, long timestamp) {
        return chatMessageController.getChatInfoList(jid, timestamp);
    }

    @Override
    public Observable<ThreadWindowMessageData> getChatInfoByKey(String jid, String subscriberJid, long timestamp) {
        return chatMessageController.getChatInfoByKey(jid, subscriberJid, timestamp);
    }

    @Override
    public Observable<Boolean> getChatInfoStatus() {
        return chatMessageController.getChatInfoStatus();
    }

    @Override
    public Observable<ChatWindowMessageData> getChatInfoSummary(String jid, long timestamp) {
        return chatMessageController.getChatInfoSummary(jid, timestamp);
    }

    @Override
    public Observable<ChatWindowMessageData> updateChatInfo(String jid, long timestamp, boolean flag) {
        return chatMessageController.updateChatInfo(jid, timestamp, flag);
    }


    // ---- ChatMessageDataSource: task chats (task2Controller)

    @Override
    public Observable<ArrayList<ChatMessage>> getPendingMessages() {
        // The no-argument overload goes to task2Controller. getPendingMessages(String) instead
        // runs DocumentFilesQuery over dbController.
        return task2Controller.getPendingMessages();
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByChat(String jid) {
        return task2Controller.getMessagesByChat(jid);
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByStatus(boolean isArchived) {
        return task2Controller.getMessagesByStatus(isArchived);
    }

    @Override
    public Observable<Long> getMessageCountByChat(String jid) {
        return task2Controller.getMessageCountByChat(jid);
    }

    @Override
    public Observable<Long> getUnsentMessageCount() {
        return task2Controller.getUnsentMessageCount();
    }

    @Override
    public Observable<Long> getLastMessageTime() {
        // The no-argument overload asks task2Controller. getLastMessageTime(String) runs
        // ConversationCountTask instead.
        return task2Controller.getLastMessageTime();
    }

    @Override
    public Observable<MessageTask> getMessageTask(String jid) {
        return task2Controller.getMessageTask(jid);
    }

    @Override
    public Observable<Pair<Long, Long>> getMessageTimeRange() {
        return task2Controller.getMessageTimeRange();
    }


    // ---- ContactDataSource: contacts (contactDetailController)

    @Override
    public Observable<ContactDetail> getContactDetail(String jid) {
        // Each method in this section forwards to contactDetailController.
        return contactDetailController.getContactDetail(jid);
    }

    @Override
    public Observable<Boolean> deleteContacts(ArrayList<String> jids) {
        return contactDetailController.deleteContacts(jids);
    }

    @Override
    public Observable<ArrayList<ContactDetail>> getContactList(boolean firstFlag, boolean secondFlag, String firstFilter, String secondFilter, boolean thirdFlag, int start, int count, boolean fourthFlag, boolean fifthFlag) {
        // The flags and filters are passed by position only. Their meaning and the paging by start
        // and count belong to the controller.
        return contactDetailController.getContactList(firstFlag, secondFlag, firstFilter, secondFilter, thirdFlag, start, count, fourthFlag, fifthFlag);
    }

    @Override
    public Observable<Boolean> saveContacts(ArrayList<ContactDetail> contacts) {
        return contactDetailController.saveContacts(contacts);
    }

    @Override
    public Observable<FavoritesResponse> getContactSyncState() {
        return contactDetailController.getContactSyncState();
    }

    @Override
    public Observable<Boolean> deleteContact(String jid) {
        return contactDetailController.deleteContact(jid);
    }

    @Override
    public Observable<ArrayList<ContactDetail>> getContactsByChatType(ChatType chatType) {
        return contactDetailController.getContactsByChatType(chatType);
    }

    @Override
    public Observable<Long> getContactCount() {
        return contactDetailController.getContactCount();
    }

    @Override
    public Observable<Boolean> updateContacts(ArrayList<ContactDetail> contacts) {
        return contactDetailController.updateContacts(contacts);
    }

    @Override
    public Observable<Boolean> hasContact(String jid) {
        return contactDetailController.hasContact(jid);
    }

    @Override
    public Observable<Boolean> removeContact(String jid) {
        return contactDetailController.removeContact(jid);
    }

    @Override
    public Observable<Boolean> saveContactTimestamps(ArrayList<Pair<String, Long>> timestamps) {
        return contactDetailController.saveContactTimestamps(timestamps);
    }

    @Override
    public Observable<Boolean> clearContacts() {
        return contactDetailController.clearContacts();
    }

    @Override
    public Observable<Boolean> markContactsRead(ArrayList<String> jids, long timestamp) {
        return contactDetailController.markContactsRead(jids, timestamp);
    }

    @Override
    public Observable<ArrayList<AppreciatedUserDetails>> filterContacts(ArrayList<AppreciatedUserDetails> contacts, String filter) {
        return contactDetailController.filterContacts(contacts, filter);
    }

    @Override
    public Observable<ContactDetail> saveContactDetail(ContactDetail contact) {
        return contactDetailController.saveContactDetail(contact);
    }


    // ---- FameRepository: appreciations (appreciationController)

    @Override
    public Observable<Long> saveMessageFame(ChatMessage messageEntity, MessageFame messageFame) {
        // The only call that reaches appreciationController.
        return appreciationController.saveMessageFame(messageEntity, messageFame);
    }


    // ---- FilteredMessageDataSource: filtered messages (hashTagMessagesController)

    @Override
    public Observable<HashMap<FilteredType, Integer>> getFilteredCounts(String jid, String subscriberJid) {
        // Each method in this section forwards to hashTagMessagesController. limit and offset in
        // getFilteredMessages are passed unchanged.
        return hashTagMessagesController.getFilteredCounts(jid, subscriberJid);
    }

    @Override
    public Observable<ArrayList<Pair<FilteredType, ArrayList<ChatMessage>>>> getFilteredMessagesByType(String jid, String subscriberJid) {
        return hashTagMessagesController.getFilteredMessagesByType(jid, subscriberJid);
    }

    @Override
    public Observable<ArrayList<Pair<String, Integer>>> getFilteredKeywords(String jid, boolean flag) {
        return hashTagMessagesController.getFilteredKeywords(jid, flag);
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getFilteredMessages(String jid, String subscriberJid, FilteredType filteredType, boolean firstFlag, boolean secondFlag, int limit, int offset) {
        return hashTagMessagesController.getFilteredMessages(jid, subscriberJid, filteredType, firstFlag, secondFlag, limit, offset);
    }

    @Override
    public Observable<ArrayList<Pair<String, Integer>>> getFilteredKeywordCounts(String jid) {
        return hashTagMessagesController.getFilteredKeywordCounts(jid);
    }


    // ---- GroupDataSource: groups (groupDataController)

    @Override
    public Observable<ArrayList<ResGroupMember>> getGroupMembers(String jid, String timestamp, String memberType, int limit) {
        // Each method in this section forwards to groupDataController.
        return groupDataController.getGroupMembers(jid, timestamp, memberType, limit);
    }

    @Override
    public Observable<GroupInfo> getGroupInfo(String jid) {
        return groupDataController.getGroupInfo(jid);
    }

    @Override
    public Observable<ArrayList<ResGroupMember>> searchGroupMembers(String jid, int serverFrom, int limit, String query, boolean isArchived) {
        return groupDataController.searchGroupMembers(jid, serverFrom, limit, query, isArchived);
    }

    @Override
    public Observable<Integer> getGroupMemberCount(String jid) {
        return groupDataController.getGroupMemberCount(jid);
    }

    @Override
    public Observable<ArrayList<String>> getGroupIds() {
        return groupDataController.getGroupIds();
    }

    @Override
    public Observable<Boolean> updateGroupInfo(GroupInfo groupInfo, boolean archived, boolean isActive) {
        return groupDataController.updateGroupInfo(groupInfo, archived, isActive);
    }

    @Override
    public Observable<Boolean> updateGroupMembers(String jid, ArrayList<String> admins, ArrayList<String> requested, ArrayList<String> removed, ArrayList<String> subscribers) {
        return groupDataController.updateGroupMembers(jid, admins, requested, removed, subscribers);
    }


    // ---- MessageUpdateDataSource: task results on messages (taskController)

    @Override
    public Observable<TaskResult> updateMessage(ChatMessage message, TaskResult result) {
        return taskController.updateMessage(message, result);
    }


    // ---- ReadStatusDataSource: read and delivery status (sendMessageStatusController)

    @Override
    public Observable<Boolean> updateReadStatus(String jid, String messageId, ChatType chatType, int value, String text) {
        // Each method in this section forwards to sendMessageStatusController.
        return sendMessageStatusController.updateReadStatus(jid, messageId, chatType, value, text);
    }

    @Override
    public Observable<ArrayList<ReadStatusReq>> getReadStatusRequests() {
        return sendMessageStatusController.getReadStatusRequests();
    }

    @Override
    public Observable<ArrayList<ThreadReadStatusReq>> getThreadReadStatusRequests() {
        return sendMessageStatusController.getThreadReadStatusRequests();
    }

    @Override
    public Observable<Boolean> deleteReadStatus(long messageId) {
        return sendMessageStatusController.deleteReadStatus(messageId);
    }

    @Override
    public Observable<Boolean> hasReadStatus(long messageId) {
        return sendMessageStatusController.hasReadStatus(messageId);
    }

    @Override
    public Observable<Boolean> markReadStatusSent(long messageId) {
        return sendMessageStatusController.markReadStatusSent(messageId);
    }

    @Override
    public Observable<ArrayList<DeliveryStatusReq>> getDeliveryStatusRequests() {
        return sendMessageStatusController.getDeliveryStatusRequests();
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByIds(ArrayList<String> messageIds, int limit) {
        // The string-id overload with a limit. getMessagesByIds(List<Long>) goes to dbController.
        return sendMessageStatusController.getMessagesByIds(messageIds, limit);
    }

    @Override
    public Observable<Boolean> deleteReadStatusByChat(String jid) {
        return sendMessageStatusController.deleteReadStatusByChat(jid);
    }


    // ---- DumpDataSource: stored server responses (dumpDataController)

    @Override
    public Observable<String> getDumpData(DumpDataType dumpDataType, String data) {
        // The two-argument overload. getDumpData(DumpDataType) goes to getDumpDataByType instead.
        return dumpDataController.getDumpData(dumpDataType, data);
    }

    @Override
    public Observable<String> getDumpDataByType(DumpDataType dumpDataType) {
        return dumpDataController.getDumpDataByType(dumpDataType);
    }


    // ---- INetworkApiService: REST (getApiService())

    @Override
    public Observable<Response<ApiResponse<Object>>> editAppreciation(String appVersion, AppreciationEditRequest request) {
        // Every method in this section calls getApiService() when it is called, not when the
        // result is subscribed. An Observable built before a base URL switch therefore stays on
        // the service that was current at that moment.
        return getApiService().editAppreciation(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> fetchAppreciationsOfUser(String appVersion, GroupDomainRequest request) {
        return getApiService().fetchAppreciationsOfUser(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResAppreciationCount>>> getAppreciationCount(String appVersion, ReqAppreciationCount request) {
        return getApiService().getAppreciationCount(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResMute>>> markMuteOrUnmute(String appVersion, ReqMute request) {
        return getApiService().markMuteOrUnmute(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResGetMute>>> getMute(String appVersion, ReqGetMute request) {
        return getApiService().getMute(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ArrayList<ResSendInvites>>>> sendInvites(String url, ReqSendInvites request) {
        return getApiService().sendInvites(url, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResSyncMessageStatus>>> syncMessageStatus(String appVersion, ReqSyncMessageStatus request) {
        return getApiService().syncMessageStatus(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> updateTimezone(UpdateTimezoneRequest request) {
        return getApiService().updateTimezone(request);
    }

    @Override
    public Observable<Response<ApiResponse<TelvaRixResponse>>> getZippiIntelligenceFromServer(String appVersion, TelvaRixApiRequest request) {
        return getApiService().getZippiIntelligenceFromServer(appVersion, request);
    }

    @Override
    public Observable<DraravoNearbyPlaces> doDraravoNearbyPlacesSearch(String url, String type, String location) {
        // Calls that take a url or fullUrl pass it on as it is, beside the cached service's base
        // URL.
        return getApiService().doDraravoNearbyPlacesSearch(url, type, location);
    }

    @Override
    public Observable<ResponseBody> downloadFile(String downloadUrl, String startingByte, String userId) {
        return getApiService().downloadFile(downloadUrl, startingByte, userId);
    }

    @Override
    public Observable<ResponseBody> downloadSmallFile(String downloadUrl, String userId) {
        return getApiService().downloadSmallFile(downloadUrl, userId);
    }

    @Override
    public Observable<ResponseBody> downloadFile(String downloadUrl, String userId) {
        return getApiService().downloadFile(downloadUrl, userId);
    }

    @Override
    public Observable<Response<com.linkedin.platform.listeners.ApiResponse>> doFetchLinkedInData(String linkedInEndPoint, String linkedinAuthToken) {
        return getApiService().doFetchLinkedInData(linkedInEndPoint, linkedinAuthToken);
    }

    @Override
    public Observable<Response<ResponseDraravoMessage>> submitDraravoForm(String appVersion, ReqDraravoMessage message) {
        return getApiService().submitDraravoForm(appVersion, message);
    }

    @Override
    public Observable<Response<ApiResponse<ResponseDraravoFileUploadBase64>>> uploadDraravoFileBase64(String appVersion, DraravoRequestFileBase64 request) {
        return getApiService().uploadDraravoFileBase64(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResponseDraravoMessage>>> submitDraravoAudioRequest(String appVersion, DraravoRequestVoiceQuery request) {
        return getApiService().submitDraravoAudioRequest(appVersion, request);
    }

    @Override
    public Observable<Response<SendDeliveryStatusOnApiRes>> sendDeliveryStatus(String appVersion, SendDeliveryStatusOnApiReq request) {
        return getApiService().sendDeliveryStatus(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<EmployeeListResponse>>> doFetchDeltaContacts(String appVersion, SearchRequest request) {
        return getApiService().doFetchDeltaContacts(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<EmployeeListResponse>>> doFetchContactsOnIds(String appVersion, UserIdsRequest request) {
        return getApiService().doFetchContactsOnIds(appVersion, request);
    }

    @Override
    public Observable<DraravoNearbyPlaces> doDraravoTextSearch(String url, String type, String location) {
        return getApiService().doDraravoTextSearch(url, type, location);
    }

    @Override
    public Observable<NearByLocationResponse> doFetchNearByLocations(String url, String latLong) {
        return getApiService().doFetchNearByLocations(url, latLong);
    }

    @Override
    public Observable<NearBySearchResponse> doFetchNearByLocationsSearch(String url, String latLong, String keyword) {
        return getApiService().doFetchNearByLocationsSearch(url, latLong, keyword);
    }

    @Override
    public Single<Response<SendFcmNotificationResponse>> doSendFcmNotification(String url, String authKey, SendFcmNotificationRequest request) {
        // The Single or Observable type of each service method is passed through unchanged.
        return getApiService().doSendFcmNotification(url, authKey, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> draravoLocationTracking(String url, ReqDraravoLocTracking reqDraravoLocTracking) {
        return getApiService().draravoLocationTracking(url, reqDraravoLocTracking);
    }

    @Override
    public Observable<Response<GetMessagesByIdsResponse>> getMessagesByIdsObservable(String appVersion, GetMessagesByIdsResponse request) {
        return getApiService().getMessagesByIdsObservable(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResponseDraravoMessage>>> sendBotMessage(String appVersion, RequestBody request) {
        return getApiService().sendBotMessage(appVersion, request);
    }

    @Override
    public Observable<Response<MessageCodeResponse>> knowYourDomain(ContactUpdateRequest request) {
        return getApiService().knowYourDomain(request);
    }

    @Override
    public Observable<Response<BottomNavigationResponse>> doKnowYourDomainGetToken(String appVersion, DeviceIdRequest request) {
        return getApiService().doKnowYourDomainGetToken(appVersion, request);
    }

    @Override
    public Observable<Response<ResponseDataList>> doKnowYourDomainCheckToken(String appVersion, AuthRequest request) {
        return getApiService().doKnowYourDomainCheckToken(appVersion, request);
    }

    @Override
    public Single<Response<KeycloakToken>> doKeyCloakLogin(String fullUrl, int clientId, String grantType, String userName, String password) {
        return getApiService().doKeyCloakLogin(fullUrl, clientId, grantType, userName, password);
    }

    @Override
    public Observable<Response<Object>> doKeycloakLogout(String fullUrl, int clientId, String refreshToken) {
        return getApiService().doKeycloakLogout(fullUrl, clientId, refreshToken);
    }

    @Override
    public Observable<Response<ApiResponse<PollSubmittedResponse>>> fetchPollSubmittedByUsers(String appVersion, PollChoiceVotersRequest request) {
        return getApiService().fetchPollSubmittedByUsers(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<StanzaHolder>>> createPoll(String appVersion, PollCreateRequest request) {
        return getApiService().createPoll(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> deletePoll(String appVersion, ReqDeletePoll request) {
        return getApiService().deletePoll(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<PollDetails>>> refreshPoll(String appVersion, PollContactsRequest request) {
        return getApiService().refreshPoll(appVersion, request);
    }

    @Override
    public Observable<Response<SendOfflineMsgOnApiRes>> sendOfflineMessage(String appVersion, SendOfflineMsgOnApiReq request) {
        return getApiService().sendOfflineMessage(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> submitPoll(String appVersion, PollVoteRequest request) {
        return getApiService().submitPoll(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<StanzaHolder>>> appreciate(String version, AppreciationRequest request) {
        return getApiService().appreciate(version, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> fetchFetchMemberFameCount(String appVersion, ContactListPageRequest request) {
        return getApiService().fetchFetchMemberFameCount(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> markAbuse(String appVersion, MarkAbuseRequest request) {
        return getApiService().markAbuse(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<MessageReceiptInfo>>> fetchMessageInfo(String appVersion, FetchMessageInfoRequest request) {
        return getApiService().fetchMessageInfo(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<CompanyDomainResponse>>> doCheckCompanyUrl(String appVersion, CompanyUrlRequest updateDetailsRequest) {
        return getApiService().doCheckCompanyUrl(appVersion, updateDetailsRequest);
    }

    @Override
    public Observable<Response<ResponseSimple>> doResetForgotPassword(String buildVersion, PasswordResetRequest request) {
        return getApiService().doResetForgotPassword(buildVersion, request);
    }

    @Override
    public Observable<Response<ResponseStatus>> doResetPasswordUsingOTP(String buildVersion, CompanyEmployeeRequest request) {
        return getApiService().doResetPasswordUsingOTP(buildVersion, request);
    }

    @Override
    public Observable<Response<ResponseStatus>> changepassword(String appVersion, ReqUpdatePassword request) {
        return getApiService().changepassword(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Boolean>>> completeSignUp(String fullUrl, ReqCompleteSignUp updateDetailsRequest) {
        return getApiService().completeSignUp(fullUrl, updateDetailsRequest);
    }

    @Override
    public Single<Response<ApiResponse<Object>>> doSaveFcmToken(String appVersion, FcmTokenRequest appVersionModel) {
        return getApiService().doSaveFcmToken(appVersion, appVersionModel);
    }

    @Override
    public Observable<Response<ApiResponse<Boolean>>> doChangeLanguage(String buildVersion, ReqChangeLanguage reqChangeLanguage) {
        return getApiService().doChangeLanguage(buildVersion, reqChangeLanguage);
    }

    @Override
    public Observable<Response<ResponseEnvelope>> doAuthenticateOTP(String isSigninDone, OtpVerificationRequest request) {
        return getApiService().doAuthenticateOTP(isSigninDone, request);
    }

    @Override
    public Observable<Response<ApiResponse<LoginResponse>>> doLogin(String isSigninDone, LoginRequest request) {
        return getApiService().doLogin(isSigninDone, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResConfig>>> doFetchConfig(String version, ReqConfig request) {
        return getApiService().doFetchConfig(version, request);
    }

    @Override
    public Observable<Response<ApiResponse<LoginResponse>>> doTokenLogin(String version, ReqTokenLogin request) {
        return getApiService().doTokenLogin(version, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResponseConfigSch>>> doFetchConfigSch(String appVersion, RequestConfigSch requestConfigSch) {
        return getApiService().doFetchConfigSch(appVersion, requestConfigSch);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> doLogout(String buildVersion, LogoutRequest request) {
        return getApiService().doLogout(buildVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<StanzaHolder>>> doCreateTask2V2(String appVersion, CreateTask2Req createTask2Req) {
        return getApiService().doCreateTask2V2(appVersion, createTask2Req);
    }

    @Override
    public Observable<Response<ApiResponse<CreateOrUpdateTask2Res>>> doCreateTask2(String appVersion, CreateTask2Req createTask2Req) {
        return getApiService().doCreateTask2(appVersion, createTask2Req);
    }

    @Override
    public Observable<Response<ApiResponse<CreateOrUpdateTask2Res>>> doUpdateTask2(String appVersion, UpdateTask2Req request) {
        return getApiService().doUpdateTask2(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResCreateGroup>>> createGroup(String version, GroupActionRequest request) {
        return getApiService().createGroup(version, request);
    }

    @Override
    public Observable<Response<FetchMyTaskRes>> doFetchFeature(String appVersion, FetchMyTaskReq request) {
        return getApiService().doFetchFeature(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResGetGroupHash>>> doFetchGroupHash(String appVersion, ReqGetGroupHash request) {
        return getApiService().doFetchGroupHash(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<GoalsResponse>>> doFetchMyTeamGoals(String appVersion, ReqHomeGoals request) {
        return getApiService().doFetchMyTeamGoals(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Boolean>>> doCheckInGoals(String appVersion, CheckInGoalsRequest request) {
        return getApiService().doCheckInGoals(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ObjectivesResponse>>> fetchObjectives(ReqHomeGoals request, String appVersion) {
        return getApiService().fetchObjectives(request, appVersion);
    }

    @Override
    public Observable<Response<ApiResponse<Boolean>>> createGoals(GoalsRequest request, String appVersion) {
        return getApiService().createGoals(request, appVersion);
    }

    @Override
    public Observable<Response<ApiResponse<ResGroupInfo>>> doFetchGroupInfo(String appVersion, ReqGroupMessagesSince request) {
        return getApiService().doFetchGroupInfo(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<GoalsResponse>>> doFetchMyGoals(String appVersion, ReqHomeGoals request) {
        return getApiService().doFetchMyGoals(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResGroupMembers>>> doFetchGroupMembers(String appVersion, ReqGroupMessages request) {
        return getApiService().doFetchGroupMembers(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<ResHome>>> doFetchDashboardData(String appVersion, ReqHomeGoals request) {
        return getApiService().doFetchDashboardData(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<EmployeeListResponse>>> doFetchContacts(String appVersion, SearchRequest request) {
        return getApiService().doFetchContacts(appVersion, request);
    }

    @Override
    public Observable<Response<ConfigLiteRes>> doFetchConfigLite(String appVersion, ConfigLiteReq request) {
        return getApiService().doFetchConfigLite(appVersion, request);
    }

    @Override
    public Observable<Response<ApiResponse<Object>>> logDraravoEvent(String fullUrl, ReqLogDraravoEvent reqLogDraravoEvent) {
        return getApiService().logDraravoEvent(fullUrl, reqLogDraravoEvent);
    }

    @Override
    public Observable<Response<ResponseDraravoNotifMngr>> updateDraravoNotificationPreference(ReqUpdateDraravoNotifMngrPref request) {
        return getApiService().updateDraravoNotificationPreference(request);
    }

    @Override
    public Observable<Response<ResponseDraravoNotifMngr>> getDraravoNotificationPreferences(ReqDraravoNotifMngr request) {
        return getApiService().getDraravoNotificationPreferences(request);
    }

    @Override
    public Observable<Response<ResFetchNewDraravoMessages>> doFetchNewMessagesOverApi(String appVersion, ReqFetchNewChatMessages request) {
        return getApiService().doFetchNewMessagesOverApi(appVersion, request);
    }

    @Override
    public Observable<Response<ResFetchNewDraravoMessages>> doFetchNewDraravoMessagesOverApi(String appVersion, ReqFetchNewDraravoMessages request) {
        return getApiService().doFetchNewDraravoMessagesOverApi(appVersion, request);
    }


    // ---- IFileUploadApiService: file upload (getFileUploadApiService())

    @Override
    public Single<Response<ApiResponse<ResponseData>>> upload(String appVersion, HashMap<String, RequestBody> params, MultipartBody.Part file) {
        // Goes through getFileUploadApiService, which has its own client and its own cache, not
        // the REST service above.
        return getFileUploadApiService().upload(appVersion, params, file);
    }


    // ---- MessageRepository: messages (dbController)

    @Override
    public Observable<Integer> countMessages(String conversationId) {
        // Each method in this section forwards to dbController, except those that build a task
        // from app.chat.query.
        return dbController.countMessages(conversationId);
    }

    @Override
    public Observable<ChatMessage> saveMessage(ChatMessage chatMessage) {
        return dbController.saveMessage(chatMessage);
    }

    @Override
    public Observable<List<ChatMessage>> getMessagesByConversation(String conversationId) {
        return dbController.getMessagesByConversation(conversationId);
    }

    @Override
    public Observable<Long> insertMessageId(ChatMessage chaMessage) {
        return dbController.insertMessageId(chaMessage);
    }

    @Override
    public Observable<List<ChatHistory>> getRecentChatSummaries(String conversationId, boolean showDeleted, boolean conversationBased, int pageSize, int pageCount) {
        return dbController.getRecentChatSummaries(conversationId, showDeleted, conversationBased, pageSize, pageCount);
    }

    @Override
    public Observable<Boolean> hasMessage(String stanzaId) {
        return dbController.hasMessage(stanzaId);
    }

    @Override
    public Observable<ChatMessage> getMessageById(long messageId) {
        return dbController.getMessageById(messageId);
    }

    @Override
    public Observable<Boolean> markMessage(String msgId, String conversationId, long abuse) {
        return dbController.markMessage(msgId, conversationId, abuse);
    }

    @Override
    public Observable<FetchMsgsOnIQResponse> saveFetchResponse(FetchMsgsOnIQResponse iqResponse) {
        return dbController.saveFetchResponse(iqResponse);
    }

    @Override
    public Observable<ArrayList<ChatHistory>> getForwardableChats() {
        return dbController.getForwardableChats();
    }

    @Override
    public Observable<List<ChatMessage>> searchMessagesWithFilter(String term, FilterBy filterBy, Boolean typeAll, int timeParamFilter, Boolean type, int limitVal) {
        return dbController.searchMessagesWithFilter(term, filterBy, typeAll, timeParamFilter, type, limitVal);
    }

    @Override
    public Observable<MessageFile> saveMessageFile(MessageFile messageFile) {
        return dbController.saveMessageFile(messageFile);
    }

    @Override
    public Observable<ArrayList<Long>> insertMessages(ArrayList<ChatMessage> messageListWithAttachments) {
        return dbController.insertMessages(messageListWithAttachments);
    }

    @Override
    public Observable<String> getMessageJson(String messageId) {
        return dbController.getMessageJson(messageId);
    }

    /**
     * This goes to dbController.getFileMessages, like getTaggedMessageList.
     * DataManager.getFileMessages goes to dbController.getTaggedMessages instead.
     */
    @Override
    public Observable<List<ChatMessage>> getMessagesByJid(String jid) { // its callers (MediaActivity's media tab, GalleryPreviewActivity) pass a conversation id: its photos, videos and GIFs
        return dbController.getFileMessages(jid);
    }

    @Override
    public Observable<ArrayList<ContactDetail>> getContacts() {
        return dbController.getContacts();
    }

    @Override
    public Observable<Triple<Boolean, Boolean, Long>> updateMessagesTriple(Triple<Boolean, Long, ArrayList<ChatMessage>> currentTriple) {
        return dbController.updateMessagesTriple(currentTriple);
    }

    @Override
    public Observable<ArrayList<String>> saveMessagesAndGetIds(ArrayList<ChatMessage> messageList2, boolean thisIsBatch, boolean newMsgDM) { // its callers delete: for everyone (flagged) or for me
        // MessageDeleter runs only on subscription. Its result is cast to ArrayList<String>
        // without an element check.
        return Observable.fromCallable(new app.chat.query.MessageDeleter((ChatMessageRepository) dbController, thisIsBatch, messageList2, newMsgDM)).map(ids -> (ArrayList<String>) ids);
    }

    @Override
    public Observable<ArrayList<ForwardContact>> getForwardContacts() {
        return dbController.getForwardContacts();
    }

    @Override
    public Observable<Boolean> updateTaggedMessages(HashMap<String, String> messageTagMap) { // its callers hand "jid -> last stanza id" of deleted chats
        // DeleteChatHistoryTask runs on subscription. A result that is not a Boolean makes the
        // cast in map throw, and that reaches the subscriber as an error.
        return Observable.fromCallable(new app.chat.query.DeleteChatHistoryTask((ChatMessageRepository) dbController, messageTagMap)).map(done -> (Boolean) done);
    }

    @Override
    public Observable<ChatMessage> updateMessage(ChatMessage chatMessage) {
        return dbController.updateMessage(chatMessage);
    }

    @Override
    public Observable<ChatMessage> deleteMessage(ChatMessage message) {
        return dbController.deleteMessage(message);
    }

    @Override
    public Observable<HashMap<String, AddOrRemove>> getAddOrRemoveMap(String idOrJid, ArrayList<String> messageStanzaIds) {
        return dbController.getAddOrRemoveMap(idOrJid, messageStanzaIds);
    }

    @Override
    public Observable<Boolean> hasUnsentMessages() {
        return dbController.hasUnsentMessages();
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByStanzaIds(ArrayList<String> messageIds) {
        return dbController.getMessagesByStanzaIds(messageIds);
    }

    /** The threads' parents of these stanza ids as stored, and each one's row in the chat: its last reply with its unread count, the repliers' icons and the more-than-one flag. */
    public Observable<ArrayList<ChatMessage>> getThreadRows(ArrayList<String> parentStanzaIds) {
        // The cast happens when the method is called, before anything is subscribed.
        ChatMessageRepository repository = (ChatMessageRepository) dbController;
        // zip pairs the first emission of each source and appends the rows to the parents list.
        // For example, 2 stored parents and 3 rows give 5 entries, with the parents first. If
        // either source completes without emitting, nothing is emitted.
        return Observable.zip(getMessagesByStanzaIds(parentStanzaIds), Observable.fromCallable(() -> {
            // The loader runs inside fromCallable, so it runs on subscription. Its result is cast
            // to ArrayList unchecked.
            ArrayList<ChatMessage> rows = (ArrayList<ChatMessage>) new app.chat.query.ThreadMessagesLoader(repository, parentStanzaIds).call();
            // The enricher works on each thread row in place. Rows that are not threads are kept
            // as loaded.
            for (ChatMessage row : rows) if (row.isThread()) new app.chat.query.ThreadMessageEnricher(repository, row).call(); // a thread without replies has a blank entry
            return rows;
        }), (parents, rows) -> { parents.addAll(rows); return parents; });
    }

    @Override
    public Single<Boolean> deleteZombieFiles(ArrayList<File> deleteFiles) {
        return dbController.deleteZombieFiles(deleteFiles);
    }

    @Override
    public Observable<List<ChatMessage>> getTaggedMessages(String conversationId) { // its caller, MediaActivity's links tab: the conversation's link previews
        // LinkPreviewMessagesQuery is built now but runs only on subscription.
        return Observable.fromCallable(new app.chat.query.LinkPreviewMessagesQuery((ChatMessageRepository) dbController, conversationId));
    }

    @Override
    public Observable<Boolean> isSyncPending() {
        return dbController.isSyncPending();
    }

    @Override
    public Observable<Long> getLastMessageTime(String conversationId) { // the user profile's tagged count
        // The same ConversationCountTask as getTaggedMessageCount. The no-argument overload goes
        // to task2Controller.
        return Observable.fromCallable(new app.chat.query.ConversationCountTask((ChatMessageRepository) dbController, conversationId));
    }

    @Override
    public Observable<ChatMessage> deleteMessageForEveryone(ChatMessage message) {
        return dbController.deleteMessageForEveryone(message);
    }

    @Override
    public Observable<ChatMessage> updateStoredMessage(ChatMessage message) {
        return dbController.updateStoredMessage(message);
    }

    @Override
    public Observable<List<ChatMessage>> getFileMessages(String conversationId) {
        // This goes to dbController.getTaggedMessages, while getMessagesByJid and
        // getTaggedMessageList go to dbController.getFileMessages.
        return dbController.getTaggedMessages(conversationId); // its caller, TaggedActivity, lists the chat's tagged messages
    }

    @Override
    public Observable<List<ChatMessage>> getChatMessagesSince(String conversationId, long lastTimestamp) {
        return dbController.getChatMessagesSince(conversationId, lastTimestamp);
    }

    @Override
    public Observable<Integer> getMessageCountTotal() {
        return dbController.getMessageCountTotal();
    }

    @Override
    public String getCurrentUserJid() {
        return dbController.getCurrentUserJid();
    }

    @Override
    public Observable<ZIntelligStringified> saveIntelligence(ZIntelligStringified telvaRix) {
        return dbController.saveIntelligence(telvaRix);
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getAllMessages() {
        return dbController.getAllMessages();
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getUnsentMessages() {
        return dbController.getUnsentMessages();
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesForFetchRequest(FetchMsgsOnIQResponse.MessagesMarkedAsAbuse msgsMarkedAsAbuse) {
        return dbController.getMessagesForFetchRequest(msgsMarkedAsAbuse);
    }

    @Override
    public Observable<ChatMessage> getMessageByStanzaId(String stanzaId) {
        return dbController.getMessageByStanzaId(stanzaId);
    }

    public Observable<ChatMessage> getParentMessageAndTask(String parentMsgStanzaId, String clickedMsgStanzaId) {
        // Another name for getChatMessage, with the same arguments in the same order.
        return getChatMessage(parentMsgStanzaId, clickedMsgStanzaId);
    }

    @SuppressWarnings("unchecked")
    public Observable<List<ChatMessage>> getThreadMessages(String parentMsgStanzaId, String clickedMsgStanzaId) {
        // The thread's file replies in the parent's conversation, newest first, then the parent itself.
        return dbController.getMessageByStanzaId(parentMsgStanzaId).map(parent -> {
            // The query and the cast run inside map, once the parent has been emitted. If no
            // parent is found, no list is emitted. The copy into a new ArrayList makes the add
            // below work whatever list the query returns.
            List<ChatMessage> messages = new ArrayList<>((List<ChatMessage>) new ThreadFileMessagesQuery((ChatMessageRepository) dbController, parent.getConversationId(), parentMsgStanzaId).call());
            // The parent goes last. For example, 3 file replies give a list of 4, with the parent
            // at index 3.
            messages.add(parent);
            return messages;
        });
    }

    @Override
    public Observable<List<ChatMessage>> getMessagesBetween(String jid, String conId) {
        return dbController.getMessagesBetween(jid, conId);
    }

    /**
     * ThreadParentTask is built when the method is called but runs only on subscription.
     * getParentMessageAndTask reaches this method as well.
     */
    @Override
    public Observable<ChatMessage> getChatMessage(String parentMsgStanzaId, String clickedMsgStanzaId) {
        // A thread's head: the parent's row, or the snapshot the clicked reply keeps of it, with its ParentMessage (what the callers read).
        return Observable.fromCallable(new app.chat.query.ThreadParentTask((ChatMessageRepository) dbController, parentMsgStanzaId, clickedMsgStanzaId));
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesForStanzaIds(ArrayList<String> stanzaIds) {
        return dbController.getMessagesForStanzaIds(stanzaIds);
    }

    @Override
    public Observable<String> getParentStanzaId(String msgSentByJid, boolean xtraCond) {
        return dbController.getParentStanzaId(msgSentByJid, xtraCond);
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesForFetchItems(ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse> markedAsSpamList) {
        return dbController.getMessagesForFetchItems(markedAsSpamList);
    }

    @Override
    public Observable<ArrayList<ChatHistory>> getForwardContactsPage(int count, boolean page, boolean excludeAutoCompleteContacts) {
        return dbController.getForwardContactsPage(count, page, excludeAutoCompleteContacts);
    }

    @Override
    public Observable<List<ChatMessage>> getPendingMessages(String conversationId) { // its caller, MediaActivity's documents tab: the conversation's documents
        // The one-argument overload runs DocumentFilesQuery on subscription. The no-argument
        // getPendingMessages goes to task2Controller.
        return Observable.fromCallable(new app.chat.query.DocumentFilesQuery((ChatMessageRepository) dbController, conversationId));
    }

    @Override
    public String getLocalJid() {
        return dbController.getLocalJid();
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getMessagesByIds(List<Long> messageIds) {
        // The List<Long> overload. getMessagesByIds(ArrayList<String>, int) goes to
        // sendMessageStatusController.
        return dbController.getMessagesByIds(messageIds);
    }

    @Override
    public Observable<Boolean> hasMessagesInConversation(String conversationId) {
        return dbController.hasMessagesInConversation(conversationId);
    }

    @Override
    public Observable<List<ChatMessage>> getConversationMessages(String conversationId) {
        return dbController.getConversationMessages(conversationId);
    }

    @Override
    public Observable<ArrayList<ChatHistory>> getFrequentChats(String destinationJid, boolean forward) {
        return dbController.getFrequentChats(destinationJid, forward);
    }

    @Override
    public Observable<ArrayList<ContactDetail>> getFrequentContacts() {
        return dbController.getFrequentContacts();
    }

    @Override
    public Observable<List<ChatMessage>> getFilteredFileMessages(ArrayList<FileType> filterTypes, String conversationId, boolean conversationBased, int pageSize, boolean pagination, int pageCount) {
        return dbController.getFilteredFileMessages(filterTypes, conversationId, conversationBased, pageSize, pagination, pageCount);
    }

    @Override
    public Observable<Boolean> hasPollMessage(String pollStanzaId) {
        return dbController.hasPollMessage(pollStanzaId);
    }

    @Override
    public Observable<List<ChatMessage>> getPollsSentBy(String jid) {
        return dbController.getPollsSentBy(jid);
    }

    @Override
    public Observable<List<ChatMessage>> getGroupPolls(String groupJid) {
        return dbController.getGroupPolls(groupJid);
    }

    @Override
    public Observable<ArrayList<ChatMessage>> getTaggedMessageList(String conversationId) {
        // ArrayList::new copies each emitted list, so the subscriber gets its own ArrayList.
        // getMessagesByJid makes the same controller call without copying.
        return dbController.getFileMessages(conversationId).map(ArrayList::new); // its callers (the profiles' media grids) show a chat's media
    }


    // ---- MessagePollRepository: polls (pollController)

    @Override
    public Observable<MessagePoll> getMessagePoll(String stanzaId) {
        // Both poll methods forward to pollController. updateChatMessagePoll makes the same save
        // call as saveMessagePoll.
        return pollController.getMessagePoll(stanzaId);
    }

    @Override
    public Observable<Boolean> saveMessagePoll(ChatMessage message, MessagePoll messagePoll) {
        return pollController.saveMessagePoll(message, messagePoll);
    }

}

/*
 * Drives sign-in. checkDomain validates a company domain and, from the processed response, picks
 * Keycloak, SAML, Okta or plain credential login. login sends the login request and, on a valid
 * response, either finishes directly or first wipes cached tables when a different user signs in.
 * completeLogin chains session saving, contact creation and contact sync into one Boolean that
 * LoginObserver reports. The shared dataManager carries state between these steps, and the view
 * receives progress and toast calls.
 */
package app.changepassword;

import android.content.Context;
import android.util.Log;

import app.config.UserConfigManager;
import app.chat.data.DataManager;
import app.advertising.AdvertisingIdProvider;
import app.domain.check.DomainCheckSubscriber;
import app.domain.check.DomainProcessedResponse;
import app.domain.check.DomainResponseMapper;
import app.domain.check.PlaceholderFiller;
import app.chat.notify.HttpErrorMessages;
import app.login.request.CompanyUrlRequest;
import app.login.request.LoginRequest;
import app.auth.model.KeycloakToken;
import app.auth.model.LoginResponse;
import app.api.response.ApiResponse;
import app.media.listener.ProgressListener;
import app.search.BasePresenter;
import app.util.AppUtils;
import app.util.BaseObserver;
import app.util.Logger;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.LoginMethod;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import kotlin.Triple;

import retrofit2.Response;

public class LoginPresenter extends BasePresenter<ProgressListener> {
    /**
     * Logging tag used by login's debug output and by KeyCloakTokenConsumer's warnings.
     */
    public static final String TAG = "a0";
    /**
     * Not set by the constructor; it must be assigned before getServerHost, checkDomain, login or
     * loadAdvertisingId runs.
     */
    public DataManager dataManager;
    /**
     * Source of string resources and passed to the domain-check mapper and subscriber.
     */
    public Context context;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    /**
     * The stored domain name is also sent as the company URL in login and passed to
     * updateMessageStatus during contact sync.
     */
    public String getServerHost() {
        return dataManager.getDomainName();
    }

    public String getSavedUsername() {
        return dataManager.getIdpName();
    }

    /**
     * Falls back to the organisation id as text when the stored realm id is empty, e.g. realm ""
     * with org 42 gives "42"; checkDomain builds realm names the same way.
     */
    public String getDisplayName() {
        String realmId = dataManager.getRealmId();
        realmId = realmId.isEmpty() ? dataManager.getOrgId() + "" : realmId;
        return realmId;
    }

    /**
     * fromSwitch only changes feedback: when true, a failure shows its message and a success
     * without credentials or an identity provider shows a confirmation toast.
     */
    public void checkDomain(String domainName, String username, String password,boolean fromSwitch) {
        view.showProgress();
        String baseUrl = UserConfigManager.host;
        // Success branches are tried in order and only the first match runs: Keycloak, then SAML,
        // then Okta, then credential login, then the switch toast.
        PlaceholderFiller.DomainCheckListener listener = new PlaceholderFiller.DomainCheckListener() {
                    @Override
                    public void onFailure(String message) {
                        view.hideProgress();
                        if(fromSwitch){
                            view.showToast2(message);
                        }
                    }

                    @Override
                    public void onSuccess(DomainProcessedResponse response) {

                        if (response.clearInputs)
                            view.clearCredentials();
                        view.onClearSelection();
                        /*Keycloak check*/
                        if(getServerHost().equals("test-host.example")){
                            // Keycloak is turned off for one fixed host, so that domain always
                            // goes to a later branch.
                            response.keyClockActive = false;
                        }
                        // Keycloak also needs both credentials because the token request is a
                        // password grant; without them, SAML, Okta or the remaining branches are
                        // tried.
                        if (response.keyClockActive
                                && AppUtils.isNotBlank(response.keyClockUrl)
                                && AppUtils.isNotBlank(username) && AppUtils.isNotBlank(password)) {

                            String realmName = response.realmId;
                            realmName = realmName.isEmpty() ? response.orgId + "" : realmName;
                            // keyClockUrl must end with a slash, e.g. base/ with realm "" and org
                            // 7 gives base/auth/realms/7/protocol/openid-connect/token.
                            String keycloakTokenUrl = response.keyClockUrl + "auth/realms/" + realmName + "/protocol/openid-connect/token";
                            int tenantId = response.orgId;
                            String epassword;
                            try {
                                // Only the token request gets the RSA-encrypted password; if
                                // encryption throws, progress hides, the generic toast shows and
                                // no request is sent.
                                epassword = AppUtils.encryptRsa(password);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.hideProgress();
                                view.showToast2(context.getString(R.string.something_went_wrong));
                                return;
                            }
                            Single<Response<KeycloakToken>> keycloakTokenStatus = dataManager.doKeyCloakLogin(
                                    keycloakTokenUrl,
                                    tenantId,
                                    "password",
                                    username,
                                    epassword
                            );
                            // The subscription is added to disposables so it can be disposed with
                            // the presenter. subscribeOn puts the request on the IO scheduler
                            // wherever it sits in the chain. The consumer gets the plain username
                            // and password for its follow-up login.
                            disposables.add(keycloakTokenStatus
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new KeyCloakTokenConsumer(LoginPresenter.this, username, password), new ErrorConsumer(LoginPresenter.this)));
                        } else if (response.hasSamlUrl && AppUtils.isNotBlank(response.samlUrl)) {

                            view.hideProgress();
                            view.openSamlLogin(response.samlUrl);

                        } else if (response.performOktaLogin && AppUtils.isNotBlank(response.oktaIdpName)) {
                            view.hideProgress();
                            String realmName = response.realmId;
                            realmName = realmName.isEmpty() ? response.orgId + "" : realmName;
                            view.openOktaLogin(realmName, response.oktaIdpName);

                        }else if (AppUtils.isNotBlank(username) && AppUtils.isNotBlank(password)) {
                            // Plain credential login with no token; login shows progress again
                            // itself.
                            login(username, password, LoginMethod.DEFAULT, null);
                        }else if(fromSwitch){
                            view.showToast2(context.getString(R.string.domain_changed_successfully));
                            view.hideProgress();
                        }else {
                            view.hideProgress();
                        }
                    }
                };
        // remember the base URL the domain check runs against
        UserConfigManager.host = baseUrl;
        // The raw response is mapped by DomainResponseMapper, and DomainCheckSubscriber then turns
        // it into listener callbacks on the main thread.
        Observable domainCheck = dataManager.doCheckCompanyUrl(dataManager.getApiVersion(),
                new CompanyUrlRequest(new CompanyUrlRequest.CompanyUrlInput(domainName)))
                .map(new DomainResponseMapper(context, dataManager));
        DomainCheckSubscriber subscriber = new DomainCheckSubscriber(context, dataManager, domainName, listener, baseUrl);
        domainCheck.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * SessionSaveTask runs through fromCallable, and its Boolean decides whether a contact is
     * created. The contact's isExistInDB result decides whether the message status is synced.
     * Integer.parseInt throws NumberFormatException while the chain is built, before any
     * subscription, if the organisation id is not numeric.
     */
    public final Observable<Boolean> completeLogin(final LoginResponse loginResponse,
                                                   final LoginMethod loginMethod) {
        String domain = loginResponse.getDomain();
        String jid = AppUtils.appendDomain(loginResponse.getUserId(), domain);
        boolean newUser = loginResponse.getNewUser();
        String profileName = loginResponse.getProfileName();
        // New users are stored with their email, existing users with their user name.
        String email = newUser ? loginResponse.getEmail() : loginResponse.getUserName();
        String authKey = loginResponse.getAuthToken();
        String profileImage = loginResponse.getProfileImage();
        int tenantId = Integer.parseInt(loginResponse.getOrganizationId());
        String host = loginResponse.getHost();
        int port = loginResponse.getPort();
        int userStatus = loginResponse.getEntityId();
        return Observable.fromCallable(new SessionSaveTask(this, tenantId, profileName, domain, jid, email, authKey,
                        loginMethod, host, port, newUser, loginResponse, userStatus))
                .switchMap(new ContactCreationFunction(
                        this,
                        jid,
                        profileName,
                        email,
                        profileImage
                ))
                .map((Function<ContactDetail, Boolean>) ContactDetail::isExistInDB)
                .switchMap(new ContactSyncFunction(
                        this,
                        jid,
                        profileName
                ));
    }

    /**
     * Static so both observers can call it; SAML failures also call onRefresh on the view.
     */
    public static void showLoginError(LoginPresenter presenter, String messageToShow,
                                      LoginMethod loginMethod) {
        presenter.view.showToast2(messageToShow);
        if (loginMethod == LoginMethod.SAML) {
            presenter.view.onRefresh();
        }
    }

    /**
     * keyCloakToke is null for plain credential login, empty for the invalid_grant fallback and
     * the access token after a Keycloak exchange.
     */
    public void login(String userName,
                      String password,
                      final LoginMethod loginMethod,
                      String keyCloakToke) {

        view.showProgress();
        LoginRequest loginRequest = new LoginRequest();
        String deviceId;
        DataManager dManager = dataManager;

        // Prefers a non-blank Android id; AdvertisingIdObserver blanks it when it saves an
        // advertising id, so that id then becomes the device id.
        String androidId = dManager.getAndroidId();
        if (AppUtils.isNotBlank(androidId)) {
            Log.i("DeviceIdentifier", "using android id");
            deviceId = androidId;
        } else {
            Log.i("DeviceIdentifier", "using device id");
            deviceId = dManager.getDeviceId();
        }

        loginRequest.setDeviceId(deviceId);
        if (AppUtils.isNotBlank(userName)) {
            // Each credential is Base64-encoded and set only when non-blank.
            loginRequest.setUserNameHash(AppUtils.encodeBase64(userName));
        }
        if (AppUtils.isNotBlank(password)) {
            loginRequest.setPasswordHash(AppUtils.encodeBase64(password));
        }
        loginRequest.setAuthToken(keyCloakToke);
        loginRequest.setCompanyUrl(getServerHost());
        // The method becomes at most one marker, either the Keycloak or Okta flag or the SAML
        // string; DEFAULT sets none.
        loginRequest.setKeycloakEnabled(loginMethod == LoginMethod.KEY_CLOCK);
        loginRequest.setOktaEnabled(loginMethod == LoginMethod.OKTA);
        if (loginMethod == LoginMethod.SAML) {
            loginRequest.setSamlLogin("SAML");
        }
        subscribeAsync(dataManager.doLogin(dataManager.versionCode, loginRequest), new BaseObserver(this) {
            @Override
            public void onError(Throwable e) {
                Logger.logError(e);
                view.hideProgress();
                String errorMsg;
                // Order matters because all three exception types are IOExceptions: a timeout
                // first, then a failed connection or unknown host, then any other IOException with
                // the 403 text, then everything else.
                if (e instanceof SocketTimeoutException) {
                    errorMsg = context.getString(R.string.http_error_connection_timeout);
                } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                    errorMsg = context.getString(R.string.no_internet_connection);
                } else if (e instanceof IOException) {
                    errorMsg = context.getString(R.string.http_error_403);
                } else {
                    errorMsg = context.getString(R.string.something_went_wrong);
                }
                showLoginError(LoginPresenter.this, errorMsg, loginMethod);
            }

            @Override
            public void onNext(Object o) {
                final Response<ApiResponse<LoginResponse>> response = (Response<ApiResponse<LoginResponse>>) o;
                // parseResponse yields a success flag, an error message and the parsed body; a
                // false flag shows that message directly.
                Triple<Boolean, String, LoginResponse> triple = HttpErrorMessages.INSTANCE.parseResponse(context, response, true);
                if (!triple.getFirst()) {
                    view.hideProgress();
                    showLoginError(LoginPresenter.this, triple.getSecond(), loginMethod);
                } else {
                    LoginResponse loginResponse = triple.getThird();
                    // Credentials are remembered only when remember-me is on, the method is
                    // Keycloak or default and both values are non-blank; every other case blanks
                    // the stored pair.
                    if (dataManager.isStatusForRememberMeAtLogin()) {
                        if ((loginMethod == LoginMethod.KEY_CLOCK || loginMethod == LoginMethod.DEFAULT) && AppUtils.isNotBlank(userName) && AppUtils.isNotBlank(password)) {
                            dataManager.setInputUserPassword(userName);
                            dataManager.setUserPassword(password);
                        } else {
                            dataManager.setInputUserPassword("");
                            dataManager.setUserPassword("");
                        }
                    } else {
                        dataManager.setInputUserPassword("");
                        dataManager.setUserPassword("");
                    }
                    // Fails only when the host is blank and the port is also not positive, so a
                    // blank host with port 1 still continues.
                    if (AppUtils.isBlank(loginResponse.getHost()) && loginResponse.getPort() <= 0) {
                        view.hideProgress();
                        String message = context.getString(R.string.something_went_wrong);
                        view.showToast2(message);
                        if (loginMethod == LoginMethod.SAML) {
                            view.onRefresh();
                        }
                    } else {
                        final String userId = loginResponse.getUserId();
                        // The new user id is compared with the user part of the saved jid; a blank
                        // saved id goes straight to completeLogin.
                        final String alreadySavedUserId = AppUtils.getUsername(dataManager.getJid());
                        Logger.logDebug(TAG, "userId: " + userId + ", alreadySavedUserId: " + alreadySavedUserId);
                        // When a different user signs in, all tables are deleted and
                        // CacheClearFunction's Boolean gates completeLogin through
                        // ConditionalLoginFunction; both paths end in LoginObserver.
                        subscribeAsync(
                                AppUtils.isNotBlank(alreadySavedUserId) && !userId.equals(alreadySavedUserId) ?
                                        dataManager.deleteAllTables().map(new CacheClearFunction(LoginPresenter.this))
                                                .switchMap(new ConditionalLoginFunction(LoginPresenter.this, loginResponse, loginMethod)) :
                                        completeLogin(loginResponse, loginMethod),
                                new LoginObserver(LoginPresenter.this, LoginPresenter.this, loginMethod)
                        );

                    }
                }
            }
        });
    }

    /**
     * Runs only while not connected and with no device id stored; AdvertisingIdObserver saves the
     * provider's result.
     */
    public void loadAdvertisingId() {
        if (UserConfigManager.connected || AppUtils.isNotBlank(dataManager.getDeviceId())) {
            return;
        }
        Context context = this.context;
        Observable<String> advId = Observable.fromCallable(new AdvertisingIdProvider(context));
        subscribeAsync(advId, new AdvertisingIdObserver(this, this));
    }

    /**
     * Deletes children depth-first and stops at the first failure, leaving the rest in place;
     * returns false for null or for a path that is neither a file nor a directory.
     */
    public final boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            for (String oneChild : file.list()) {
                if (!deleteRecursively(new File(file, oneChild))) return false;
            }
            return file.delete();
        } else if (file != null && file.isFile())
            return file.delete();
        else
            return false;
    }
}

package app.changepassword;

import app.auth.model.LoginResponse;
import app.config.UserConfigManager;
import app.util.AppUtils;

import com.norsalor.altmessenger.enums.LoginMethod;

import java.util.concurrent.Callable;

// saves the login details in the session
public final class SessionSaveTask implements Callable<Boolean> {
    /**
     * Constructor parameter order is not field order: emailAddress comes sixth, before authKey and
     * method. Callers must follow the constructor signature, not this field list.
     */
    private final LoginPresenter presenter;
    private final int orgId;
    private final String userName;
    private final String domainName;
    private final String jid;
    private final LoginMethod method;
    private final String authKey;
    private final String socketHost;
    private final int port;
    private final boolean isNew;
    private final LoginResponse loginResponse;
    private final int entityId;
    private final String emailAddress;

    public SessionSaveTask(LoginPresenter presenter, int orgId, String userName, String domainName, String jid, String emailAddress, String authKey, LoginMethod method,
                    String socketHost, int port, boolean isNew, LoginResponse loginResponse, int entityId) {
        this.presenter = presenter;
        this.orgId = orgId;
        this.userName = userName;
        this.domainName = domainName;
        this.jid = jid;
        this.method = method;
        this.authKey = authKey;
        this.emailAddress = emailAddress;
        this.socketHost = socketHost;
        this.port = port;
        this.isNew = isNew;
        this.loginResponse = loginResponse;
        this.entityId = entityId;
    }

    @Override
    public Boolean call() {
        // save the metadata returned in session
        presenter.dataManager.setOrgId(orgId);
        presenter.dataManager.setUserName(userName);
        presenter.dataManager.setDomainName(domainName);
        // Also copied into the static field, so code reading UserConfigManager.domain sees the
        // same value that was just stored.
        UserConfigManager.domain = domainName;
        presenter.dataManager.setJid(jid);
        presenter.dataManager.setUserEmailAddress(emailAddress);
        presenter.dataManager.setPassword(authKey);
        presenter.dataManager.setAuthToken(authKey);
        // Records the running build's version code at the time of login.
        presenter.dataManager.setPrevVerCode(AppUtils.getVersionCode(presenter.context));
        presenter.dataManager.setLoginMethod(method);
        // Host and port are only overwritten when both are usable. A blank socketHost or a port of 0
        // or less keeps whatever was stored before.
        if (AppUtils.isNotBlank(socketHost) && port > 0) {

            presenter.dataManager.setSocketHost(socketHost);
            presenter.dataManager.setSocketPort(port);
        }
        presenter.dataManager.setNewUser(isNew);
        // loginResponse must be non-null. A null value throws here, after the earlier fields are
        // already written, and logged-in is never set.
        presenter.dataManager.setOrganisationName(loginResponse.getOrganisationName());
        presenter.dataManager.setEntityId(String.valueOf(entityId));
        // Logged-in is set last, so it only becomes true once every field above has been written.
        presenter.dataManager.setLoggedIn(true);
        return true;
    }
}

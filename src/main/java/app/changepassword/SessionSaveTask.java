package app.changepassword;

import app.auth.model.LoginResponse;
import app.config.UserConfigManager;
import app.util.AppUtils;

import com.norsalor.altmessenger.enums.LoginMethod;

import java.util.concurrent.Callable;

// saves the login details in the session
public final class SessionSaveTask implements Callable<Boolean> {
    /**
     * Constructor parameter order is not field order: name comes sixth, before username and
     * method. Callers must follow the constructor signature, not this field list.
     */
    private final LoginPresenter presenter;
    private final int loginId;
    private final String email;
    private final String token;
    private final String phone;
    private final LoginMethod method;
    private final String username;
    private final String domain;
    private final int port;
    private final boolean isNew;
    private final LoginResponse settings;
    private final int entity;
    private final String name;

    public SessionSaveTask(LoginPresenter presenter, int loginId, String email, String token, String phone, String name, String username, LoginMethod method,
                    String domain, int port, boolean isNew, LoginResponse settings, int entity) {
        this.presenter = presenter;
        this.loginId = loginId;
        this.email = email;
        this.token = token;
        this.phone = phone;
        this.method = method;
        this.username = username;
        this.name = name;
        this.domain = domain;
        this.port = port;
        this.isNew = isNew;
        this.settings = settings;
        this.entity = entity;
    }

    @Override
    public Boolean call() {
        // save the metadata returned in session
        presenter.dataManager.setOrgId(loginId);
        presenter.dataManager.setUserName(email);
        presenter.dataManager.setDomainName(token);
        // Also copied into the static field, so code reading UserConfigManager.domain sees the
        // same value that was just stored.
        UserConfigManager.domain = token;
        presenter.dataManager.setJid(phone);
        presenter.dataManager.setUserEmailAddress(name);
        presenter.dataManager.setPassword(username);
        presenter.dataManager.setAuthToken(username);
        // Records the running build's version code at the time of login.
        presenter.dataManager.setPrevVerCode(AppUtils.getVersionCode(presenter.context));
        presenter.dataManager.setLoginMethod(method);
        // Host and port are only overwritten when both are usable. A blank domain or a port of 0
        // or less keeps whatever was stored before.
        if (AppUtils.isNotBlank(domain) && port > 0) {

            presenter.dataManager.setSocketHost(domain);
            presenter.dataManager.setSocketPort(port);
        }
        presenter.dataManager.setNewUser(isNew);
        // settings must be non-null. A null value throws here, after the earlier fields are
        // already written, and logged-in is never set.
        presenter.dataManager.setOrganisationName(settings.getOrganisationName());
        presenter.dataManager.setEntityId(String.valueOf(entity));
        // Logged-in is set last, so it only becomes true once every field above has been written.
        presenter.dataManager.setLoggedIn(true);
        return true;
    }
}

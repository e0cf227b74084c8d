/*
 * Binds the change-password screen's views to ChangePasswordActivity and wires its two click
 * actions to PasswordPresenter requests. The done button checks the two new-password fields. It
 * then sends either an RSA-encrypted change of the old password to the new one, when the
 * activity's isChangePassword flag is set, or an OTP-based reset that uses the activity's username
 * and otp fields. The forgot link asks the server for an OTP for the cached user name. Both
 * handlers read the presenter's view, cacheStore and subscribe only when clicked, so the activity
 * must have set presenter before the first click.
 */
package com.norsalor.altmessenger.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import app.config.UserConfigManager;
import app.chat.data.DataManager;
import app.login.request.CompanyEmployeeRequest;
import app.login.request.PasswordResetRequest;
import app.main.chat.ui.auth.login.model.request.ReqUpdatePassword;
import app.changepassword.ChangePasswordObserver;
import app.changepassword.PasswordPresenter;
import app.changepassword.PasswordResultObserver;
import app.changepassword.PasswordUpdateObserver;
import app.util.AppUtils;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can null the activity's view fields; unbind sets it to null, and that is how a
   * repeated unbind is detected.
   */
  public ChangePasswordActivity target;

  /**
   * The done button is kept as a plain View so unbind can remove its click listener.
   */
  public View viewDoneUpdatePassword;

  public View viewForgotPassword;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etNewPassword = Utils.castView(Utils.findRequiredView(source, R.id.etChangePasswordNewPassword, "field 'etNewPassword'"), R.id.etChangePasswordNewPassword, "field 'etNewPassword'", EditText.class);
    target.etConfirmPassword = Utils.castView(Utils.findRequiredView(source, R.id.etChangePasswordConfirmPassword, "field 'etConfirmPassword'"), R.id.etChangePasswordConfirmPassword, "field 'etConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDoneUpdatePassword, "field 'btnDoneUpdatePassword' and method 'submitNewPassword'");
    target.btnDoneUpdatePassword = Utils.castView(view, R.id.btnDoneUpdatePassword, "field 'btnDoneUpdatePassword'", Button.class);
    viewDoneUpdatePassword = view;
    // Checks run in order and stop at the first failure: empty new password, empty confirmation,
    // mismatch, then the mode-specific step. For example, a new password "abc1" with confirmation
    // "abc2" shows error_same_password and sends nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        String newPassword = target.etNewPassword.getText().toString();
        if (AppUtils.isNullOrEmpty(newPassword)) {
          AppUtils.showToast(target, target.getString(R.string.error_enter_password));
        } else {
          String confirmPassword = target.etConfirmPassword.getText().toString();
          if (AppUtils.isNullOrEmpty(confirmPassword)) {
            AppUtils.showToast(target, target.getString(R.string.error_confirm_password));
          } else if (!newPassword.equals(confirmPassword)) {
            AppUtils.showToast(target, target.getString(R.string.error_same_password));
          } else if (target.isChangePassword) {
            // Changing a known password needs the old one; otherwise the reset flow's OTP is used
            String oldPassword = target.etOldPassword.getText().toString();
            if (AppUtils.isNullOrEmpty(oldPassword)) {
              AppUtils.showToast(target, target.getString(R.string.error_enter_password));
            } else {
              PasswordPresenter presenter = target.presenter;
              // A request is built only when validatePassword returns false; when it returns true
              // this handler does nothing more.
              if (!presenter.validatePassword(newPassword)) {
                presenter.view.showProgress();
                String encryptedNewPassword = null;
                String encryptedOldPassword = null;
                // Both passwords are encrypted before sending; an exception leaves a value null,
                // and the check below then skips the request.
                try {
                  encryptedOldPassword = AppUtils.encryptRsa(oldPassword);
                  encryptedNewPassword = AppUtils.encryptRsa(newPassword);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                if (!AppUtils.isNullOrEmpty(encryptedNewPassword) && !AppUtils.isNullOrEmpty(encryptedOldPassword)) {
                  DataManager dataManager = presenter.cacheStore;
                  // The request carries the configured username and domain plus the cached user
                  // name, while ChangePasswordObserver also receives the plain new password.
                  presenter.subscribe(dataManager.changepassword(dataManager.versionCode,
                      new ReqUpdatePassword(UserConfigManager.username, UserConfigManager.domain,
                          encryptedOldPassword, encryptedNewPassword, dataManager.getUserName())),
                      new ChangePasswordObserver(presenter, presenter, newPassword));
                }
              }
            }
          } else {
            // On the reset path, username and otp are read from the activity, so they must be set
            // before this click.
            PasswordPresenter presenter = target.presenter;
            String username = target.username;
            String otp = target.otp;
            if (!presenter.validatePassword(newPassword)) {
              presenter.view.showProgress();
              // The reset request is scoped to the cached domain name and carries the plain new
              // password, unlike the encrypted change path above.
              PasswordResetRequest request = new PasswordResetRequest(presenter.cacheStore.getDomainName());
              request.setEmployeeName(username);
              request.setOtp(otp);
              request.setNewPassword(newPassword);
              DataManager dataManager = presenter.cacheStore;
              presenter.subscribe(dataManager.doResetForgotPassword(dataManager.versionCode, request),
                  new PasswordUpdateObserver(presenter, presenter, username));
            }
          }
        }
      }
    });
    // These views are bound after the listener above; that works because the listener reads
    // etOldPassword only when clicked.
    target.tvHiUsername = Utils.castView(Utils.findRequiredView(source, R.id.tvHiUsername, "field 'tvHiUsername'"), R.id.tvHiUsername, "field 'tvHiUsername'", TextView.class);
    target.tvPleaseChangePassword = Utils.castView(Utils.findRequiredView(source, R.id.tvPleaseChangePassword, "field 'tvPleaseChangePassword'"), R.id.tvPleaseChangePassword, "field 'tvPleaseChangePassword'", TextView.class);
    target.etOldPassword = Utils.castView(Utils.findRequiredView(source, R.id.etChangePasswordOldPassword, "field 'etOldPassword'"), R.id.etChangePasswordOldPassword, "field 'etOldPassword'", EditText.class);
    target.tvLabelOldPassword = Utils.castView(Utils.findRequiredView(source, R.id.tvLabelOldPassword, "field 'tvLabelOldPassword'"), R.id.tvLabelOldPassword, "field 'tvLabelOldPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword' and method 'onForgotPassword'");
    target.tvForgotPassword = Utils.castView(view, R.id.tvForgotPassword, "field 'tvForgotPassword'", TextView.class);
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Nothing happens when no user name is cached; otherwise an OTP reset is requested for
        // that name within the cached domain, and PasswordResultObserver handles the outcome.
        PasswordPresenter presenter = target.presenter;
        String username = presenter.cacheStore.getUserName();
        if (!AppUtils.isNullOrEmpty(username)) {
          presenter.view.showProgress();
          String domainName = presenter.cacheStore.getDomainName();
          DataManager dataManager = presenter.cacheStore;
          presenter.subscribe(dataManager.doResetPasswordUsingOTP(dataManager.versionCode,
              new CompanyEmployeeRequest(domainName, username)),
              new PasswordResultObserver(presenter, presenter));
        }
      }
    });
  }

  /**
   * Clears the activity's view fields and both click listeners, then lets the base binding clear
   * its own; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.btnDoneUpdatePassword = null;
    target.tvHiUsername = null;
    target.tvPleaseChangePassword = null;
    target.etOldPassword = null;
    target.tvLabelOldPassword = null;
    target.tvForgotPassword = null;

    viewDoneUpdatePassword.setOnClickListener(null);
    viewDoneUpdatePassword = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;

    super.unbind();
  }
}

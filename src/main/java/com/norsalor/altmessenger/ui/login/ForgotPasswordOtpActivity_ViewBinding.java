/*
 * Binds the OTP screen's input and wires its resend and verify actions to AuthPresenter requests
 * built from the activity's username and the typed OTP. Both handlers reach presenter.view,
 * context and cacheStore only when clicked, so onSessionReady must have run before the first
 * click. The observers passed to subscribe handle the replies.
 */
package com.norsalor.altmessenger.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import app.chat.data.DataManager;
import app.login.request.CompanyEmployeeRequest;
import app.login.request.OtpVerificationRequest;
import app.changepassword.AuthPresenter;
import app.changepassword.ResultObserver;
import app.changepassword.ServerErrorObserver;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordOtpActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ForgotPasswordOtpActivity target;

  /**
   * Kept only so unbind can remove the resend listener.
   */
  public View viewResend;

  public View viewVerify;

  public ForgotPasswordOtpActivity_ViewBinding(final ForgotPasswordOtpActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etOTPInput = Utils.castView(Utils.findRequiredView(source, R.id.etForgotOTP, "field 'etOTPInput'"), R.id.etForgotOTP, "field 'etOTPInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvForgotOTPBtnResend, "method 'resendOTP'");
    viewResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Resend: an empty user name shows text_enter_username; otherwise a new OTP is requested
        // for that name in the cached domain, and ServerErrorObserver handles the reply.
        AuthPresenter presenter = target.presenter;
        String username = target.username;
        if (TextUtils.isEmpty(username)) {
          presenter.view.showToast2(presenter.context.getString(R.string.text_enter_username));
        } else {
          presenter.view.showProgress();
          String domainName = presenter.cacheStore.getDomainName();
          DataManager dataManager = presenter.cacheStore;
          presenter.subscribe(dataManager.doResetPasswordUsingOTP(dataManager.versionCode,
              new CompanyEmployeeRequest(domainName, username)),
              new ServerErrorObserver(presenter, presenter));
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForgotOTPVerify, "method 'verifyOTP'");
    viewVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Verify: the user name is not checked here, and only an empty OTP stops the request. The
        // OTP goes both into the request and into ResultObserver.
        AuthPresenter presenter = target.presenter;
        String username = target.username;
        String otp = target.etOTPInput.getText().toString();
        if (TextUtils.isEmpty(otp)) {
          presenter.view.showToast2(presenter.context.getString(R.string.text_enter_otp));
        } else {
          presenter.view.showProgress();
          DataManager dataManager = presenter.cacheStore;
          presenter.subscribe(dataManager.doAuthenticateOTP(dataManager.versionCode,
              new OtpVerificationRequest(dataManager.getDomainName(), username, otp)),
              new ResultObserver(presenter, presenter, otp));
        }
      }
    });
  }

  @Override
  public void unbind() {
    // Clears the field and both listeners before the base binding's unbind; a repeated call throws
    // IllegalStateException.
    ForgotPasswordOtpActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etOTPInput = null;

    viewResend.setOnClickListener(null);
    viewResend = null;
    viewVerify.setOnClickListener(null);
    viewVerify = null;

    super.unbind();
  }
}

package com.norsalor.altmessenger.ui.chat.group.appreciation.appreciate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.config.UserConfigManager;
import app.connection.MessageUtilsKt;
import app.dialog.AppreciationPreviewDialog;
import app.appreciate.presenter.AppreciateView;
import app.appreciate.presenter.PollCreatePresenter;
import app.selection.model.SelectedMember;
import app.util.Analytics;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public class AppreciateActivity extends BaseActivity implements AppreciateView {

    @BindView(R.id.etRemark)
    public EditText etRemark;

    @BindView(R.id.tv_counter)
    public TextView mCounterTextView;

    @BindView(R.id.tvRecipientName)
    public TextView tvRecipientName;

    public Context activityContext;
    public Typeface typeface;
    public int primaryColor;
    public Pattern hashtagPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)");

    public PollCreatePresenter presenter;

    public GroupType groupType = GroupType.NONE;
    public String groupJid = null;
    public String groupName = null;

    public boolean editMode = false;
    public String stanzaId = null;
    public String originalRemark = null;

    public AppreciationPreviewDialog previewDialog;

    @Override
    public void setupSession(Bundle bundle, Intent intent) {
        super.setupSession(bundle, intent);
        activityContext = this;
        showHomeAsUp();

        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = activityContext.getResources().getFont(R.font.open_sans_semibold);
        } else {
            typeface = ResourcesCompat.getFont(activityContext, R.font.open_sans_semibold);
        }

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) return;
                MessageUtilsKt.applyHashTagSpanEditText(etRemark, hashtagPattern, primaryColor, typeface);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (intent != null) {
            editMode = intent.getBooleanExtra("param_for_edit", false);
            if (!editMode) {
                setToolbarTitle(getString(R.string.text_appreciation));
                groupType = (GroupType) intent.getSerializableExtra("group_type");
                groupJid = intent.getStringExtra("group_jid");
                groupName = intent.getStringExtra("group_name");
            } else {
                if(tvTitle != null) tvTitle.setText("Edit Appreciation");

                originalRemark = intent.getStringExtra("param_remark");
                if (originalRemark != null) {
                    etRemark.setText(originalRemark);
                    etRemark.setSelection(etRemark.getText().length());
                    updateCounter();
                }

                stanzaId = intent.getStringExtra("param_stanzaId");

                SelectedMember appreciatedUser = intent.getParcelableExtra("param_appreciated_user");
                String nameToDisplay = appreciatedUser.getName();
                if (nameToDisplay != null) {
                    tvRecipientName.setText(nameToDisplay);
                    tvRecipientName.setEnabled(false);
                }
                tvRecipientName.setTag(appreciatedUser);
            }
        }
    }

    @Override
    public void onSessionReady() {
        AppDependencies appComponent = getAppComponent();
        appData = TextHelpers.getNonNullResult(appComponent, "Cannot return null from a non-@Nullable component method");
        Context context = appComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        PollCreatePresenter pollCreatePresenter = new PollCreatePresenter(context);
        Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method");
        pollCreatePresenter.view = this;
        DataManager dataManager = appComponent.dataManager();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        pollCreatePresenter.dataManager = dataManager;
        pollCreatePresenter.preferences = TextHelpers.getNonNullResult(appComponent, "Cannot return null from a non-@Nullable component method");
        this.presenter = pollCreatePresenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_appreciation;
    }

    @Override
    public void showLoading() {
        PollCreatePresenter presenter = this.presenter;
        Objects.requireNonNull(presenter);
        String userKey = UserConfigManager.userKey;
        if (AppUtils.isNotBlank(userKey)) {
            Analytics.logEvent(presenter.getContext(), "User_Chat_submit_appeaction", String.valueOf(UserConfigManager.username), userKey);
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public final void updateCounter() {
        int length = etRemark.getText().toString().trim().length();
        if (length == 200) mCounterTextView.setVisibility(View.GONE);
        else mCounterTextView.setVisibility(View.VISIBLE);

        mCounterTextView.setText(String.format(Locale.US, "%d", 200 - length));
    }

    @Override
    public void showMessage(String str) {
        AppUtils.showToast(this, str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                if (data != null) {
                    ArrayList<SelectedMember> selectedUsersList = data.getParcelableArrayListExtra("selected_members");
                    if (selectedUsersList.isEmpty()) return;

                    SelectedMember appreciatedUser = selectedUsersList.get(0);
                    tvRecipientName.setText(appreciatedUser.getName());
                    tvRecipientName.setTag(appreciatedUser);
                    tvRecipientName.setTextColor(getResources().getColor(R.color.color_task_assignee));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        presenter.clearDisposables();
        if (previewDialog != null && previewDialog.isShowing()) previewDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Objects.requireNonNull(presenter);
        super.onStart();
    }

    @Override
    public void onStop() {
        this.presenter.disposeUpdate();
        super.onStop();
    }

}

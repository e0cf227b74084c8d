/*
 * Shows the signed-in user's profile page: name, designation, avatar, app version, and sections
 * for tasks, polls, wall of fame and inviting members, each opening its own screen when tapped.
 * initViews builds a ProfilePresenter from the app dependencies, and every later callback relies
 * on it. When the page becomes visible, or a result with request code 1001 returns, the presenter
 * subscribes to the current user's contact detail, and showContact then fills the views and starts
 * further subscriptions. Flags in UserConfigManager decide which sections are shown. Presenter
 * work is disposed in onPause and onStop and restarted in onResume.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.profile;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations.UserAllAppreciationsActivity;
import com.norsalor.altmessenger.ui.chat.group.poll.PollListActivity;
import com.norsalor.altmessenger.ui.chat.group.task.MyTaskActivity;
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity;
import com.norsalor.altmessenger.ui.dashboard.invite.InviteMemberActivity;
import com.norsalor.altmessenger.ui.dashboard.settings.SettingsActivity;
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity;

import app.appreciate.model.AppreciatedUser;
import app.chat.task.TaskMessageHelperKtKt;
import app.di.component.AppDependencies;
import app.search.BaseFragment;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.Logger;
import app.config.UserConfigManager;
import app.permission.PermissionRequestRunner;
import app.permission.request.PermissionAction;
import profile.view.ProfileView;
import profile.ProfilePermissionCallback;
import profile.presenter.ProfilePresenter;
import profile.presenter.ContactDetailObserver;
import profile.presenter.ProfileStatusObserver;
import profile.presenter.ProfileTimestampObserver;

import java.util.Objects;

/**
 * The view fields are assigned by ProfileFragment_ViewBinding and set back to null by its unbind,
 * so they can only be used while a binding is active.
 */
public class ProfileFragment extends BaseFragment implements ProfileView {
    public static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Holds the last contact that showContact accepted (id above 0). It stays null until then, and
     * while it is null the image and wall-of-fame taps do nothing.
     */
    public ContactDetail contactDetail;
    @BindView(R.id.tvVersion)
    public TextView tvVersion;
    @BindView(R.id.ivTextDrawable)
    public ImageView ivTextDrawable;
    @BindView(R.id.ivCircularImage)
    public ImageView ivCircularImage;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.tvDesignation)
    public TextView tvDesignation;
    @BindView(R.id.layoutTasks)
    public LinearLayout layoutTasks;
    @BindView(R.id.tvTasksCount)
    public TextView tvTasksCount;
    @BindView(R.id.layoutPolls)
    public LinearLayout layoutPolls;
    @BindView(R.id.tvPollsCount)
    public TextView tvPollsCount;
    @BindView(R.id.layoutWallOfFame)
    public LinearLayout layoutWallOfFame;
    @BindView(R.id.tvWallOfFameCount)
    public TextView tvWallOfFameCount;
    @BindView(R.id.layoutInviteUser)
    public CardView layoutInviteUser;
    /**
     * The hosting activity, captured in onArgumentsReady. It is used to build intents and to load
     * fonts.
     */
    public Context context;
    /**
     * Created in initViews. onStart, onResume, onPause, onStop and setUserVisibleHint all
     * dereference it, so onArgumentsReady must have run first.
     */
    public ProfilePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onStop() {
        // Disposes the presenter's running subscriptions before the fragment stops; onPause does
        // the same.
        presenter.disposeUpdate();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isAdded check keeps this from running while the fragment is not attached to an
        // activity.
        if (isVisibleToUser && isAdded()) {
            Logger.debug("DashBoardPage", "ProfileFragment->loadContact()");

            // The invite card's visibility is checked again each time the page is shown, so a
            // later change to syncEnabled takes effect.
            if(UserConfigManager.syncEnabled){
                layoutInviteUser.setVisibility(View.VISIBLE);
            } else {
                layoutInviteUser.setVisibility(View.GONE);
            }

            Analytics.setScreen(getActivity(), "Profile_User");
            // Reloads the current user's contact detail each time the page becomes visible, so the
            // profile refreshes whenever the user returns to it.
            presenter.subscribe(presenter.dataManager.getContactDetail(presenter.dataManager.getCurrentUserJid()),
                    new ContactDetailObserver(presenter, presenter));
        }
    }

    @Override
    public void initViews() {
        AppDependencies component = getComponent();
        // Both preferences and dataManager come from the component's getSettings. Setting view
        // lets the presenter call back into this fragment.
        ProfilePresenter presenter = new ProfilePresenter(component.getContext());
        presenter.view = this;
        presenter.preferences = component.getSettings();
        presenter.dataManager = component.getSettings();
        this.presenter = presenter;

    }

    @Override
    public void onArgumentsReady(Bundle savedInstanceState, Intent callingIntent) {
        // initViews must run first, because the version line below reads presenter.dataManager.
        initViews();
        setHasOptionsMenu(true);
        context = getActivity();

        if (getActivity() != null) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        }

        if(UserConfigManager.syncEnabled){
            layoutInviteUser.setVisibility(View.VISIBLE);
        } else {
            layoutInviteUser.setVisibility(View.GONE);
        }

        // Shows the version as name(code). For example, name 2.3 and code 45 give "2.3(45)".
        tvVersion.setText(String.format("%s(%s)", presenter.dataManager.getVersionName(), presenter.dataManager.getVersionCode()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating, so only the items from menu_profile are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_profile, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(context, SettingsActivity.class), null);
        }
        // Returns false for every item, including the settings item it has just handled.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Fails immediately if initViews has not yet created the presenter.
        Objects.requireNonNull(presenter);
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        // presenter.onStart runs on each resume. It pairs with disposeUpdate in onPause.
        presenter.onStart();
        super.onResume();
    }


    @OnClick({R.id.ivNameEditArrow, R.id.layoutName})
    public void openUpdateMyprofileActivity() {
        // Requests storage and camera permissions. ProfilePermissionCallback receives the outcome
        // together with this fragment.
        PermissionAction builder = new PermissionAction(context);
        ProfilePermissionCallback callback = new ProfilePermissionCallback(this);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        builder.callback = callback;
        builder.permissions = permissions;
        new PermissionRequestRunner(builder).request();

    }

    @Override
    public void onPause() {
        presenter.disposeUpdate();
        super.onPause();
    }


    @Override
    public void showCount(int count) {
        // The poll count is shown only when polls are enabled. Otherwise the section is hidden and
        // the count is ignored.
        if(UserConfigManager.pollEnabled){
            this.layoutPolls.setVisibility(View.VISIBLE);
            tvPollsCount.setText(AppUtils.toSafeString(count));
        } else {
            this.layoutPolls.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1001 triggers a fresh load of the user's contact detail, so
        // changes made on the other screen appear here.
        if (requestCode == 1001) {
            presenter.subscribe(presenter.dataManager.getContactDetail(presenter.dataManager.getCurrentUserJid()),
                    new ContactDetailObserver(presenter, presenter));
        }
    }


    @OnClick({R.id.ivCircularImage})
    public void onImageClick(View view) {
        // The full-size picture opens only when a contact has been loaded, the fragment is
        // attached and the original image URL is non-empty. The tapped view is shared under the
        // transition name "icon".
        if (contactDetail != null) {

            FragmentActivity activity = getActivity();
            String imageOriginalUrl = contactDetail.getImageOriginalUrl();
            if (activity != null && !TextUtils.isEmpty(imageOriginalUrl)) {
                startActivity(ProfilePicActivity.newIntent(context, contactDetail.getName(), imageOriginalUrl), ActivityOptionsCompat.makeSceneTransitionAnimation(activity, new Pair<View, String>(view, "icon")).toBundle());
            }

        }
    }

    @OnClick({R.id.layoutTasks})
    void onTasksClicked() {
        // With task2 enabled, the task list opens for the current user's jid as a one-to-one chat
        // with no group. Otherwise the older MyTaskActivity opens.
        if (TaskMessageHelperKtKt.isTask2Enabled()) {
            startActivity(Task2ListActivity.Companion.createIntent(context, Task2ListActivity.Source.showAllFromChat, ChatType.ONE_TO_ONE, GroupType.NONE, UserConfigManager.jid, null, false, false, null), null);
        } else {
            startActivity(new Intent(getContext(), MyTaskActivity.class), null);
        }
    }

    @OnClick({R.id.layoutPolls})
    void onPollsClicked() {
        Intent pollIntent = new Intent(getContext(), PollListActivity.class);
        // The extra marks that the poll list was opened from the user's own profile.
        pollIntent.putExtra("param_from_my_profile", true);
        startActivity(pollIntent, null);
    }

    @OnClick(R.id.layoutWallOfFame)
    void onFamesClicked() {
        Logger.yahoo("wall of fame clicked");
        // A loaded contact with a non-blank jid is required. Otherwise the tap is only logged.
        if (contactDetail != null && !AppUtils.isBlank(contactDetail.getJid())) {

            AppreciatedUser appreciatedUser = new AppreciatedUser();
            appreciatedUser.setAppreciatedJid(AppUtils.getLocalPart(contactDetail.getJid()));
            appreciatedUser.setContactDetail(contactDetail);

            Intent intent = new Intent(context, UserAllAppreciationsActivity.class);
            // The group jid is left empty because this screen lists appreciations for the user's
            // own profile, not for a group.
            intent.putExtra("group_jid", "");
            intent.putExtra("appreciated_user", appreciatedUser);
            intent.putExtra("param_from_my_profile", true);
            startActivity(intent, null);

        } else {
            Logger.yahoo("Contact detail is null");
        }
    }

    @OnClick(R.id.layoutInviteUser)
    void onInviteUserClicked() {
        startActivity(InviteMemberActivity.createIntent(context), null);

    }

    @Override
    public void showTimestamp(long timestamp) {
        // Only positive timestamps replace the tasks text. Otherwise the "0" set by showContact
        // stays.
        if (timestamp > 0) {
            tvTasksCount.setText(AppUtils.toSafeString(timestamp));
        }
    }

    @Override
    public void showContact(ContactDetail contactDetail) {
        // Ignores a null contact, a null id or an id of 0 or less, and keeps whatever was shown
        // before.
        if (contactDetail != null && contactDetail.getId() != null && contactDetail.getId() > 0) {
            this.contactDetail = contactDetail;

            String name = contactDetail.getName();

            tvName.setText(name);
            Typeface typeFace;
            // Loads the font directly from resources on API 26 and above, and through
            // ResourcesCompat on older versions.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeFace = context.getResources().getFont(R.font.open_sans_semibold);
            } else {
                typeFace = ResourcesCompat.getFont(context, R.font.open_sans_semibold);
            }
            AppUtils.setAvatarWithSize(ivTextDrawable, contactDetail.getColorCode(), name, ivCircularImage, contactDetail.getImageOriginalUrl(), contactDetail.getChatType(), typeFace);

            // The designation is written only when it is non-empty. Otherwise the view keeps its
            // earlier text.
            if (!TextUtils.isEmpty(contactDetail.getDesignation())) {
                tvDesignation.setText(contactDetail.getDesignation());
            }
            // Subscribes to the total message count each time a valid contact is shown.
            presenter.subscribe(presenter.dataManager.getMessageCountTotal(), new ProfileStatusObserver(presenter, presenter));

            if(UserConfigManager.appreciationEnabled){
                layoutWallOfFame.setVisibility(View.VISIBLE);
                // A fame count of 0 or less is displayed as "0".
                if (this.contactDetail != null && this.contactDetail.getFameCount() > 0) {
                    tvWallOfFameCount.setText(AppUtils.toSafeString(this.contactDetail.getFameCount()));
                } else {
                    tvWallOfFameCount.setText("0");
                }
            } else {
                layoutWallOfFame.setVisibility(View.GONE);
            }

            if(UserConfigManager.todoEnabled){
                layoutTasks.setVisibility(View.VISIBLE);
                // Resets the tasks text to "0" before the real value arrives. With task2 the value
                // comes from the timestamp subscription; otherwise it comes from the contact's
                // task count when that is above 0.
                tvTasksCount.setText("0");

                if (TaskMessageHelperKtKt.isTask2Enabled()) {
                    presenter.subscribe(presenter.dataManager.getTask2Controller().getLastMessageTime(), new ProfileTimestampObserver(presenter, presenter));
                } else if (this.contactDetail != null && this.contactDetail.getTaskCount() > 0) {
                    tvTasksCount.setText(AppUtils.toSafeString(this.contactDetail.getTaskCount()));
                }

            } else {
                layoutTasks.setVisibility(View.GONE);
            }

        }
    }

}

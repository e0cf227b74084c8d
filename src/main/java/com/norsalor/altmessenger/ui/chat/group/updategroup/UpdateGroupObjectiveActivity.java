/*
 * Lets the user edit a group's objective and hands the result back to the calling activity.
 * setupSession fills the EditText from the "group_objective" extra and stores the "jid" extra,
 * which getResource returns. setupSession reads presenter, so it depends on onSessionReady having
 * built the presenter first. The update menu action returns the trimmed text under "new_objective"
 * with RESULT_OK, and back returns RESULT_CANCELED. showResult and showError are the RemoteView
 * callbacks: the first finishes the screen on success and the second shows the message as a toast.
 */
package com.norsalor.altmessenger.ui.chat.group.updategroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.chat.data.DataManager;
import app.chat.groupupdate.RemoteSessionPresenter;
import app.chat.groupupdate.RemoteView;
import app.di.component.AppDependencies;
import app.di.component.ConfigModule;
import app.di.providers.ItemHolder;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.Objects;

public class UpdateGroupObjectiveActivity extends BaseActivity implements RemoteView {

    @BindView(R.id.etUpdateObjective)
    public EditText etUpdateObjective;

    public RemoteSessionPresenter presenter;
    public String groupJid;

    @Override
    public void setupSession(Bundle savedInstanceState, Intent args) {
        super.setupSession(savedInstanceState, args);
        showHomeAsUp();
        String title = getString(R.string.text_edit_objective);
        setToolbarTitle(title);
        String groupObjective = args.getStringExtra("group_objective");
        groupJid = args.getStringExtra("jid");
        // presenter is null here unless onSessionReady has already run.
        String myJid = presenter.getUserJid();
        AppUtils.formatPairNames(myJid, groupJid);
        // With an empty extra the field starts blank. Otherwise the cursor moves to the end, so
        // typing adds to the existing objective.
        if(!TextUtils.isEmpty(groupObjective)) {
            etUpdateObjective.setText(groupObjective);
            TextHelpers.moveCursorToEnd(etUpdateObjective);
        }

    }

    @Override
    public String getResource() {
        return groupJid;
    }

    @Override
    public int getLayoutResId() { return R.layout.activity_update_objective; }

    @Override
    public void onSessionReady() {
        // Builds a component from the app dependencies and an ItemHolder wrapping this activity,
        // then takes appData and the presenter from it.
        ConfigModule.Builder builder = new ConfigModule.Builder();
        AppDependencies dependencies = getAppComponent();
        Objects.requireNonNull(dependencies);
        builder.dependencies = dependencies;
        builder.module = new ItemHolder(this);
        ConfigModule module = (ConfigModule) builder.build();
        DataManager dataManager = module.dependencies.getSettings();
        // Stops at once with this message if the component returns no DataManager, before appData
        // or presenter are set.
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        appData = dataManager;
        presenter = module.createConfig();
    }

    @Override
    public void showResult(Boolean success, Boolean objectiveImp) {
        // Only a true success closes the screen; a false result leaves it open so the user can try
        // again.
        if(success)
            finish();
    }

    @Override
    public void showError(String message) {
        AppUtils.showToast(this, message);

    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED tells the caller to keep the old objective.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_update_objective, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_update) {
            // The trimmed text may be empty, and the caller receives it exactly as it is.
            String objective = TextHelpers.getTrimmedText(etUpdateObjective);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("new_objective", objective);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.norsalor.altmessenger.ui.chat.group.updategroup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.androidfizz.fizzy.Fizzy;
import com.norsalor.altmessenger.R;

import app.chat.groupupdate.GroupImagePermissionListener;

/**
 * Serves the two buttons of the group update screen chosen by id: 0 returns the entered name and
 * the image url to the caller, 1 asks for the camera and storage permissions before the image
 * picker opens; any other id throws NullPointerException.
 */
public final class ClickListener implements View.OnClickListener {
    public final int id;
    public final Object owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateGroupActivity activity = (UpdateGroupActivity) this.owner;
        if (this.id == 0) {
            String name = ((EditText) activity.findViewById(R.id.etName)).getText().toString().trim();
            // A blank name is not returned; the screen stays open with an error.
            if (name.isEmpty()) {
                activity.showError(activity.getString(R.string.group_name_cannot_be_empty));
                return;
            }
            // The caller compares both values with its own and sends only what changed.
            Intent intent = new Intent();
            intent.putExtra("param_name", name);
            intent.putExtra("param_image_url", activity.getImageUrl());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (this.id == 1) {
            activity.setPhotoPickStartedAt(System.currentTimeMillis());
            Fizzy.Builder builder = new Fizzy.Builder(activity);
            // Both permissions are requested together; GroupImagePermissionListener opens the
            // picker when both are granted.
            builder.multiplePermissionListener = new GroupImagePermissionListener(activity);
            builder.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            new Fizzy(builder).request();
        } else {
            throw null;
        }
    }

    public ClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }
}

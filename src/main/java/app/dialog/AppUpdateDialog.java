/*
 * Shows a non-cancelable update prompt whose buttons depend on the update type. PASSIVE shows a
 * later button and an update button, FORCE wires only the update button, and any other type turns
 * the update button into an OK button. Each button's click listener holds this dialog and casts
 * its listener field to PlayStoreRedirectCallback. Update reports true; later and OK report false.
 * The fields are read only in onCreate, so they must be set before the dialog is shown.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.models.config.AppUpdateConfig;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

@SuppressWarnings("ConstantConditions")
public class AppUpdateDialog extends AppCompatDialog {

  public String heading;

  public String message;

  public AppUpdateConfig.DialogType updateType;

  public UpdateListener listener;

  public AppUpdateDialog(@NonNull Context context, AppUpdateConfig.DialogType updateType, String heading, String message, UpdateListener listener) {
    super(context);
    this.updateType = updateType;
    this.heading = heading;
    this.message = message;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_app_update);
    // Back presses and outside taps cannot close it, so it stays up until code dismisses it.
    setCancelable(false);

    TextView tvHeading = findViewById(R.id.tvHeading);
    // A null or empty heading keeps the layout's own text.
    if (!TextUtils.isEmpty(heading)) {
      tvHeading.setText(heading);
    }

    TextView tvMessage = findViewById(R.id.tvMessage);
    if (!TextUtils.isEmpty(message)) {
      tvMessage.setText(message);
    }

    Button btnLater = findViewById(R.id.btnLater);
    // For any type but PASSIVE the later button keeps the layout's visibility and gets no click
    // listener.
    if (updateType == AppUpdateConfig.DialogType.PASSIVE)
    {
      btnLater.setVisibility(View.VISIBLE);
      btnLater.setOnClickListener(new LaterClickListener(this));
    }

    Button btnUpdate = findViewById(R.id.btnUpdate);
    // A layout without btnUpdate leaves the dialog with no update or OK action.
    if(btnUpdate != null){
      if(updateType == AppUpdateConfig.DialogType.FORCE || updateType == AppUpdateConfig.DialogType.PASSIVE) {
        btnUpdate.setOnClickListener(new ForceUpdateClickListener(this));
      } else {
        btnUpdate.setText(getContext().getString(R.string.ok));
        btnUpdate.setOnClickListener(new OkClickListener(this));
      }
    }
  }

  public interface UpdateListener {
  }
}

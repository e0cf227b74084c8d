/*
 * Tells the user the session ended and offers one button that restarts the app. The message
 * depends on the connection state passed in. The button's RestartAppClickListener casts this
 * dialog's listener to ConnectionDialogCallback to reach the activity. Back cannot cancel the
 * dialog, so the restart is its only exit.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.axmpp.SingleConnection;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class KickUserDialog extends AppCompatDialog {

  public SingleConnection.State state;

  public KickUserListener listener;

  public KickUserDialog(@NonNull Context context, SingleConnection.State state, KickUserListener listener) {
    super(context);
    this.state = state;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_kick_user);
    setCancelable(false);

    TextView tvMessage = findViewById(R.id.tvMessage);
    if(tvMessage!=null){
      // Only DISCONNECTED_KICK_USER gets the kick text; every other state, null included, gets the
      // not-authorized text.
      if(state == SingleConnection.State.DISCONNECTED_KICK_USER){
        tvMessage.setText(tvMessage.getContext().getString(R.string.kick_user_msg));
      } else {
        tvMessage.setText(tvMessage.getContext().getString(R.string.not_authorized_msg));
      }

    }

    Button btnOkay = findViewById(R.id.btnOkay);
    // Unlike tvMessage, the button is not null-checked; the layout must contain btnOkay.
    btnOkay.setOnClickListener(new RestartAppClickListener(this));

  }

  public interface KickUserListener {

  }

}

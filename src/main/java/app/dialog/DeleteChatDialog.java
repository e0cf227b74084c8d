/*
 * Asks the user to confirm deleting a chat. It shows the given message and sends positive and
 * negative taps to the DeleteChatListener, through DeleteConfirmClickListener and
 * DeleteCancelClickListener. Neither button dismisses the dialog here, and back cannot cancel it,
 * so the listener decides when it closes.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norsalor.altmessenger.R;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class DeleteChatDialog extends AppCompatDialog
{

    public String message;

    /**
     * Read at click time by both button listeners, so it must be non-null before either button is
     * tapped.
     */
    public DeleteChatListener listener;

    public DeleteChatDialog(@NonNull Context context, String message, DeleteChatListener listener)
    {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_chat);
        setCancelable(false);

        TextView tvMsg = findViewById(R.id.tvMsg);
        // The message goes in as given, with no empty check, unlike the other dialogs.
        tvMsg.setText(message);

        TextView tvDialogPositive = findViewById(R.id.tvDialogPositive);
        tvDialogPositive.setOnClickListener(new DeleteConfirmClickListener(this));

        TextView tvDialogNegative = findViewById(R.id.tvDialogNegative);
        tvDialogNegative.setOnClickListener(new DeleteCancelClickListener(this));

    }

    public interface DeleteChatListener
    {

        /**
         * This method is invoked when the positive button of the dialog is clicked.
         */
        void onConfirm();

        /**
         * Invoked when the negative button is clicked.
         */
        void onCancel();
    }

}

/*
 * Shows a non-cancelable do not disturb prompt. The phrase in its message is bolded, and a
 * checkbox sits beside the positive button. The positive button reports the checkbox state through
 * DndConfirmClickListener, and the close icon reports onClose through DndCloseClickListener.
 * Neither listener dismisses the dialog, so DndListener decides when it closes.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.altmessenger.R;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class DndDialog extends AppCompatDialog
{

	public Context context;
	
	public DndListener listener;

	public DndDialog(@NonNull Context context, final DndListener listener)
	{
		super(context);
		this.context = context;
		this.listener=listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dnd);
		setCancelable(false);
		
		TextView tvMessage = findViewById(R.id.tvMessage);
		String msg = context.getString(R.string.dnd_message);
		SpannableString spannableString = new SpannableString(msg);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		// The search is case-sensitive on the localized string. If the phrase is absent, start is
		// -1 and no span is set. For "Turn on DO NOT DISTURB?", start is 8 and end is 8 + 14 = 22.
		int start = msg.indexOf("DO NOT DISTURB");
		int end = start + ("DO NOT DISTURB").length();
		if (start >= 0 && end >= 0)
		{
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase out of the bold
			// span.
			spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvMessage.setText(spannableString);
		
		// Passed to the confirm listener so its state is read at click time.
		CheckBox checkBox = findViewById(R.id.checkbox);
		
		TextView tvDialogPositive = findViewById(R.id.tvDialogPositive);
		tvDialogPositive.setOnClickListener(new DndConfirmClickListener(this,checkBox));

		ImageView ivClose = findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new DndCloseClickListener(this));
	}

	
	public interface DndListener
	{
		
		/**
		 * isDndRequired is the checkbox state when the positive button was tapped.
		 */
		void onConfirm(boolean isDndRequired);
		
		void onClose();
	}

}

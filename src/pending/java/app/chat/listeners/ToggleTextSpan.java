package app.chat.listeners;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class ToggleTextSpan extends ClickableSpan {

	@Override public void onClick(View widget) {
		if (!(widget instanceof ClickPreventableTextView)) return;
		ClickPreventableTextView view = (ClickPreventableTextView) widget;
		// Ignored while v is set; otherwise y flips, showing w when true and x when false.
		if (view.v)
			return;
		view.t = true;
		view.y=!view.y;
		if (view.y) {
			view.setText(view.w);
		} else {
			view.setText(view.x);
		}
		// setText dropped the earlier padding, so the same tail is appended again.
		view.append("\u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0");
	}


	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}

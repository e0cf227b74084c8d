/*
 * Toggles a ClickPreventableTextView between its collapsed content and its expanded
 * secondaryContent on each tap of the more/less label.
 */
package app.chat.listeners;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class ToggleTextSpan extends ClickableSpan {

	@Override public void onClick(View widget) {
		if (!(widget instanceof ClickPreventableTextView)) return;
		ClickPreventableTextView view = (ClickPreventableTextView) widget;
		// Ignored while ignoreTouch is set; otherwise expanded flips, showing secondaryContent when true and content when false.
		if (view.ignoreTouch)
			return;
		view.ignoreNextClick = true;
		view.expanded=!view.expanded;
		if (view.expanded) {
			view.setText(view.secondaryContent);
		} else {
			view.setText(view.content);
		}
		// setText drops the padding of non-breaking spaces added at bind time, so it is appended
		// again after every toggle.
		view.append("\u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0");
	}


	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// Keeps the link colour but removes the underline that ClickableSpan draws.
		ds.setUnderlineText(false);
	}
}

/*
 * Hides the animated view when its fade ends, then clears the show-fade flag on the adapter's
 * message at the stored position and refreshes the list.
 */
package app.chat.group.holder;

import android.view.View;
import android.view.animation.Animation;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public class FadeAnimationListener implements Animation.AnimationListener {
	public final View view;
	public final int position;
	public final IndGroupAdapter adapter;

	public FadeAnimationListener(IndGroupAdapter adp, View view, int pos) {
		adapter = adp;
		this.view = view;
		position = pos;
	}

	@Override public void onAnimationStart(Animation animation) {

	}

	@Override public void onAnimationEnd(Animation animation) {
		// Returns before hiding when the view has no context.
		if (view.getContext() == null) return;
		view.setVisibility(View.GONE);

		if (null == adapter.messages || adapter.messages.isEmpty())
			return;

		// The position is fixed at construction, so it is range-checked against the current list
		// before use.
		if (position < 0 || position >= adapter.messages.size())
			return;

		adapter.messages.get(position).setShowFadeAnimation(false);
		adapter.notifyDataSetChanged();
	}

	@Override public void onAnimationRepeat(Animation animation) {

	}
}

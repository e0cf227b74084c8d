/*
 * Sends a long press on a poll option to onViewLongClicked, using the position read when pressed.
 * Returning true stops a click from also firing.
 */
package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class PollSubmitOptionLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.PollSubmitViewHolder holder;

	public PollSubmitOptionLongClickListener(IndGroupAdapter.PollSubmitViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(View view) {
		holder.adapter.actionListener.onViewLongClicked(view, holder.getAdapterPosition());
		return true;
	}
}

/*
 * Forwards a long press on a poll row to the adapter's action listener, using the holder's adapter
 * position read at press time. Returning true consumes the event.
 */
package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class PollLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.PollViewHolder holder;

	public PollLongClickListener(IndGroupAdapter.PollViewHolder pollViewHolder) {
		holder = pollViewHolder;
	}

	@Override
	public final boolean onLongClick(View view) {
		IndGroupAdapter.PollViewHolder holder = this.holder;
		holder.adapter.actionListener.onViewLongClicked(view, holder.getAdapterPosition());
		return true;
	}
}

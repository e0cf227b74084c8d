package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class PollSubmitMenuLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.PollSubmitViewHolder holder;

	public PollSubmitMenuLongClickListener(IndGroupAdapter.PollSubmitViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Forwards to onViewLongClicked with getAdapterPosition() read now; consuming the event
		// suppresses the click that would follow.
		holder.adapter.actionListener.onViewLongClicked(view, holder.getAdapterPosition());
		return true;
	}
}

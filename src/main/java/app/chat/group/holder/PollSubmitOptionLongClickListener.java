package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class PollSubmitOptionLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.PollSubmitViewHolder holder;

	public PollSubmitOptionLongClickListener(IndGroupAdapter.PollSubmitViewHolder pollSubmitViewHolder) {
		holder = pollSubmitViewHolder;
	}

	@Override
	public final boolean onLongClick(View view) {
		IndGroupAdapter.PollSubmitViewHolder pollSubmitViewHolder = holder;
		// Same route as the other poll long-press listeners; true consumes the event, so no click
		// follows.
		pollSubmitViewHolder.adapter.actionListener.onViewLongClicked(view, pollSubmitViewHolder.getAdapterPosition());
		return true;
	}
}

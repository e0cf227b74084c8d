package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class PollSubmitLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.PollSubmitViewHolder pollSubmitViewHolder;

	public PollSubmitLongClickListener(IndGroupAdapter.PollSubmitViewHolder pollSubmitViewHolder) {
		this.pollSubmitViewHolder = pollSubmitViewHolder;
	}

	@Override
	public final boolean onLongClick(View view) {
		// getAdapterPosition() is evaluated at press time; returning true consumes the long press, so
		// the view's click listener does not also run.
		pollSubmitViewHolder.adapter.actionListener.onViewLongClicked(view, pollSubmitViewHolder.getAdapterPosition());
		return true;
	}

}

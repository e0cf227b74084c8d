package app.chat.group.holder;

import android.widget.CompoundButton;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class PollSubmitCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final IndGroupAdapter.PollSubmitViewHolder pollSubmitViewHolder;
	public final int pos;

	public PollSubmitCheckedListener(IndGroupAdapter.PollSubmitViewHolder pollSubmitViewHolder, int pos) {
		this.pollSubmitViewHolder = pollSubmitViewHolder;
		this.pos = pos;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Reports cbVoteAnonymously, not compoundButton, with pos fixed at construction; the new
		// checked state isChecked is not passed, so receivers must read the checkbox.
		pollSubmitViewHolder.adapter.actionListener.onViewClicked(pollSubmitViewHolder.cbVoteAnonymously, pos);
	}

}

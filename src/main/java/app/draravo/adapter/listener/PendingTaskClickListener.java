/*
 * Forwards a pending-task item click to the adapter's listener as a tag-span long press, passing
 * the holder's recycler view, its adapter position and an empty tag.
 */
package app.draravo.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoAdapter;

import app.ui.listener.ItemClickListener;

public final class PendingTaskClickListener implements ItemClickListener {

    public final DraravoAdapter.DraravoPendingTaskHolder holder;

    public PendingTaskClickListener(DraravoAdapter.DraravoPendingTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onItemClicked(View view, int position) {
        DraravoAdapter.DraravoPendingTaskHolder holder = this.holder;
        RecyclerView recyclerView = holder.rvDraravoPendingTask;
        // The click's own view and position are ignored in favour of the holder's adapter
        // position.
        int adapterPosition = holder.getAdapterPosition();
        holder.adapter.listener.onTagSpanLongPressed(recyclerView, adapterPosition, "");
    }
}

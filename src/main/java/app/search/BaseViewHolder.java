/*
 * RecyclerView holder whose subclasses fill their item view for an adapter position in bind.
 */
package app.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}

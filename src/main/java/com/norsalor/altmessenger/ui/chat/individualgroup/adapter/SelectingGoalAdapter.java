/*
 * Shows a list of goal strings in a RecyclerView, one item_goal row per string. A tap reports the
 * tapped string to itemClickListener. Each row's text comes straight from the shared goals list by
 * position. If useTint was set through the three-argument constructor, each row's background is
 * also tinted gray.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;

import app.search.BaseViewHolder;
import app.ui.listener.ItemClickListener;
import app.util2.TextHelpers;

import java.util.ArrayList;

public class SelectingGoalAdapter extends RecyclerView.Adapter {

  public ItemClickListener itemClickListener;
  public ArrayList<String> goals;
  public Context context;
  /**
   * Defaults to false, so the two-argument constructor leaves rows untinted.
   */
  public boolean useTint = false;

  public SelectingGoalAdapter(Context context, ArrayList<String> goals) {
    this.goals = goals;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return goals != null ? goals.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    BaseViewHolder viewHolder = (BaseViewHolder) holder;
    viewHolder.bind(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(TextHelpers.inflateFromGroup(parent, R.layout.item_goal, parent, false));
  }

  public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
    @BindView(R.id.tvHash)
    public TextView tvHash;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (itemClickListener != null) {
        int position = getAdapterPosition();
        // This guards against the negative position reported while a layout is pending, and
        // against positions past the end of goals.
        if (position >= 0 && position < goals.size()) {
          v.setTag(goals.get(position));
          itemClickListener.onItemClicked(v, position);
        }
      }
    }

    @Override
    public void bind(int position) {
      String goal = goals.get(position);
      tvHash.setText(goal);
      // Context.getColorStateList(int) exists only from API 23 (M). On older devices the tint step
      // is skipped, and rows keep their layout background even when useTint is true.
      if (useTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        tvHash.setBackgroundTintList(context.getColorStateList(R.color.bg_gray));
      }
    }
  }

  public SelectingGoalAdapter(Context context, ArrayList<String> goals, boolean useTint) {
    this.goals = goals;
    this.context = context;
    this.useTint = useTint;
  }
}

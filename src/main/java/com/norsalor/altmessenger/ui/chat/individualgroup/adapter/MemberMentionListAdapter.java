/*
 * Feeds a RecyclerView with group members to pick from when mentioning someone, with an optional
 * trailing loading row while more members are fetched. The members list is shared with the caller
 * and changed in place by addLoadingItem and removeLoadingItem. The isLoading flag tracks whether
 * the placeholder row is present. Each row's type comes from the item's ViewType, which picks the
 * holder. Binding is delegated to the holder's bind method, and a click hands the tapped member to
 * itemClickListener through the view's tag.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ResGroupMember;
import com.norsalor.altmessenger.enums.ViewType;
import com.norsalor.altmessenger.ui.commonui.LoadingViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import app.search.BaseViewHolder;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.ArrayList;

public class MemberMentionListAdapter extends RecyclerView.Adapter {
  public ArrayList<ResGroupMember> members;
  public ItemClickListener itemClickListener;
  /**
   * True only while a LOADING item sits at the end of members. It stops a second placeholder from
   * being added.
   */
  public boolean isLoading = false;

  public MemberMentionListAdapter(ArrayList<ResGroupMember> members) {
    this.members = members;
  }

  @Override
  public int getItemCount() {
    return members != null ? members.size() : 0;
  }

  // 1: loading row, 2: member row
  @Override
  public int getItemViewType(int position) {
    // Any item whose view type is not LOADING is treated as a member row.
    if (members.get(position).getViewType() == ViewType.LOADING) {
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder this adapter creates must be a BaseViewHolder, or this cast throws
    // ClassCastException.
    BaseViewHolder viewHolder = (BaseViewHolder) holder;
    viewHolder.bind(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;

    switch (viewType) {
      case 1:
        viewHolder = new LoadingViewHolder(
            TextHelpers.inflateFromGroup(parent, R.layout.item_loading_for_tagging, parent, false));
        break;
      case 2:
      default:
        View view = TextHelpers.inflateFromGroup(parent, R.layout.item_mention_member, parent,
            false);
        viewHolder = new ViewHolder(view);
    }
    return viewHolder;
  }

  public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
    @BindView(R.id.ivTextDrawable)
    public ImageView ivTextDrawable;
    @BindView(R.id.ivCircularImage)
    public CircleImageView ivCircularImage;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.divider)
    public View divider;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (itemClickListener != null) {
        int position = getAdapterPosition();
        // getAdapterPosition returns a negative value while a layout is pending. The range check
        // skips such clicks and any position the list no longer holds.
        if (position >= 0 && position < members.size()) {
          // The clicked member goes into the view's tag so the listener can read it from v.
          v.setTag(members.get(position));
          itemClickListener.onItemClicked(v, position);
        }
      }
    }

    @Override
    public void bind(int position) {
      // A failure while filling the avatar or name is printed and swallowed, so the divider below
      // is still set.
      try {
        ResGroupMember member = members.get(position);
        String name = member.getName();

        String imageUrl = member.getImageUrl();

        AppUtils.setDefaultAvatar(ivTextDrawable, member.getColorCode(), name, ivCircularImage,
            imageUrl);

        tvName.setText(name);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // getItemCount counts the loading row too. With 4 members plus a placeholder (5 items),
      // position 3 still shows its divider and only position 4 would hide it.
      if (position == getItemCount() - 1) {
        divider.setVisibility(View.GONE);
      } else {
        divider.setVisibility(View.VISIBLE);
      }
    }
  }

  public void removeLoadingItem() {
    // The placeholder is removed only if the last item really is LOADING. Otherwise the list and
    // isLoading stay as they are.
    if (members != null && members.size() > 0 && isLoading) {
      int index = members.size() - 1;

      if (members.get(index).getViewType() == ViewType.LOADING) {
        members.remove(index);
        notifyDataSetChanged();
        isLoading = false;
      }
    }
  }

  public void addLoadingItem() {
    if (members != null) {
      // For example, with 5 members the placeholder goes in at index 5, notifyItemInserted(5)
      // runs, and a repeat call does nothing until the placeholder is removed.
      if (!isLoading) {
        members.add(new ResGroupMember(ViewType.LOADING));
        notifyItemInserted(members.size() - 1);
        isLoading = true;
      }
    }
  }
}

/*
 * Lists contacts that were tagged, reusing the mention-member row layout. Each row shows an avatar
 * and a name. The current user's row is labelled with the "you" string instead of their own name.
 * The caller passes a flag that decides whether dividers appear between rows. Binding is delegated
 * to each holder's bind method, which reads the contact at its position from the shared contacts
 * list.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import app.config.UserConfigManager;
import app.search.BaseViewHolder;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.List;

public class TaggedMembersAdapter extends RecyclerView.Adapter {

  public List<ContactDetail> contacts;
  public Context context;
  /**
   * When false, every row hides its divider. When true, every row but the last shows one.
   */
  public boolean showDivider = true;

  public TaggedMembersAdapter(Context context, List<ContactDetail> contacts , boolean showDivider) {
    this.contacts = contacts;
    this.context = context;
    this.showDivider = showDivider;
  }

  @Override
  public int getItemCount() {
    return contacts != null ? contacts.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    BaseViewHolder viewHolder = (BaseViewHolder) holder;
    viewHolder.bind(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = TextHelpers.inflateFromGroup(parent, R.layout.item_mention_member, parent,
        false);
    return new ViewHolder(view);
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

    }

    @Override
    public void bind(int position) {
      try {
        ContactDetail agent = contacts.get(position);

        String name = agent.getName();

        // A contact whose jid matches the signed-in user's jid is shown as "you", and that label
        // is also passed to the avatar helper.
        if (agent.getJid().equals(UserConfigManager.jid)) {
          name = context.getString(R.string.you);
        }

        String imageUrl = agent.getImageOriginalUrl();

        AppUtils.setDefaultAvatar(ivTextDrawable, agent.getColorCode(), name, ivCircularImage,
            imageUrl);

        tvName.setText(name);

        if (showDivider) {
          // With 3 contacts, positions 0 and 1 show a divider and position 2 hides it.
          if (position == getItemCount() - 1) {
            divider.setVisibility(View.GONE);
          } else {
            divider.setVisibility(View.VISIBLE);
          }
        } else {
          divider.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}

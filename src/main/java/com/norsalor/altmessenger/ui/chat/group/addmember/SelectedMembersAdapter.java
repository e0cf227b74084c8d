/*
 * Shows a list of group members as rows with an avatar and a name. onCreateViewHolder inflates
 * item_selected_members, and the inner ViewHolder gets its views through ButterKnife. bind fills a
 * row from members.get(pos). A tap on a row goes to the public clickListener with the row's
 * adapter position, and it is dropped while that field is null.
 */
package com.norsalor.altmessenger.ui.chat.group.addmember;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ResGroupMember;
import com.norsalor.altmessenger.enums.ChatType;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.listener.ItemClickListener;
import app.search.BaseViewHolder;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.ArrayList;

public class SelectedMembersAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and read on every bind, so it must hold an element for each position the
     * adapter reports.
     */
    public ArrayList<ResGroupMember> members;
    public ItemClickListener clickListener;
    public Typeface typeface;

    public SelectedMembersAdapter(ArrayList<ResGroupMember> members, Typeface typeface) {
        this.members = members;
        this.typeface = typeface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = TextHelpers.inflateFromGroup(parent, R.layout.item_selected_members, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bind is never reached with a null members list.
        return members != null ? members.size() : 0;
    }

    /**
     * Non-static inner class so each row can read the adapter's members, typeface and
     * clickListener directly.
     */
    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.ivTextDrawable)
        public ImageView mImageViewTextDrawable;

        @BindView(R.id.ivCircularImage)
        public CircleImageView mImageViewCircular;

        @BindView(R.id.tvName)
        public TextView tvName;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Fills the three @BindView fields through
            // SelectedMembersAdapter$ViewHolder_ViewBinding, which throws if the layout lacks any
            // of the ids.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
            // adapter position, and that value is passed on as it is.
            if (clickListener != null) clickListener.onItemClicked(v, getAdapterPosition());
        }

        @Override
        public void bind(final int pos) {
            final ResGroupMember member = members.get(pos);

            String userName = member.getName();
            String photo = member.getImageUrl();
            // Both avatar views, the member's color code, name and photo URL and the adapter's
            // typeface go to AppUtils. The chat type is ONE_TO_ONE for every row.
            AppUtils.setAvatarWithSize(mImageViewTextDrawable, member.getColorCode(), userName, mImageViewCircular, photo, ChatType.ONE_TO_ONE, typeface);
            tvName.setText(userName);

        }

    }
}

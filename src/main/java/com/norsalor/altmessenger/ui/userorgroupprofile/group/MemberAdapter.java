/*
 * Lists group members in a RecyclerView, mixing three kinds of rows held in one members list:
 * member rows, an optional "add more members" row and a loading footer. getItemViewType picks a
 * row kind from each entry's ViewType, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the position to the holder's bind. Member rows read adapter-wide flags
 * (selectable, showEmail, showRoleTags, and isSearching with searchText) at bind time, so changes
 * to these fields take effect on the next rebind. addLoadingFooter and removeLoadingFooter append
 * and remove the footer entry, and hasLoadingFooter records whether one was added.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ResGroupMember;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.ViewType;
import com.norsalor.altmessenger.ui.commonui.LoadingViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import app.search.BaseViewHolder;
import app.api.model.MemberClickListener;
import app.chat.notify.StringHelper;
import app.config.UserConfigManager;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberAdapter extends RecyclerView.Adapter {

    public ArrayList<ResGroupMember> members;

    public ItemClickListener listener;
    public Typeface typeface;
    /**
     * True only between addLoadingFooter and a successful removeLoadingFooter; it stops a second
     * footer from being appended.
     */
    public boolean hasLoadingFooter = false;
    public boolean selectable;
    public int checkedIconRes, uncheckedIconRes;
    /**
     * Read once per adapter instance from UserConfigManager.allowedDomains; email lines appear
     * only if that collection contained "EMAIL" when the adapter was built.
     */
    public boolean showEmail = UserConfigManager.allowedDomains.contains("EMAIL");
    public boolean isSearching = false;
    /**
     * Used only when isSearching is true, where setHighlightedText matches it literally and
     * case-insensitively.
     */
    public String searchText = "";
    public boolean showRoleTags = true;

    public MemberAdapter(ArrayList<ResGroupMember> members, Typeface typeface, ItemClickListener listener, boolean selectable) {
        this.members = members;
        this.typeface = typeface;
        this.listener = listener;
        this.selectable = selectable;
        this.checkedIconRes = R.drawable.ic_share_check;
        this.uncheckedIconRes = R.drawable.ic_unselected_circle;
    }

    @Override
    public int getItemCount() {
        if (members == null) {
            return 0;
        }
        return members.size();
    }

    // View types: 1 = loading footer, 2 = member row, 3 = "add more members" row
    @Override
    public int getItemViewType(int position) {
        // members is not null here, because getItemCount returns 0 for a null list and
        // RecyclerView asks for view types only at valid positions.
        ViewType viewType = members.get(position).getViewType();
        if (viewType == ViewType.LOADING) {
            return 1;
        } else if (viewType == ViewType.ADD_MORE_MEMBERS) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
                break;
            case 3:
                viewHolder = new AddMoreMembersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_more_member, parent, false));
                break;
            // Any view type other than 1 or 3, including the member row's 2, gets the member
            // layout.
            default:
                viewHolder = new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false));
        }
        return viewHolder;
    }

    public class MemberViewHolder extends BaseViewHolder {
        /**
         * Exposes the enclosing adapter to code that holds only the holder.
         */
        public final MemberAdapter memberAdapter = MemberAdapter.this;

        @BindView(R.id.layoutParent)
        public ConstraintLayout layoutParent;

        @BindView(R.id.ivTextDrawable)
        public ImageView ivTextDrawable;

        @BindView(R.id.ivCircularImage)
        public CircleImageView ivCircularImage;

        @BindView(R.id.tvName)
        public TextView tvName;

        @BindView(R.id.tvDesignation)
        public TextView tvDesignation;

        @BindView(R.id.tvAdmin)
        public TextView tvAdmin;

        @BindView(R.id.tvModerator)
        public TextView tvModerator;

        @BindView(R.id.viewDividerLine)
        public View viewDividerLine;

        @BindView(R.id.ivSelectedIcon)
        public ImageView ivSelectedIcon;

        @BindView(R.id.tvEmailId)
        public TextView tvEmail;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            final ResGroupMember member = members.get(position);
            final String name = member.getName();
            final String imageUrl = member.getImageUrl();

            AppUtils.setAvatarWithSize(ivTextDrawable, member.getColorCode(), name,
                    ivCircularImage, imageUrl, ChatType.ONE_TO_ONE, typeface);

            // When the member's user id equals UserConfigManager.username, the row shows the "you"
            // string instead of the name, with no search highlighting.
            if (member.getUserId().equals(UserConfigManager.username))
                tvName.setText(tvName.getContext().getString(R.string.you));
            else {
                setHighlightedText(tvName, name);
            }

            if (AppUtils.isNotBlank(member.getDesignation())) {
                setHighlightedText(tvDesignation, member.getDesignation());
                tvDesignation.setVisibility(View.VISIBLE);
            } else {
                tvDesignation.setVisibility(View.GONE);
            }

            if (showEmail && AppUtils.isNotBlank(member.getEmail())) {
                // The email goes through AppUtils.maskMiddle before highlighting, so a search only
                // highlights text that survives the masking.
                setHighlightedText(tvEmail, AppUtils.maskMiddle(member.getEmail()));
                tvEmail.setVisibility(View.VISIBLE);
            } else {
                tvEmail.setVisibility(View.GONE);
            }

            // Disabled members are dimmed to 30% opacity, lose the selection icon and get no click
            // listener, so taps on the row container are not handled.
            if (member.isDisabled()) {
                layoutParent.setAlpha(0.3f);
                ivSelectedIcon.setVisibility(View.GONE);
                layoutParent.setOnClickListener(null);
            } else {
                layoutParent.setAlpha(1f);
                // In selectable mode the icon reflects member.isSelected at bind time, so the
                // adapter must be notified for the row to redraw after a selection change.
                if (selectable) {
                    ivSelectedIcon.setVisibility(View.VISIBLE);
                    if (member.isSelected())
                        ivSelectedIcon.setImageResource(checkedIconRes);
                    else
                        ivSelectedIcon.setImageResource(uncheckedIconRes);
                } else {
                    ivSelectedIcon.setVisibility(View.GONE);
                }
                layoutParent.setOnClickListener(new MemberClickListener(this));
            }

            if (showRoleTags) {
                tvAdmin.setVisibility(member.isAdmin() ? View.VISIBLE : View.GONE);
            } else {
                tvAdmin.setVisibility(View.GONE);
            }

            if (showRoleTags) {
                // Admin takes precedence over moderator: a member flagged as both shows only the
                // admin tag.
                tvModerator.setVisibility(!member.isAdmin() && member.isModerator() ? View.VISIBLE : View.GONE);
            } else {
                tvModerator.setVisibility(View.GONE);
            }

            // The last row drops its divider only in short lists: with 4 items position 3 has
            // none, while with 12 items the last row keeps its divider.
            if (position == MemberAdapter.this.getItemCount() - 1 && MemberAdapter.this.getItemCount() < 10) {
                viewDividerLine.setVisibility(View.GONE);
            } else {
                viewDividerLine.setVisibility(View.VISIBLE);
            }
        }

        // While searching, highlights every case-insensitive occurrence of the search text
        public final void setHighlightedText(TextView textView, String value) {
            if (isSearching) {
                Context context = textView.getContext();
                // With no context the text view keeps whatever it showed before, which in a
                // recycled holder is an earlier row's text.
                if (context == null)
                    return;
                if (StringHelper.isBlank(value)) {
                    textView.setText(value);
                    return;
                }
                if (StringHelper.isBlank(searchText)) {
                    textView.setText(value);
                } else {
                    SpannableString spannableMessage = new SpannableString(value);
                    // Pattern.quote makes characters such as '.' or '+' in the search text match
                    // themselves. Each match gets its own background span; for example, search
                    // "an" in "banana" marks indices 1-3 and 3-5.
                    Matcher m = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE)
                            .matcher(spannableMessage);
                    while (m.find()) {
                        spannableMessage.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchedTextReceiver)),
                                m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textView.setText(spannableMessage);
                }
            } else {
                textView.setText(value);
            }
        }
    }

    public class AddMoreMembersViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tvDesc)
        public TextView tvDesc;

        public AddMoreMembersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position is passed unchecked, so it can be RecyclerView.NO_POSITION if the
                // holder no longer maps to an item.
                listener.onItemClicked(view, getAdapterPosition());
            }
        }

        @Override
        public void bind(int position) {
            ResGroupMember member = members.get(position);
            // A blank or missing description hides the text view rather than leaving stale text
            // from a recycled row.
            if (AppUtils.isNotBlank(member.getDesc())) {
                tvDesc.setText(member.getDesc());
                tvDesc.setVisibility(View.VISIBLE);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
        }
    }

    public void removeLoadingFooter() {
        // Removes the footer only when the flag is set and the last entry really is a LOADING
        // item; otherwise nothing changes and hasLoadingFooter keeps its value.
        if (members != null && members.size() > 0 && hasLoadingFooter) {
            int position = members.size() - 1;
            if (members.get(position).getViewType() == ViewType.LOADING) {
                members.remove(position);
                notifyDataSetChanged();
                hasLoadingFooter = false;
            }
        }
    }

    public void addLoadingFooter() {
        if (members != null && !hasLoadingFooter) {
            // The footer is a placeholder ResGroupMember whose LOADING view type makes
            // getItemViewType return 1. It is appended at the end, after any member or add-more
            // entry.
            members.add(new ResGroupMember(ViewType.LOADING));
            notifyItemInserted(members.size() - 1);
            hasLoadingFooter = true;
        }
    }
}

/*
 * RecyclerView adapter for a list of ContactDetail rows. Each entry picks its layout by view type:
 * CREATE_GROUP entries become type 1 with item_create_group, every other entry type 0 with
 * item_contact. Holders bind by position, reading straight from the shared contacts list, and
 * report clicks to the listener field with their adapter position; the list, typeface and coloured
 * span are set once in the constructor.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.ChatType;

import de.hdodenhof.circleimageview.CircleImageView;

import app.search.BaseViewHolder;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.List;

@SuppressWarnings("unused")
public class IndividualAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself is stored, so outside edits change what the rows read.
     */
    public List<ContactDetail> contacts;
    public Typeface typeface;
    /**
     * Assigned from outside and null until then.
     */
    public ItemClickListener listener;
    /**
     * One span instance built from colorPrimary and reused for every NEW_GROUP name.
     */
    public ForegroundColorSpan primaryColorSpan;

    public IndividualAdapter(Context context, List<ContactDetail> contacts, Typeface typeface) {
        this.contacts = contacts;
        this.typeface = typeface;
        primaryColorSpan = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context,R.color.colorPrimary));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any ViewType other than CREATE_GROUP maps to 0; these numbers must agree with
        // onCreateViewHolder.
        return contacts.get(position).getViewType() == ContactDetail.ViewType.CREATE_GROUP ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates item_create_group into a CreateGroupViewHolder; any other type gets
        // item_contact and the full ViewHolder.
        return viewType == 1? new CreateGroupViewHolder(TextHelpers.inflateFromGroup(parent,R.layout.item_create_group, parent, false))
                : new ViewHolder(TextHelpers.inflateFromGroup(parent,R.layout.item_contact, parent, false));
    }

    /**
     * Row for the create-group entry: bind leaves it as inflated, and a tap anywhere on it reports
     * its adapter position.
     */
    public class CreateGroupViewHolder extends BaseViewHolder implements View.OnClickListener {

        public CreateGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClicked(v, getAdapterPosition());
        }

        @Override
        public void bind(int position) {

        }
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.ivTextDrawable)
        public ImageView ivTextDrawable;
        @BindView(R.id.ivCircularImage)
        public CircleImageView ivCircularImage;
        @BindView(R.id.tvLabel)
        public TextView tvLabel;
        @BindView(R.id.tvName)
        public TextView tvName;
        @BindView(R.id.tvDesignation)
        public TextView tvDesignation;
        @BindView(R.id.divider)
        public View divider;
        @BindView(R.id.tvEmailId)
        public TextView tvEmail;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The avatar shares this listener, so a tap on it reaches onItemClicked with the
            // avatar view as v instead of the row view.
            ivCircularImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (listener != null) {
                listener.onItemClicked(v, getAdapterPosition());
            }
        }

        @Override
        public void bind(int position) {
            // Any exception during binding is printed and swallowed, leaving the row with whatever
            // a previous bind set.
            try {
                ContactDetail contactDetail = contacts.get(position);
                String name = contactDetail.getName();

                String imageUrl = contactDetail.getImageOriginalUrl();
                ChatType chatType = contactDetail.getChatType();
                AppUtils.setAvatarWithSize(ivTextDrawable, contactDetail.getColorCode(), name,
                        ivCircularImage,imageUrl, chatType,typeface);

                setTextSafely(tvName,  name);
                // Cleared first so GROUP and NEW_GROUP rows, which never set it, do not keep an
                // email from a recycled ONE_TO_ONE row.
                setTextSafely(tvEmail, null);

                // A null chatType throws here and is caught below, so the rest of the row keeps
                // its previous state.
                if (chatType.equals(ChatType.ONE_TO_ONE)) {
                    if(contactDetail.isShowLabel()) {
                        tvLabel.setVisibility(View.VISIBLE);
                        tvLabel.setText(itemView.getContext().getText(R.string.text_contacts));
                    } else
                        tvLabel.setVisibility(View.GONE);
                    tvDesignation.setVisibility(View.VISIBLE);
                    setTextSafely(tvDesignation, AppUtils.joinNames(contactDetail.getEmpCode(), contactDetail.getDesignation()));
                    setTextSafely(tvEmail,AppUtils.maskMiddle(contactDetail.getEmail()));
                } else if (chatType.equals(ChatType.GROUP)) {
                    if(contactDetail.isShowLabel()) {
                        tvLabel.setVisibility(View.VISIBLE);
                        tvLabel.setText(itemView.getContext().getText(R.string.text_groups));
                    } else
                        tvLabel.setVisibility(View.GONE);
                    tvDesignation.setVisibility(View.VISIBLE);
                    tvDesignation.setText(R.string.message_group_welcome);
                } else if (chatType.equals(ChatType.NEW_GROUP)) {
                    tvLabel.setVisibility(View.GONE);
                    tvDesignation.setVisibility(View.GONE);
                    SpannableString string = new SpannableString(name);
                    // The span covers the full name, so a 5-character name is tinted from 0 to 5.
                    string.setSpan(primaryColorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvName.setText(string);
                }
                // Only the last row hides its divider: with 4 items, position 3 gets GONE and
                // positions 0 to 2 show it; both branches set it so recycled rows do not keep old
                // visibility.
                if (position == (getItemCount() - 1)) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes the value straight to setText; a null element shows empty text.
         */
        public final void setTextSafely(TextView textView, String element) {
            textView.setText(element);
        }

    }

}

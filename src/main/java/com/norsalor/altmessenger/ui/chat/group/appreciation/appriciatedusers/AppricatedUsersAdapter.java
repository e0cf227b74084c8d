/*
 * Shows a list of users who received appreciations, one row per AppreciatedUser, with an avatar, a
 * name, a designation and a count padded to two digits. onCreateViewHolder inflates a row, and its
 * holder binds the views and registers itself as the row's click listener. onBindViewHolder passes
 * the position to the holder's bind, which reads the shared users list and the adapter's context,
 * typeface and currentUserJid. A click is forwarded to the ItemClickListener with the adapter
 * position. Parts of a name that match highlightQuery can be tinted with the primary color read
 * once in the constructor.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation.appriciatedusers;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.ChatType;

import de.hdodenhof.circleimageview.CircleImageView;

import app.appreciate.model.AppreciatedUser;
import app.search.BaseViewHolder;
import app.util2.TextHelpers;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppricatedUsersAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount treats a null list as empty.
     */
    public List<AppreciatedUser> users;
    public ItemClickListener clickListener;
    public Context context;
    public Typeface typeface;
    // Name highlighting is only applied when enabled from outside this class.
    public boolean highlightEnabled;
    public String highlightQuery;
    public ForegroundColorSpan foregroundColorSpan;


    /**
     * bind compares this value, ignoring case, with each row's contact jid. The matching row shows
     * the "you" string instead of a name.
     */
    public String currentUserJid;

    @Override
    public int getItemCount() {
        return Objects.nonNull(users) ? users.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = TextHelpers.inflateFromGroup(parent, R.layout.item_appreciated_users, parent, false);
        return new AppricatedUsersAdapter.UsersViewHolder(itemView);
    }

    public AppricatedUsersAdapter(Context context, String currentUserJid, List<AppreciatedUser> users,
                                  ItemClickListener clickListener) {
        this.currentUserJid = currentUserJid;
        this.users = users;
        this.clickListener = clickListener;
        this.context = context;
        // Resources.getFont exists only from API 26 (O). Older devices load the same font through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.typeface = context.getResources().getFont(R.font.open_sans_semibold);
        } else {
            this.typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold);
        }
        // Only this span's color is reused. setHighlightedText makes a new span for each match,
        // because setting the same span object again moves it instead of adding a second range.
        foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public class UsersViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_text_drawable)
        public ImageView mTextDrawable;

        @BindView(R.id.circular_image_user)
        public CircleImageView mCircularImage;

        @BindView(R.id.tv_user_name)
        public TextView mUserName;

        @BindView(R.id.tv_user_designation)
        public TextView mUserDesignation;

        @BindView(R.id.tv_count)
        public TextView appreciationCount;

        public UsersViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a change to the
            // list is still pending. The value is passed on as it is.
            clickListener.onItemClicked(v, getAdapterPosition());
        }

        @Override
        public void bind(int position) {

            AppreciatedUser user = users.get(position);

            String appreciationCountStr = user.getCount();

            ContactDetail contactDetail = user.getContactDetail();

            // Without a contact detail, the avatar, name and designation are left untouched and
            // only the count is updated.
            if (contactDetail != null) {

                String currentChatJid = contactDetail.getJid();

                String currentChatCommonName = contactDetail.getName();

                String designation = contactDetail.getDesignation();

                String thumbImageUrl = contactDetail.getImageOriginalUrl();;

                ChatType chatType = contactDetail.getChatType();

                String currentChatBgColor = contactDetail.getColorCode();

                if (!TextUtils.isEmpty(designation)){
                    mUserDesignation.setText(designation);
                } else {
                    // Rows are recycled, so the designation is cleared here to avoid showing an
                    // earlier user's text.
                    mUserDesignation.setText("");
                }

                AppUtils.setAvatarWithSize(mTextDrawable, currentChatBgColor, currentChatCommonName,
                        mCircularImage, thumbImageUrl, chatType, typeface);

                // The current user's row always shows the "you" string, whatever name is stored.
                // Other rows need a non-empty name before the name view is set.
                if (currentChatJid.equalsIgnoreCase(currentUserJid)) {
                    setHighlightedText(mUserName, context.getString(R.string.you));
                } else if (!TextUtils.isEmpty(currentChatCommonName)) {
                    setHighlightedText(mUserName, currentChatCommonName);
                }

            }

            if (!TextUtils.isEmpty(appreciationCountStr)) {
                // A count of one character gets a leading zero, so "5" shows as "05" and "12"
                // stays "12". The string is never parsed as a number.
                if (appreciationCountStr.length() == 1)
                    appreciationCount.setText(String.format("0%s", appreciationCountStr));
                else
                    appreciationCount.setText(appreciationCountStr);
            }
        }

        public final void setHighlightedText(TextView textView, String textDetail) {
            if (highlightEnabled) {
                SpannableString spannableString = new SpannableString(textDetail);
                // highlightQuery is matched as literal text, ignoring case. It must be
                // non-null whenever highlightEnabled is true.
                Pattern pattern = Pattern.compile(Pattern.quote(highlightQuery), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(spannableString);
                // Each find resumes after the previous match, so every non-overlapping occurrence
                // is colored. For the query "an" on "Ann Nolan", spans cover 0-2 ("An") and 7-9
                // ("an").
                while (matcher.find()) {
                    spannableString.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()),
                            matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            } else {
                // A plain setText also drops spans left by an earlier highlighted bind of this
                // recycled view.
                textView.setText(textDetail);
            }
        }
    }
}

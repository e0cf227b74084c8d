/*
 * Previews an appreciation before it is sent. It fills the recipient's name, designation and
 * avatar, the appreciator's name, and the feedback text with hashtag spans. The close icon only
 * dismisses the dialog. The appreciate button hands the dialog to SubmitAppreciationClickListener,
 * which reads the listener and the submitted flag from it. The dialog cannot be cancelled by back
 * or outside taps.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.ChatType;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.res.ResourcesCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import app.connection.MessageUtilsKt;
import app.selection.model.SelectedMember;
import app.util.AppUtils;

public class AppreciationPreviewDialog extends AppCompatDialog {

    public Context context;

    public SelectedMember appreciation;

    public String feedback;

    public String appreciatedBy;

    public AppreciationListener listener;

    /**
     * Set by SubmitAppreciationClickListener on the first tap, so later taps on the appreciate
     * button do nothing while this instance lives.
     */
    public boolean submitted;

    public AppreciationPreviewDialog(Context mContext, SelectedMember appreciation, String randomAppreciationMsg, String appreciatedBy, AppreciationListener listener) {
        super(mContext);
        this.context = mContext;
        this.appreciation = appreciation;
        this.feedback = randomAppreciationMsg;
        this.appreciatedBy = appreciatedBy;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appreciation_preview);
        setCancelable(false);

        ImageView ivInitials = findViewById(R.id.iv_text_drawable);
        CircleImageView ivProfile = findViewById(R.id.circular_image_user);
        ImageView ivClose = findViewById(R.id.iv_close);
        TextView tvAppreciate = findViewById(R.id.tv_appreciate);

        TextView tvFeedback = findViewById(R.id.tv_feedback);
        TextView tvAppreciatedUser = findViewById(R.id.tv_appreciated_user);
        TextView tvDesignation = findViewById(R.id.tv_user_designation);
        TextView tvAppreciatedBy = findViewById(R.id.tv_appreciated_by);


        final Typeface typeface;
        // Resources.getFont exists from API 26; older devices load the same font through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            typeface = context.getResources().getFont(R.font.open_sans_semibold);
        else
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold);

        if (!TextUtils.isEmpty(appreciatedBy)) {
            tvAppreciatedBy.setText(appreciatedBy);
        }

        if (!TextUtils.isEmpty(feedback)) {
            // The trimmed message fills the format argument of text_feedback; the hashtag spans
            // are then applied to the whole formatted string.
            String fullFeedback = context.getString(R.string.text_feedback, feedback.trim());
            SpannableString spannableString = new SpannableString(fullFeedback);
            // The pattern matches a # preceded by a space, by the start, or by the start and a
            // quote, then word characters up to a word boundary, when no further # follows.
            MessageUtilsKt.applyHashTagSpans(spannableString, false, null, "( |^|^\")#[\\w\\d]+\\b(?!#)");
            tvFeedback.setText(spannableString);
        }


        // appreciation must be non-null here; name and designation may be empty, and then the
        // layout text stays.
        String name = appreciation.getName();
        String designation = appreciation.getDesignation();

        if (!TextUtils.isEmpty(name)) {
            tvAppreciatedUser.setText(name);
        }
        if (!TextUtils.isEmpty(designation)) {
            tvDesignation.setText(designation);
        }

        // Both the initials view and the circular image view go to the helper, with the color
        // code, name, image URL and semibold typeface. The helper decides which of them shows.
        AppUtils.setAvatarWithSize(ivInitials, appreciation.getColorCode(), name, ivProfile, appreciation.getImageUrl(), ChatType.ONE_TO_ONE, typeface);

        ivClose.setOnClickListener(new CloseClickListener(this));
        tvAppreciate.setOnClickListener(new SubmitAppreciationClickListener(this));
    }

    public interface AppreciationListener {
    }
}

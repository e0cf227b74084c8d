package app.forward.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.widgit.TouchImageView;

import app.util.AppUtils;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds one page per ChatMessage. Each page object is its own inflated view.
 */
public class PreviewPagerAdapter extends PagerAdapter {

	public Context context;
	public ArrayList<ChatMessage> messages;
	/**
	 * Overwritten on every instantiateItem call, so it holds the most recently created page's view, not
	 * necessarily the visible one.
	 */
	public TouchImageView touchImageView;
	public PreviewListener listener;

	public PreviewPagerAdapter(Context context, ArrayList<ChatMessage> messages, PreviewListener listener) {
		this.context = context;
		this.messages = messages;
		this.listener = listener;
	}

	/**
	 * A null message list counts as zero pages.
	 */
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	/**
	 * Pages are identified by the view itself, as returned from instantiateItem.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without attaching, then added explicitly below so the page is added exactly
		// once.
		View itemView = inflater.inflate(R.layout.item_media_preview_old, container, false);

		touchImageView = (TouchImageView) itemView.findViewById(R.id.image_view_touch);

		touchImageView.setOnClickListener(new PlayPauseClickListener(this));

		RelativeLayout relativeLayoutVideo = (RelativeLayout) itemView.findViewById(R.id.relative_layout_video);
		ImageView imageViewVideo = (ImageView) itemView.findViewById(R.id.image_view_video);
		ImageView imageViewPlay = (ImageView) itemView.findViewById(R.id.image_view_play);

		// position must be below getCount(), and every message must carry a non-null MessageFile.
		ChatMessage message = messages.get(position);
		MessageFile msgFile = message.getMessageFile();

		String localPath = msgFile.getFileLocalPath();

		if (msgFile.getFileType() == FileType.GIF) {

			touchImageView.setVisibility(View.GONE);
			imageViewVideo.setVisibility(View.VISIBLE);
			// Only GIF pages get the GIF badge as an image. Video pages set the play icon as the
			// background alone.
			imageViewPlay.setImageResource(R.drawable.ic_gif);
			imageViewPlay.setBackgroundResource(R.drawable.rounded_gray_bg);

			// With an empty path the page is still returned, only without a loaded image.
			if (!TextUtils.isEmpty(localPath)) {
				AppUtils.loadImageFile(imageViewVideo, new File(localPath));
			}
		} else if (msgFile.getFileType() == FileType.VIDEO) {

			touchImageView.setVisibility(View.GONE);
			imageViewVideo.setVisibility(View.VISIBLE);
			imageViewPlay.setBackgroundResource(R.drawable.ic_play_icon);

			if (!TextUtils.isEmpty(localPath)) {
				AppUtils.loadImageFileTouch(imageViewVideo, new File(msgFile.getFileLocalPath()));
			}

		} else {
			relativeLayoutVideo.setVisibility(View.GONE);
			touchImageView.setVisibility(View.VISIBLE);
			touchImageView.setMaxZoom(4f);

			if (!TextUtils.isEmpty(localPath)) {
				AppUtils.loadImageFileTouch(touchImageView, new File(msgFile.getFileLocalPath()));
			}
		}

		// Attached for every type, but OpenFileClickListener acts only on videos.
		imageViewVideo.setOnClickListener(new OpenFileClickListener(this, localPath, msgFile));

		container.addView(itemView);
		return itemView;
	}

	/**
	 * Removes the page view created by {@link #instantiateItem(ViewGroup, int)} from its container.
	 *
	 * @param container The containing View from which the page will be removed.
	 * @param position  The page position to be removed.
	 * @param object    The same object that was returned by {@link #instantiateItem(ViewGroup, int)}.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	/**
	 * Reports no fixed position for any page object.
	 *
	 * @param object Object to check
	 * @return always -2
	 */
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	public interface PreviewListener {

	}
}

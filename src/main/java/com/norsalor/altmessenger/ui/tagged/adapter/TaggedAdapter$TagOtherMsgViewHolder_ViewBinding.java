/*
 * Extends the base tagged binding with the link-preview, location, file, image/video/gif, document
 * and audio views declared by TaggedAdapter.TagOtherMsgViewHolder. The base constructor first
 * fills the shared text, timestamp and selection fields, then this constructor fills the media
 * fields. All of this runs inside the holder's super constructor, before TagOtherMsgViewHolder
 * attaches its listener to seekBar. TagOtherMediaViewHolder.bind later shows or hides these groups
 * for each message type. unbind clears this class's fields and then hands the shared ones to the
 * base unbind.
 */
package com.norsalor.altmessenger.ui.tagged.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class TaggedAdapter$TagOtherMsgViewHolder_ViewBinding extends TaggedAdapter$TagBaseViewHolder_ViewBinding {
   /**
    * Hides the base class's target field with the subclass type, so the media fields can be
    * assigned without casts. Both fields refer to the same holder, and each is cleared by its own
    * unbind.
    */
   public TaggedAdapter.TagOtherMsgViewHolder target;
   public TaggedAdapter$TagOtherMsgViewHolder_ViewBinding(TaggedAdapter.TagOtherMsgViewHolder target, View source) {
      // Runs first so the shared fields exist and the base binding's own target is set. A missing
      // shared view throws here, before any media view is looked up.
      super(target, source);
      this.target = target;
      // Every media group is required even though bind shows at most one of them per message. Any
      // layout bound through this class must therefore contain every id below, not only the group
      // a given message uses.
      target.cardLinkPreview = Utils.castView(Utils.findRequiredView(source, R.id.cardLinkPreview, "field 'cardLinkPreview'"), R.id.cardLinkPreview, "field 'cardLinkPreview'", CardView.class);
      target.ivLinkIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivLinkIcon, "field 'ivLinkIcon'"), R.id.ivLinkIcon, "field 'ivLinkIcon'", ImageView.class);
      target.tvLinkTitleDesc = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkTitleDesc, "field 'tvLinkTitleDesc'"), R.id.tvLinkTitleDesc, "field 'tvLinkTitleDesc'", TextView.class);
      target.tvLinkHostName = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkHostName, "field 'tvLinkHostName'"), R.id.tvLinkHostName, "field 'tvLinkHostName'", TextView.class);
      target.cardLocation = Utils.castView(Utils.findRequiredView(source, R.id.cardLocation, "field 'cardLocation'"), R.id.cardLocation, "field 'cardLocation'", CardView.class);
      target.ivLocImage = Utils.castView(Utils.findRequiredView(source, R.id.ivLocImage, "field 'ivLocImage'"), R.id.ivLocImage, "field 'ivLocImage'", ImageView.class);
      target.cardFile = Utils.castView(Utils.findRequiredView(source, R.id.cardFile, "field 'cardFile'"), R.id.cardFile, "field 'cardFile'", CardView.class);
      target.layoutImageVideoGif = Utils.castView(Utils.findRequiredView(source, R.id.layoutImageVideoGif, "field 'layoutImageVideoGif'"), R.id.layoutImageVideoGif, "field 'layoutImageVideoGif'", RelativeLayout.class);
      target.ivImageVideoGifImage = Utils.castView(Utils.findRequiredView(source, R.id.ivImageVideoGifImage, "field 'ivImageVideoGifImage'"), R.id.ivImageVideoGifImage, "field 'ivImageVideoGifImage'", ImageView.class);
      target.layoutImageVideoGifActionAndProgress = Utils.castView(Utils.findRequiredView(source, R.id.layoutImageVideoGifActionAndProgress, "field 'layoutImageVideoGifActionAndProgress'"), R.id.layoutImageVideoGifActionAndProgress, "field 'layoutImageVideoGifActionAndProgress'", RelativeLayout.class);
      target.ivImageVideoGifActionIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivImageVideoGifActionIcon, "field 'ivImageVideoGifActionIcon'"), R.id.ivImageVideoGifActionIcon, "field 'ivImageVideoGifActionIcon'", ImageView.class);
      // The progress bar fields use the CircularProgressBar class, so castView throws if the
      // layout declares a different widget at these ids.
      target.progressBarImageVideoGif = Utils.castView(Utils.findRequiredView(source, R.id.progressBarImageVideoGif, "field 'progressBarImageVideoGif'"), R.id.progressBarImageVideoGif, "field 'progressBarImageVideoGif'", CircularProgressBar.class);
      target.layoutDoc = Utils.castView(Utils.findRequiredView(source, R.id.layoutDoc, "field 'layoutDoc'"), R.id.layoutDoc, "field 'layoutDoc'", RelativeLayout.class);
      target.layoutDocProgress = Utils.castView(Utils.findRequiredView(source, R.id.layoutDocProgress, "field 'layoutDocProgress'"), R.id.layoutDocProgress, "field 'layoutDocProgress'", RelativeLayout.class);
      target.ivDocImage = Utils.castView(Utils.findRequiredView(source, R.id.ivDocImage, "field 'ivDocImage'"), R.id.ivDocImage, "field 'ivDocImage'", ImageView.class);
      target.progressBarDoc = Utils.castView(Utils.findRequiredView(source, R.id.progressBarDoc, "field 'progressBarDoc'"), R.id.progressBarDoc, "field 'progressBarDoc'", CircularProgressBar.class);
      target.ivDocActionIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivDocActionIcon, "field 'ivDocActionIcon'"), R.id.ivDocActionIcon, "field 'ivDocActionIcon'", ImageView.class);
      target.tvDocName = Utils.castView(Utils.findRequiredView(source, R.id.tvDocName, "field 'tvDocName'"), R.id.tvDocName, "field 'tvDocName'", TextView.class);
      target.layoutAudio = Utils.castView(Utils.findRequiredView(source, R.id.layoutAudio, "field 'layoutAudio'"), R.id.layoutAudio, "field 'layoutAudio'", RelativeLayout.class);
      target.layoutAudioProgress = Utils.castView(Utils.findRequiredView(source, R.id.layoutAudioProgress, "field 'layoutAudioProgress'"), R.id.layoutAudioProgress, "field 'layoutAudioProgress'", RelativeLayout.class);
      target.ivAudioImage = Utils.castView(Utils.findRequiredView(source, R.id.ivAudioImage, "field 'ivAudioImage'"), R.id.ivAudioImage, "field 'ivAudioImage'", ImageView.class);
      target.progressBarAudio = Utils.castView(Utils.findRequiredView(source, R.id.progressBarAudio, "field 'progressBarAudio'"), R.id.progressBarAudio, "field 'progressBarAudio'", CircularProgressBar.class);
      target.ivAudioActionIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivAudioActionIcon, "field 'ivAudioActionIcon'"), R.id.ivAudioActionIcon, "field 'ivAudioActionIcon'", ImageView.class);
      target.tvAudioName = Utils.castView(Utils.findRequiredView(source, R.id.tvAudioName, "field 'tvAudioName'"), R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
      // seekBar must be non-null when this constructor returns, because TagOtherMsgViewHolder
      // calls setOnSeekBarChangeListener on it right after its super constructor. That listener
      // forwards user drags to the adapter listener as onRangeSelected with the adapter position.
      target.seekBar = Utils.castView(Utils.findRequiredView(source, R.id.seekBar, "field 'seekBar'"), R.id.seekBar, "field 'seekBar'", SeekBar.class);
      target.forwardedTag = Utils.findRequiredView(source, R.id.forwadedTag, "field 'forwardedTag'");
   }

   @Override
   public void unbind() {
      // Local copy of the subclass-typed target. This null check covers only this class's fields.
      TaggedAdapter.TagOtherMsgViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Cleared before the fields, so a repeat call ends at the exception above.
         this.target = null;
         target.cardLinkPreview = null;
         target.ivLinkIcon = null;
         target.tvLinkTitleDesc = null;
         target.tvLinkHostName = null;
         target.cardLocation = null;
         target.ivLocImage = null;
         target.cardFile = null;
         target.layoutImageVideoGif = null;
         target.ivImageVideoGifImage = null;
         target.layoutImageVideoGifActionAndProgress = null;
         target.ivImageVideoGifActionIcon = null;
         target.progressBarImageVideoGif = null;
         target.layoutDoc = null;
         target.layoutDocProgress = null;
         target.ivDocImage = null;
         target.progressBarDoc = null;
         target.ivDocActionIcon = null;
         target.tvDocName = null;
         target.layoutAudio = null;
         target.layoutAudioProgress = null;
         target.ivAudioImage = null;
         target.progressBarAudio = null;
         target.ivAudioActionIcon = null;
         target.tvAudioName = null;
         target.seekBar = null;
         target.forwardedTag = null;
         // Called last, so the shared fields and the base binding's target are cleared after the
         // media fields. The base class's null check passes because its own target is still set at
         // this point.
         super.unbind();
      }
   }
}

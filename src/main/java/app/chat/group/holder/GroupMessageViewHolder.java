/*
 * Renders one row of a group chat and reports the user's taps and seeks back to the adapter.
 * bind(position) reads the ChatMessage from adapter.messages, sets the sender label and the
 * relative time, and hides the file, location and link cards. It then shows either a spam notice
 * or a body chosen by the message type ordinal. File and audio messages go through showFile, which
 * reveals one sub-layout of the file card and stores a FileAction tag on the view the user will
 * tap. The holder is recycled, so each bind must reset every visibility and tag that an earlier
 * message may have changed.
 */
package app.chat.group.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.FileAction;
import com.norsalor.altmessenger.enums.FileStatus;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import app.config.UserConfigManager;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.TextHelpers;

import java.io.File;

/**
 * Row holder for group messages. setTextWithLinks, setSenderLabel, formatRelativeTime and the
 * adapter field come from MessageTextBinder, which this class extends. The holder is its own click
 * listener for every tap target registered in the constructor.
 */
public class GroupMessageViewHolder extends MessageTextBinder implements View.OnClickListener {

    /**
     * Receives the relative time built from the message timestamp, always painted with timeColor.
     */
    public TextView seenTime;

    /**
     * Root row layout and a click target. bind clears its tag, and showFile sets it to
     * FileAction.Open once a document or audio file is both on disk and uploaded.
     */
    public ConstraintLayout messageLayout;

    public TextView nameText;

    /**
     * Body text view. For abused messages it also carries the spam notice and its leading warning
     * icon.
     */
    public ClickPreventableTextView messageText;

    //        link preview
    public CardView linkPreviewCard;
    /**
     * Link preview parts: the favicon, the title span built from the preview, and the host name.
     */
    public ImageView linkIcon;
    public TextView linkTitle;
    public TextView linkHostName;

    //        location layout
    public CardView locationCard;
    /**
     * Shows the static map image for a location message.
     */
    public ImageView locationImage;

    //        file layout
    public CardView fileCard;

    //        image, video, gif layout
    public RelativeLayout imageVideoLayout;
    /**
     * Image, video and gif parts. The layout is tagged Open only when the file is ready. The
     * action layout carries the Upload, Download, Cancel or Open action and holds the progress
     * ring and the overlay icon.
     */
    public ImageView imageVideoImage;
    public RelativeLayout imageVideoActionLayout;
    public ImageView imageVideoActionIcon;
    public CircularProgressBar imageVideoProgress;

    //        pdf, doc layout
    public RelativeLayout docLayout;
    /**
     * Document parts: a type icon chosen from the extension, a progress layout that serves as the
     * tap target for transfers, and the display name.
     */
    public ImageView docImage;
    public RelativeLayout docProgressLayout;
    public CircularProgressBar docProgress;
    public ImageView docActionIcon;
    public TextView docName;

    /**
     * Audio parts: a play or stop image that opens the file when ready, a transfer progress
     * layout, and a seek bar whose range is the audio length in seconds.
     */
    public RelativeLayout audioLayout;
    public ImageView audioImage;
    public RelativeLayout audioProgressLayout;
    public CircularProgressBar audioProgress;
    public ImageView audioActionIcon;
    public TextView audioName;
    public SeekBar seekBar;

    /**
     * Resolved once in the constructor so bind does not look up the colour resource for every row.
     */
    public final int timeColor;


    /**
     * Precondition: the row layout must contain every id looked up here. A missing view gives
     * null, and the setOnClickListener calls below would then throw.
     */
    public GroupMessageViewHolder(View item, IndGroupAdapter adapter) {
        super(item, adapter);
        messageLayout = item.findViewById(R.id.constraintLayout);

        seenTime = item.findViewById(R.id.tvSeenTime);

        nameText = item.findViewById(R.id.tvName);
        messageText = item.findViewById(R.id.tvMessageText);

        //        link preview layout
        linkPreviewCard = item.findViewById(R.id.cardLinkPreview);
        linkIcon = item.findViewById(R.id.ivLinkIcon);
        linkTitle = item.findViewById(R.id.tvLinkTitleDesc);
        linkHostName = item.findViewById(R.id.tvLinkHostName);

        //        location layout
        locationCard = item.findViewById(R.id.cardLocation);
        locationImage = item.findViewById(R.id.ivLocImage);

        //        file layout
        fileCard = item.findViewById(R.id.cardFile);

        //        image, video, gif layout
        imageVideoLayout = item.findViewById(R.id.layoutImageVideoGif);
        imageVideoImage = item.findViewById(R.id.ivImageVideoGifImage);
        imageVideoActionLayout = item.findViewById(R.id.layoutImageVideoGifActionAndProgress);
        imageVideoActionIcon = item.findViewById(R.id.ivImageVideoGifActionIcon);
        imageVideoProgress = item.findViewById(R.id.progressBarImageVideoGif);

        //        pdf, doc layout
        docLayout = item.findViewById(R.id.layoutDoc);
        docImage = item.findViewById(R.id.ivDocImage);
        docProgressLayout = item.findViewById(R.id.layoutDocProgress);
        docProgress = item.findViewById(R.id.progressBarDoc);
        docActionIcon = item.findViewById(R.id.ivDocActionIcon);
        docName = item.findViewById(R.id.tvDocName);

        audioLayout = item.findViewById(R.id.layoutAudio);
        audioImage = item.findViewById(R.id.ivAudioImage);
        audioProgressLayout = item.findViewById(R.id.layoutAudioProgress);
        audioProgress = item.findViewById(R.id.progressBarAudio);
        audioActionIcon = item.findViewById(R.id.ivAudioActionIcon);
        audioName = item.findViewById(R.id.tvAudioName);
        seekBar = item.findViewById(R.id.seekBar);

        ButterKnife.bind(this, item);

        // Every tap target routes to onClick, which passes the tapped view itself to the listener,
        // so the listener can tell these views apart and read their tags.
        messageLayout.setOnClickListener(this);
        imageVideoLayout.setOnClickListener(this);
        imageVideoActionLayout.setOnClickListener(this);
        docProgressLayout.setOnClickListener(this);
        // Time colour for received messages, applied to sent and received rows alike in bind.
        timeColor = ContextCompat.getColor(item.getContext(), R.color.colorReceivedMsgTime);

        audioImage.setOnClickListener(this);
        audioActionIcon.setOnClickListener(this);
        audioProgressLayout.setOnClickListener(this);
        // showFile calls setProgress when it rebinds an audio row. That fires onProgressChanged
        // with fromUser false, so only real drags reach the listener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Logger.log("IndGroupAdapter", "seeked by user");
                    // The position is read when the event happens, not captured at bind time, so
                    // the seek goes to the row's current place in the list.
                    adapter.actionListener.onRangeSelected(getAdapterPosition(), progress);
                }
            }

            // Start and end of a touch are ignored; the seek is reported continuously from the
            // progress callback.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Shows the file card for a file or audio message, or hides it when file is null. Link and
     * location cards are always hidden first. All three sub-layouts start hidden, and only the one
     * matching the file type ordinal is revealed. An unknown ordinal leaves the card visible with
     * nothing inside it.
     */
    @SuppressLint("SetTextI18n")
    public void showFile(MessageFile file, SentOrReceived sentOrReceivedEnum) {
        linkPreviewCard.setVisibility(View.GONE);
        locationCard.setVisibility(View.GONE);

        if (file != null) {
            fileCard.setVisibility(View.VISIBLE);

            imageVideoLayout.setVisibility(View.GONE);
            imageVideoActionLayout.setVisibility(View.GONE);

            docLayout.setVisibility(View.GONE);
            docProgressLayout.setVisibility(View.GONE);

            audioLayout.setVisibility(View.GONE);

            FileType fileTypeEnum = file.getFileType();

            // file type ordinals: 1 image, 2 video, 3 gif, 4 document, 5 audio
            switch (fileTypeEnum.ordinal()) {
                case 1:
                case 2:
                case 3:

                    // Reset the recycled media views to their idle state: no overlay, tag None on
                    // the action layout, no tag on the image layout, and no progress ring.
                    imageVideoLayout.setVisibility(View.VISIBLE);
                    imageVideoActionLayout.setVisibility(View.GONE);
                    imageVideoActionLayout.setTag(FileAction.None);
                    imageVideoLayout.setTag(null);
                    imageVideoProgress.setVisibility(View.GONE);

                    File localFile = null;

                    String localFilePath = file.getFileLocalPath();

                    boolean isFileExistInLocal = false;

                    // The file counts as local only when its path is not blank and File.exists
                    // reports true for it.
                    if (AppUtils.isNotBlank(localFilePath)) {
                        localFile = new File(localFilePath);
                        isFileExistInLocal = localFile.exists();
                    }

                    boolean isUploadedOnServer = file.isUploaded();

                    String imageUrl = file.getFileThumbnailUrl();
                    //loading from remote url
                    boolean showOriginalImage = false;

                    // Fallback when the thumbnail URL is blank or invalid: use the full file URL
                    // instead and set showOriginalImage. For example, a video with an empty
                    // thumbnail URL loads its file URL, and the local file is then preferred
                    // below.
                    if (AppUtils.isBlank(imageUrl) || !AppUtils.isValidUrl(imageUrl)) {
                        imageUrl = file.getFileUrl();
                        showOriginalImage = true;
                    }


                    // With a local copy, images and thumbnail-less files load from disk, while
                    // videos and gifs with a valid thumbnail load that URL. Without a local copy
                    // the URL is loaded only if it is not blank.
                    if (isFileExistInLocal) {
                        if (file.getFileType() == FileType.IMAGE || showOriginalImage) {
                            AppUtils.loadFileImageTouch(imageVideoImage, localFile);
                        } else {
                            AppUtils.loadUrlImageTouch(imageVideoImage, imageUrl);
                        }
                    } else if (AppUtils.isNotBlank(imageUrl)) {
                        AppUtils.loadUrlImageTouch(imageVideoImage, imageUrl);
                    }

                    // Ready state means the file is on disk and also uploaded. Video gets a play
                    // overlay, gif gets a gif overlay, and an image gets no overlay.
                    if (isFileExistInLocal && isUploadedOnServer) {

                        switch (file.getFileType().ordinal()) {
                            case 2:
                                imageVideoActionLayout.setVisibility(View.VISIBLE);
                                imageVideoActionIcon.setVisibility(View.VISIBLE);
                                imageVideoActionIcon.setImageResource(R.drawable.ic_play_icon);
                                break;
                            case 3:
                                imageVideoActionLayout.setVisibility(View.VISIBLE);
                                imageVideoActionIcon.setVisibility(View.VISIBLE);
                                imageVideoActionIcon.setImageResource(R.drawable.ic_gif);
                                break;
                            default:
                                imageVideoActionLayout.setVisibility(View.GONE);
                                imageVideoActionIcon.setVisibility(View.GONE);
                                break;
                        }

                        // Both the image and the overlay get the Open tag, so a tap on either one
                        // opens the file.
                        imageVideoActionLayout.setTag(FileAction.Open);
                        imageVideoLayout.setTag(FileAction.Open);
                    } else {
                        // Not ready: the overlay reflects the transfer state. A null status leaves
                        // the overlay hidden with the None tag set above.
                        FileStatus fileStatus = file.getFileStatus();
                        if (fileStatus != null) {
                            imageVideoActionLayout.setVisibility(View.VISIBLE);
                            // file status ordinals: 0 pending, 1 in progress, 2 request initiated
                            switch (fileStatus.ordinal()) {
                                case 0: {
                                    imageVideoActionIcon.setVisibility(View.VISIBLE);
                                    // Retry upload is offered only for an own message that has not
                                    // been uploaded. Received files, and sent files that are
                                    // uploaded but missing locally, get Download.
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && !isUploadedOnServer) {
                                        imageVideoActionLayout.setTag(FileAction.Upload);
                                        imageVideoActionIcon.setImageResource(R.drawable.ic_retry);
                                    } else {
                                        imageVideoActionLayout.setTag(FileAction.Download);
                                        imageVideoActionIcon.setImageResource(R.drawable.ic_download);
                                    }
                                }
                                break;
                                case 1: {
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && !isUploadedOnServer) {
                                        imageVideoActionLayout.setTag(FileAction.CancelUpload);
                                    } else {
                                        imageVideoActionLayout.setTag(FileAction.CancelDownload);
                                    }
                                    imageVideoProgress.setVisibility(View.VISIBLE);
                                    // Mapping of the percentage: a value between 1 and 99 gives a
                                    // determinate ring at that value, for example 40 shows 40. A
                                    // value of 100 or more resets to 0 and spins. A value of 0 or
                                    // below skips both calls, so the ring keeps its previous mode
                                    // and value.
                                    int progress = file.getProgressPercentage();

                                    if (progress > 0) {
                                        imageVideoProgress.setIndeterminate(false);
                                        if (progress < 100) {
                                            imageVideoProgress.setProgress(progress);
                                        } else {
                                            imageVideoProgress.setProgress(0);
                                            imageVideoProgress.setIndeterminate(true);
                                        }
                                    }

                                    imageVideoActionIcon.setVisibility(View.VISIBLE);
                                    imageVideoActionIcon.setImageResource(R.drawable.ic_media_cancel);
                                }
                                break;
                                case 2: {
                                    // In this state, CancelUpload is chosen when a sent file is
                                    // already uploaded. Every other combination gets
                                    // CancelDownload. The ring always spins at 0.
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && isUploadedOnServer) {
                                        imageVideoActionLayout.setTag(FileAction.CancelUpload);
                                    } else {
                                        imageVideoActionLayout.setTag(FileAction.CancelDownload);
                                    }
                                    imageVideoProgress.setVisibility(View.VISIBLE);
                                    imageVideoProgress.setIndeterminate(true);
                                    imageVideoProgress.setProgress(0);
                                    imageVideoActionIcon.setVisibility(View.VISIBLE);
                                    imageVideoActionIcon.setImageResource(R.drawable.ic_media_cancel);
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }

                    break;
                case 4:

                    // Hide the document's progress parts until its transfer state decides what to
                    // show.
                    docLayout.setVisibility(View.VISIBLE);
                    docProgressLayout.setVisibility(View.GONE);
                    docProgress.setVisibility(View.GONE);
                    docActionIcon.setVisibility(View.GONE);

                    String docName;
                    // The name falls back from the original file name, to the stored file name, to
                    // an empty string, so setText never gets null. For example, an empty original
                    // name and a stored name "a.pdf" displays "a.pdf".
                    docName = file.getOriginalFileName();
                    if (TextUtils.isEmpty(docName))
                        docName = file.getFileName();

                    if (TextUtils.isEmpty(docName)) docName = "";
                    // Qualified with this because the local String docName shadows the TextView
                    // field.
                    this.docName.setText(docName);
                    localFilePath = file.getFileLocalPath();
                    isFileExistInLocal = false;

                    // Unlike the media branch, a document counts as local only if it is flagged as
                    // downloaded and its path also exists.
                    if (file.isFileDownloaded() && !TextUtils.isEmpty(localFilePath)) {
                        isFileExistInLocal = TextHelpers.fileExists(localFilePath);
                    }

                    isUploadedOnServer = file.isUploaded();

                    int docResId = AppUtils.getDocumentIcon(file.getFileExtension());
                    AppUtils.loadImageRes(docImage, docResId);

                    // A ready document is opened by tapping the whole row, so the Open tag goes on
                    // messageLayout and no overlay is shown.
                    if (isFileExistInLocal && isUploadedOnServer) {
                        messageLayout.setTag(FileAction.Open);
                    } else {
                        // Same three-state transfer handling as media, targeting the document's
                        // progress layout and icon.
                        FileStatus fileStatus = file.getFileStatus();
                        if (fileStatus != null) {
                            docProgressLayout.setVisibility(View.VISIBLE);

                            switch (fileStatus.ordinal()) {
                                case 0: {
                                    docActionIcon.setVisibility(View.VISIBLE);
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && !isUploadedOnServer) {
                                        docProgressLayout.setTag(FileAction.Upload);
                                        docActionIcon.setImageResource(R.drawable.ic_retry);
                                    } else {
                                        docProgressLayout.setTag(FileAction.Download);
                                        docActionIcon.setImageResource(R.drawable.ic_download);
                                    }
                                }
                                break;
                                case 1: {
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && !isUploadedOnServer) {
                                        docProgressLayout.setTag(FileAction.CancelUpload);
                                    } else {
                                        docProgressLayout.setTag(FileAction.CancelDownload);
                                    }
                                    docProgress.setVisibility(View.VISIBLE);
                                    int progress = file.getProgressPercentage();

                                    // The same progress mapping as media: 1 to 99 is determinate,
                                    // 100 or more spins, and 0 or below leaves the ring unchanged.
                                    if (progress > 0) {
                                        docProgress.setIndeterminate(false);
                                        if (progress < 100) {
                                            docProgress.setProgress(progress);
                                        } else {
                                            docProgress.setProgress(0);
                                            docProgress.setIndeterminate(true);
                                        }
                                    }

                                    docActionIcon.setVisibility(View.VISIBLE);
                                    docActionIcon.setImageResource(R.drawable.ic_media_cancel);
                                }
                                break;
                                case 2: {
                                    // Mirrors the media branch: CancelUpload only when a sent file
                                    // is already uploaded.
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && isUploadedOnServer) {
                                        docProgressLayout.setTag(FileAction.CancelUpload);
                                    } else {
                                        docProgressLayout.setTag(FileAction.CancelDownload);
                                    }
                                    docProgress.setVisibility(View.VISIBLE);
                                    docProgress.setIndeterminate(true);
                                    docProgress.setProgress(0);
                                    docActionIcon.setVisibility(View.VISIBLE);
                                    docActionIcon.setImageResource(R.drawable.ic_media_cancel);
                                }
                                break;
                                default:

                                    break;
                            }
                        }
                    }

                    break;
                case 5:

                    // Reset the recycled audio parts: transfer views hidden and the play image
                    // shown.
                    audioLayout.setVisibility(View.VISIBLE);
                    audioProgressLayout.setVisibility(View.GONE);
                    audioProgress.setVisibility(View.GONE);
                    audioActionIcon.setVisibility(View.GONE);
                    audioImage.setVisibility(View.VISIBLE);

                    String originalFileName = file.getOriginalFileName();

                    if (TextUtils.isEmpty(originalFileName))
                        originalFileName = file.getFileName();

                    if (TextUtils.isEmpty(originalFileName)) originalFileName = "";


                    localFilePath = file.getFileLocalPath();
                    isFileExistInLocal = false;

                    // Like documents, audio needs both the downloaded flag and an existing path to
                    // count as local.
                    if (file.isFileDownloaded() && !TextUtils.isEmpty(localFilePath)) {
                        isFileExistInLocal = TextHelpers.fileExists(localFilePath);
                    }

                    isUploadedOnServer = file.isUploaded();

                    // Picks one of four icons by direction and play state. For example, a received
                    // message that is playing gets the receiver stop icon, and a sent message that
                    // is idle gets the sender play icon.
                    int iconId = sentOrReceivedEnum == SentOrReceived.RECEIVED
                            ? (file.isPlaying() ? R.drawable.ic_stop_receiver : R.drawable.ic_play_receiver)
                            : (file.isPlaying() ? R.drawable.ic_stop_sender : R.drawable.ic_play_sender);

                    AppUtils.loadImageRes(audioImage, iconId);
                    if (isFileExistInLocal && isUploadedOnServer) {

                        // When ready, a tap on the row or on the play image opens the file. The
                        // seek bar range is the audio length in seconds, cast to int, and its
                        // position is the saved seek point.
                        messageLayout.setTag(FileAction.Open);
                        audioImage.setTag(FileAction.Open);
                        seekBar.setMax((int) file.getAudioSeconds());
                        seekBar.setProgress((int) file.getSeekTo());

                    } else {

                        // INVISIBLE rather than GONE keeps the play image's space in the layout
                        // while a transfer state is shown.
                        audioImage.setVisibility(View.INVISIBLE);

                        // A null status leaves both the play image and the transfer views hidden.
                        FileStatus fileStatus = file.getFileStatus();
                        if (fileStatus != null) {
                            audioProgressLayout.setVisibility(View.VISIBLE);

                            switch (fileStatus.ordinal()) {
                                case 0: {
                                    audioActionIcon.setVisibility(View.VISIBLE);
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && !isUploadedOnServer) {
                                        audioProgressLayout.setTag(FileAction.Upload);
                                        audioActionIcon.setImageResource(R.drawable.ic_retry);
                                    } else {
                                        audioProgressLayout.setTag(FileAction.Download);
                                        audioActionIcon.setImageResource(R.drawable.ic_download);
                                    }
                                }
                                break;
                                case 1: {
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && !isUploadedOnServer) {
                                        audioProgressLayout.setTag(FileAction.CancelUpload);
                                    } else {
                                        audioProgressLayout.setTag(FileAction.CancelDownload);
                                    }
                                    audioProgress.setVisibility(View.VISIBLE);
                                    int progress = file.getProgressPercentage();

                                    if (progress > 0) {
                                        audioProgress.setIndeterminate(false);
                                        if (progress < 100) {
                                            audioProgress.setProgress(progress);
                                        } else {
                                            audioProgress.setProgress(0);
                                            audioProgress.setIndeterminate(true);
                                        }
                                    }

                                    audioActionIcon.setVisibility(View.VISIBLE);
                                    audioActionIcon.setImageResource(R.drawable.ic_media_cancel);
                                }
                                break;
                                case 2: {
                                    if (sentOrReceivedEnum == SentOrReceived.SENT && isUploadedOnServer) {
                                        audioProgressLayout.setTag(FileAction.CancelUpload);
                                    } else {
                                        audioProgressLayout.setTag(FileAction.CancelDownload);
                                    }
                                    audioProgress.setVisibility(View.VISIBLE);
                                    audioProgress.setIndeterminate(true);
                                    audioProgress.setProgress(0);
                                    audioActionIcon.setVisibility(View.VISIBLE);
                                    audioActionIcon.setImageResource(R.drawable.ic_media_cancel);
                                }
                                break;
                                // An unrecognised status brings the play image back and leaves no
                                // action icon.
                                default:
                                    audioImage.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }


                    }

                    break;
                // Any other file type leaves the card visible with every sub-layout hidden.
                default:

                    break;
            }

        } else {
            // No file: the card is hidden. The link and location cards were already hidden above.
            fileCard.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        // Without a listener, taps are dropped. The position is read at click time, and the view
        // is passed so its FileAction tag travels with the event.
        if (adapter.actionListener != null)
            adapter.actionListener.onViewClicked(view, getAdapterPosition());
    }


    /**
     * Rebinds the row to the message at position in adapter.messages. The order matters: the name
     * and time are set first, then all optional cards and the row tag are cleared, then exactly
     * one body is chosen.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void bind(final int position) {
        ChatMessage message = adapter.messages.get(position);
        SentOrReceived sentOrReceivedEnum = message.getSentOrReceivedEnum();
        ChatType chatTypeEnum = message.getChatTypeEnum();

        String msgToOrFromUserName = message.getMsgToOrFromUserName();
        String msgSentByUserJid = message.getMsgSentByUserJid();

        @SuppressLint("DefaultLocale") String name = "";

        // For current user
        if (msgSentByUserJid.equals(UserConfigManager.jid)) {
            name = nameText.getContext().getString(R.string.you);
            nameText.setText(name);
        } else {
            //To display name on group chat
            if (AppUtils.isNotBlank(msgToOrFromUserName)) {
                name = msgToOrFromUserName;
                nameText.setText(name);
            } else {
                nameText.setText("");
            }
        }

        // A non-empty label in a group chat is decorated by setSenderLabel using the sender's jid.
        // An empty label is cleared again.
        if (!TextUtils.isEmpty(nameText.getText().toString())) {
            nameText.setVisibility(View.VISIBLE);
            if (message.getChatTypeEnum() == ChatType.GROUP) {
                setSenderLabel(nameText, message.getChatTypeEnum(), nameText.getText().toString(), message.getMsgSentByUserJid());
            }
        } else {
            nameText.setText("");
        }


        String time = formatRelativeTime(message.getTimeStamp());
        seenTime.setText(time);
        seenTime.setTextColor(timeColor);

        // Only the value 1 marks a message as abused; any other value renders normally.
        int abuse = message.getMarkedAsAbuse();
        boolean isMessageAbused = abuse==1;

        // Clears state left by a previously bound message. showFile may set the row's Open tag
        // again, and each branch reopens only the cards it needs.
        messageLayout.setTag(null);
        // first hide all the other layouts
        fileCard.setVisibility(View.GONE);
        locationCard.setVisibility(View.GONE);
        linkPreviewCard.setVisibility(View.GONE);

        // An abused message shows only the spam notice, whatever its type, and every body card
        // stays hidden.
        if (isMessageAbused) {
            messageText.setVisibility(View.VISIBLE);

            showSpamNotice(messageText, message);
        } else {

            // Remove the warning icon that an earlier abused message may have left on this
            // recycled view.
            messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            message.getDeletedForEveryOne();
            // Hidden by default; only the branches that call setVisibility(VISIBLE) show the body
            // text.
            messageText.setVisibility(View.GONE);

            // message type ordinals: 1 unsupported, 2 text, 3 location, 5 file, 6 text with link, 28 audio
            switch (message.getMessageTypeEnum().ordinal()) {
                case 1:
                    messageText.setVisibility(View.VISIBLE);
                    // check if the message was sent by you or other person?
                    Context context = messageText.getContext();
                    // The wording depends on direction: one string for the sender's own row,
                    // another for a received one.
                    if (context != null) {
                        if (message.getSentOrReceivedEnum() == SentOrReceived.SENT)
                            messageText.setText(context.getString(R.string.your_app_donot_support_this_msg_sent));
                        else
                            messageText.setText(context.getString(R.string.your_app_donot_support_this_msg_received));
                    }
                    break;
                case 2:
                    messageText.setVisibility(View.VISIBLE);
                    // The text, link-preview and location branches all pass the same arguments,
                    // with the sent and group flags taken from this message.
                    setTextWithLinks(messageText, message.getText(), 250, sentOrReceivedEnum == SentOrReceived.SENT, chatTypeEnum == ChatType.GROUP, true, false, true);
                    break;
                case 6:
                    // A null preview shows nothing; the card and the body text both stay hidden.
                    MessageLinkPreview linkPreview = message.getLinkPreview();
                    if (linkPreview != null) {
                        linkPreviewCard.setVisibility(View.VISIBLE);

                        String iconUrl = linkPreview.getLinkIconUrl();
                        // The favicon is loaded only for a non-empty, valid URL; otherwise the
                        // icon is hidden.
                        if (!TextUtils.isEmpty(iconUrl) && AppUtils.isValidUrl(iconUrl)) {
                            linkIcon.setVisibility(View.VISIBLE);
                            AppUtils.loadUrlImage(linkIcon, iconUrl);
                        } else linkIcon.setVisibility(View.GONE);

                        // The title span is built with Color.BLACK, and the title is set only when
                        // building the span returns non-null.
                        SpannableString spanTxt = AppUtils.buildLinkPreviewSpan(linkPreview, Color.BLACK);
                        if (spanTxt != null) {
                            linkTitle.setText(spanTxt);
                        }

                        // A blank host name clears the field.
                        if (!TextUtils.isEmpty(linkPreview.getLinkHostName()))
                            linkHostName.setText(linkPreview.getLinkHostName());
                        else linkHostName.setText("");

                        messageText.setVisibility(View.VISIBLE);
                        setTextWithLinks(messageText, message.getText(), 250, sentOrReceivedEnum == SentOrReceived.SENT, chatTypeEnum == ChatType.GROUP, true, false, true);
                    }
                    break;

                case 3:
                    // A null location leaves the card hidden. Otherwise the map image URL is built
                    // from latitude and longitude and loaded only if it is non-empty.
                    MessageLocation location = message.getLocation();
                    if (location != null) {
                        locationCard.setVisibility(View.VISIBLE);
                        locationImage.setVisibility(View.VISIBLE);

                        String locUrl = AppUtils.buildStaticMapUrl(location.getLat(), location.getLng());
                        if (!TextUtils.isEmpty(locUrl)) {
                            AppUtils.loadUrlImage(locationImage, locUrl);
                        }
                        setTextWithLinks(messageText, message.getText(), 250, sentOrReceivedEnum == SentOrReceived.SENT, chatTypeEnum == ChatType.GROUP, true, false, true);
                    }
                    break;

                case 5:
                    // Plain file messages go straight to showFile, which handles a null file by
                    // hiding the card.
                    showFile(message.getMessageFile(), sentOrReceivedEnum);
                    break;
                case 28:
                    // The audio file must be non-null here, since its duration text is read before
                    // showFile gets the chance to check for null.
                    MessageFile messageFile = message.getMessageFile();
                    audioName.setText(messageFile.getAudioDurationFormattedText());
                    showFile(messageFile, sentOrReceivedEnum);
                    break;
                default:
                    // Types without a body leave every card hidden; the text was hidden above.
                    fileCard.setVisibility(View.GONE);
                    locationCard.setVisibility(View.GONE);
                    linkPreviewCard.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /** An abused message's spam notice behind a warning icon, by its type (also IndGroupAdapter's row of a message marked as spam). */
    public static void showSpamNotice(ClickPreventableTextView messageText, ChatMessage message) {
        // Static, so it needs only the text view and the message. The warning icon goes at the
        // start of the text. The wording depends on the message type: poll, task, appreciation, or
        // any other message. Precondition: the marker's jid and name must be non-null, since
        // equals and isEmpty are called on them.
        messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_message_abuse_chat, 0, 0, 0);

        // message type ordinals: 7-9 poll, 15 appreciation, 26 task
        switch (message.getMessageTypeEnum().ordinal()) {
            case 7:
            case 8:
            case 9:
                // Three-way choice, repeated in each case: the current user's own mark uses a "you
                // marked" resource, an empty marker name gets a fixed English sentence, and
                // otherwise the marker's name is formatted into a resource string.
                if (message.getMarkedAsSpamByUserJid().equals(UserConfigManager.jid)) {
                    TextHelpers.setTextFromResource(messageText, R.string.you_marked_this_poll_spam);
                } else if (message.getMarkedAsSpamByUserName().isEmpty()) {
                    messageText.setText("This poll is marked as SPAM");
                } else {
                    messageText.setText(messageText.getContext().getString(R.string.someone_marked_this_poll_spam, message.getMarkedAsSpamByUserName()));
                }
                break;

            // Tasks use the same three-way wording as polls, with task strings.
            case 26:
                if (message.getMarkedAsSpamByUserJid().equals(UserConfigManager.jid)) {
                    TextHelpers.setTextFromResource(messageText, R.string.you_marked_this_task_spam);
                } else if (message.getMarkedAsSpamByUserName().isEmpty()) {
                    messageText.setText("This task is marked as SPAM");
                } else {
                    messageText.setText(messageText.getContext().getString(R.string.someone_marked_this_task_spam, message.getMarkedAsSpamByUserName()));
                }
                break;

            // Appreciations use the same three-way wording as polls, with appreciation strings.
            case 15:
                if (message.getMarkedAsSpamByUserJid().equals(UserConfigManager.jid)) {
                    TextHelpers.setTextFromResource(messageText, R.string.you_marked_this_appreciation_spam);
                } else if (message.getMarkedAsSpamByUserName().isEmpty()) {
                    messageText.setText("This appreciation is marked as SPAM");
                } else {
                    messageText.setText(messageText.getContext().getString(R.string.someone_marked_this_appreciation_spam, message.getMarkedAsSpamByUserName()));
                }
                break;

            default:
                // Every other type, including plain text, files and locations, falls back to the
                // generic message wording.
                if (message.getMarkedAsSpamByUserJid().equals(UserConfigManager.jid)) {
                    TextHelpers.setTextFromResource(messageText, R.string.you_marked_this_message_spam);
                } else if (message.getMarkedAsSpamByUserName().isEmpty()) {
                    messageText.setText("This message is marked as SPAM");
                } else {
                    messageText.setText(messageText.getContext().getString(R.string.someone_marked_this_message_spam, message.getMarkedAsSpamByUserName()));
                }
                break;
        }
    }
}

/*
 * Builds outgoing chat messages for forwarding, one ChatMessage for each contact and each forward
 * message. Every message is marked SENT and gets a fresh stanza id, the user's jid and a timestamp
 * that is shifted by the connection's expiry offset when that offset is valid. Text, link-preview
 * and location messages carry their content over. File and voice-recording messages have their
 * file copied to a new SENT-side output file for each contact, and the ChatMessage gets a JSON
 * copy of the updated file record. The list is returned for a caller to save.
 */
package app.forward

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.message.ForwardMessage
import app.util.AppUtils
import app.util.FileUtil
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.MessageLocation
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Callable

class ForwardMessageTask(
    private val presenter: ForwardPresenter,
    private val contacts: ArrayList<ForwardContact>,
    private val messages: ArrayList<ForwardMessage>
) : Callable<ArrayList<ChatMessage>> {

    /**
     * File and voice messages do real file I/O here, so an exception from opening or copying ends
     * the whole call, and no list is returned, not even the messages already built for earlier
     * contacts.
     */
    override fun call(): ArrayList<ChatMessage> {
        val chatMessages = ArrayList<ChatMessage>()
        // Result order is contact-major: for contacts A, B and messages m1, m2 the list is A-m1,
        // A-m2, B-m1, B-m2, minus any message whose type falls into the final else branch.
        for (contact in contacts) {
            for (message in messages) {
                val chatMessage: ChatMessage
                val other = contact.jid
                // The pair name is built from the user's jid and the contact's jid and passed as
                // the last constructor argument in both branches; MediaMessageTask calls the same
                // value roomId.
                val pair = AppUtils.formatPairNames(UserConfigManager.jid, other)
                // Group messages also carry the user's nickname, passed ahead of the contact name;
                // one-to-one messages use the four-argument constructor.
                if (contact.chatType === ChatType.GROUP) {
                    chatMessage = ChatMessage(SentOrReceived.SENT.`val`, other, UserConfigManager.nickname, contact.name, pair)
                } else {
                    chatMessage = ChatMessage(SentOrReceived.SENT.`val`, other, contact.name, pair)
                }
                chatMessage.forward = message.forward
                chatMessage.stanzaId = AppUtils.generateUuid()
                chatMessage.msgSentByUserJid = UserConfigManager.jid
                // With a valid expiry config the timestamp is the local clock plus
                // configExpiryMillis, otherwise the plain clock. Unlike MediaMessageTask there is
                // no per-message offset, so two messages built in the same millisecond share a
                // timestamp.
                val currentMills: Long = if (ConnectionManager.configExpiryValid)
                    System.currentTimeMillis() + ConnectionManager.configExpiryMillis
                else
                    System.currentTimeMillis()
                chatMessage.timeStamp = currentMills
                chatMessage.setMessageStatus(1)
                val messageType = message.messageType
                chatMessage.messageType = messageType.`val`
                // File messages get a placeholder text by file type: MEDIA for image, video or
                // sticker, the localized document string for DOC and AUDIO for audio. Any other
                // file type leaves setText uncalled.
                if (messageType === MessageType.FILE) {
                    val messageFile = message.messageFile
                    when (messageFile.fileType) {
                        FileType.IMAGE, FileType.VIDEO, FileType.STICKER -> { chatMessage.setText("MEDIA") }
                        FileType.DOC -> { chatMessage.setText(presenter.context.getString(R.string.document)) }
                        FileType.AUDIO -> { chatMessage.setText("AUDIO") }
                        else -> {}
                    }

                } else {
                    // Every non-FILE type, VOICE_RECORDING included, takes the source text as is.
                    chatMessage.setText(message.text)
                }
                // Only TEXT, VOICE_RECORDING, LINK_PREVIEW, LOCATION and FILE are added to the
                // result; a message of any other type is built and then dropped.
                when (messageType) {
                    MessageType.TEXT -> { chatMessages.add(chatMessage) }
                    MessageType.VOICE_RECORDING -> {
                        val recordingFile = message.messageFile
                        // The caption is set to 0 on the shared source record, so the JSON copy
                        // below and every later contact's copy also carry 0.
                        recordingFile.caption = 0
                        val helper = FileUtil.Companion
                        // message is the same object for every contact. After the first contact,
                        // fileLocalPath points to the copy made for the previous contact, so each
                        // contact copies that copy.
                        val file = File(recordingFile.fileLocalPath)
                        // When originalFileName is null or blank, the name of the local file is
                        // used instead. The extension and file type are then derived from that
                        // name, not from the stored fileType.
                        val originalFileName =
                            if (recordingFile.originalFileName.isNullOrBlank() == false) recordingFile.originalFileName else file.name
                        val originalFileNameExt = helper.getFileExtension(originalFileName)
                        val fileType = helper.getFileType(originalFileNameExt)
                        // A new output file is created for each contact, so forwarding one
                        // recording to three contacts leaves three separate copies on disk.
                        val outputFile =
                            helper.createOutputFile(SentOrReceived.SENT, fileType, originalFileName)
                        // use closes both streams even if the copy throws; the inner output stream
                        // is closed before the input stream.
                        FileInputStream(file).use { input ->
                        FileOutputStream(outputFile).use { output ->
                        var bytesRead: Int
                        val buffer = ByteArray(1024)
                        // read returns -1 at end of stream. Only the bytesRead bytes actually read are
                        // written.
                        while ((input.read(buffer).also { bytesRead = it }) != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()
                        }
                        }
                        // The source record is repointed to the fresh copy and marked uploaded and
                        // downloaded, with its size read from the file just written, before it is
                        // serialized.
                        recordingFile.fileName = outputFile.name
                        recordingFile.fileType = fileType
                        recordingFile.uploaded=1
                        recordingFile.fileDownloaded = 1
                        recordingFile.fileLocalPath = outputFile.path
                        recordingFile.fileDownloadTimeStamp = System.currentTimeMillis()
                        recordingFile.fileExtension = originalFileNameExt
                        recordingFile.sizeInBytes = outputFile.length()
                        recordingFile.originalFileName =originalFileName
                        // the message file is copied through a JSON round trip
                        val jsonConverter = Gson()
                        val json = jsonConverter.toJson(recordingFile)
                        val messageFileCopy = jsonConverter.fromJson(json, MessageFile::class.java)
                        // Only the object attached to chatMessage gets a null fileId. recordingFile keeps its
                        // fileId.
                        messageFileCopy.fileId=null
                        messageFileCopy.uploaded=1
                        // The ChatMessage holds its own deserialized copy, so the changes made to
                        // recordingFile for the next contact do not reach this message's
                        // extension.
                        chatMessage.extensionMessage=(messageFileCopy)
                        chatMessages.add(chatMessage)
                    }
                    MessageType.LINK_PREVIEW -> {

                        // The link preview and location are each built by getNewObj from the
                        // source for every contact, and no further fields are changed on them
                        // here.
                        val linkPreview = MessageLinkPreview.getNewObj(message.linkPreview)
                        chatMessage.setExtensionMessage(linkPreview)
                        chatMessages.add(chatMessage)
                    }

                    MessageType.LOCATION -> {

                        val location = MessageLocation.getNewObj(message.location)
                        chatMessage.setExtensionMessage(location)
                        chatMessages.add(chatMessage)
                    }

                    MessageType.FILE -> {
                        val msgFile = message.messageFile
                        // Same steps as VOICE_RECORDING: caption cleared on the source, file copied per
                        // contact, source fields repointed to the copy.
                        msgFile.caption=(0)
                        val helper = FileUtil.Companion
                        val file = File(msgFile.fileLocalPath)
                        val originalFileName = if (msgFile.originalFileName.isNullOrBlank() == false)            msgFile.originalFileName else file.name
                        val originalFileNameExt = helper.getFileExtension(originalFileName)

                        val fileType = helper.getFileType(originalFileNameExt)
                        val outputFile =
                            helper.createOutputFile(SentOrReceived.SENT, fileType, originalFileName)
                        // If no file exists at fileLocalPath, FileInputStream throws and the whole
                        // forward is aborted, as described for the voice-recording case.
                        FileInputStream(file).use { input ->
                        FileOutputStream(outputFile).use { output ->
                        var bytesRead: Int
                        val buffer = ByteArray(1024)
                        while ((input.read(buffer).also { bytesRead = it }) != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()
                        }
                        }
                        msgFile.fileName=(outputFile.name)
                        msgFile.fileType=(fileType)
                        msgFile.uploaded=1
                        msgFile.fileDownloaded=1
                        msgFile.fileLocalPath=(outputFile.path)
                        msgFile.fileDownloadTimeStamp=(System.currentTimeMillis())
                        msgFile.fileExtension=(originalFileNameExt)
                        msgFile.sizeInBytes=(outputFile.length())
                        msgFile.originalFileName=(originalFileName)
                        val jsonConverter = Gson()
                        val json = jsonConverter.toJson(msgFile)
                        val messageFileCopy = jsonConverter.fromJson(json, MessageFile::class.java)
                        messageFileCopy.fileId = null
                        messageFileCopy.uploaded = 1
                        chatMessage.extensionMessage = messageFileCopy
                        chatMessages.add(chatMessage)
                    }
                    else -> {}
                }

            }
        }

        // This method writes nothing to storage; SaveMessagesMapper and DelayedSaveMapper are what
        // pass such a list to dataManager.insertMessages.
        return chatMessages
    }

}

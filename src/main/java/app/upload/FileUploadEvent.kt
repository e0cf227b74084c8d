package app.upload

import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * EventBus event posted by UploadService whenever the upload state of a message's file changes.
 * The open chat or thread screen replaces its copy of the message with this one.
 */
class FileUploadEvent(val chatMessage: ChatMessage)

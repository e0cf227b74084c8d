/*
 * Declares a class with no members or constructor parameters.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

class ReqSendBotMessage

/*
 * Holds one MessageInfoView, supplied at construction and exposed read-only.
 */
package app.di.providers

import app.chat.messageinfo.MessageInfoView

class ViewPresenter(val view: MessageInfoView)

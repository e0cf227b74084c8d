/*
 * Builds the IQ set stanza, in the jabber:iq:nps_reply namespace, that reports which action the
 * user took: close, remind me later, or submit. The constructor chosen decides the content.
 * getIQChildElementBuilder writes the numeric action code and adds the rating and escaped feedback
 * only for submit.
 */
package com.norsalor.altmessenger.axmpp.iq

import android.annotation.SuppressLint

import org.jivesoftware.smack.packet.IQ

@SuppressLint("CheckResult")
class IQNps : IQ {
    var feedbackText: String = ""
    var action: Action = Action.ACTION_CLOSE
    var rating: Int = 0
    var flag: Boolean = false

    enum class Action(val value: Int) {
        ACTION_CLOSE(0),
        ACTION_REMIND_ME_LATER(1),
        ACTION_SUBMIT(2);
    }

    /**
     * Only sets flag; the type and sender stay unset.
     */
    constructor(responseToSync: Boolean) : super(ELEMENT, NAMESPACE) {
        this.flag = responseToSync
    }

    constructor(mJid: String, action: Action) : super(ELEMENT, NAMESPACE) {
        from = org.jxmpp.jid.impl.JidCreate.from(mJid)
        setType(IQ.Type.set)
        this.action = action
    }

    /**
     * Always produces a submit action. The rating is written exactly as given, because nothing
     * here checks its range.
     */
    constructor(mJid: String, rating: Int, feedbackText: String) : super(ELEMENT, NAMESPACE) {
        from = org.jxmpp.jid.impl.JidCreate.from(mJid)
        this.rating = rating
        this.feedbackText = feedbackText
        setType(IQ.Type.set)
        action = Action.ACTION_SUBMIT
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()

        xml.append("<action>" + action.value + "</action>")

        when (action) {
            Action.ACTION_SUBMIT -> {
                xml.append(StringBuilder("<rating>").append(rating).append("</rating>").toString())
                xml.append("<feedback_text>").escape(feedbackText).append("</feedback_text>")
            }
            else -> {}
        }

        return xml
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "jabber:iq:nps_reply"
    }
}

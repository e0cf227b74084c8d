package xmpp.util.jid.ext

import org.jxmpp.jid.BareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

/**
 * Jid helpers for jid strings. toOldJid gives the bare jid used by the roster, toJid the jid as
 * written (bare or full). Both throw for a null or malformed string.
 */
fun String?.toOldJid(): BareJid = JidCreate.bareFrom(this)

fun String?.toJid(): Jid = JidCreate.from(this)

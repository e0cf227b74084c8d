/*
 * Holds a mutable list of stanza ID strings with one timestamp.
 */
package app.xmpp.iq

class StanzaIds(var stanzaIdsList: ArrayList<String>, var timestamp: Long)

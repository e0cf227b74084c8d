/*
 * Hands each carbon-copied message to the shared PacketReceiver, tagged CARBON_CALLBACK. The
 * direction and wrapper are ignored, so carbons take the same dispatch path as directly received
 * messages.
 */
package app.connection

import com.norsalor.altmessenger.enums.PacketSource
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener
import org.jivesoftware.smackx.carbons.packet.CarbonExtension

class CarbonCopyListener(val packetReceiver: PacketReceiver) : CarbonCopyReceivedListener {

  override fun onCarbonCopyReceived(
      direction: CarbonExtension.Direction, carbonCopy: Message, wrapper: Message) {
    packetReceiver.handleMessage(carbonCopy, PacketSource.CARBON_CALLBACK)
  }
}

/*
 * Converts a ChatType to its integer value and back by delegating to the enum's own methods.
 */
package app.chat.convert;

import com.norsalor.altmessenger.enums.ChatType;

public class ChatTypeConverter {
    public Integer toValue(ChatType chatType) {
        return chatType.getVal();
    }

    public ChatType fromValue(Integer val) {
        return ChatType.getEnum(val);
    }
}

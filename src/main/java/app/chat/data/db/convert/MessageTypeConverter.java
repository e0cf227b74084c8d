package app.chat.data.db.convert;

import com.norsalor.altmessenger.enums.MessageType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * MESSAGE_TYPE columns store MessageType.getVal; MessageType.getEnum maps it back.
 */
public class MessageTypeConverter implements PropertyConverter<MessageType, Integer> {

    @Override
    public MessageType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return MessageType.getEnum(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(MessageType entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.getVal();
    }
}

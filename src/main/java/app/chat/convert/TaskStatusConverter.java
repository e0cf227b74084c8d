/*
 * Converts a task status between Task2Status and the Integer stored in the database. A null value
 * passes through as null in both directions, so the column may hold null.
 */
package app.chat.convert;

import com.norsalor.altmessenger.enums.Task2Status;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * MESSAGE_TASK.STATUS stores Task2Status.getValue; fromValue maps it back.
 */
public class TaskStatusConverter implements PropertyConverter<Task2Status, Integer> {

    @Override
    public Task2Status convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // Any non-null integer goes to Task2Status.fromValue. What an unknown value gives is left
        // to that method.
        return Task2Status.Companion.fromValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Task2Status entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.getValue();
    }
}

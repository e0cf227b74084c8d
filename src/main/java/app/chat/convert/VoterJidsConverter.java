/*
 * Converts a poll choice's voter jids between a list and the single comma-joined string that the
 * column stores, with null passing through as null both ways.
 */
package app.chat.convert;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.Arrays;
import java.util.List;

/**
 * POLL_CHOICE.VOTER_JIDS stores the voter jids joined with ",", and readEntity splits them again.
 */
public class VoterJidsConverter implements PropertyConverter<List<String>, String> {

    /**
     * Gives the same result as convertToDatabaseValue, under another name.
     */
    public String toValue(List<String> voterJids) {
        return convertToDatabaseValue(voterJids);
    }

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // For example, "a@x,b@x" gives [a@x, b@x]. Arrays.asList returns a fixed-size list, so
        // callers cannot add or remove voters on it.
        return Arrays.asList(databaseValue.split(","));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // The round trip keeps the list only when no jid contains a comma. A comma inside a jid
        // would split it into two entries when the value is read back.
        return TextUtils.join(",", entityProperty);
    }
}

/*
 * Serializes a list of integers to a JSON array string with Gson and parses such a string back,
 * creating a new Gson instance on each call.
 */
package app.chat.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class IntegerListJsonConverter {

    public String toJson(List<Integer> integerList) {
        return new Gson().toJson(integerList);
    }

    public List<Integer> fromJson(String jsonString) {
        // A null string returns null without reaching Gson.
        if (jsonString == null) {
            return null;
        }
        // The TypeToken keeps the generic element type, which erasure would otherwise drop, so
        // Gson builds Integer elements.
        final Type listType = new TypeToken<List<Integer>>() {
        }.getType();
        return new Gson().fromJson(jsonString, listType);
    }
}

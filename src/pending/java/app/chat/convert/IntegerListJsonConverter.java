package app.chat.convert;

import e.j.d.i;

import java.lang.reflect.Type;
import java.util.List;

public class IntegerListJsonConverter {

    public String toJson(List<Integer> integerList) {
        return new i().g(integerList);
    }

    public List<Integer> fromJson(String jsonString) {
        // A null string maps back to a null list rather than an empty one.
        if (jsonString == null) {
            return null;
        }
        final Type listType = new e.j.d.z.a<List<Integer>>() {
        }.b;
        return new i().c(jsonString, listType);
    }
}

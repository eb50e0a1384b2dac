// Stand-in for the Firebase Realtime Database client: one node of the JSON file, its children in the
// database's key order and its value mapped onto a class.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Children with integer keys first, in numeric order, then the others in string order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                children.add(new DataSnapshot(k, object.opt(k)));
            }
            children.sort((a, b) -> {
                // Keys of up to 18 digits count as numbers in this stub, while Firebase sorts
                // numerically only keys that fit a 32-bit integer and orders longer digit strings
                // as text.
                boolean an = a.key.matches("-?\\d{1,18}"), bn = b.key.matches("-?\\d{1,18}");
                if (an && bn) return Long.compare(Long.parseLong(a.key), Long.parseLong(b.key));
                if (an != bn) return an ? -1 : 1;
                return a.key.compareTo(b.key);
            });
        }
        return children;
    }

    /** Builds a new valueType through its no-arg constructor and the setters or fields named after the keys. */
    public <T> T getValue(Class<T> valueType) {
        // A leaf node such as a string or number gives null in this stub, unlike Firebase, which
        // converts the primitive when the requested type matches.
        if (!(value instanceof JSONObject)) return null;
        JSONObject object = (JSONObject) value;
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T result = constructor.newInstance();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                Object v = object.opt(k);
                String setter = "set" + Character.toUpperCase(k.charAt(0)) + k.substring(1);
                boolean done = false;
                for (Method m : valueType.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        m.invoke(result, convert(v, m.getParameterTypes()[0]));
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    try {
                        Field f = valueType.getDeclaredField(k);
                        f.setAccessible(true);
                        f.set(result, convert(v, f.getType()));
                    } catch (NoSuchFieldException ignored) {
                        // keys without a property are skipped
                    }
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot map node " + key + " onto " + valueType.getName(), e);
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == JSONObject.NULL) return null;
        if (type == int.class || type == Integer.class) return ((Number) v).intValue();
        if (type == long.class || type == Long.class) return ((Number) v).longValue();
        if (type == double.class || type == Double.class) return ((Number) v).doubleValue();
        if (type == boolean.class || type == Boolean.class) return v;
        if (type == String.class) return String.valueOf(v);
        return v;
    }
}

// Stand-in for the host platform's data object: field values in a map, with reference paths.
package kd.bos.dataentity.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.host.Store;

public class DynamicObject {

    private final MainEntityType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /**
     * The stored values; references are nested objects.
     */
    public Map<String, Object> getDataStorage() {
        return values;
    }

    /**
     * Reads a field: "a.b" reads field b of reference a, "a_id" the id of reference a.
     */
    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object ref = get(key.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(key.substring(dot + 1)) : null;
        }
        if (!values.containsKey(key) && key.endsWith("_id")) {
            Object ref = values.get(key.substring(0, key.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get("id") : ref;
        }
        return values.get(key);
    }

    /**
     * Sets a field: "a_id" sets reference a to an object with that id; a map becomes a reference
     * object and an integer a long.
     */
    public void set(String key, Object value) {
        if (key.endsWith("_id") && !values.containsKey(key)) {
            DynamicObject ref = null;
            if (value != null) {
                ref = new DynamicObject(null);
                ref.set("id", value);
            }
            values.put(key.substring(0, key.length() - 3), ref);
            return;
        }
        values.put(key, normalize(value));
    }

    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            DynamicObject ref = new DynamicObject(null);
            ((Map<String, Object>) value).forEach(ref::set);
            return ref;
        }
        return value;
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value
            : value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /**
     * Reads a date; text in the form yyyy-MM-dd or yyyy-MM-dd HH:mm:ss is parsed.
     */
    public Date getDate(String key) {
        Object value = get(key);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + key + "=" + text, e);
        }
    }

    public DynamicObject getDynamicObject(String key) {
        Object value = get(key);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    @Override
    public String toString() {
        return Store.toJson(this).toJSONString();
    }
}

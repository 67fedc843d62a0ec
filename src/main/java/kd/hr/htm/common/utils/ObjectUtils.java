package kd.hr.htm.common.utils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness and JSON helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Tells whether a value is empty: null, a blank text, an empty collection, map or array. Any
     * other value (a data object among them) is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return obj.toString().trim().isEmpty();
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }

    /**
     * Parses a JSON text into an object of the given class.
     */
    public static <T> T getObjectFromJSONStr(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}

// Stand-in for the host platform's form metadata, read from metadata.properties on the class path.
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import kd.bos.exception.KDBizException;

/**
 * Keys: ENTITY.parent, ENTITY.fields, ENTITY.new (a new bill's values, JSON), ENTITY.op.OPERATION
 * (the type, then the plug-in classes in order), ENTITY.import (the import plug-in), ENTITY.ref.FIELD
 * (the entity whose row a reference binds to). An entity takes what it lacks from its parent.
 */
public final class Metadata {

    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream in = Metadata.class.getResourceAsStream("/metadata.properties")) {
            PROPERTIES.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("metadata.properties is not on the class path", e);
        }
    }

    private Metadata() {
    }

    private static String value(String entity, String key) {
        for (String name = entity; name != null; name = PROPERTIES.getProperty(name + ".parent")) {
            String value = PROPERTIES.getProperty(name + "." + key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The entity whose rows hold this entity's rows.
     */
    public static String root(String entity) {
        String parent = PROPERTIES.getProperty(entity + ".parent");
        return parent == null ? entity : root(parent);
    }

    public static List<String> fields(String entity) {
        String fields = value(entity, "fields");
        return fields == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(fields.split("\\s*,\\s*")));
    }

    public static String reference(String entity, String field) {
        return value(entity, "ref." + field);
    }

    public static JSONObject newBill(String entity) {
        String values = value(entity, "new");
        return values == null ? new JSONObject() : JSON.parseObject(values);
    }

    /**
     * The operation's type, then its plug-in class names.
     */
    public static List<String> operation(String entity, String operation) {
        String value = PROPERTIES.getProperty(entity + ".op." + operation);
        if (value == null) {
            throw new KDBizException("The form " + entity + " has no operation " + operation + ".");
        }
        return Arrays.asList(value.split("\\s*,\\s*"));
    }

    public static String importPlugin(String entity) {
        String value = PROPERTIES.getProperty(entity + ".import");
        if (value == null) {
            throw new KDBizException("The form " + entity + " has no import plug-in.");
        }
        return value;
    }
}

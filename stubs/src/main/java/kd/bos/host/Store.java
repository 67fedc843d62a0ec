// Stand-in for the host platform's database: one JSON file, { "entity": [ {row}, ... ], ... }.
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Nested objects are references and dates are yyyy-MM-dd text (with the time when it is not
 * midnight). Rows of an entity with a parent are kept under the parent.
 */
public final class Store {

    private static Store current = new Store(new JSONObject(), null);

    private JSONObject data;

    private final Path file;

    private Store(JSONObject data, Path file) {
        this.data = data;
        this.file = file;
    }

    public static Store get() {
        return current;
    }

    /**
     * Makes the file the store in use; a missing file is an empty store.
     */
    public static Store open(Path file) throws IOException {
        JSONObject data = Files.exists(file)
            ? JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField) : new JSONObject();
        current = new Store(data, file);
        return current;
    }

    /**
     * Makes the given rows the store in use, kept in memory only.
     */
    public static Store use(JSONObject data) {
        current = new Store(data, null);
        return current;
    }

    public void write() throws IOException {
        Files.write(file, JSON.toJSONString(data, SerializerFeature.PrettyFormat)
            .getBytes(StandardCharsets.UTF_8));
    }

    public JSONArray rows(String entity) {
        String root = Metadata.root(entity);
        JSONArray rows = data.getJSONArray(root);
        if (rows == null) {
            rows = new JSONArray();
            data.put(root, rows);
        }
        return rows;
    }

    public String snapshot() {
        return data.toJSONString();
    }

    public void restore(String snapshot) {
        data = JSON.parseObject(snapshot, Feature.OrderedField);
    }

    /**
     * The whole rows of the entity that pass all filters.
     */
    public DynamicObject[] load(String entity, QFilter... filters) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
        List<DynamicObject> result = new ArrayList<>();
        for (Object row : rows(entity)) {
            DynamicObject dy = toObject(type, (JSONObject) row);
            boolean pass = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                pass &= filter == null || filter.test(dy);
            }
            if (pass) {
                result.add(dy);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /**
     * Merges the object into its row; an object without id gets the next id of its entity.
     */
    public void save(DynamicObject dy) {
        JSONArray rows = rows(dy.getDataEntityType().getName());
        long id = dy.getLong("id");
        JSONObject target = null;
        long maxId = 0;
        for (Object row : rows) {
            long rowId = ((JSONObject) row).getLongValue("id");
            maxId = Math.max(maxId, rowId);
            if (id != 0 && rowId == id) {
                target = (JSONObject) row;
            }
        }
        if (target == null) {
            target = new JSONObject(true);
            if (id == 0) {
                dy.set("id", maxId + 1);
            }
            rows.add(target);
        }
        target.putAll(toJson(dy));
    }

    public static DynamicObject toObject(MainEntityType type, Map<String, Object> row) {
        DynamicObject dy = new DynamicObject(type);
        row.forEach(dy::set);
        return bind(dy);
    }

    /**
     * Binds each reference that the metadata names to the fields of the row it names by its
     * importprop, else by id, as the host binds basedata.
     */
    public static DynamicObject bind(DynamicObject dy) {
        for (String field : dy.getDataStorage().keySet()) {
            String target = Metadata.reference(dy.getDataEntityType().getName(), field);
            DynamicObject ref = dy.getDynamicObject(field);
            if (target == null || ref == null) {
                continue;
            }
            String key = ref.getString("importprop") == null ? "id" : ref.getString("importprop");
            DynamicObject[] rows = ref.get(key) == null ? new DynamicObject[0]
                : current.load(target, new QFilter(key, "=", ref.get(key)));
            if (rows.length > 0) {
                rows[0].getDataStorage().forEach(ref::set);
            }
        }
        return dy;
    }

    public static JSONObject toJson(DynamicObject dy) {
        JSONObject json = new JSONObject(true);
        dy.getDataStorage().forEach((key, value) -> json.put(key, toJsonValue(value)));
        return json;
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof DynamicObject) {
            return toJson((DynamicObject) value);
        }
        if (value instanceof Date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) value);
            boolean midnight = calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0;
            return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            ((Collection<?>) value).forEach(item -> array.add(toJsonValue(item)));
            return array;
        }
        return value;
    }
}

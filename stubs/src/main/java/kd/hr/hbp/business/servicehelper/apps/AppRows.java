// Stand-in helper of the other HR apps' stand-ins: their store rows in the flat form that the apps answer with.
package kd.hr.hbp.business.servicehelper.apps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

final class AppRows {

    private AppRows() {
    }

    /**
     * The rows whose field is one of the values, each flat: a reference x gives x_id.
     */
    static List<Map<String, Object>> flat(String entity, String field, Collection<?> values) {
        return Stream.of(Store.get().load(entity, new QFilter(field, "in", values)))
            .map(AppRows::flat).collect(Collectors.toList());
    }

    static Map<String, Object> flat(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        row.getDataStorage().forEach((key, value) -> {
            if (value instanceof DynamicObject) {
                map.put(key + "_id", ((DynamicObject) value).get("id"));
            } else {
                map.put(key, value);
            }
        });
        return map;
    }

    /**
     * The active primary assignments (hrpi_depemp rows) whose field is one of the values.
     */
    static DynamicObject[] activeDepemps(String field, Collection<?> values) {
        return Store.get().load("hrpi_depemp", new QFilter(field, "in", values)
            .and(new QFilter("isprimary", "=", true)).and(new QFilter("businessstatus", "=", "1")));
    }
}

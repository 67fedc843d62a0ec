// Stand-in for the host platform's query filter: = and in on a field path, joined by and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String field;

    private final String op;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        this.field = field;
        this.op = op.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /**
     * Tells whether a row passes this filter and those joined to it; a reference compares by id.
     */
    public boolean test(DynamicObject row) {
        String actual = text(row.get(field));
        boolean pass;
        switch (op) {
            case "=":
                pass = Objects.equals(actual, text(value));
                break;
            case "in":
                pass = texts(value).contains(actual);
                break;
            // This stub handles only = and in and throws on anything else, unlike the host
            // platform's filter, which accepts further comparison operators.
            default:
                throw new IllegalArgumentException("unsupported filter operator: " + op);
        }
        return pass && ands.stream().allMatch(filter -> filter.test(row));
    }

    private static List<String> texts(Object value) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
        return values.stream().map(QFilter::text).collect(Collectors.toList());
    }

    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return field + " " + op + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}

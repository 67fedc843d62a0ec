package kd.hr.htm.common.utils;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

/**
 * Helpers on data objects.
 */
public final class DynamicObjectUtil {

    private DynamicObjectUtil() {
    }

    /**
     * Checks that the given fields of a data object are filled.
     *
     * @return (true, "") when all are filled, else (false, a message naming the empty fields in
     *     the set's order)
     */
    public static Tuple<Boolean, String> mustInputValidate(DynamicObject dy, Set<String> fields) {
        List<String> empty = fields.stream().filter(f -> ObjectUtils.isEmpty(dy.get(f))).collect(Collectors.toList());
        if (empty.isEmpty()) {
            return Tuple.create(Boolean.TRUE, "");
        }
        String msg = String.format(ResManager.loadKDString("请填写“%s”。", "DynamicObjectUtil_0", "hr-htm-business",
            new Object[0]), String.join("”、“", empty));
        return Tuple.create(Boolean.FALSE, msg);
    }
}

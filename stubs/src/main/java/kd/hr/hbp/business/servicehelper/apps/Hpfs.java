// Stand-in for the person-change app (hpfs): change actions from hpfs_chgaction rows.
package kd.hr.hbp.business.servicehelper.apps;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class Hpfs {

    /**
     * Request: sign (number or name) and values. Answer: success, errorMsg and data, the change
     * actions keyed by that value.
     */
    @SuppressWarnings("unchecked")
    public static Object getChgActionByNumberOrName(Object[] args) {
        Map<String, Object> request = (Map<String, Object>) args[0];
        Object sign = request.get("sign");
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", "number".equals(sign) || "name".equals(sign));
        if (!(Boolean) result.get("success")) {
            result.put("errorMsg", "变动操作只能按编码或名称引入，不能按“" + sign + "”引入。");
            return result;
        }
        Map<String, DynamicObject> data = new HashMap<>();
        for (DynamicObject action : Store.get().load("hpfs_chgaction", new QFilter((String) sign, "in", request.get("values")))) {
            data.put(action.getString((String) sign), action);
        }
        result.put("errorMsg", "");
        result.put("data", data);
        return result;
    }
}

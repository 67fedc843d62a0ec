// Stand-in for the person-information app (hrpi): persons, assignments and labour relations from hrpi_* rows.
package kd.hr.hbp.business.servicehelper.apps;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class Hrpi {

    /**
     * Answer: success, msg and data, the active primary assignments keyed by their number.
     */
    public static Object queryDepEmpIdByEmpNumbers(Object[] args) {
        Collection<?> numbers = (Collection<?>) args[0];
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", !numbers.isEmpty());
        result.put("msg", numbers.isEmpty() ? "没有要查询的工号。" : "");
        Map<String, DynamicObject> data = new HashMap<>();
        for (DynamicObject depemp : AppRows.activeDepemps("number", numbers)) {
            data.put(depemp.getString("number"), depemp);
        }
        result.put("data", data);
        return result;
    }

    public static Object listPersonInfos(Object[] args) {
        return AppRows.flat("hrpi_personinfo", "person", (Collection<?>) args[0]);
    }

    /**
     * The rows of the page (args[2]) of the persons.
     */
    public static Object listBatchPersonAttachs(Object[] args) {
        return AppRows.flat((String) args[2], "person", (Collection<?>) args[0]);
    }

    /**
     * The rows of the page (args[2]) of the employees.
     */
    public static Object listBatchEmployeeAttachs(Object[] args) {
        return AppRows.flat((String) args[2], "employee", (Collection<?>) args[0]);
    }

    /**
     * The row of the entity (args[1]) with the id (args[2]).
     */
    public static Object listFieldsInfo(Object[] args) {
        return AppRows.flat((String) args[1], "id", Collections.singleton(args[2]));
    }

    /**
     * Ends the person's active primary assignment on the end date and sets the employee's labour
     * relation status. Answer: success and msg.
     */
    @SuppressWarnings("unchecked")
    public static Object syncQuit(Object[] args) {
        Map<String, Object> request = (Map<String, Object>) args[0];
        Map<String, Object> result = new HashMap<>(2);
        DynamicObject[] depemps = AppRows.activeDepemps("person", Collections.singleton(request.get("person")));
        result.put("success", depemps.length > 0);
        result.put("msg", depemps.length > 0 ? "" : "人员没有生效中的主任职，无法同步离职。");
        for (DynamicObject depemp : depemps) {
            depemp.set("businessstatus", "0");
            depemp.set("enddate", request.get("enddate"));
            Store.get().save(depemp);
        }
        for (DynamicObject empentrel : Store.get().load("hrpi_empentrel", new QFilter("employee", "=", request.get("employee")))) {
            if (depemps.length > 0) {
                empentrel.set("laborrelstatus_id", request.get("laborrelstatus"));
                Store.get().save(empentrel);
            }
        }
        return result;
    }
}

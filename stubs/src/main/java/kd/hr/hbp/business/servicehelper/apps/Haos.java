// Stand-in for the organisation app's staff service (haos): staff releases are haos_staffrelease rows, staff sizes haos_staff rows.
package kd.hr.hbp.business.servicehelper.apps;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParam;

public class Haos {

    private static final String RELEASE = "haos_staffrelease";

    /**
     * Pre-releases each bill's staff (billid, depemp, adminorg, releasedate).
     */
    @SuppressWarnings("unchecked")
    public static Object preReleaseStaff(Object[] args) {
        for (Map<String, Object> param : (List<Map<String, Object>>) args[0]) {
            check(param);
            DynamicObject[] rows = releases(Collections.singleton(param.get("billid")));
            DynamicObject row = rows.length > 0 ? rows[0] : new DynamicObject(MetadataServiceHelper.getDataEntityType(RELEASE));
            row.set("billid", param.get("billid"));
            row.set("depemp_id", param.get("depemp"));
            row.set("adminorg_id", param.get("adminorg"));
            row.set("releasedate", param.get("releasedate"));
            row.set("status", "prerelease");
            Store.get().save(row);
        }
        return null;
    }

    /**
     * Moves the release date of each bill's pre-released staff; a bill without one is refused.
     */
    @SuppressWarnings("unchecked")
    public static Object modifyReleaseDate(Object[] args) {
        for (Map<String, Object> param : (List<Map<String, Object>>) args[0]) {
            check(param);
            DynamicObject[] rows = releases(Collections.singleton(param.get("billid")));
            if (rows.length == 0) {
                throw new KDBizException(new ErrorCode("hrmp.haos.noPreRelease", "该单据没有预释放的编制。"));
            }
            for (DynamicObject row : rows) {
                row.set("releasedate", param.get("releasedate"));
                Store.get().save(row);
            }
        }
        return null;
    }

    /**
     * Cancels the bills' pre-released staff.
     */
    public static Object cancelRelease(Object[] args) {
        for (DynamicObject row : releases((Collection<?>) args[0])) {
            row.set("status", "cancelled");
            Store.get().save(row);
        }
        return null;
    }

    /**
     * Per assignment (depemp id to admin org id): why its admin org has no free staff.
     */
    @SuppressWarnings("unchecked")
    public static Object queryStaffUseInfos(Object[] args) {
        Map<Long, StaffQueryOutParam> result = new HashMap<>();
        ((Map<Long, Long>) args[0]).forEach((depempId, adminorgId) -> {
            StaffQueryOutParam param = new StaffQueryOutParam();
            for (DynamicObject staff : Store.get().load("haos_staff", new QFilter("adminorg", "=", adminorgId))) {
                if (staff.getLong("usecount") >= staff.getLong("staffcount")) {
                    param.getReasonList().add(MessageFormat.format("行政组织“{0}”编制已满（编制数{1}，已占用{2}）。",
                        staff.getString("adminorg.name"), staff.getLong("staffcount"), staff.getLong("usecount")));
                }
            }
            result.put(depempId, param);
        });
        return result;
    }

    private static DynamicObject[] releases(Collection<?> billIds) {
        return Store.get().load(RELEASE, new QFilter("billid", "in", billIds).and(new QFilter("status", "=", "prerelease")));
    }

    private static void check(Map<String, Object> param) {
        if (param.get("depemp") == null || param.get("adminorg") == null) {
            throw new KDBizException(new ErrorCode("hrmp.haos.wrongParams", "编制调用参数缺少任职或行政组织。"));
        }
    }
}

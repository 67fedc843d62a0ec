/*
 * Forwards headcount calls for quit bills to the haos app's IStaffService through one generic
 * invoker. Submit and modify build one parameter map per bill and run inside a TCC try step.
 * Termination cancels by bill id alone, and the usage query sends a map from department post to
 * admin org. Admin orgs are read from the baffiliateadminorg field, so the bills must carry that
 * field.
 */
package kd.hr.htm.business.domain.service.quit.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.kdtx.sdk.TCCServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParam;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;

/**
 * The one implementation of {@link IQuitStaffService}.
 */
public class QuitStaffServiceImpl implements IQuitStaffService {

    public static final QuitStaffServiceImpl INSTANCE = new QuitStaffServiceImpl();

    private static final String STAFF_ADMINORG_KEY = "baffiliateadminorg";

    @Override
    public String getStaffAdminorgKey(List<String> properties) {
        // Gives the empty string, not null, when the property list lacks the field.
        return properties.contains(STAFF_ADMINORG_KEY) ? STAFF_ADMINORG_KEY : "";
    }

    @Override
    public void sendQuitSubmitMsg(DynamicObject[] bills) {
        TCCServiceHelper.tryExecute(() -> invokeStaff("preReleaseStaff", new Object[]{releaseParams(bills)}));
    }

    @Override
    public void sendQuitBillModifyMsg(DynamicObject[] bills) {
        TCCServiceHelper.tryExecute(() -> invokeStaff("modifyReleaseDate", new Object[]{releaseParams(bills)}));
    }

    @Override
    public void sendQuitTermMsg(DynamicObject bill) {
        invokeStaff("cancelRelease", new Object[]{Collections.singletonList(bill.getLong("id"))});
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<Long, StaffQueryOutParam> queryStaffUseInfos(DynamicObject[] bills, String type) {
        Map<Long, Long> map = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            // A department post that appears twice keeps only the last bill's admin org, because a
            // later put overwrites the earlier one.
            map.put(bill.getLong("depemp_id"), bill.getLong(STAFF_ADMINORG_KEY + "_id"));
        }
        // The cast is unchecked, so a result of another type only fails where its entries are
        // read.
        return (Map<Long, StaffQueryOutParam>) invokeStaff("queryStaffUseInfos", new Object[]{map});
    }

    private static Object invokeStaff(String method, Object[] args) {
        return HRMServiceHelper.invokeHRMPService("haos", "IStaffService", method, args);
    }

    private static List<Map<String, Object>> releaseParams(DynamicObject[] bills) {
        List<Map<String, Object>> params = new ArrayList<>(bills.length);
        for (DynamicObject bill : bills) {
            Map<String, Object> param = new HashMap<>(4);
            param.put("billid", bill.getLong("id"));
            // An unset reference reads as id 0 and is sent as null. For example, a bill without a
            // department post sends depemp null, not 0.
            param.put("depemp", idOrNull(bill, "depemp_id"));
            param.put("adminorg", idOrNull(bill, STAFF_ADMINORG_KEY + "_id"));
            param.put("releasedate", bill.getDate("contractenddate"));
            params.add(param);
        }
        return params;
    }

    private static Long idOrNull(DynamicObject bill, String key) {
        long id = bill.getLong(key);
        return id == 0L ? null : id;
    }
}

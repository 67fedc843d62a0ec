/*
 * Confirms quits one bill at a time. Each bill's person, employee, contract end date and labor
 * relation status go to the hrpi syncQuit service, and the outcome is written on the bill, which
 * is then saved. A successful sync marks the bill resigned and confirmed, effective one day after
 * the contract end. A failed sync sets the sync result to no and adds the bill id to the list
 * returned to the caller.
 */
package kd.hr.htm.business.domain.service.handle.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.handle.IQuitHandleService;
import kd.hr.htm.common.enums.IsConfirmedEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;
import kd.hr.htm.common.enums.YesNo;

/**
 * The one implementation of {@link IQuitHandleService}.
 */
public class QuitHandleServiceImpl implements IQuitHandleService {

    public static final QuitHandleServiceImpl INSTANCE = new QuitHandleServiceImpl();

    private static final Log LOGGER = LogFactory.getLog(QuitHandleServiceImpl.class);

    @Override
    @SuppressWarnings("unchecked")
    public List<Long> confirmQuit(DynamicObject[] bills) {
        List<Long> failIds = new ArrayList<>();
        for (DynamicObject bill : bills) {
            Date enddate = bill.getDate("contractenddate");
            // The request carries the four keys syncQuit is called with; a null end date is sent
            // as null.
            Map<String, Object> req = new HashMap<>(4);
            req.put("person", bill.getLong("person.id"));
            req.put("employee", bill.getLong("employee.id"));
            req.put("enddate", enddate);
            req.put("laborrelstatus", bill.getLong("alaborrelstatus_id"));
            Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIQuitService", "syncQuit", new Object[]{req});
            // Only a success value of Boolean TRUE counts. A missing or non-boolean value is
            // handled as a failure.
            if (Boolean.TRUE.equals(result.get("success"))) {
                bill.set("quitstatus", QuitStatusEnum.RESIGNED.getStatus());
                bill.set("isconfirmed", IsConfirmedEnum.CONFIRMED.getStatus());
                // Example: a contract end date of the 30th gives an effective date of the 31st. No
                // end date leaves the effective date empty.
                bill.set("quiteffectdate", enddate == null ? null : HRDateTimeUtils.addDay(enddate, 1L));
                bill.set("synresult", YesNo.YES.getValue());
            } else {
                LOGGER.info("syncQuit failed, bill={}, msg={}", bill.getLong("id"), result.get("msg"));
                bill.set("synresult", YesNo.NO.getValue());
                failIds.add(bill.getLong("id"));
            }
            // Each bill is saved right after its own sync, successful or not, so its sync result
            // is stored.
            QuitApplyHelper.getInstance().update(new DynamicObject[]{bill});
        }
        return failIds;
    }
}

/*
 * Decides whether a quit bill may be confirmed and supplies the blocking message when it may not.
 */
package kd.hr.htm.business.domain.service.handle.impl;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.htm.business.domain.service.handle.IQuitHandleValidateService;
import kd.hr.htm.common.enums.IsConfirmedEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * The one implementation of {@link IQuitHandleValidateService}.
 */
public class QuitHandleValidateServiceImpl implements IQuitHandleValidateService {

    public static final QuitHandleValidateServiceImpl INSTANCE = new QuitHandleValidateServiceImpl();

    @Override
    public Tuple<Boolean, String> confirmQuitValidate(DynamicObject bill) {
        // All three conditions must hold: quit status pending, bill status C, and isconfirmed not
        // equal to the confirmed status. An empty isconfirmed counts as not confirmed, and every
        // other combination gets the same single message.
        if (QuitStatusEnum.PENDING.getStatus().equals(bill.getString("quitstatus"))
            && "C".equals(bill.getString("billstatus"))
            && !IsConfirmedEnum.CONFIRMED.getStatus().equals(bill.getString("isconfirmed"))) {
            return Tuple.create(Boolean.TRUE, "");
        }
        return Tuple.create(Boolean.FALSE, ResManager.loadKDString(
            "仅可对离职状态为“待离职”、单据状态为“审批通过”且未确认离职的单据操作“确认离职”。",
            "QuitHandleValidateService_0", "hr-htm-business", new Object[0]));
    }
}

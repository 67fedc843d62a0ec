package kd.hr.htm.business.application;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.application.impl.HtmToHrcsAppServiceImpl;

/**
 * Checks of quit bills against the data of other persons.
 */
public interface IHtmToHrcsAppService {

    static IHtmToHrcsAppService getInstance() {
        return HtmToHrcsAppServiceImpl.INSTANCE;
    }

    /**
     * Finds, per bill, the contact data of the bill's person that an incumbent other person
     * already has. The fields are contact fields: "phone" (the bill's bphone) and "peremail" (the
     * bill's bemail); null means both.
     *
     * @return per bill id a text naming the shared values, e.g. 手机号码“13800000000”; "" when none
     */
    Map<Long, String> checkAndTipByPersonFields(List<DynamicObject> bills, List<String> fields);
}

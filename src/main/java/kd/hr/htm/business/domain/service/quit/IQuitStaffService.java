package kd.hr.htm.business.domain.service.quit;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParam;
import kd.hr.htm.business.domain.service.quit.impl.QuitStaffServiceImpl;

/**
 * The staff (headcount) of the admin organisations that quits release, held by the haos app.
 */
public interface IQuitStaffService {

    static IQuitStaffService getInstance() {
        return QuitStaffServiceImpl.INSTANCE;
    }

    /**
     * @return "baffiliateadminorg" when the entity has that field, else ""
     */
    String getStaffAdminorgKey(List<String> properties);

    /**
     * Pre-releases the staff of each bill (its department post, admin org and contract end date)
     * in a TCC try step.
     */
    void sendQuitSubmitMsg(DynamicObject[] bills);

    /**
     * Moves the release date of each bill's staff to its contract end date, in a TCC try step.
     */
    void sendQuitBillModifyMsg(DynamicObject[] bills);

    /**
     * Cancels the staff release of the bill.
     */
    void sendQuitTermMsg(DynamicObject bill);

    /**
     * Asks per department post whether its admin org has staff free for it.
     *
     * @return per depemp id the answer, with the reasons when there is no free staff
     */
    Map<Long, StaffQueryOutParam> queryStaffUseInfos(DynamicObject[] bills, String type);
}

/*
 * Starts the activity phase of a quit bill. It reloads the bill by id and, when the bill has an
 * activity plan, sets activitystatus to "1" and saves it.
 */
package kd.hr.htm.business.domain.service.activity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.utils.ObjectUtils;

/**
 * The one implementation of {@link IActivityHandleService}.
 */
public class ActivityHandleServiceImpl implements IActivityHandleService {

    public static final ActivityHandleServiceImpl INSTANCE = new ActivityHandleServiceImpl();

    @Override
    public void handleActivityStatus(long id) {
        DynamicObject bill = QuitApplyHelper.getInstance().queryOne("id,activityplan,activitystatus", id);
        // Only a bill with a non-empty activity plan is changed and saved; otherwise nothing is
        // written.
        if (!ObjectUtils.isEmpty(bill.get("activityplan"))) {
            bill.set("activitystatus", "1");
            QuitApplyHelper.getInstance().update(new DynamicObject[]{bill});
        }
    }
}

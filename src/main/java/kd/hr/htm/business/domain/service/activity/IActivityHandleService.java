package kd.hr.htm.business.domain.service.activity;

import kd.hr.htm.business.domain.service.activity.impl.ActivityHandleServiceImpl;

/**
 * The quit activities (hand-over and the like) of a bill.
 */
public interface IActivityHandleService {

    static IActivityHandleService getInstance() {
        return ActivityHandleServiceImpl.INSTANCE;
    }

    /**
     * Starts the activities of an approved bill: a bill with an activity plan gets activity
     * status "1" and is saved.
     */
    void handleActivityStatus(long id);
}

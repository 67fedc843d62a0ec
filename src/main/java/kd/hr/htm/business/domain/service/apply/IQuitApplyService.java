package kd.hr.htm.business.domain.service.apply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.apply.impl.QuitApplyServiceImpl;

/**
 * Status changes of quit bills along their life.
 */
public interface IQuitApplyService {

    static IQuitApplyService getInstance() {
        return QuitApplyServiceImpl.INSTANCE;
    }

    /**
     * @return whether the bill is the employee's own application
     */
    Boolean isEmpApply(DynamicObject bill);

    /**
     * Marks the bills submitted by the current user now and saves them.
     */
    void commitQuitApply(DynamicObject[] bills);

    /**
     * Takes the bills back to saved, clearing the submit date and submitter, and saves them.
     */
    void uncommitQuitApply(DynamicObject[] bills);

    /**
     * Marks the bill to be resubmitted and saves it.
     */
    void rejectToSubmit(DynamicObject bill);

    /**
     * Terminates the quit: quit status terminated, bill status F, terminated by the current user
     * now; saves the bill.
     */
    void handleApplyTermination(DynamicObject bill);

    /**
     * Loads the bill and terminates its quit as {@link #handleApplyTermination}.
     */
    void handleTermination(long id);

    /**
     * Abandons the bill's workflow, then terminates its quit.
     */
    void terminateWorkFlow(DynamicObject bill);

    /**
     * Ends the running shared-service tasks (ssc_task) of the bills.
     */
    void terminateOrDeleteTaskSSC(DynamicObject[] bills);
}

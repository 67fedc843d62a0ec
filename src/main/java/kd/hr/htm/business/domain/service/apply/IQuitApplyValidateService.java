package kd.hr.htm.business.domain.service.apply;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.apply.impl.QuitApplyValidateServiceImpl;
import kd.hr.htm.common.enums.QuitApplySubmitTypeEnum;

/**
 * Checks made before a quit bill is saved or submitted.
 */
public interface IQuitApplyValidateService {

    static IQuitApplyValidateService getInstance() {
        return QuitApplyValidateServiceImpl.INSTANCE;
    }

    /**
     * @return whether the bill may be submitted: bill status saved (A) or to resubmit (G)
     */
    boolean isEnableSubmiteByBillStatus(DynamicObject bill);

    /**
     * @return whether the bill may be taken back: bill status submitted (B)
     */
    boolean isEnableUnSubmitByBillStatus(DynamicObject bill);

    /**
     * @return whether the bill status is submitted, approved or in approval (B, C, D)
     */
    boolean isProcessing(String billStatus);

    /**
     * Tells per person whether they hold an active primary department post (hrpi_depemp).
     */
    Map<Long, Boolean> isIncumbentEmployee(List<Long> personIds);

    /**
     * Checks the contract end date of each bill: it must be filled and not before the entry date.
     *
     * @return per bill id (true, "") or (false, the message)
     */
    Map<Long, Tuple<Boolean, String>> contractEnddateValidate(DynamicObject[] bills);

    /**
     * Checks per person whether a quit may be recorded as a person change.
     *
     * @return per person id: (ERROR, message) when hrpi holds no person info, (WARNING, names of
     *     the person's pending changes joined by "、"), else (SUCCESS, "")
     */
    Map<Long, Tuple<String, String>> perchgValidate(DynamicObject[] bills);

    /**
     * Runs the submit checks on a batch. Per bill index, the first failing of contract date,
     * incumbency, another open bill and person-change error goes to {@code errorLog} as
     * (false, message); the names of pending person changes go to {@code perChgLog}.
     */
    void batchSubmitValidate(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog,
        Map<Integer, String> perChgLog, QuitApplySubmitTypeEnum type);
}

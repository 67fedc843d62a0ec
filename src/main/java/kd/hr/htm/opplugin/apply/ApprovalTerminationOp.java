/*
 * After the termination operation's transaction, the first bill of the batch is taken, its id is
 * logged, and that id is passed to the quit-apply service's handleTermination. Other bills in the
 * array are not handled here, and no extra fields are requested.
 */
package kd.hr.htm.opplugin.apply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;

public class ApprovalTerminationOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(ApprovalTerminationOp.class);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObject dynamicObject = dataEntities[0];
        LOGGER.info("ApprovalTerminationOp.bill={}", dynamicObject.getLong("id"));
        IQuitApplyService quitApplyService = IQuitApplyService.getInstance();
        quitApplyService.handleTermination(dynamicObject.getLong("id"));
    }
}

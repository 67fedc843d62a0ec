/*
 * Cancels an operation before its transaction starts when the caller set the option variable
 * isopcancel to 1, after the base class's own pre-transaction handling has run.
 */
package kd.hr.htm.opplugin.web;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class BatchCommonOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(BatchCommonOp.class);


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);

        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // Only the value 1 cancels; any other value lets the operation continue.
        if (HRStringUtils.equals(isOpCancel, "1")) {
            args.setCancel(true);
            LOGGER.info("beforeExecuteOperationTransaction setCancel");
        }
    }
}

/*
 * After the reject-to-submit operation's transaction and the base class's handling, the bill
 * number is logged and the first bill in the batch is handed to the quit-apply service's
 * rejectToSubmit. onPreparePropertys loads the status fields, the person and depemp ids, the
 * contract end date, id and billno onto that bill.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;

/**
 * @Description 提交为 驳回至提交时
 */
public class ApprovalRejectToSubmitOp extends HRDataBaseOp {

	private static final Log LOGGER = LogFactory.getLog(ApprovalRejectToSubmitOp.class);

	public ApprovalRejectToSubmitOp() {
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> fieldKeys = e.getFieldKeys();
		fieldKeys.add("billstatus");
		fieldKeys.add("auditstatus");
		fieldKeys.add("activitystatus");
		fieldKeys.add("interviewstatus");
		fieldKeys.add("certissuestatus");
		fieldKeys.add("person.id");
		fieldKeys.add("depemp_id");
		fieldKeys.add("contractenddate");
		fieldKeys.add("id");
		fieldKeys.add("billno");
    }

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		super.afterExecuteOperationTransaction(args);
		DynamicObject[] billDys = args.getDataEntities();
		// Only element zero is processed; any other bills in the array are not passed to the
		// service.
		DynamicObject dy = billDys[0];
		LOGGER.info("reject quitapply begin=={}", dy.get("billno"));
		IQuitApplyService.getInstance().rejectToSubmit(dy);
		LOGGER.info("reject quitapply end");
    }

}

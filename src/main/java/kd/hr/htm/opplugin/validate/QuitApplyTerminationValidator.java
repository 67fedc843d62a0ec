/*
 * Checks a "terminate quit" request. All selected ids are reloaded in one query that reads quit,
 * audit and bill status plus apply type, and the rows are mapped by id. Each record then gets at
 * most one message, chosen by an if-else chain. The first branch rejects employee-initiated
 * applications unless the entity key is htm_quithandle. The remaining branches pick a message by
 * which of two conditions fails: quit status equals PENDING, and bill status is either processing
 * per the service or "G".
 */
package kd.hr.htm.opplugin.validate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.QuitStatusEnum;

public class QuitApplyTerminationValidator extends AbstractValidator {

	private static final Log LOGGER = LogFactory.getLog(QuitApplyTerminationValidator.class);

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		terminationValidate(dataEntities);
	}

	private void terminationValidate(ExtendedDataEntity[] dataEntities) {
		List<Long> ids = Arrays.stream(dataEntities).map(dataEntitie -> dataEntitie.getDataEntity().getLong("id")).collect(Collectors.toList());
		DynamicObject[] quitApplys = QuitApplyHelper.getInstance().query("quitstatus,auditstatus,billstatus,applytype",ids);
		// Collectors.toMap throws if the query returns two rows with the same id.
		Map<Long, DynamicObject> map = Arrays.stream(quitApplys).collect(Collectors.toMap(quitApply -> quitApply.getLong("id"), quitApply -> quitApply));
		for (ExtendedDataEntity dataEntity : dataEntities) {
			// Looks up the reloaded row rather than the in-memory record, so the checks use the
			// stored statuses.
			DynamicObject quitApply = map.get(dataEntity.getDataEntity().getLong("id"));
			String quitStatus = quitApply.getString("quitstatus");
			String billStatus = quitApply.getString("billstatus");
			boolean quitStatusValidate = HRStringUtils.equals(QuitStatusEnum.PENDING.getStatus(),quitStatus);
			boolean billStatusValidate = IQuitApplyValidateService.getInstance().isProcessing(billStatus) || HRStringUtils.equals(billStatus ,"G");
			// This check comes first, so an employee-initiated bill opened outside htm_quithandle
			// gets only this message, whatever its statuses.
			if(!(this.getEntityKey().equals("htm_quithandle")) && Boolean.TRUE.equals(IQuitApplyService.getInstance().isEmpApply(quitApply))){
				LOGGER.info("QuitApplyTerminationValidator.terminationValidate is not handle page fail,{}",this.getEntityKey());
				addFatalErrorMessage(dataEntity, ResManager.loadKDString("该离职申请是由员工发起的，仅支持在办理单页面进行业务操作。",
						"QuitApplyListPlugin_9", "hr-htm-formplugin"));
			}else if(!billStatusValidate && !quitStatusValidate){
				// Both conditions failed, so one combined message is used instead of two separate
				// ones.
				addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅可对离职状态为“待离职”，且单据状态为“已提交/审批中/审批通过（待生效）/待重新提交”的单据操作“终止离职”。",
						"QuitApplyTerminationValidator_0", "hr-htm-opplugin"));
			}else if(!quitStatusValidate){
				// Only the quit status condition failed.
				addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅可对离职状态为“待离职”的单据操作“终止离职”。",
						"QuitApplyTerminationValidator_1", "hr-htm-opplugin"));
			}else if(!billStatusValidate) {
				// Only the bill status condition failed.
				addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅可对单据状态为“已提交/审批中/审批通过（待生效）/待重新提交”的单据操作“终止离职”。",
						"QuitApplyTerminationValidator_2", "hr-htm-opplugin"));
			}
		}
	}
}

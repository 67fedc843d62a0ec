/*
 * Blocks termination of quit applications whose stored isconfirmed value equals the CONFIRMED
 * status. Each selected record is checked separately.
 */
package kd.hr.htm.opplugin.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.common.enums.IsConfirmedEnum;

public class TerminationValidator extends AbstractValidator {

	
	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			terminationValidate(dataEntity);
		}
	}

	private void terminationValidate(ExtendedDataEntity dataEntity) {
		// Runs one queryOne per record instead of a batch query. The confirmed flag is read from
		// the stored row rather than the in-memory record.
		DynamicObject quitApply = QuitApplyHelper.getInstance().queryOne("quitstatus,auditstatus,billstatus,isconfirmed",dataEntity.getDataEntity().getLong("id"));
		if(IsConfirmedEnum.CONFIRMED.getStatus().equals(quitApply.getString("isconfirmed"))){
			addFatalErrorMessage(dataEntity, ResManager.loadKDString("已确认离职，无法进行“终止”操作。",
					"QuitApplyTerminationValidator_3", "hr-htm-opplugin"));
		}
	}


}

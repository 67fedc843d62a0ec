/*
 * Checks a "confirm quit" request on quit handling. It reloads the selected records from
 * htm_quitapplybasebill by id, then asks IQuitHandleValidateService.confirmQuitValidate about each
 * one. A false result becomes a fatal error. Otherwise a warning asks the user to confirm, naming
 * the person and the date the quit takes effect.
 */
package kd.hr.htm.opplugin.validate;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.service.handle.IQuitHandleValidateService;

public class QuitHandleConfirmQuitValidator extends AbstractValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		confirmQuitValidate(dataEntities);
	}

	private void confirmQuitValidate(ExtendedDataEntity[] dataEntities) {
		List<Long> ids = Arrays.stream(dataEntities).map(dataEntitie -> dataEntitie.getDataEntity().getLong("id")).collect(Collectors.toList());
		DynamicObject[] quitApplys = CommonRepository.queryDynamicObjects("htm_quitapplybasebill","", new QFilter[]{new QFilter("id","in", ids)});
		// Keys the reloaded rows by id. Collectors.toMap throws on a duplicate id.
		Map<Long, DynamicObject> map = Arrays.stream(quitApplys).collect(Collectors.toMap(quitApply -> quitApply.getLong("id"), quitApply -> quitApply));
		for (ExtendedDataEntity entity : dataEntities) {
			DynamicObject dataEntity = map.get(entity.getDataEntity().getLong("id"));
			// Validation runs on the reloaded row, not on the in-memory record.
			Tuple<Boolean, String>  validateResult = IQuitHandleValidateService.getInstance().confirmQuitValidate(dataEntity);
			if(Boolean.FALSE.equals(validateResult.item1)){
				addFatalErrorMessage(entity, validateResult.item2);
			}else{
				String personName = dataEntity.getString("name");
				Date contractendDate = dataEntity.getDate("contractenddate");
				// The effective date shown is the day after the contract end date. For example, an
				// end date on the last day of a month shows the first day of the next month.
				Date contractendNextDate = contractendDate;
				// An empty end date is not shifted, and it is handed to the formatter unchanged.
				if(!HRObjectUtils.isEmpty(contractendNextDate)){
					contractendNextDate = HRDateTimeUtils.addDay(contractendDate, 1L);
				}
				// %1$s takes the bill's name field, and %2$s takes the effective date formatted as
				// yyyy-MM-dd.
				addWarningMessage(entity, String.format(ResManager.loadKDString("确认离职后，“%1$s”将于“%2$s”生效离职，如有未开始的预估阶段活动，后续也将无法正常启动，是否仍要离职？",
						"QuitHandleListPlugin_2", "hr-htm-formplugin"), personName, HRDateTimeUtils.format(contractendNextDate,"yyyy-MM-dd")));
			}
		}
	}
}

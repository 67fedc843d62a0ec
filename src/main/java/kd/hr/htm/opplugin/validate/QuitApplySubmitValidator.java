/*
 * Checks submission of quit applications. First it collects bill ids and in-memory records. It
 * then loads, in batch, the stored bills, each person's in-service state, the other quit bills
 * already holding those persons, and contract end date results. The final loop runs four
 * independent checks on each record, so one record can gather several fatal errors: the stored
 * bill status must allow submission, the person must not be on another bill, the person must be in
 * service, and the contract end date check must pass.
 */
package kd.hr.htm.opplugin.validate;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;

/**
 * @description:离职申请-提交
 *
 */
public class QuitApplySubmitValidator extends AbstractValidator {

	private static final Log LOGGER = LogFactory.getLog(QuitApplySubmitValidator.class);
	@Override
	public void validate() {
		LOGGER.info("start validate");
		ExtendedDataEntity[] dataEntities = getDataEntities();
		List<Long> pkIdList = new ArrayList<>(dataEntities.length);
		DynamicObject[] dataEntityDys = new DynamicObject[dataEntities.length];
		int arrayIndex = 0;
		for(ExtendedDataEntity dataEntity:dataEntities){
			// Ids of 0 are left out of the stored-bill query. Such records find no stored copy
			// below and skip the bill status check, but still get the other checks.
			Long billPkId = (Long) dataEntity.getBillPkId();
			if(billPkId != 0){
				pkIdList.add(billPkId);
			}
			// dataEntityDys stays in the same order as dataEntities. It is passed whole to
			// contractEnddateValidate.
			dataEntityDys[arrayIndex] = dataEntity.getDataEntity();
			arrayIndex++;
		}
//		离职申请单据
		DynamicObject[] queryApplyDys = QuitApplyHelper.getInstance().query("billstatus,person,applytype,employee,managescope,depemp,name,affaction", pkIdList);
		// Person ids come from the in-memory records, one per entity, duplicates included.
		List<Long> personIds = Arrays.stream(dataEntities).map(item -> item.getDataEntity().getLong("person.id")).collect(Collectors.toList());
// 人员是否在职
		Map<Long,Boolean> incumbentMap = IQuitApplyValidateService.getInstance().isIncumbentEmployee(personIds);
// 查询人员已存在的离职申请单
		DynamicObject[] existBills = QuitApplyHelper.getInstance().getExistBills(personIds);
		// Maps each person id to a pair of the existing bill's id and the bill itself. If several
		// existing bills share a person, put keeps the last one streamed.
		Map<Long,Tuple<Long,DynamicObject>> existPersonMap = Maps.newHashMapWithExpectedSize(existBills.length);
		Arrays.stream(existBills).forEach(item->{
			existPersonMap.put(item.getLong("person.id"),Tuple.create(item.getLong("id"),item));
		});
// 终止合同日期的校验结果
		Map<Long,Tuple<Boolean,String>> contractEnddateValMap = IQuitApplyValidateService.getInstance().contractEnddateValidate(dataEntityDys);
		LOGGER.info("end contractEnddateValidate");
		for(ExtendedDataEntity dataEntity:dataEntities){
			Long personId =  dataEntity.getDataEntity().getLong("person.id");
			Long billPkId = (Long) dataEntity.getBillPkId();
			DynamicObject quitApplyDy = null;
			// Matches the stored copy by bill id with a linear scan. A record with no match leaves
			// quitApplyDy null.
			for(int index=0;index<queryApplyDys.length;index++){
				if(billPkId.equals(queryApplyDys[index].getLong("id"))){
					quitApplyDy = queryApplyDys[index];
					break;
				}
			}
			if(quitApplyDy != null){
				if(!IQuitApplyValidateService.getInstance().isEnableSubmiteByBillStatus(quitApplyDy)){
//					选中的数据已发生变化，请退出重新操作
					addFatalErrorMessage(dataEntity, ResManager.loadKDString("选中的数据已发生变化，请退出重新操作。",
							"QuitApplySubmitValidator_0", "hr-htm-opplugin"));
				}
			}
//				选中人员已存在于其他离职申请单
			if(existPersonMap.get(personId) != null && !existPersonMap.get(personId).item1.equals(billPkId)){
				// The existing bill's id equals this bill's own id when the person's only other
				// bill is this one. In that case no duplicate error is raised.
				DynamicObject existDy = existPersonMap.get(personId).item2;
				String msg;
				// For employee-initiated applications the message names the creator of the
				// existing bill. Otherwise it names the existing bill's name and bill number.
				if(HRStringUtils.equals(QuitApplyTypeEnum.EMP.getName(), dataEntity.getDataEntity().getString("applytype"))){
//					您的离职申请提交失败，请联系“{0}”。
					msg = MessageFormat.format(ResManager.loadKDString("您的离职申请提交失败，请联系“{0}”。",
							"QuitApplySubmitValidator_2", "hr-htm-opplugin"),existDy.getString("creator.name"));
				}else{
//					所选人员“{0}”已经存在于离职单据“{1}”中。
					msg = MessageFormat.format(ResManager.loadKDString("所选人员“{0}”已经存在于离职单据“{1}”中。",
							"QuitApplySubmitValidator_1", "hr-htm-opplugin"),existDy.getString("name"),existDy.getString("billno"));
				}
				addFatalErrorMessage(dataEntity,msg);
			}
//				只可为在职人员发起离职申请
			if(incumbentMap.get(personId) == null || !incumbentMap.get(personId)){
				// A person missing from incumbentMap is treated the same as one not in service.
				addFatalErrorMessage(dataEntity,ResManager.loadKDString("只可为在职人员发起离职申请。",
						"QuitApplySubmitValidator_3", "hr-htm-opplugin"));
			}
//			合同终止日期校验
			Tuple<Boolean,String> enddateValTulpe = contractEnddateValMap.get(billPkId);
			// A bill with no contract end date result passes this check.
			if(enddateValTulpe != null && !enddateValTulpe.item1){
				addFatalErrorMessage(dataEntity,enddateValTulpe.item2);
			}
		}
		LOGGER.info("End validate");
	}
}

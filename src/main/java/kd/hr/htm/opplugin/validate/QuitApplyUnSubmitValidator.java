/*
 * Checks withdrawal of a submitted quit application. It loads the stored audit status, bill
 * status, person and apply type for every selected bill id. Each record is matched to its stored
 * row, and a "data has changed" fatal error is added when isEnableUnSubmitByBillStatus rejects
 * that stored row.
 */
package kd.hr.htm.opplugin.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;

public class QuitApplyUnSubmitValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<Long> pkIdList = new ArrayList<>(dataEntities.length);
        for(ExtendedDataEntity dataEntity:dataEntities){
            Long billPkId = (Long) dataEntity.getBillPkId();
            pkIdList.add(billPkId);
        }
        // Unlike the submit check, no id is filtered out here, so every bill key goes into the
        // query.
        DynamicObject[] quitapplyDys = QuitApplyHelper.getInstance().query("auditstatus,billstatus,person,applytype",pkIdList);
        for(ExtendedDataEntity dataEntity:dataEntities){
            Long billPkId = (Long) dataEntity.getBillPkId();
            DynamicObject quitApplyDy = null;
            // A linear scan matches the stored row by id. The first match wins.
            for(int index=0;index<quitapplyDys.length;index++){
                if(billPkId.equals(quitapplyDys[index].getLong("id"))){
                    quitApplyDy = quitapplyDys[index];
                    break;
                }
            }

            // A record with no stored row gets no error from this check.
            if(quitApplyDy != null){
                if(!IQuitApplyValidateService.getInstance().isEnableUnSubmitByBillStatus(quitApplyDy)){
//          选中的数据已发生变化，请退出重新操作
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("选中的数据已发生变化，请退出重新操作。",
                            "QuitApplyUnSubmitValidator_0", "hr-htm-opplugin"));
                }
            }
        }

    }
}

/*
 * Checks a "submit and take effect" request on quit applications in two passes. The first pass
 * checks each record on its own: the apply type must be quick, and both audit and bill status must
 * be "A". Records that pass are then sent together to
 * IQuitApplyValidateService.batchSubmitValidate. That call fills two maps keyed by position in the
 * passed list. A false entry in errorLog becomes a fatal error. Text in perChgLog becomes a
 * "continue?" warning, but only when exactly one record reached the batch pass.
 */
package kd.hr.htm.opplugin.validate;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.QuitApplySubmitTypeEnum;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;

public class QuitApplySubmitEffectValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<ExtendedDataEntity> baseValidatePassList = new ArrayList<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject quitApply = dataEntity.getDataEntity();

            // A null applytype or status makes equals false, so such a record fails the base
            // check.
            boolean isQuick = QuitApplyTypeEnum.QUICK.getName().equals(quitApply.getString("applytype"));
            boolean isAuditStatusTem = "A".equals(quitApply.getString("auditstatus"));
            boolean isBillStatusTem = "A".equals(quitApply.getString("billstatus"));

            if (!isQuick || !isAuditStatusTem || !isBillStatusTem) {
                String errMsg = ResManager.loadKDString("仅支持对离职申请类型为“快速离职”且单据状态和审批状态均为“暂存”的单据操作“提交并生效”。",
                        "QuitApplyListPlugin_13", "hr-htm-formplugin");
                this.addFatalErrorMessage(dataEntity, errMsg);
                // With a single selected record that failed, the batch pass is skipped. With
                // several records, the loop goes on so that each failing record gets its own
                // message.
                if (dataEntities.length == 1) {
                    return;
                }
            } else {
                baseValidatePassList.add(dataEntity);
            }
        }
        if (HRCollUtil.isNotEmpty(baseValidatePassList)) {
            // Both maps are keyed by index into baseValidatePassList, not into dataEntities. For
            // example, with three entities where the second failed, key 1 refers to the third
            // entity.
            Map<Integer, Tuple<Boolean, String>> errorLog = Maps.newHashMapWithExpectedSize(baseValidatePassList.size());
            Map<Integer, String> perChgLog = Maps.newHashMapWithExpectedSize(baseValidatePassList.size());
            // The stream keeps list order, so array positions match the indices the service writes
            // into the maps.
            DynamicObject[] quitApplyList = baseValidatePassList.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
            IQuitApplyValidateService.getInstance().batchSubmitValidate(quitApplyList, errorLog, perChgLog, QuitApplySubmitTypeEnum.SUBMIT_EFFECT);
            if (!HRMapUtils.isEmpty(errorLog) || !HRMapUtils.isEmpty(perChgLog)) {
                for (int i = 0; i < baseValidatePassList.size(); i++) {
                    Tuple<Boolean, String> errTuple = errorLog.get(i);
                    // A missing tuple, or one whose item1 is true, adds no fatal error for that
                    // record.
                    if (Objects.nonNull(errTuple) && Boolean.FALSE.equals(errTuple.item1)) {
                        this.addFatalErrorMessage(baseValidatePassList.get(i), errTuple.item2);
                    } else if (baseValidatePassList.size() == 1 && !HRStringUtils.isBlank(perChgLog.get(i))) {
                        // The warning fills {0} with the bill's name field and {1} with the
                        // service's per-record text.
                        String warnMsg = MessageFormat.format(ResManager.loadKDString("检测到{0}已有{1}，是否继续？", "QuitApplyFastPlugin_0", "hr-htm-formplugin"), baseValidatePassList.get(i).getDataEntity().getString("name"), perChgLog.get(i));
                        this.addWarningMessage(baseValidatePassList.get(i), warnMsg);
                    }
                }
            }
        }
    }
}

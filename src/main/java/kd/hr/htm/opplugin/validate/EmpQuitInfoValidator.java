/*
 * Checks a quit application on save or submit. contractenddate must be filled. When the chosen
 * change action has isnewchgaction set and alaborrelstatus is empty, it asks
 * IHpfsDataDomainService for the labor relation status values mapped to that action. No values
 * gives a fatal error naming the action, exactly one is written into alaborrelstatus, and several
 * give a fatal error listing their names. Only the first entity of the batch is checked.
 */
package kd.hr.htm.opplugin.validate;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.htm.business.domain.service.hpfs.IHpfsDataDomainService;
import kd.hr.htm.common.utils.DynamicObjectUtil;

/**
 * 离职申请保存、提交校验器
 * 1.离职后用工关系状态及其相关资料必录校验
 */
public class EmpQuitInfoValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Only index 0 is read, so the batch must hold at least one entity.
        ExtendedDataEntity dataEntity = dataEntities[0];
        quitInfoMustInputValidate(dataEntity);
    }

    private void quitInfoMustInputValidate(ExtendedDataEntity dataEntity) {
        DynamicObject empQuitApply = dataEntity.getDataEntity();
        Set<String> mustInputFiledsSet = ImmutableSet.of("contractenddate");
        Tuple<Boolean, String> validateTuple =
                DynamicObjectUtil.mustInputValidate(dataEntity.getDataEntity(), mustInputFiledsSet);
        // The error is recorded without returning, so the labor relation status checks below still
        // run for the same entity.
        if (!validateTuple.item1) {
            this.addFatalErrorMessage(dataEntity, validateTuple.item2);
        }

        DynamicObject affaction = empQuitApply.getDynamicObject("affaction");
        DynamicObject laborRelStatus = empQuitApply.getDynamicObject("alaborrelstatus");
        long actionId = affaction.getLong("id");
        // The default lookup happens only for actions flagged as new-style change actions, and
        // only when the user left the status empty.
        if (Boolean.TRUE.equals(affaction.getBoolean("isnewchgaction")) && HRObjectUtils.isEmpty(laborRelStatus)) {
            // 调用基础资料服务接口，获取默认值
            DynamicObjectCollection mapDefultValues = IHpfsDataDomainService.getInstance()
                    .gettNewChgRuleMapDefultValues(actionId, "laborrelstatus");
            // 空值异常
            if (HRCollUtil.isEmpty(mapDefultValues)) {
                // 离职后用工关系状态为空，请完善“%1$s”配置，请联系业务管理员处理，配置路径：“核心人力云>核心人事基础服务>基础资料>变动操作”。
                String msg = String.format(
                        ResManager.loadKDString("离职后用工关系状态为空，请完善“%1$s”配置，请联系业务管理员处理，配置路径：“核心人力云>核心人事基础服务>基础资料>变动操作”。",
                                "EmpQuitInfoValidator_0", "hr-htm-opplugin", new Object[0]), affaction.getString("name"));
                this.addFatalErrorMessage(dataEntity, msg);
            }
            // With a single mapped value the field is filled in, so no error is raised and the
            // entity passes.
            if (mapDefultValues.size() == 1) {
                empQuitApply.set("alaborrelstatus", mapDefultValues.get(0));
            }
            if (mapDefultValues.size() > 1) {
                // 该员工匹配到多个离职后用工关系状态”%1$s“，请明确值输入。
                String laborrelStatusNames = mapDefultValues.stream().map(i -> i.getString("name")).collect(Collectors.joining(","));
                String msg = String.format(
                        ResManager.loadKDString("该员工匹配到多个离职后用工关系状态”%1$s“，请明确值输入。", "EmpQuitInfoValidator_1",
                                "hr-htm-opplugin", new Object[0]), laborrelStatusNames);
                this.addFatalErrorMessage(dataEntity, msg);
            }
        }
    }
}

/*
 * Runs over every entity in the batch: it first calls ApprovalHROp.copyBeforeErmanInfoToAfter on
 * the entity, then requires affaction, ahrbu, aaffiliateadminorg and aempgroup to be filled, and
 * adds a fatal error for each entity that fails.
 */
package kd.hr.htm.opplugin.validate;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.htm.common.utils.DynamicObjectUtil;
import kd.hr.htm.opplugin.apply.ApprovalHROp;

/**
 * 员工入转调离基本信息校验器类
 * 1.【变动后】变动操作、行政组织、组织、员工组 必录校验
 */
public class EmpErmanInfoValidator extends AbstractValidator{
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // Runs before the required-field check, so any values the copy writes count toward
            // that check.
            new ApprovalHROp().copyBeforeErmanInfoToAfter(dataEntity.getDataEntity());
            ermanMustInputValidate(dataEntity);
        }
    }

    private void ermanMustInputValidate(ExtendedDataEntity dataEntity) {
        Set<String> mustInputFiledsSet = ImmutableSet.of("affaction", "ahrbu", "aaffiliateadminorg", "aempgroup");
        Tuple<Boolean, String> validateTuple =
           DynamicObjectUtil.mustInputValidate(dataEntity.getDataEntity(), mustInputFiledsSet);
        // item1 false means at least one listed field is empty, and item2 carries the message
        // built by DynamicObjectUtil.
        if (!validateTuple.item1) {
            this.addFatalErrorMessage(dataEntity, validateTuple.item2);
        }
    }

}

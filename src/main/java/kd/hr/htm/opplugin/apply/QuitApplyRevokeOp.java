/*
 * Revoke operation plugin for quit applications: it loads status, person, employment history,
 * contact and sync-result fields onto the bills and registers QuitApplyRevokeValidator to check
 * them before the revoke runs.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.opplugin.validate.QuitApplyRevokeValidator;

/**
 * hr-htm-opplugin
 * 离职申请撤销操作插件
 */
public class QuitApplyRevokeOp extends HRDataBaseOp {

    /**
     *
     * 设置操作字段
     * @param args 事件参数
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // Keys added to this list become properties loaded on the data entities that the validator
        // and the operation read.
        List<String> fieldKeys = args.getFieldKeys();
        // 离职状态
        fieldKeys.add("quitstatus");
        // 单据状态
        fieldKeys.add("billstatus");
        // 申请人(人员)
        fieldKeys.add("person.id");
        fieldKeys.add("depemp.id");
        fieldKeys.add("dephis.boid");
        fieldKeys.add("poshis.id");
        fieldKeys.add("jobhis.id");
        fieldKeys.add("joblevel.id");
        fieldKeys.add("laborreltype.id");
        fieldKeys.add("employee.id");
        // 联系电话
        fieldKeys.add("bphone");

        fieldKeys.add("person.number");
        fieldKeys.add("bemail");    // 邮箱
        fieldKeys.add("name");  // 申请人名字

        fieldKeys.add("synresult");

        // The staff admin org key is derived from the bill entity's properties and is added only
        // when the service returns a non-empty key.
        String staffAdminorgKey = IQuitStaffService.getInstance().getStaffAdminorgKey(this.billEntityType.getProperties());
        if (!HRStringUtils.isEmpty(staffAdminorgKey)) {
            fieldKeys.add(staffAdminorgKey);
        }
    }

    /**
     * 设置校验规则
     * @param args 事件参数
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new QuitApplyRevokeValidator());

    }


}

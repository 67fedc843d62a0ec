/*
 * Undoes the submission of quit applications. The validator checks each bill, and after the
 * transaction the service reverts the submission for the operated bills. The bills are then
 * reloaded by id with a wide field list, and a quit message is sent for each one.
 */
package kd.hr.htm.opplugin.apply;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.opplugin.validate.QuitApplyUnSubmitValidator;

/**
 * 离职申请撤消提交
 */
public class QuitApplyUnSubmitOp extends HRDataBaseOp {

    /**
     * This is the comma-separated field list for the reload. It is wider than the keys loaded in
     * onPreparePropertys, so for example person, employee and managescope are present only on the
     * reloaded bills.
     */
    private static final String SELECT_FIELD =
        "id,applytype,auditstatus,billstatus,quitstatus,terminator,terminationtime,terminationreason,terminationdetail,activitystatus," +
            "interviewstatus,person,personnumber,name,headsculpture,certissuestatus,isviewflow,billno,employee,managescope.id,depemp.id," +
            "contractenddate,cmpemp,isconfirmed";
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("submitdate");
        fieldKeys.add("submiter");
        fieldKeys.add("auditstatus");
        fieldKeys.add("billstatus");
        fieldKeys.add("name");
        fieldKeys.add("contractenddate");
        fieldKeys.add("isviewflow");
        fieldKeys.add("applytype");
        fieldKeys.add("activitystatus");
        fieldKeys.add("interviewstatus");
        fieldKeys.add("certissuestatus");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new QuitApplyUnSubmitValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);

        DynamicObject[] billDys = args.getDataEntities();

        // The reload comes after this call, so the messages read whatever the service has stored
        // by then.
        IQuitApplyService.getInstance().uncommitQuitApply(billDys);

        // 发送离职消息
        List<Long> ids = Arrays.stream(billDys).map(it -> it.getLong("id")).collect(Collectors.toList());
        DynamicObject[] quitApplyDys =
            QuitApplyHelper.getInstance().query(SELECT_FIELD, ids);
        for (DynamicObject quitApplyDy : quitApplyDys) {
            IQuitStaffService.getInstance().sendQuitTermMsg(quitApplyDy);
        }
    }
}

/*
 * After the not-pass operation's transaction, each bill gets fixed codes for billstatus and
 * auditstatus, and all bills are saved in one update through QuitApplyHelper. The bills are then
 * re-read by id with the wider SELECT_FIELD list, and a termination message is sent for each
 * reloaded bill. onPreparePropertys adds the two status fields so that the set calls write to
 * loaded properties.
 */
package kd.hr.htm.opplugin.apply;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;

public class ApprovalAuditNotPassOp extends HRDataBaseOp {

    /**
     * These are the properties loaded by the re-query below; the bills passed to sendQuitTermMsg
     * are built from this list rather than from the operation's own data entities.
     */
    private static final String SELECT_FIELD =
        "id,applytype,auditstatus,billstatus,quitstatus,terminator,terminationtime,terminationreason" +
            ",terminationdetail,activitystatus,interviewstatus,person,personnumber,name,headsculpture" +
            ",certissuestatus,isviewflow,billno,employee,managescope.id,depemp.id,contractenddate,cmpemp,isconfirmed";

    public ApprovalAuditNotPassOp() {
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
        fieldKeys.add("auditstatus");
        QuitApplyHelper.getInstance().addCommonPropField(args);
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {
        final DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", "E");
            dataEntity.set("auditstatus", "F");
        }
        // Saving before the query means the reloaded bills already carry the new status codes.
        QuitApplyHelper.getInstance().update(dataEntities);
        List<Long> ids = Arrays.stream(dataEntities).map(it -> it.getLong("id")).collect(Collectors.toList());
        DynamicObject[] quitApplyDys = QuitApplyHelper.getInstance().query(SELECT_FIELD, ids);
        for (DynamicObject quitApplyDy : quitApplyDys) {
            IQuitStaffService.getInstance().sendQuitTermMsg(quitApplyDy);
        }
    }


}

/*
 * After the pass operation's transaction, each bill gets fixed codes for billstatus and
 * auditstatus, and all bills are saved in one update. The activity service is then asked to handle
 * activity status for each bill id in turn. onPreparePropertys adds the status fields so they are
 * loaded and can be set.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;

public class ApprovalAuditPassOp extends HRDataBaseOp {

    public ApprovalAuditPassOp() {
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
            dataEntity.set("billstatus", "C");
            dataEntity.set("auditstatus", "C");
        }
        // The save comes before the per-bill activity calls, so every bill's new status is written
        // before any of those calls runs.
        QuitApplyHelper.getInstance().update(dataEntities);
        for (DynamicObject dataEntity : dataEntities) {
            IActivityHandleService.getInstance().handleActivityStatus(dataEntity.getLong("id"));
        }
    }




}

/*
 * After the auditing operation's transaction, each bill gets a fixed billstatus code and all bills
 * are saved with a single update. Only billstatus is added to the loaded fields, on top of the
 * helper's common fields.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;

public class ApprovalAuditingOp extends HRDataBaseOp {

    public ApprovalAuditingOp() {
    }


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
        QuitApplyHelper.getInstance().addCommonPropField(args);
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {
        final DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", "D");
        }
        // The whole array is saved in one call rather than bill by bill.
        QuitApplyHelper.getInstance().update(dataEntities);
    }

}

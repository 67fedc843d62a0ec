/*
 * Before the HR-init operation's transaction body, each empty a-prefixed organisation field of a
 * bill is filled from its b-prefixed counterpart, and all bills are saved in one update.
 * onPreparePropertys loads both sets of fields so the copy reads loaded values. The other keys it
 * adds, such as lastworkdate and quittype, are loaded but not changed here.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.common.utils.ObjectUtils;

public class ApprovalHRInitOp extends HRDataBaseOp {

    public ApprovalHRInitOp() {

    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("lastworkdate");
        fieldKeys.add("contractenddate");
        fieldKeys.add("quittype");
        fieldKeys.add("quitreason");
        fieldKeys.add("affaction");
        fieldKeys.add("ahrbu");
        fieldKeys.add("aaffiliateadminorg");
        fieldKeys.add("aempgroup");
        fieldKeys.add("adependency");
        fieldKeys.add("adependencytype");
        fieldKeys.add("baffiliateadminorg");
        fieldKeys.add("bhrbu");
        fieldKeys.add("bempgroup");
        fieldKeys.add("bdependency");
        fieldKeys.add("bdependencytype");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // The copy happens in memory only; the update below persists all bills at once.
            copyBeforeErmanInfoToAfter(dataEntity);
        }
        QuitApplyHelper.getInstance().update(dataEntities);
    }


    /**
     * 将Before的字段赋值到After中
     */
    public void copyBeforeErmanInfoToAfter(DynamicObject dy) {
        // A field is copied only when ObjectUtils.isEmpty reports it empty, so an existing value
        // is never overwritten. For example, with ahrbu filled and aempgroup empty, only aempgroup
        // takes bempgroup's value. If the b field is empty too, the a field simply receives that
        // empty value.
        if (ObjectUtils.isEmpty(dy.get("aaffiliateadminorg"))) {
            dy.set("aaffiliateadminorg", dy.get("baffiliateadminorg"));
        }
        if (ObjectUtils.isEmpty(dy.get("ahrbu"))) {
            dy.set("ahrbu", dy.get("bhrbu"));
        }
        if (ObjectUtils.isEmpty(dy.get("aempgroup"))) {
            dy.set("aempgroup", dy.get("bempgroup"));
        }
        if (ObjectUtils.isEmpty(dy.get("adependency"))) {
            dy.set("adependency", dy.get("bdependency"));
        }
        if (ObjectUtils.isEmpty(dy.get("adependencytype"))) {
            dy.set("adependencytype", dy.get("bdependencytype"));
        }

    }

}

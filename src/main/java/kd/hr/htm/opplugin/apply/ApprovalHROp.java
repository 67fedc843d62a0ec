/*
 * Declares the fields and validators for the HR approval operation. onPreparePropertys loads
 * quit-info fields, the paired a/b organisation fields and alaborrelstatus. onAddValidators
 * registers EmpQuitInfoValidator and then EmpErmanInfoValidator, so both check bills that carry
 * those fields. No hook in this class saves bills.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.opplugin.validate.EmpErmanInfoValidator;
import kd.hr.htm.opplugin.validate.EmpQuitInfoValidator;

public class ApprovalHROp extends HRDataBaseOp {

    public ApprovalHROp() {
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
        // alaborrelstatus is loaded here on top of the quit-info and organisation fields.
        fieldKeys.add("alaborrelstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new EmpQuitInfoValidator());
        args.addValidator(new EmpErmanInfoValidator());
    }

    /**
     * 将Before的字段赋值到After中
     */
    public void copyBeforeErmanInfoToAfter(DynamicObject dy) {
        // Each a field is filled from its b field only when it is empty, so values already set
        // stay. Changes are made on the passed object only; this method saves nothing.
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

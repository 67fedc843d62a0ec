/*
 * For the supervisor approval operation, quit-info fields including alaborrelstatus are loaded and
 * EmpQuitInfoValidator is registered. Nothing is written, and no organisation fields or second
 * validator are added.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.opplugin.validate.EmpQuitInfoValidator;

public class ApprovalSupervisorOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("lastworkdate");
        fieldKeys.add("contractenddate");
        fieldKeys.add("quittype");
        fieldKeys.add("quitreason");
        fieldKeys.add("affaction");
        fieldKeys.add("alaborrelstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new EmpQuitInfoValidator());
    }

}
